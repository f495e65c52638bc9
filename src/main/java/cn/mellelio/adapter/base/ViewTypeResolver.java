/*
 * Maps each item to a view type, and each view type to its layout resource id.
 */
package cn.mellelio.adapter.base;

public interface ViewTypeResolver<T> {
    int getLayoutId(int viewType);

    int getItemType(int position, T item);
}
