/*
 * When run, starts a smooth scroll to a fixed position, passing itself to the scroller so it can
 * reach the layout manager.
 */
package cn.mellelio.ui.discover;

import androidx.recyclerview.widget.RecyclerView;

class SmoothScrollRunnable implements Runnable {

    final FeaturedGridLayoutManager layoutManager;

    final int position;

    final RecyclerView view;

    SmoothScrollRunnable(FeaturedGridLayoutManager layoutManager, RecyclerView view, int position) {
        super();
        this.layoutManager = layoutManager;
        this.view = view;
        this.position = position;
    }

    public void run() {
        ScrollToPositionScroller smoothScroller = new ScrollToPositionScroller(this, view.getContext());
        // The target must be set before starting; the scroller seeks this adapter position.
        smoothScroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(smoothScroller);
    }
}
