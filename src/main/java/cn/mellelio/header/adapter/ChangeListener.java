package cn.mellelio.header.adapter;

/**
 * onItemsInserted fires on header range toggles. onDataChanged fires on single toggles, removals
 * and full refreshes.
 */
public interface ChangeListener {

    /** called when adapter's data change, UI or data inserted, add, removed. */
    void onDataChanged();

    /** called after a header's checkbox changed the checked state of its items. */
    void onItemsInserted();
}
