/*
 * Maps one flat RecyclerView position range onto sections, where each section is one header row,
 * then its item rows, then a footer row only when hasFooterInSection says so. setupIndices counts
 * the rows and allocates four parallel arrays. precomputeIndices then fills them, so each position
 * records its section, its index inside the section, and whether it is a header or footer.
 * getItemViewType, onCreateViewHolder and onBindViewHolder read these arrays to dispatch to the
 * subclass's header, footer or item callbacks. The arrays are rebuilt on attach and by the
 * observer registered in the constructor whenever any data change is notified.
 */
package com.solvatix.freeCamera.album.sectionrec;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import unnamed.DeviceProvider;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // section index of every adapter position
    public int[] sectionForPosition = null;
    // index inside its section of every adapter position
    public int[] positionWithinSection = null;
    /**
     * True only at positions that hold a section header; headerFlags and footerFlags are never
     * both true for one position.
     */
    public boolean[] headerFlags = null;
    public boolean[] footerFlags = null;
    /**
     * Row total from the last rebuild, and the value getItemCount reports; it stays 0 until attach
     * or a notify call triggers setupIndices.
     */
    public int count = 0;

    /**
     * Read only by isDownloaded; the section arrays never use it.
     */
    public DeviceProvider dataSource;

    /**
     * Entry point for the observer: rebuilds every index array from the subclass's current section
     * and item counts.
     */
    public static void onDataChanged(SectionedRecyclerViewAdapter sectionedRecyclerViewAdapter) {
        sectionedRecyclerViewAdapter.setupIndices();
    }

    /**
     * Each rebuild replaces the arrays with new ones, so all four always have length equal to
     * count.
     */
    public final void allocateAuxiliaryArrays(int size) {
        this.sectionForPosition = new int[size];
        this.positionWithinSection = new int[size];
        this.headerFlags = new boolean[size];
        this.footerFlags = new boolean[size];
    }

    public final int countItems() {
        int sectionCount = getSectionCount();
        int total = 0;
        for (int section = 0; section < sectionCount; section++) {
            // Each section adds its items plus one header, plus one footer when present; for
            // example, sections of 3 and 0 items with a footer only on the first give
            // (3+1+1)+(0+1+0)=6 rows, because even an empty section keeps its header row.
            total += getItemCountInSection(section) + 1 + (hasFooterInSection(section) ? 1 : 0);
        }
        return total;
    }

    public abstract boolean hasFooterInSection(int section);

    /**
     * These checks match the defaults of getSectionHeaderViewType and getSectionFooterViewType; a
     * subclass that changes those types must change these checks too, or onCreateViewHolder will
     * send its headers and footers to onCreateItemViewHolder.
     */
    public boolean isSectionHeaderViewType(int viewType) {
        return viewType == -1;
    }

    public boolean isSectionFooterViewType(int viewType) {
        return viewType == -2;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Builds the arrays lazily if RecyclerView asks for a type before attach. For headers and
        // footers the stored index is 0 and is not used.
        if (sectionForPosition == null) {
            setupIndices();
        }
        int section = sectionForPosition[position];
        int index = positionWithinSection[position];
        if (isHeader(position)) {
            return getSectionHeaderViewType(section);
        }
        if (isFooter(position)) {
            return getSectionFooterViewType(section);
        }
        return getSectionItemViewType(section, index);
    }

    /**
     * Default type for every item; it differs from -1 and -2, so onCreateViewHolder routes it to
     * onCreateItemViewHolder.
     */
    public int getSectionItemViewType(int section, int position) {
        return -3;
    }

    public int getSectionHeaderViewType(int section) {
        return -1;
    }

    public int getSectionFooterViewType(int section) {
        return -2;
    }

    public boolean isHeader(int position) {
        if (this.headerFlags == null) {
            setupIndices();
        }
        return this.headerFlags[position];
    }

    public boolean isFooter(int position) {
        if (this.footerFlags == null) {
            setupIndices();
        }
        return this.footerFlags[position];
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        setupIndices();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Reads the arrays directly with no null check, so it relies on them having been built by
        // attach or by getItemViewType.
        int section = sectionForPosition[position];
        int index = positionWithinSection[position];
        if (isHeader(position)) {
            // Unchecked casts: each holder must be the type that the matching onCreate method
            // returned for this position's view type.
            onBindHeaderViewHolder((H) viewHolder, section);
        } else if (isFooter(position)) {
            onBindFooterViewHolder((F) viewHolder, section);
        } else {
            onBindItemViewHolder((VH) viewHolder, section, index);
        }
    }

    /**
     * True only when a data source is set, it has an item at this position and that item is
     * flagged isDownload; the raw adapter position is passed through without section translation.
     */
    public boolean isDownloaded(int position) {
        return (dataSource == null || dataSource.getItem(position) == null || !dataSource.getItem(position).isDownload) ? false : true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (isSectionHeaderViewType(viewType)) {
            return onCreateHeaderViewHolder(viewGroup, viewType);
        }
        if (isSectionFooterViewType(viewType)) {
            return onCreateFooterViewHolder(viewGroup, viewType);
        }
        return onCreateItemViewHolder(viewGroup, viewType);
    }

    public abstract void onBindItemViewHolder(VH holder, int section, int position);

    public abstract F onCreateFooterViewHolder(ViewGroup viewGroup, int viewType);

    /**
     * Every notify call on this adapter reaches this observer, which rebuilds all indices.
     */
    public SectionedRecyclerViewAdapter() {
        registerAdapterDataObserver(new GroupDataObserver());
    }

    /**
     * Counting comes first so the arrays get the right length before precomputeIndices writes into
     * them.
     */
    public final void setupIndices() {
        int total = countItems();
        this.count = total;
        allocateAuxiliaryArrays(total);
        precomputeIndices();
    }

    public final void setupItem(int position, boolean isHeader, boolean isFooter, int section, int index) {
        this.headerFlags[position] = isHeader;
        this.footerFlags[position] = isFooter;
        this.sectionForPosition[position] = section;
        this.positionWithinSection[position] = index;
    }

    // lays out header, items and optional footer of every section in adapter order
    public final void precomputeIndices() {
        int sectionCount = getSectionCount();
        int position = 0;
        for (int section = 0; section < sectionCount; section++) {
            // Worked layout: a first section with 2 items and a footer fills position 0 as header,
            // 1 and 2 as items 0 and 1, 3 as footer, and the next section starts at 4.
            setupItem(position, true, false, section, 0);
            position++;
            // getItemCountInSection must return the same values here as during countItems, or
            // positions stop matching the array length.
            for (int index = 0; index < getItemCountInSection(section); index++) {
                setupItem(position, false, false, section, index);
                position++;
            }
            if (hasFooterInSection(section)) {
                setupItem(position, false, true, section, 0);
                position++;
            }
        }
    }

    /**
     * Each callback ignores its range arguments and rebuilds the whole index from scratch.
     */
    public class GroupDataObserver extends RecyclerView.AdapterDataObserver {
        GroupDataObserver() {
        }

        @Override
        public void onChanged() {
            SectionedRecyclerViewAdapter.onDataChanged(SectionedRecyclerViewAdapter.this);
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            SectionedRecyclerViewAdapter.onDataChanged(SectionedRecyclerViewAdapter.this);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            SectionedRecyclerViewAdapter.onDataChanged(SectionedRecyclerViewAdapter.this);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            SectionedRecyclerViewAdapter.onDataChanged(SectionedRecyclerViewAdapter.this);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            SectionedRecyclerViewAdapter.onDataChanged(SectionedRecyclerViewAdapter.this);
        }
    }

    public abstract H onCreateHeaderViewHolder(ViewGroup viewGroup, int viewType);

    public abstract int getSectionCount();

    public abstract int getItemCountInSection(int section);

    public abstract VH onCreateItemViewHolder(ViewGroup viewGroup, int viewType);

    public abstract void onBindFooterViewHolder(F holder, int section);

    public abstract void onBindHeaderViewHolder(H holder, int section);

    /**
     * Only stores the reference; it neither rebuilds indices nor notifies the view.
     */
    public void setDataSource(DeviceProvider dataSource) {
        this.dataSource = dataSource;
    }

}
