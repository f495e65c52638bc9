package cn.mellelio.header.adapter;

import cn.mellelio.adapter.base.ViewTypeResolver;

/**
 * Headers use the callback's header layout; data rows take their type and layout from the
 * adapter's own resolver, asked with the row's item.
 */
class DelegateTypeResolver<T> implements ViewTypeResolver<T> {

    final HeaderAdapter<T> adapter;
    final ViewTypeResolver<T> delegate;

    DelegateTypeResolver(HeaderAdapter<T> adapter, ViewTypeResolver<T> delegate) {
        this.adapter = adapter;
        this.delegate = delegate;
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == 1000000 ? adapter.callback.getHeaderCount() : delegate.getLayoutId(viewType);
    }

    @Override
    public int getItemType(int position, T item) {
        if (adapter.sectionIndex.getPositionViewType(position) == 1000000) {
            return 1000000;
        }
        return delegate.getItemType(position, adapter.getData().get(adapter.getDataPosition(position)));
    }
}
