/*
 * Linear layout manager whose smooth scroll starts the normal animated scroll and then, when the
 * position is in range, also jumps straight to the target with zero offset, which leaves that item
 * at the top edge.
 */
package cn.mellelio.ui;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class SmoothScrollLayoutManager extends LinearLayoutManager {
    final MusicPlayerActivity activity;

    SmoothScrollLayoutManager(MusicPlayerActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        super.smoothScrollToPosition(recyclerView, state, position);
        // With 10 items, position 9 jumps, while position 10 or -1 gets only the animated request.
        if (position >= 0 && this.getItemCount() > position) {
            this.scrollToPositionWithOffset(position, 0);
        }

    }
}
