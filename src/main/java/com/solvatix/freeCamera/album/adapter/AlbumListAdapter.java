/*
 * Binds album media into a sectioned grid: each section gets a header showing a formatted date,
 * followed by square thumbnail cells sized to a third of the screen width minus padding, and no
 * section has a footer. Counts and items come from the shared AlbumSectionData, whose
 * AlbumMediaEntity objects carry the isSelect flag that select mode toggles. Selection is tracked
 * in two places that the code updates together: each entity's isSelect flag and the
 * selectedEntities list. setSelectMode and selectAll reset or fill both and redraw everything,
 * while a tap in select mode flips one entity. Taps are reported to OnItemClickListener with the
 * flat item list and the tapped entity's index in it.
 */
package com.solvatix.freeCamera.album.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;

import com.solvatix.freeCamera.album.sectionrec.SectionedRecyclerViewAdapter;
import com.ms.spec.entity.AlbumMediaEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumSectionData;
import unnamed.DateFormatter;
import unnamed.DateUtils;
import unnamed.ImageCallback;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.ViewUtils;

public class AlbumListAdapter extends SectionedRecyclerViewAdapter<AlbumListAdapter.CountHeaderViewHolder,
        AlbumListAdapter.CountItemViewHolder,
        AlbumListAdapter.CountFooterViewHolder> {

    public @SuppressLint("StringFormatMatches") Context context;
    public AlbumSectionData sectionData;
    /**
     * Side length in pixels of every item cell, set once in the constructor; each bind forces the
     * cell to this width and height.
     */
    public int itemSize;
    public int bottomMargin;
    /**
     * Left and right margin of each cell; the constructor replaces the initial 0 with 3 dp in
     * pixels.
     */
    public int horizontalMargin = 0;
    public OnItemClickListener onItemClickListener;
    public SelectionListener selectionListener;
    public boolean selectMode;
    /**
     * Entities tapped into selection in select mode, in tap order. It is kept alongside each
     * entity's isSelect flag, but getSelectedItems reads the flags, not this list.
     */
    public ArrayList<AlbumMediaEntity> selectedEntities = new ArrayList<>();

    public AlbumListAdapter(Context context, AlbumSectionData sectionData, SelectionListener selectionListener) {
        this.context = context;
        this.sectionData = sectionData;
        this.selectionListener = selectionListener;

        bottomMargin = ViewUtils.dpToPx(6);

        int padding = ViewUtils.dpToPx(32);
        int screenWidth = ViewUtils.getScreenWidth();
        int endSide = ViewUtils.dpToPx(3);
        // Divides the screen width less 32 dp of padding by three in float, then truncates. For
        // example, a 1080-pixel screen with 96 pixels of padding gives (1080 - 96) / 3 = 328
        // pixels per cell.
        itemSize = (int) ((screenWidth - padding) / 3f);
        horizontalMargin = endSide;
    }

    public AlbumSectionData getSectionData() {
        return sectionData;
    }

    /**
     * Builds a new list by scanning every item's isSelect flag, so its order follows getAllItems
     * rather than the order of taps; an empty album gives an empty list.
     */
    public List<AlbumMediaEntity> getSelectedItems() {
        List<AlbumMediaEntity> items = new ArrayList<>();
        for (final AlbumMediaEntity entity : getSectionData().getAllItems()) {
            if (entity.isSelect) {
                items.add(entity);
            }
        }
        return items;
    }

    /**
     * Complement of getSelectedItems, built by the same scan over every item.
     */
    public List<AlbumMediaEntity> getUnselectedItems() {
        List<AlbumMediaEntity> items = new ArrayList<>();
        for (final AlbumMediaEntity entity : getSectionData().getAllItems()) {
            if (!entity.isSelect) {
                items.add(entity);
            }
        }
        return items;
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    @Override
    public int getSectionCount() {
        return sectionData.getSectionCount();
    }

    @Override
    public int getItemCountInSection(int section) {
        return sectionData.getSectionSize(section);
    }

    @Override
    public boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    public CountHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558533, parent, false);
        return new CountHeaderViewHolder(view);
    }

    @Override
    public CountFooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558663, parent, false);
        return new CountFooterViewHolder(view);
    }

    @Override
    public CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558526, parent, false);
        return new CountItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(CountHeaderViewHolder holder, int section) {
        // The title comes from the first item of the section, so all items in a section are
        // expected to share its date; an empty section leaves the holder's title text as it was.
        if (sectionData.getSectionItems(section).size() > 0) {
            AlbumMediaEntity entity = sectionData.getSectionItems(section).get(0);
            // st is in seconds; it is cast to long before the multiply so an int value cannot
            // overflow, e.g. 1,700,000,000 becomes 1,700,000,000,000 ms.
            long st = (long) entity.st * 1000;
            // Only element 0 of the formatted parts is used, here and for both comparison dates
            // below, so the day checks compare formatted strings rather than raw timestamps.
            String dstr = DateFormatter.getInstance().formatDateParts(st)[0];

            long cTime = System.currentTimeMillis() ;
            String cstr = DateFormatter.getInstance().formatDateParts(cTime)[0];
            LogUtil.v("AlbumListAdapter", "AlbumItem_st:"+st + " "+dstr + " currentTime:"+cTime + " today:"+cstr);

            // 24 * 3600 * 1000 is 86,400,000, which fits in int; the subtraction is done in long
            // because cTime is long.
            long yTime = cTime -  24 * 3600 * 1000;
            String ydstr = DateFormatter.getInstance().formatDateParts(yTime)[0];

            // A section dated today gets an extra string appended after a space; yesterday's
            // section and every older one show the plain date.
            if (dstr.equals(cstr)) {
                holder.titleText.setText(dstr + " " + context.getString(2131886856));
            } else if (dstr.equals(ydstr)) {
                holder.titleText.setText(dstr);
            } else {
                holder.titleText.setText(dstr);
            }
        }
    }

    @Override
    public void onBindFooterViewHolder(CountFooterViewHolder holder, int section) {
    }

    @Override
    public void onBindItemViewHolder(CountItemViewHolder holder, int section, int position) {
        // Positions beyond the section's current size are skipped, leaving the holder's previous
        // content in place.
        if (sectionData.getSectionItems(section).size() <= position) {
            return;
        }
        AlbumMediaEntity entity = sectionData.getSectionItems(section).get(position);
        // The holder's existing layout params are rewritten on every bind, so recycled cells
        // always get the current size and margins.
        RecyclerView.LayoutParams rLayoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();

        rLayoutParams.setMargins(horizontalMargin, 0, horizontalMargin, bottomMargin);
        rLayoutParams.height = itemSize;
        rLayoutParams.width = itemSize;
        holder.rootView.setLayoutParams(rLayoutParams);

           // The failure callback reveals the placeholder, and the placeholder is hidden right
           // after this call, so a successful load shows only the cover.
           ImageLoader.loadThumbnail(context, entity.st, 3, holder.coverImage, 2, true, true, new ImageCallback() {
                @Override
                public void onLoadFailed() {
                    holder.placeholderImage.setVisibility(View.VISIBLE);
                }
            });

        holder.placeholderImage.setVisibility(View.GONE);
        holder.bindDuration(entity);

        // 2131363018 is the type icon of the item layout
        switch (entity.tp) {
            // tp 0 and tp 3 each get their own icon; any other tp sets resource 0, which clears an
            // icon left over from a recycled cell.
            case 0:
                holder.setImageResourceById(2131363018, 2131689607);
                break;
            case 3:
                holder.setImageResourceById(2131363018, 2131689608);
                break;
            default:
                holder.setImageResourceById(2131363018, 0);
        }

        // Outside select mode the check icon is hidden; inside it, the icon mirrors isSelect.
        if(selectMode) {
            holder.setViewVisible(entity.isSelect, holder.selectIcon);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
        }

        // The listener captures this bind's entity and holder, and a later bind of the same holder
        // replaces it.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selectMode)
                {
                    // Toggling keeps isSelect and selectedEntities in step: selecting appends the
                    // entity, and deselecting removes its first equal element.
                    if (!entity.isSelect) {
                        entity.isSelect = true;
                        selectedEntities.add(entity);
                    } else {
                        entity.isSelect = false;
                        selectedEntities.remove(entity);
                    }
                    holder.setViewVisible(entity.isSelect, holder.selectIcon);
                }
                // Runs in both modes, after any toggle. The index is found with indexOf in the
                // flat getAllItems list, so it is -1 if the entity is no longer there.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(sectionData.getAllItems(), sectionData.getAllItems().indexOf(entity));
                }
            }
        });
    }

    public static class CountItemViewHolder extends RecyclerView.ViewHolder {


        public ImageView placeholderImage;
        public ImageView coverImage;
        public ImageView typeIcon;
        public TextView durationText;
        public ImageView durationBackground;
        public ImageView selectIcon;

        public View rootView;

        public CountItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            coverImage = (ImageView) itemView.findViewById(2131363060);
            typeIcon = (ImageView) itemView.findViewById(2131363018);
            selectIcon = (ImageView)itemView.findViewById(2131362082);
            durationText = (TextView) itemView.findViewById(R.id.time);
            placeholderImage = (ImageView) itemView.findViewById(2131361905);
            durationBackground = (ImageView)itemView.findViewById(2131362525);
        }

        /**
         * Looks the view up under rootView on every call and casts it, so the id must name an
         * ImageView inside this cell.
         */
        public void setImageResourceById(int id, int resourceId) {
            ImageView imageView = (ImageView) rootView.findViewById(id);
            imageView.setImageResource(resourceId);
        }


        /**
         * Maps true to VISIBLE and false to GONE, so a hidden view takes no layout space.
         */
        public void setViewVisible(boolean visible, View view) {
            if(visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        public void bindDuration(AlbumMediaEntity entity) {
            // file type 2 has no duration to show
            if(entity.ft == 2) {
                durationText.setVisibility(View.GONE);
                durationBackground.setVisibility(View.GONE);
            } else {
                durationText.setVisibility(View.VISIBLE);
                durationBackground.setVisibility(View.VISIBLE);
                // Multiplied by 1,000,000 in long before formatMicros, so for example 5 becomes
                // 5,000,000.
                long duration = entity.getDuration() * 1000000L;
                durationText.setText(DateUtils.formatMicros(duration));
            }
        }
    }

    /**
     * Only titleText is written by onBindHeaderViewHolder.
     */
    public static class CountHeaderViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout headerLayout;
        public TextView titleText;
        public TextView dateText;
        public TextView countText;

        public CountHeaderViewHolder(View itemView) {
            super(itemView);

            headerLayout = (RelativeLayout) itemView.findViewById(2131362432);
            titleText = (TextView) itemView.findViewById(2131363129);
            countText = (TextView) itemView.findViewById(2131363142);
            dateText = (TextView) itemView.findViewById(2131363127);
        }
    }

    public static class CountFooterViewHolder extends RecyclerView.ViewHolder {
        public CountFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /**
     * Switching mode in either direction clears every entity's isSelect flag and the
     * selectedEntities list, then redraws all rows so the check icons match.
     */
    public void setSelectMode(boolean isSelectMode)
    {
        selectMode = isSelectMode;
        for (final AlbumMediaEntity entity : getSectionData().getAllItems()) {
            entity.isSelect= false;
        }
        selectedEntities.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears the list first so repeated calls add no duplicates. With true, every entity is
     * flagged and appended in getAllItems order; with false, all flags are cleared and the list
     * stays empty.
     */
    public void selectAll(boolean isSelectAll) {
        selectedEntities.clear();
        for (final AlbumMediaEntity entity : getSectionData().getAllItems()) {
            entity.isSelect= isSelectAll;
            if (isSelectAll) {
                selectedEntities.add(entity);
            }
        }
        notifyDataSetChanged();
    }

    public interface SelectionListener {
    }

    public interface OnItemClickListener {
        void onItemClick(ArrayList<AlbumMediaEntity> items, int index);
    }
}
