/*
 * Shows a flat list of items as RecyclerView rows, with a header row before each run of items that
 * share a header text, and keeps a check state for every row. A SectionIndex, built from the
 * callback and the list, converts between adapter positions (headers plus items) and data indexes
 * into items. It must be rebuilt after every change to the list. One BitSet holds check bits by
 * adapter position for headers and items alike. Checkbox clicks go through ItemClickListener into
 * setItemChecked or setItemRangeChecked, which keep header and item bits in step and refresh rows
 * with a payload. removeData shifts the bits so they stay aligned with the new positions, and
 * changes are reported to an optional ChangeListener.
 */
package cn.mellelio.header.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import cn.bralaro.core.log.Logger;
import cn.mellelio.adapter.ItemViewHolder;
import cn.mellelio.adapter.base.MultiTypeAdapter;
import cn.mellelio.adapter.base.ViewTypeResolver;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.List;

/**
 * Adapter that groups its items under headers. View type 1000000 is a header, 1000001 a data item.
 */
public abstract class HeaderAdapter<T> extends MultiTypeAdapter<T> {
    /**
     * Check bits by adapter position for header and data rows; unset positions read as false.
     * setItemChecked sets a header's bit once every item under it is checked and clears it when
     * any item is unchecked.
     */
    BitSet checkedItems = new BitSet();
    /**
     * Holds positions computed when it was built, so it must be rebuilt after any change to items
     * and before any position lookup.
     */
    protected SectionIndex sectionIndex;
    private ChangeListener changeListener;
    /**
     * With a null callback the index has no headers, so every row is a data row and adapter
     * position equals data index.
     */
    HeaderCallback<T> callback;
    private int itemLayoutId = -1;
    private int headerLayoutId = -1;
    /**
     * Registered only while attached to a RecyclerView, so that every notifyDataSetChanged also
     * rebuilds the index.
     */
    final RecyclerView.AdapterDataObserver dataObserver = new HeaderDataObserver(this);

    public HeaderAdapter(Context context, int layoutId, List<T> list) {
        this(context, layoutId, null, list, null);
    }

    public HeaderAdapter(Context context, int layoutId, ViewTypeResolver typeSupport, List<T> list, HeaderCallback<T> callback) {
        super(context, list, null);
        this.layoutId = layoutId;
        setItemTypeSupport(layoutId, typeSupport);
        this.callback = callback;
        // Runs after callback is assigned; building the index earlier would give one without
        // headers.
        rebuildSectionIndex();
    }

    public HeaderAdapter(Context context, int layoutId, List<T> list, HeaderCallback<T> callback) {
        this(context, layoutId, null, list, callback);
    }

    /**
     * A layoutId of -1 means there is no single item layout, and then a ViewTypeResolver is
     * required; any other layoutId ignores typeSupport.
     */
    private void setItemTypeSupport(int layoutId, ViewTypeResolver typeSupport) {
        if (layoutId == -1) {
            if (typeSupport == null) {
                throw new RuntimeException("layoutId or MultiItemTypeSupport must set one.");
            }
            resolver = new DelegateTypeResolver(this, typeSupport);
        } else {
            resolver = new SingleLayoutResolver(this);
        }
    }

    /**
     * Checks or unchecks one item and updates the checked state of its header.
     */
    final void setItemChecked(int position, boolean value) {
        setChecked(position, value);
        // The true payload makes bindItem redraw only the checkbox and skip the full rebind.
        notifyItemChanged(position, true);

        // getHeaderEnd returns the position itself for a header row or for a row above the first
        // header, so only data rows under a header resync that header.
        int headerEnd = getHeaderEnd(position);
        if (headerEnd != position) {
            int itemCount = getHeaderPosition(headerEnd);
            int count = countCheckedItems(headerEnd);
            // Example: header at 0 over rows 1-3 with rows 1 and 2 checked; checking row 3 gives
            // count 3, equal to itemCount 3, so bit 0 is set.
            if (value) {
                if (itemCount == count) {
                    setChecked(headerEnd, true);
                }
            } else {
                setChecked(headerEnd, false);
            }
            notifyItemChanged(headerEnd, true);
        }

        if (changeListener != null) {
            changeListener.onDataChanged();
        }
    }

