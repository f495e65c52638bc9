/*
 * Maps between adapter positions, which include one header row per distinct header text, and data
 * indexes into the item list. buildHeaderMap walks the list once and records each header text in
 * first-seen order. Its position is the item's index plus the number of headers placed before it,
 * so positions rise in map order, which the binary search and section scans rely on. Items must be
 * grouped so that equal header texts are adjacent; an item whose text appeared earlier gets no new
 * header and falls under the header above it. Counts use the list's size at call time.
 */
package cn.mellelio.header.adapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HeaderIndex<T> implements SectionIndex {
    private LinkedHashMap<String, Integer> headerMap;
    private List<T> items;
    private HeaderCallback<T> callback;

    public HeaderIndex(HeaderCallback<T> callback, List<T> items) {
        this.items = items;
        this.callback = callback;
        headerMap = buildHeaderMap(this.callback, this.items);
    }

    @Override
    public int getTotalCount() {
        return items.size() + headerMap.size();
    }

    @Override
    public int getPositionFromIndex(int position) {
        // Without headers, data index and adapter position are equal.
        if (headerMap.size() == 0) {
            return position;
        }

        List<Integer> headerPositions = new ArrayList<>(headerMap.values());
        headerPositions.add(getTotalCount());

        // Walks the sections, taking each section's item count off a one-based offset until the
        // offset fits before the next header. Example: headers at 0 and 3, total 5, data index 2:
        // offset 3 does not fit before 3 and becomes 1, which fits before 5, giving 1 + 3 = 4.
        int dataPosition = position + 1;
        int headerIndex = 0;
        for (; headerIndex < headerPositions.size() - 1; ++headerIndex) {
            int headerEnd = headerPositions.get(headerIndex) + dataPosition;
            if (headerEnd < headerPositions.get(headerIndex + 1)) {
                break;
            }

            // skip the items under this header
            dataPosition = dataPosition - (headerPositions.get(headerIndex + 1) - headerPositions.get(headerIndex)) + 1;
        }
        // Reached only when the data index lies past the last item.
        if (headerIndex == headerPositions.size() - 1) {
            throw new IllegalStateException("");
        }
        return dataPosition + headerPositions.get(headerIndex);
    }

    /**
     * section header position, map to item real position or Adapter position.
     * headers are type of String.
     *
     * @return header text mapped to the header's adapter position
     */
    public LinkedHashMap<String, Integer> buildHeaderMap(HeaderCallback<T> headerCallback, List<T> list) {
        LinkedHashMap<String, Integer> headerMap = new LinkedHashMap<>();
        // No callback means no headers.
        if (headerCallback == null) {
            return headerMap;
        }

        int count = list.size();
        int headerIndex = 0;
        for (int pos = 0; pos < count; pos++) {
            T t = list.get(pos);
            String header = headerCallback.getHeaderText(t);
            if (!headerMap.containsKey(header)) {
                // Example: header texts A, A, B give A at 0 and B at 3.
                headerMap.put(header, pos + headerIndex);
                ++headerIndex;
            }
        }

        return headerMap;
    }

    /**
     * find headers whose items are all among the given positions.
     *
     * @param dataPositions adapter positions of data items.
     * @return the header positions
     */
    @Override
    public List<Integer> getHeaderPositionsWithItems(List<Integer> dataPositions) {
        int[] selectedItems = new int[headerMap.size()];
        Integer[] headerArray = new Integer[headerMap.size() + 1];
        headerMap.values().toArray(headerArray);
        headerArray[headerArray.length - 1] = getTotalCount();

        // Each position counts toward the last header below the first header position greater than
        // it.
        for (int i = 0; i < dataPositions.size(); i++) {
            int dataPosition = dataPositions.get(i);
            for (int headerIndex = 1; headerIndex < headerArray.length; headerIndex++) {
                if (dataPosition < headerArray[headerIndex]) {
                    --headerIndex;
                    ++selectedItems[headerIndex];
                    break;
                }
            }
        }

        List<Integer> selectedHeader = new ArrayList<>();
        for (int i = 0; i < selectedItems.length; i++) {
            int itemCount = getItemCountUnderHeader(headerArray[i]);
            // A header is returned only when the count of given positions in its section equals
            // its item count, so a duplicated position counts twice.
            if (selectedItems[i] == itemCount) {
                selectedHeader.add(headerArray[i]);
            }
        }

        return selectedHeader;
    }

    @Override
    public int getDataPositionFromAdapter(int position) {
        int headers = 0;
        for (Map.Entry<String, Integer> entry : headerMap.entrySet()) {
            // Counts headers strictly before position, so a header maps to the index of its first
            // item.
            if (entry.getValue() < position) {
                ++headers;
            }
        }
        return position - headers;
    }

    /**
     * view type of the position: 1000000 for a header, 1000001 for a data item.
     */
    @Override
    public int getPositionViewType(int position) {
        // Linear search over the header positions.
        return headerMap.values().contains(position)
                ? 1000000 : 1000001;
    }

    /**
     * find items under a header, not contains header.
     * if header like a, b, c... the section formed by
     * position i from header i to before header i+1.
     *
     * @return count of items under header.
     */
    @Override
    public int getItemCountUnderHeader(int headerPosition) {
        List<Integer> headers = new ArrayList<>(headerMap.values());
        int index = headers.indexOf(headerPosition);
        if (index == -1) {
            throw new IllegalArgumentException(
                    "position: " + headerPosition + " is not a header");
        }

        int end = index == headers.size() - 1
                ? getTotalCount() : headers.get(index + 1);
        // Minus one leaves out the header row itself. Example: header 3 with total 5 holds 1 item.
        return end - headerPosition - 1;
    }

    @Override
    public int getNextHeaderPosition(int position) {
        List<Integer> headers = new ArrayList<>(headerMap.values());
        int index = headers.indexOf(position);
        if (index == -1) {
            throw new IllegalArgumentException(
                    "position: " + position + " is not a header");
        }

        // The last header's section ends at the total count, so -1 is never returned.
        return index == headers.size() - 1
                ? getTotalCount() : headers.get(index + 1);
    }

    @Override
    public int getHeaderPositionFor(int position) {
        Integer[] headerArray = headerMap.values().toArray(new Integer[0]);
        // Relies on ascending header positions. Example: headers 0 and 3, position 4 misses with
        // insertion point 2, giving header 3.
        int search = Arrays.binarySearch(headerArray, position);
        int header = 0;
        if (search >= 0) {
            header = headerArray[search];
        } else {
            int insert = -1 - search;
            // Position lies above the first header, or there are no headers.
            if (insert == 0) {
                return position;
            }
            header = headerArray[insert - 1];
        }
        return header;
    }
}
