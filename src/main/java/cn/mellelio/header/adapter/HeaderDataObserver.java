/*
 * Rebuilds the adapter's header index whenever a full data-set change is reported, so header
 * positions follow the list.
 */
package cn.mellelio.header.adapter;

import androidx.recyclerview.widget.RecyclerView;

class HeaderDataObserver extends RecyclerView.AdapterDataObserver {
    final HeaderAdapter adapter;

    HeaderDataObserver(HeaderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        adapter.rebuildSectionIndex();
    }
}