    /**
     * Gives a header and every row up to the next header the same check state, as a header
     * checkbox click does.
     */
    final void setItemRangeChecked(int position, boolean checked) {
        setChecked(position, checked);
        // The index returns the total count after the last header, so the range stops at the end
        // of the list. Example: header at 4 and next header at 8 sets bits 4 to 7 and refreshes 4
        // rows.
        int end = nextHeaderPosition(position);
        if (end == -1) {
            end = getItemCount();
        }
        checkedItems.set(position, end, checked);
        notifyItemRangeChanged(position, end - position, true);
        if (changeListener != null) {
            changeListener.onItemsInserted();
        }
    }

    private int nextHeaderPosition(int position) {
        return sectionIndex.getNextHeaderPosition(position);
    }

    private void resetData() {
        items.clear();
        rebuildSectionIndex();
        checkedItems.clear();
    }

    /**
     * count checked items under one header, start after header position and end before another header.
     *
     * @return the count checked items
     */
    private int countCheckedItems(int position) {
        // Throws if position is not a header.
        int headerPosition = nextHeaderPosition(position);
        // BitSet.length is the highest set bit plus one, so a value this small means no row after
        // the header is checked.
        if (checkedItems.length() < 1 + position) {
            return 0;
        }

        // Counts the bits after the header, up to but not including the next header. Example:
        // header 0, next header 4, bits 1 and 3 set gives 2.
        BitSet bitSet = checkedItems.get(
                position + 1, headerPosition == -1 ? checkedItems.size() : headerPosition);
        return bitSet.cardinality();
    }

    private boolean hasCheckedItems(int headerPos) {
        return countCheckedItems(headerPos) > 0;
    }

    @Override
    public int getItemPosition(RecyclerView.ViewHolder holder) {
        return getDataPosition(holder.getAdapterPosition());
    }

    /**
     * Adapter position of the given data item.
     */
    public int indexOfData(T data) {
        // The data index from indexOf becomes an adapter position by skipping the header rows
        // above it.
        return getDataPositionFromHeader(items.indexOf(data));
    }

    public void clearData() {
        // Read before resetData, because afterwards the index reports zero rows.
        int itemCount = getItemCount();
        resetData();
        notifyItemRangeRemoved(0, itemCount);
    }

    protected void updateCheckbox(int position, ItemViewHolder holder, boolean checked) {
        // try to get checkbox, may be null
        boolean isHeader = holder.getItemViewType() == 1000000;
        // The layout ids double as checkbox view ids; a holder without that view is left
        // unchanged.
        int layoutId = isHeader ? headerLayoutId : itemLayoutId;
        View checkBox = holder.findView(layoutId);
        if (checkBox == null) {
            return;
        }

        if (checkBox instanceof CheckBox) {
            CheckBox cb = (CheckBox) checkBox;
            Logger.debug("HeaderAdapter", "updateCheckboxState: position " + position + "  =  " + checkedItems.get(position));
            holder.setChecked(layoutId, checked);
            // A header's checkbox is visible only while at least one item under it is checked.
            if (isHeader) {
                boolean hasCheckedItems = hasCheckedItems(position);
                int visibility = hasCheckedItems ? View.VISIBLE : View.GONE;
                if (cb.getVisibility() != visibility) {
                    cb.setVisibility(visibility);
                }
            }
        }

    }

    public void setChecked(int position, boolean checked) {
        checkedItems.set(position, checked);
    }

