/*
 * Builds SearchItem objects and arrays from Parcels for the raw Parcelable.Creator interface; the
 * untyped overrides delegate to the typed createItem and createArray.
 */
package cn.bralaro.core.provider;

import android.os.Parcel;
import android.os.Parcelable;

final class SearchItemCreator implements Parcelable.Creator {
    public SearchItem createItem(Parcel in) {
        return new SearchItem(in);
    }

    public SearchItem[] createArray(int size) {
        return new SearchItem[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return createItem(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
