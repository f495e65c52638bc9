/*
 * Receives row clicks and long clicks with the parent, clicked view, item and adapter position; a
 * long click returns true when consumed.
 */
package cn.mellelio.adapter.base;

import android.view.View;
import android.view.ViewGroup;

public interface OnItemClickCallback<T> {
    void onItemClick(ViewGroup parent, View view, T item, int position);

    boolean onItemLongClick(ViewGroup parent, View view, T item, int position);
}
