/*
 * Gives grid span sizes for a HeaderAdapter. Rows of view type 1000000 or 1000002 take the full
 * spanSize, so each fills a whole row; every other row takes one column.
 */
package cn.mellelio.adapter;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.mellelio.header.adapter.HeaderAdapter;

public class GridSpanLookup extends GridLayoutManager.SpanSizeLookup {
    HeaderAdapter adapter;
    int spanSize=1;

    public GridSpanLookup(int spanSize, HeaderAdapter adapter) {
        this.spanSize = spanSize;
        this.adapter = adapter;
    }

    @Override
    public int getSpanSize(int position) {
        int viewType = adapter.getItemViewType(position);
        // these view types fill the whole row
        if (viewType == 1000000)
            return spanSize;
        if (viewType == 1000002)
            return spanSize;
        return 1;
    }
}
