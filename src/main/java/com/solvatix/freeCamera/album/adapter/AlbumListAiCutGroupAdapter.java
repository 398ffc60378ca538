/*
 * Shows grouped video entries from a VideoGroupManager as a sectioned grid of cells, with empty
 * headers and no footers. The layoutSize string picks one of three sizing presets in
 * computeLayoutSizes, which the constructor runs once; every bind then applies those pixel sizes
 * to the cell, and the "large" preset also adds extra spacing above the first row and below the
 * last. Data enters through updateItems or clearData, and each change redraws the whole list. A
 * tap shows a toast for a recording entry; otherwise it reports the entry's flat index to the
 * click listener. selectItem marks one flat index as viewSelect, which drives the check overlay
 * when the adapter is selectable.
 */
package com.solvatix.freeCamera.album.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.album.sectionrec.SectionedRecyclerViewAdapter;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.VideoListEntity;

import java.util.ArrayList;
import java.util.List;

import unnamed.DensityUtil;
import unnamed.ImageCallback;
import unnamed.ImageLoader;
import unnamed.ToastUtil;
import unnamed.ViewUtils;
import unnamed.VideoGroupManager;

/**
 * Albums Adapter
 */

public class AlbumListAiCutGroupAdapter extends SectionedRecyclerViewAdapter<AlbumListAiCutGroupAdapter.CountHeaderViewHolder,
        AlbumListAiCutGroupAdapter.CountItemViewHolder,
        AlbumListAiCutGroupAdapter.CountFooterViewHolder> {

    public @SuppressLint("StringFormatMatches") Context context;

    /**
     * May be null, in which case taps on non-recording cells do nothing.
     */
    public VideoListAiCutAdapter.ItemClickListener onItemClickListener;
    /**
     * Created in the constructor; every count and item lookup goes through it.
     */
    public VideoGroupManager dataSource;
    public boolean selectable;
    public ArrayList<AlbumMediaEntity> mediaItems = new ArrayList<>();
    /**
     * Size in dp, applied to durationText with COMPLEX_UNIT_DIP.
     */
    public int titleTextSize;
    public int textMarginStart;
    public int itemWidth;
    public int itemHeight;
    public int leftMargin;
    public int rightMargin;
    public int topMargin;
    public int bottomMargin;
    public int itemSpacing;
    public int iconSize;
    /**
     * Expected to be "large", "largePreview", "middle" or "small". Any other value matches no case
     * and leaves the size fields unchanged (0 on the first run), and null makes the string switch
     * throw NullPointerException.
     */
    public String layoutSize;

    public AlbumListAiCutGroupAdapter(Context context, boolean selectable) {
        // Defaults to the "large" preset.
        this(context, selectable, "large");
    }

    public AlbumListAiCutGroupAdapter(Context context, boolean selectable, String layoutSize) {
        this.context = context;
        this.selectable = selectable;
        this.layoutSize  = layoutSize;
        dataSource = new VideoGroupManager();
        computeLayoutSizes();
    }

    /**
     * Fills the size fields in pixels for the current layoutSize and returns one row height: the
     * cell height plus half the spacing. Sizes are not recomputed if layoutSize changes later
     * unless this is called again.
     */
    public int computeLayoutSizes() {
        int screenWidth = ViewUtils.getDisplayWidth();
        String size = this.layoutSize;
        switch(size) {
            case "large":
            case "largePreview":
                itemSpacing = DensityUtil.dpToPx(this.context, 9.0F);

                int sidePadding = DensityUtil.dpToPx(this.context, 21.0F);
                // Three 16:9 cells per row. For example, with 1080 px, 27 px spacing and 63 px
                // padding, (1080 - 54 - 63) / 3 = 321 wide and 321 * 9 / 16 = 180 high after
                // integer division; bottomMargin becomes 13 and the method returns 193.
                itemWidth = (int)((float)(screenWidth - this.itemSpacing * 2 - sidePadding) / 3.0F);
                this.itemHeight = this.itemWidth * 9 / 16;
                this.rightMargin =  0;
                this.topMargin = 0;
                this.leftMargin = 0;
                this.bottomMargin = this.itemSpacing / 2;

                titleTextSize = 15;
                iconSize = DensityUtil.dpToPx(this.context, 24);
                textMarginStart = DensityUtil.dpToPx(this.context, 4.0f);
                break;

            case "middle":
                itemSpacing = DensityUtil.dpToPx(this.context, 6.0F);

                int edgePadding = DensityUtil.dpToPx(this.context, 20.0F);
                // Five square cells per row: four 3 dp gaps and two 20 dp edges come off the
                // width, and itemSpacing does not enter it. With 9 px and 60 px on a 1080 px
                // screen, (1080 - 36 - 120) / 5 = 184.8, truncated to 184.
                itemHeight = itemWidth = (int)((float)(screenWidth - DensityUtil.dpToPx(this.context, 3.0F) * 4 - edgePadding * 2) / 5.0F);

                this.rightMargin =  0;
                this.topMargin = 0;
                this.leftMargin = 0;
                this.bottomMargin = itemSpacing / 2;

                titleTextSize = 13;
                iconSize = DensityUtil.dpToPx(this.context, 22);
                textMarginStart = DensityUtil.dpToPx(this.context, 3.0f);
                break;
            case "small":
                itemSpacing = DensityUtil.dpToPx(this.context, 4.0F);
                // Fixed 40 dp squares regardless of screen width, with 1 dp side margins and half
                // the spacing above and below.
                itemHeight = itemWidth = DensityUtil.dpToPx(this.context, 40.0F);
                leftMargin =  rightMargin = DensityUtil.dpToPx(this.context, 1.0F);
                topMargin = bottomMargin = itemSpacing / 2;

                titleTextSize = 10;
                iconSize = DensityUtil.dpToPx(this.context, 14);
                textMarginStart = DensityUtil.dpToPx(this.context, 2.0F);
        }

        return itemHeight + itemSpacing / 2;
    }

    /**
     * The constructor always creates dataSource, but it is a public field, hence the null check.
     */
    public void clearData() {
        if (dataSource != null) {
            dataSource.clear();
        }

        notifyDataSetChanged();
    }

    public VideoGroupManager getDataSource() {
        return dataSource;
    }

    @Override
    public int getSectionCount() {

        return dataSource.getSectionCount();
    }

    @Override
    public int getItemCountInSection(int section) {
        return dataSource.getSectionSize(section);
    }

    @Override
    public boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    public CountHeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(2131558532, parent, false);
        return new CountHeaderViewHolder(view);
    }

    @Override
    public CountFooterViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558663, parent, false);
        return new CountFooterViewHolder(view);
    }

    @Override
    public CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(2131558670, parent, false);
        return new CountItemViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(CountHeaderViewHolder holder, int section) {

    }

    @Override
    public void onBindFooterViewHolder(CountFooterViewHolder holder, int section) {
    }


    @Override
    public void onBindItemViewHolder(CountItemViewHolder holder, int section, int position) {

        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.rootView.getLayoutParams();

        // Only the exact "large" preset gets the first and last row adjustments; "largePreview"
        // shares its sizes but uses uniform margins.
        if ("large".equals(this.layoutSize)) {
            // Positions 0 to 2 of section 0 form the first row of three. This branch wins even
            // when section 0 is also the last section, so a single section of two items gets the
            // top spacing and no extra bottom spacing.
            if (section == 0 && (position == 0 || position == 1 || position == 2)) {
                // first row gets extra top spacing
                layoutParams.setMargins(this.leftMargin, this.bottomMargin * 3, this.rightMargin, this.bottomMargin);
            } else if (section == this.dataSource.getSectionCount() - 1) {
                int count = this.dataSource.getSectionItems(section).size();
                int cal = count % 3;
                // count % 3 gives the size of the last row: remainder 0 means the last three
                // positions, 2 means the last two, and 1 means only the last. For example, count 7
                // marks only position 6, and count 8 marks positions 6 and 7.
                if (position == count - 1 || cal == 0 && position == count - 3 || cal != 1 && position == count - 2) {
                    // last row gets extra bottom spacing
                    layoutParams.setMargins(this.leftMargin, this.topMargin, this.rightMargin, this.bottomMargin * 3);
                } else {
                    layoutParams.setMargins(this.leftMargin, this.topMargin, this.rightMargin, this.bottomMargin);
                }
            } else {
                layoutParams.setMargins(this.leftMargin, this.topMargin, this.rightMargin, this.bottomMargin);
            }
        } else {
            layoutParams.setMargins(this.leftMargin, this.topMargin, this.rightMargin, this.bottomMargin);
        }

        layoutParams.width = this.itemWidth;
        layoutParams.height = this.itemHeight;
        holder.rootView.setLayoutParams(layoutParams);
        // position must fall inside the section's list, or get throws IndexOutOfBoundsException.
        final VideoListEntity entity = this.dataSource.getSectionItems(section).get(position);
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recording entries cannot be opened: the tap shows a toast and the listener is
                // not called.
                if (entity.isRecording()) {
                    ToastUtil.show(App.instance2, AlbumListAiCutGroupAdapter.this.context.getResources().getString(2131886889));
                } else {
                    if (onItemClickListener == null) {
                        return;
                    }

                    // This local shadows the bind parameter: it is the entity's index in the flat
                    // list of all items at tap time, not its position within the section.
                    int position = dataSource.getAllItems().indexOf(entity);
                    onItemClickListener.onItemClick(position, view, entity);
                }

            }
        });

        // Loads into loadingView with a fixed placeholder resource; the failure callback does
        // nothing.
        ImageLoader.loadThumbnailWithPlaceholder(context, entity.st, 3, holder.loadingView, 6, 2131689769, false, true, new ImageCallback() {
            @Override
            public void onLoadFailed() {

            }
        });

        holder.coverImage.setImageResource(entity.icon);
        LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams)holder.coverImage.getLayoutParams();

        lp.height = iconSize;
        // these icons are square, the others are wide
        if(entity.icon == 2131689616 || entity.icon == 2131689644 || entity.icon == 2131689649) {
            lp.width = iconSize;
        } else {
            // Other icons keep a 132:72 ratio with integer math, so an iconSize of 72 gives 132
            // and 66 gives 121.
            lp.width = iconSize * 132 / 72;
        }

        holder.coverImage.setLayoutParams(lp);
        // The check overlay appears only when the adapter is selectable and this entity's
        // viewSelect is set, which selectItem controls.
        if (selectable) {
            holder.checkView.setVisibility(entity.viewSelect ? View.VISIBLE : View.GONE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        holder.downloadIcon.setVisibility(entity.down ? View.VISIBLE : View.GONE);

        // A recording entry swaps the status icon for the recording label. Otherwise the icon is
        // shown with no image, and its padding is zeroed unless isAiEnv is set or the title
        // matches the string resource compared below.
        if (entity.isRecording()) {
            holder.statusIcon.setVisibility(View.GONE);
            holder.recordingLabel.setVisibility(View.VISIBLE);
        } else {
            holder.recordingLabel.setVisibility(View.GONE);
            holder.statusIcon.setVisibility(View.VISIBLE);
            if(entity.isAiEnv || context.getResources().getString(2131886840).equals(entity.title)) {
                holder.statusIcon.setImageResource(0);
            } else {
                holder.statusIcon.setImageResource(0);
                holder.statusIcon.setPadding(0, 0, 0, 0);
            }
        }

        // The title is written and shown only when it equals that string resource; any other title
        // keeps the view GONE.
        if(!TextUtils.isEmpty(entity.title) && context.getResources().getString(2131886840).equals(entity.title)){
            holder.titleText.setText(entity.title);
        }
        int mVisibility = View.GONE;
        if(context.getResources().getString(2131886840).equals(entity.title)) {
            mVisibility = View.VISIBLE;
        } else {
            mVisibility = View.GONE;
        }
        holder.titleText.setVisibility(mVisibility);
        holder.subtitleText.setVisibility(View.GONE);

        // Only downloadable entries switch the download image on downSelect; the icon was already
        // hidden for the rest.
        if (entity.down) {
            holder.downloadIcon.setImageResource(entity.downSelect ? 2131689497 : 2131689495);
        }

        // Font size and bottom bar start margin come from the current preset, so recycled cells
        // match it.
        holder.durationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
        FrameLayout.LayoutParams flp =  (FrameLayout.LayoutParams)holder.bottomBar.getLayoutParams();
        flp.setMarginStart(textMarginStart);
        holder.bottomBar.setLayoutParams(flp);
    }


    public static
    class CountItemViewHolder extends RecyclerView.ViewHolder {

        public View rootView;
        public View checkView;
        public View bottomBar;

        public ImageView coverImage;
        public ImageView loadingView;
        public ImageView downloadIcon;
        public ImageView statusIcon;

        public TextView titleText;
        public TextView recordingLabel;
        public TextView subtitleText;
        public TextView durationText;

        public CountItemViewHolder(View itemView) {
            super(itemView);


            this.rootView = itemView;
            titleText = (TextView) itemView.findViewById(2131362582);
            subtitleText = (TextView) itemView.findViewById(2131362578);
            coverImage = (ImageView) itemView.findViewById(2131362592);
            checkView = itemView.findViewById(2131362905);
            loadingView = (ImageView) itemView.findViewById(2131362363);
            downloadIcon = (ImageView) itemView.findViewById(2131362906);
            statusIcon = (ImageView) itemView.findViewById(2131362487);
            recordingLabel = (TextView) itemView.findViewById(2131362811);
            durationText = (TextView) itemView.findViewById(2131362771);
            bottomBar = itemView.findViewById(2131362348);
        }
    }

    public static
    class CountHeaderViewHolder extends RecyclerView.ViewHolder {

        public CountHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static
    class CountFooterViewHolder extends RecyclerView.ViewHolder {

        public CountFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Null or empty input returns before anything changes, so clean with an empty list does not
     * clear old data. A single entity goes through addItem and longer lists through addItems, then
     * the whole list is redrawn.
     */
    public void updateItems(boolean clean, List<VideoListEntity> entities){
        if((dataSource == null) || (entities == null) || (entities.size() == 0)){
            return;
        }
        if(clean) {
            dataSource.clear();
        }
        if(entities.size() == 1){
            dataSource.addItem(entities.get(0));
        }else{
            dataSource.addItems(entities);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(VideoListAiCutAdapter.ItemClickListener listener) {

        onItemClickListener = listener;
    }

    /**
     * pos is a flat index over getAllItems: that entity gets viewSelect true and all others false,
     * so at most one cell is checked, and an out-of-range pos clears every check.
     */
    public void selectItem(int pos){
        for(int i=0; i<getDataSource().getAllItems().size(); i++){
            getDataSource().getAllItems().get(i).viewSelect = (pos == i);
        }
        notifyDataSetChanged();
    }
}
