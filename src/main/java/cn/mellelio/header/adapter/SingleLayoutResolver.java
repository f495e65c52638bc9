package cn.mellelio.header.adapter;

import cn.mellelio.adapter.base.ViewTypeResolver;

/**
 * Headers use the callback's header layout, every data row the adapter's one layout.
 */
class SingleLayoutResolver<T> implements ViewTypeResolver<T> {

    final HeaderAdapter<T> adapter;

    SingleLayoutResolver(HeaderAdapter<T> adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == 1000000 ? adapter.callback.getHeaderCount() : adapter.layoutId;
    }

    @Override
    public int getItemType(int position, T item) {
        return adapter.sectionIndex.getPositionViewType(position);
    }
}
