package cn.mellelio.ui.discover;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

class ScrollToPositionScroller extends LinearSmoothScroller {

    final SmoothScrollRunnable runnable;

    ScrollToPositionScroller(SmoothScrollRunnable r1, Context c0) {
        super(c0);
        runnable = r1;
    }

    /**
     * Returns 0 when there is no layout manager or it cannot scroll vertically.
     */
    public int calculateDyToMakeVisible(View v, int snappreference) {

        int decoratedTop, decoratedBottom, temp;

        RecyclerView.LayoutManager layoutmanager = getLayoutManager();
        if (layoutmanager == null || !layoutmanager.canScrollVertically())
            return 0;

        RecyclerView.LayoutParams recyclerView = (RecyclerView.LayoutParams) v.getLayoutParams();

        // Margins are folded into the item's edges, so the margin area scrolls into view too.
        decoratedTop = layoutmanager.getDecoratedTop(v) - recyclerView.topMargin;

        decoratedBottom = layoutmanager.getDecoratedBottom(v) + recyclerView.bottomMargin;

        // only the first item keeps the top padding in view
        temp = runnable.layoutManager.getPosition(v) == 0 ? layoutmanager.getPaddingTop() : 0;

        // The end edge is the layout height minus its bottom padding.
        snappreference = calculateDtToFit(decoratedTop, decoratedBottom, temp, layoutmanager.getHeight() - layoutmanager.getPaddingBottom(), snappreference);

        // A result of 0 becomes 1, so this method returns 0 only from the early exit.
        return snappreference == 0 ? 1 : snappreference;
    }

    /**
     * Fixed at -1 for every scroll.
     */
    protected int getVerticalSnapPreference() {
        return -1;
    }

    /**
     * The direction comes from the fragment's grid manager, reached through the runnable and its
     * layout manager.
     */
    public PointF computeScrollVectorForPosition(int targetposition) {

        PointF targetrow = runnable.layoutManager.fragment.layoutManager.computeScrollVectorForPosition(targetposition);

        return targetrow;
    }
}
