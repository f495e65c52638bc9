package cn.mellelio.header.adapter;

import java.util.List;

/**
 * Maps between adapter positions (headers included) and data positions of a sectioned list.
 */
public interface SectionIndex {

    int getTotalCount();

    int getPositionFromIndex(int position);

    List<Integer> getHeaderPositionsWithItems(List<Integer> dataPositions);

    int getDataPositionFromAdapter(int position);

    /**
     * 1000000 for a header row, 1000001 for a data row.
     */
    int getPositionViewType(int position);

    int getItemCountUnderHeader(int headerPosition);

    int getNextHeaderPosition(int position);

    int getHeaderPositionFor(int position);
}
