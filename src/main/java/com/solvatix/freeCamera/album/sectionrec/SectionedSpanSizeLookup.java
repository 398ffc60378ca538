/*
 * Tells a GridLayoutManager how many columns each position spans, asking the adapter whether that
 * position is a header or footer.
 */
package com.solvatix.freeCamera.album.sectionrec;

import androidx.recyclerview.widget.GridLayoutManager;

/** Grid span sizes for a sectioned adapter: headers and footers take a whole row, items one cell. */
public class SectionedSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    protected SectionedRecyclerViewAdapter<?, ?, ?> adapter;
    protected GridLayoutManager layoutManager;

    public SectionedSpanSizeLookup(SectionedRecyclerViewAdapter<?, ?, ?> adapter, GridLayoutManager layoutManager) {
        this.adapter = adapter;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        if (adapter.isHeader(position) || adapter.isFooter(position)) {
            // A full-width position always starts a new row: with 3 columns, a section of 4 items
            // fills one row and one cell of the next, and the following header or footer begins a
            // fresh row.
            return layoutManager.getSpanCount();
        }
        return 1;
    }
}
