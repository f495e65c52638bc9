/*
 * Gives every RecyclerView child the same four offsets, converted from dip to pixels once at
 * construction.
 */
package cn.mellelio.header.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.bralaro.core.utils.DensityUtils;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    protected int leftSpacing;
    protected int rightSpacing;
    protected int topSpacing;
    protected int bottomSpacing;

    /**
     * Applies the single value to all four sides, top and bottom included.
     */
    public ItemSpacingDecoration(Context context, float horizontalSpacing) {
        this(context,
                horizontalSpacing,
                horizontalSpacing,
                horizontalSpacing,
                horizontalSpacing);
    }

    /**
     * Argument order is left, top, right, bottom, each converted with DensityUtils.dip2px.
     */
    public ItemSpacingDecoration(Context context, float leftSpacing, float topSpacing, float rightSpacing, float bottomSpacing) {
        this.leftSpacing = DensityUtils.dip2px(context, leftSpacing);
        this.topSpacing = DensityUtils.dip2px(context, topSpacing);
        this.rightSpacing = DensityUtils.dip2px(context, rightSpacing);
        this.bottomSpacing = DensityUtils.dip2px(context, bottomSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The offsets do not depend on position, so first and last rows get them as well, and
        // neighbours are separated by bottom plus top.
        outRect.set(leftSpacing, topSpacing, rightSpacing, bottomSpacing);
    }
}