    @Override
    protected void attachListeners(ViewGroup parent, ItemViewHolder baseViewHolder, int itemViewType) {
        super.attachListeners(parent, baseViewHolder, itemViewType);

        final boolean isHeader = (itemViewType == 1000000);
        int checkBoxId = isHeader ? headerLayoutId : itemLayoutId;
        // With -1 for this row kind no click listener is attached.
        if (checkBoxId == -1) {
            return;
        }

        View checkBox = baseViewHolder.findView(checkBoxId);

        checkBox.setOnClickListener(new ItemClickListener(this, baseViewHolder, isHeader));
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    @Override
    public void bindHolder(ItemViewHolder holder, int position) {
        bindHolder(holder, position, null);
    }

    @Override
    public void bindHolder(ItemViewHolder holder, int position, List<Object> payloads) {
        // update UI.
        int dataPos = getDataPosition(position);
        // With HeaderIndex a header row also maps to a data index, that of the first item under
        // it, so headers take this branch too and bindItem tells them apart by view type.
        if (dataPos >= 0) { // DATA ITEM
            bindItem(holder, items.get(dataPos), payloads);
        } else { // HEADER ITEM
            bindHeaderHolder(holder, position, payloads);
        }
    }

    @Override
    public void bindItem(ItemViewHolder holder, T item, List<Object> payloads) {
        final int position = holder.getAdapterPosition();

        // update checkbox
        updateCheckbox(position, holder, checkedItems.get(position));

        // full update only when no payload is given
        if (payloads == null || payloads.isEmpty()) {
            Logger.debug("HeaderAdapter", "payload is empty, full update.");
            // Header rows exist only when a callback is set. They arrive here with the first item
            // of their section, which bindHeader uses to draw the header.
            if (holder.getItemViewType() == 1000000) {
                callback.bindHeader(holder, item, null);
            } else {
                bindItem(holder, item);
            }
        }
    }

    public void setData(List<T> itemList) {
        resetData();
        items.addAll(itemList);
        // Rebuilds the index a second time, since resetData built it over the emptied list; all
        // check states are cleared.
        notifyDataChanged();
    }

    public void removeData(T... itemList) {
        if (itemList == null || itemList.length == 0) {
            return;
        }

        Logger.debug("HeaderAdapter", "data: " + itemList[0].toString());

        List<Integer> dataPositions = new ArrayList<>();
        List<Integer> dataIndexes = new ArrayList<>();
        for (T data : itemList) {
            // Items not in the list are skipped; positions come from the index as it was before
            // any removal.
            int dataPos = items.indexOf(data);
            if (dataPos >= 0) {
                int dataPosition = getDataPositionFromHeader(dataPos);
                dataPositions.add(dataPosition);
                dataIndexes.add(dataPos);
            }
        }

        Collections.sort(dataIndexes);
        // Ascending positions let sections be matched in order.
        Collections.sort(dataPositions);

        Logger.debug("HeaderAdapter", "remove. dataIndexes : " + dataIndexes.toString());
        Logger.debug("HeaderAdapter", "remove. dataPositions : " + dataPositions.toString());

        // Uses the old index to find headers whose items are all being removed, so those header
        // rows are removed too. Example: headers at 0 and 3 with one item at row 4; removing it
        // also removes header 3.
        List<Integer> headerPositions = sectionIndex.getHeaderPositionsWithItems(dataPositions);
        Logger.debug("HeaderAdapter", "remove. headerPositions : " + headerPositions.toString());
        Logger.debug("HeaderAdapter", "remove. mDatas before remove size : " + items.size());

        // remove dataIndexes from end to head, or index will be mistake to item.
        Collections.reverse(dataIndexes);
        for (int i = 0; i < dataIndexes.size(); i++) {
            // The int cast selects remove by index rather than remove by object.
            items.remove((int) dataIndexes.get(i));
        }
        Logger.debug("HeaderAdapter", "remove. mDatas after remove size : " + items.size());
        rebuildSectionIndex();

        List<Integer> positions = new ArrayList<>(dataPositions);
        positions.addAll(headerPositions);

        Collections.sort(positions);
        Logger.debug("HeaderAdapter", "remove. positions : " + positions.toString());
        for (int i = positions.size() - 1; i >= 0; i--) {// remove from end to head, or index will be mistake to item.
            // The checks of the rows below move up one place with them.
            for (int bit = positions.get(i); bit < checkedItems.length(); bit++) {
                // Every later bit moves down by one, and reading past the highest set bit gives
                // false, so the tail clears. Example: removing rows 3 and 4 shifts at 4 first,
                // then at 3.
                checkedItems.set(bit, checkedItems.get(bit + 1));
            }
            notifyItemRemoved(positions.get(i));
        }
        if (changeListener != null) {
            changeListener.onDataChanged();
        }
    }

    @Override
    protected boolean shouldAttachListeners(int itemViewType) {
        if (itemViewType == 1000000) {
            return false;
        }
        return super.shouldAttachListeners(itemViewType);
    }

    public List<T> getData() {
        // Returns a copy, so changing it does not alter the adapter's list.
        return new ArrayList<>(items);
    }

    protected void bindHeaderHolder(ItemViewHolder holder, int position, List<Object> payloads) {
    }

    /**
     * True if the position holds a header.
     */
    public boolean isItemChecked(int position) {
        return getItemViewType(position) == 1000000;
    }

    public int getDataPosition(int position) {
        // Subtracts the headers strictly before position. Example: headers at 0 and 3, row 4 gives
        // data index 2, and header row 3 also gives 2.
        return sectionIndex.getDataPositionFromAdapter(position);
    }

    protected void notifyDataChanged() {
        // should make sure of this sequence
        rebuildSectionIndex();
        // The index is rebuilt first so that the row count and view types are current when the
        // change goes out; the attached observer rebuilds it once more.
        notifyDataSetChanged();
        if (changeListener != null) {
            changeListener.onDataChanged();
        }
    }

    public int getDataPositionFromHeader(int position) {
        // Maps a data index to its adapter position; an index past the last item throws.
        return sectionIndex.getPositionFromIndex(position);
    }

    public List<Integer> getCheckedItemPositions() {
        List<Integer> positions = new ArrayList<>();
        int position = 0;
        // Walks the set bits in ascending order, skipping header bits, so only data indexes are
        // returned. Example: header 0 with bits 0, 1 and 2 set gives data indexes 0 and 1.
        while ((position = checkedItems.nextSetBit(position)) != -1) {
            int headerPosition = sectionIndex.getPositionViewType(position);
            boolean isData = headerPosition == 1000001;
            if (isData) {
                positions.add(getDataPosition(position));
            }
            position += 1;
        }
        return positions;
    }

    public int getHeaderEnd(int position) {
        // Returns the nearest header at or above position, or position itself when it lies above
        // the first header or there are no headers.
        return sectionIndex.getHeaderPositionFor(position);
    }

    public void rebuildSectionIndex() {
        // HeaderIndex keeps a reference to items but precomputes the header positions, which go
        // stale after any change to the list.
        sectionIndex = new HeaderIndex<>(callback, items);
    }

    public int getDataCount() {
        return items.size();
    }

    public int getHeaderPosition(int position) {
        // Returns the number of items under the header at position; throws if position is not a
        // header.
        return sectionIndex.getItemCountUnderHeader(position);
    }

    // BASE ADAPTER
    @Override
    public int getItemCount() {
        // Items plus one row for each distinct header text.
        return sectionIndex.getTotalCount();
    }

    @Override
    public int getItemViewType(int position) {
        return resolver.getItemType(position, null);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        registerAdapterDataObserver(dataObserver);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindHolder((ItemViewHolder) holder, position, payloads);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        unregisterAdapterDataObserver(dataObserver);
    }
}
