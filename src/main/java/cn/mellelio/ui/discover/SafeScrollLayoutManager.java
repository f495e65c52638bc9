/*
 * Linear layout manager for the file list whose scrollToPosition also pins the target row to the
 * top.
 */
package cn.mellelio.ui.discover;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

class SafeScrollLayoutManager extends LinearLayoutManager {
    final PlayFileFragment fragment;

    SafeScrollLayoutManager(final PlayFileFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);

        // Offset 0 puts the row at the top edge; out-of-range positions skip that step and keep
        // only the base scroll.
        if (position >= 0 && getItemCount() > position) {
            scrollToPositionWithOffset(position, 0);
        }
    }
}
