/*
 * Grid layout manager whose smooth scroll ignores out-of-range positions and posts a
 * SmoothScrollRunnable that runs the custom snap-to-start scroller.
 */
package cn.mellelio.ui.discover;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

class FeaturedGridLayoutManager extends GridLayoutManager {

    final DiscoverFeaturedFragment fragment;

    FeaturedGridLayoutManager(DiscoverFeaturedFragment fragment, Context context, int spanCount) {
        super(context, spanCount);
        this.fragment = fragment;
    }

    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int index) {

        // Valid range is 0 to itemCount-1; with 5 items, index 5 returns without scrolling.
        if (index < 0 || getItemCount() <= index) return;
        recyclerView.getHandler().post(new SmoothScrollRunnable(this, recyclerView, index));
    }
}
