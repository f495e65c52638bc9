/*
 * Sizes the RecyclerView from its first few items rather than from the space the parent offers.
 * onMeasure asks measureScrapChild for up to five items. measureScrapChild writes each item's size
 * plus margins into the shared mMeasuredDimension array. onMeasure then sums those sizes along the
 * scroll axis, and an EXACTLY height spec overrides the sum.
 */
package cn.mellelio.views.search.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MyLayoutManager extends LinearLayoutManager {
    /**
     * Scratch buffer reused by every measureScrapChild call: index 0 is width and index 1 is
     * height, both with margins, and it holds only the item measured last.
     */
    private int[] mMeasuredDimension = new int[2];

    public MyLayoutManager(Context context) {
        super(context);
    }

    public MyLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Takes the view for a position from the recycler, measures it, and hands it back. The height
     * spec comes from getChildMeasureSpec, using this manager's top and bottom padding and the
     * item's own layout height.
     */
    private void measureScrapChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                           int childSpecHeight, int[] measuredDimension) {

        View view = recycler.getViewForPosition(position);
        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            view.measure(widthSpec, ViewGroup.getChildMeasureSpec(childSpecHeight, getPaddingTop() + getPaddingBottom(), p.height));

            measuredDimension[0] = view.getMeasuredWidth() + p.leftMargin + p.rightMargin;
            measuredDimension[1] = view.getMeasuredHeight() + p.bottomMargin + p.topMargin;
            // Giving the view back puts it in the recycler's pool, so the later layout pass can
            // reuse it.
            recycler.recycleView(view);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int width = 0;
        int height = 0;
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        int count = 5; // 只展示5条记录
        // Clamp to the adapter size: 3 items give 3 passes, and 0 items skip the loop and leave
        // height at 0.
        if (count > getItemCount()) {
            count = getItemCount();
        }
        for (int i = 0; i < count; i++) {
            try {
                measureScrapChild(recycler, i,  widthSpec,
                        View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), mMeasuredDimension);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                // the item can't be had: its size is not known, so it adds nothing
                continue;
            }
            // Horizontal lists add up widths and take the height from item 0; vertical lists add
            // up heights and take the width from item 0. For example, vertical items of 48, 48 and
            // 60 px give a height of 156.
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                width = width + mMeasuredDimension[0];
                if (i == 0) {
                    height = mMeasuredDimension[1];
                }
            } else {
                height = height + mMeasuredDimension[1];
                if (i == 0) {
                    width = mMeasuredDimension[0];
                }
            }
        }

        // AT_MOST and UNSPECIFIED fall through and keep the summed height, even when it is larger
        // than heightSize.
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
        }

        setMeasuredDimension(widthSpec, height);
    }
}
