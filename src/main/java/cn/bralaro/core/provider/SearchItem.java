/*
 * Holds a search result's display text, a keyword and a category, and can be sent through a Parcel
 * by way of CREATOR. highlightMatch colors the keyword's first occurrence, found in the text
 * lowercased with the default locale, on a TextView. The Parcel constructor reads text, keyword
 * and category in the same order that writeToParcel writes them.
 */
package cn.bralaro.core.provider;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Locale;

public class SearchItem implements Parcelable {

    public static final Creator<SearchItem> CREATOR = new SearchItemCreator();
    private CharSequence text;
    private String keyword = "";
    private int category = 0;

    public SearchItem() {
    }

    SearchItem(Parcel in) {
        // data must read in the write order
        text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        CharSequence keywordText = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(in);
        // A null keyword read from the parcel stays null instead of falling back to the empty
        // default.
        keyword = keywordText != null ? keywordText.toString() : null;
        category = in.readInt();

    }

    public CharSequence getText() {
        return text;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void highlightMatch(TextView textView, int highlightColor) {
        textView.setText(text, TextView.BufferType.SPANNABLE);
        // Setting the text with the SPANNABLE buffer type makes getText return a Spannable, which
        // is why this cast holds.
        Spannable nameSpan = (Spannable) textView.getText();
        String nameString = text.toString().toLowerCase(Locale.getDefault());
        // The index into the lowercased copy is used as the span start; e.g. text "Hello World"
        // with keyword "world" gives offset 6 and a span over 6..11.
        final int offset = nameString.indexOf(keyword);
        nameSpan.setSpan(new ForegroundColorSpan(highlightColor), offset, offset + keyword.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public void setText(CharSequence text) {
        this.text = text;
    }

    public int getCategory() {
        return category;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        TextUtils.writeToParcel(text, dest, flags);
        TextUtils.writeToParcel(keyword, dest, flags);
        // Category goes last, after the two char sequences, matching the read order in the Parcel
        // constructor.
        dest.writeInt(category);

    }
}
