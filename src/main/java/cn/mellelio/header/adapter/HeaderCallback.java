package cn.mellelio.header.adapter;

import java.util.List;

import cn.mellelio.adapter.ItemViewHolder;

/**
 * Methods may be called often, make impl as light as possible.
 *
 * @param <T> The type of item in recyclerView.
 */
public interface HeaderCallback<T> {

    /**
     * Binds a header holder.
     */
    void bindHeader(ItemViewHolder holder, T item, List<Object> payloads);

    /**
     * Items with the same header text are grouped under one header.
     *
     * @param t the data
     * @return header's text
     */
    String getHeaderText(T t);

    /**
     * HeaderIndex counts distinct header texts itself and does not use this value.
     */
    int getHeaderCount();
}
