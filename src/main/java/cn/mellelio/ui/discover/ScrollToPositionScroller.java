/*
 * Smooth scroller that brings a target row to the top edge, keeping the top padding only for the
 * first item, and takes its direction from the fragment's grid layout manager.
 */
package cn.mellelio.ui.discover;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

class ScrollToPositionScroller extends LinearSmoothScroller {

    final SmoothScrollRunnable runnable;

    ScrollToPositionScroller(SmoothScrollRunnable runnable, Context context) {
        super(context);
        this.runnable = runnable;
    }

    public int calculateDyToMakeVisible(View v, int snapPreference) {

        int decoratedTop, decoratedBottom, boxStart;

        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || !layoutManager.canScrollVertically())
            return 0;

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) v.getLayoutParams();

        // Margins widen the item's box, so the whole item including its margins is fitted.
        decoratedTop = layoutManager.getDecoratedTop(v) - params.topMargin;

        decoratedBottom = layoutManager.getDecoratedBottom(v) + params.bottomMargin;

        // only the first item keeps the top padding in view
        boxStart = runnable.layoutManager.getPosition(v) == 0 ? layoutManager.getPaddingTop() : 0;

        // With the -1 snap preference set below (snap to start), this returns boxStart minus
        // decoratedTop; an item at 120 with boxStart 0 gives -120.
        snapPreference = calculateDtToFit(decoratedTop, decoratedBottom, boxStart, layoutManager.getHeight() - layoutManager.getPaddingBottom(), snapPreference);

        // A zero offset becomes 1, so an already aligned target still moves by one pixel.
        return snapPreference == 0 ? 1 : snapPreference;
    }

    protected int getVerticalSnapPreference() {
        return -1;
    }

    public PointF computeScrollVectorForPosition(int targetPosition) {

        // Direction comes from the fragment's layoutManager field, reached through the runnable.
        PointF targetrow = runnable.layoutManager.fragment.layoutManager.computeScrollVectorForPosition(targetPosition);

        return targetrow;
    }
}
