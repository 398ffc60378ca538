/*
 * Sectioned RecyclerView adapter over album entities from AlbumSectionData that draws ordinary
 * media as square cells and download entries as wide rows showing progress. Cell sizes are
 * computed once in the constructor from the screen width, and each bind resizes the recycled
 * holder for its entity type. Selection mode stores checked state in each entity's isSelect flag
 * and mirrors it in selectedEntities; getSelectedItems rebuilds the list from the flags and
 * records whether a download entry is among them. Item taps, retries of failed downloads and taps
 * on download status are passed to an optional ItemClickListener. Section headers show a fixed
 * label for download sections, or today, yesterday or the date for the others; no footers are
 * shown.
 */
package com.solvatix.freeCamera.album.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.R;

import com.solvatix.freeCamera.album.sectionrec.SectionedRecyclerViewAdapter;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlbumSectionData;
import unnamed.DateFormatter;
import unnamed.DateUtils;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.ThumbnailCallback;
import unnamed.ViewUtils;

/**
 * Adapter for displaying album download items.
 */
public class AlbumDownloadListAdapter extends SectionedRecyclerViewAdapter<AlbumDownloadListAdapter.CountHeaderViewHolder, AlbumDownloadListAdapter.CountItemViewHolder, AlbumDownloadListAdapter.CountFooterViewHolder> {
    /**
     * May stay null; every use checks it before calling.
     */
    public ItemClickListener itemClickListener;
    public AlbumSectionData dataProvider;
    /**
     * Changed only through setSelectionMode, which also clears every selection.
     */
    public boolean selectionMode;
    public int contentWidth;
    /**
     * Refreshed only as a side effect of getSelectedItems, so it is stale until that has run.
     */
    public boolean hasDownloadSelected;
    public int itemBottomMargin;
    public int itemHeight;
    public int itemWidth;
    public int downloadBottomMargin;
    public int itemSpacing;
    public Context context;
    /**
     * Entities toggled by taps in selection mode; setSelectionMode empties it.
     */
    public ArrayList<AlbumMediaEntity> selectedEntities;
    public SelectionListener selectionListener;

    public interface SelectionListener {
    }

    /**
     * Sizes worked through: if the screen is 1080 px wide and dpToPx(32) and dpToPx(30) give 96
     * and 90, a cell is (1080 - 96) / 3 = 328 px square, a download row is 990 px wide and 328 * 2
     * / 3 = 218 px high.
     */
    public AlbumDownloadListAdapter(Context context2, AlbumSectionData dataProvider2, SelectionListener selectionListener2) {
        this.selectedEntities = new ArrayList();
        this.contentWidth = 0;
        this.itemSpacing = 0;
        this.hasDownloadSelected = false;
        this.context = context2;
        this.dataProvider = dataProvider2;
        setDataSource(dataProvider2);
        this.selectionListener = selectionListener2;
        this.itemBottomMargin = ViewUtils.dpToPx(6);
        int i = ViewUtils.getScreenWidth();
        int c = ViewUtils.dpToPx(32);
        float i2 = (float) ViewUtils.getScreenWidth();
        float f = (float) c;
        // Width and height use the same expression, so ordinary cells are square; the float result
        // is truncated to whole pixels.
        this.itemHeight = (int) ((i2 - f) / 3);
        this.itemWidth = (int) ((i2 - f) / 3);
        this.itemSpacing = ViewUtils.dpToPx(3);
        this.downloadBottomMargin = ViewUtils.dpToPx(15);
        this.contentWidth = i - ViewUtils.dpToPx(30);
    }

    public static class CountItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView checkBox;
        public ImageView badgeImage;
        public ImageView durationIcon;
        public TextView durationText;
        public View downloadOverlay;
        public ProgressBar progressBar;
        public RelativeLayout overlayLayout;
        public View rootView;
        public TextView statusText;
        public ImageView thumbnail;
        public TextView titleText;
        public ImageView statusIcon;
        public ImageView stateIcon;

        public CountItemViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.thumbnail = (ImageView) view.findViewById(2131363060);
            this.badgeImage = (ImageView) view.findViewById(2131363018);
            this.checkBox = (ImageView) view.findViewById(2131362082);
            this.durationText = (TextView) view.findViewById(R.id.time);
            this.durationIcon = (ImageView) view.findViewById(2131363226);
            this.titleText = (TextView) view.findViewById(2131362582);
            this.statusText = (TextView) view.findViewById(2131362566);
            this.progressBar = (ProgressBar) view.findViewById(2131362539);
            this.stateIcon = (ImageView) view.findViewById(2131362482);
            this.downloadOverlay = view.findViewById(2131362541);
            this.statusIcon = (ImageView) view.findViewById(2131362462);
            this.overlayLayout = (RelativeLayout) view.findViewById(2131362144);
        }

        public void hideStatus() {
            this.statusText.setVisibility(View.GONE);
            this.stateIcon.setVisibility(View.GONE);
        }

        /**
         * Shows or hides the view that is passed in, not the holder's own checkBox field.
         */
        public void setCheckVisible(boolean isVisible, View checkBox2) {
            if (isVisible) {
                checkBox2.setVisibility(View.VISIBLE);
            } else {
                checkBox2.setVisibility(View.GONE);
            }
        }

        @SuppressLint("StringFormatInvalid")
        public void bindDownloadStatus(Context context, DownloadAlbumMedia downloadAlbumMedia) {
            // A null entity returns before any view is touched, so a recycled holder keeps the
            // text it showed before.
            if (downloadAlbumMedia == null) {
                return;
            }
            this.titleText.setText(DateFormatter.getInstance().formatTime(downloadAlbumMedia.st));
            // The default icon is set on every bind because holders are recycled; only the error
            // branch replaces it.
            this.statusIcon.setImageResource(2131689618);
            // Loading shows curProgress, e.g. 42 as "42%". Complete fills the bar. Error leaves
            // the bar where it was and swaps the icon. Any other status, such as wait, empties the
            // bar.
            if (downloadAlbumMedia.status == DownloadAlbumMedia.DOWN_STATUS_LOADING) {
                this.progressBar.setProgress(downloadAlbumMedia.curProgress);
                this.statusText.setText(downloadAlbumMedia.curProgress + "%");
            } else if (downloadAlbumMedia.status == DownloadAlbumMedia.DOWN_STATUS_COMPLETE) {
                this.progressBar.setProgress(100);
                this.statusText.setText(context.getString(2131886846));
            } else if (downloadAlbumMedia.status == DownloadAlbumMedia.DOWN_STATUS_ERROR) {
                this.statusText.setText(context.getString(2131886848));
                this.statusIcon.setImageResource(2131689619);
            } else {
                this.progressBar.setProgress(0);
                this.statusText.setText(context.getString(2131886851));
            }
            // 0 and 8 are View.VISIBLE and View.GONE; status text is always shown and the state
            // icon is always hidden.
            if (this.statusText.getVisibility() != 0) {
                this.statusText.setVisibility(View.VISIBLE);
            }
            if (this.stateIcon.getVisibility() != 8) {
                this.stateIcon.setVisibility(View.GONE);
            }
        }

        public void loadThumbnail(Context context, AlbumMediaEntity albumMediaEntity) {
            // Entities that are not downloads load their image from localPath; download entries
            // fetch a device thumbnail by st and ignore the load callback.
            if (!(albumMediaEntity instanceof DownloadAlbumMedia)) {
                ImageLoader.loadImage(context, albumMediaEntity.localPath, 6, this.thumbnail, 2131689472);
                return;
            }
            ImageLoader.loadDeviceThumbnail(context, albumMediaEntity.st, 3, this.thumbnail, 6, 2131689472, new ThumbnailCallback() {
                public void onLoaded() {
                }
            });
        }

        public void hideBadge(Context context, AlbumMediaEntity albumMediaEntity) {
            // The badge is hidden for every entity.
            this.badgeImage.setVisibility(View.GONE);
        }

        public void bindDuration(Context context, AlbumMediaEntity albumMediaEntity) {
            // Local entities with localType 2 hide the duration. Other local entities treat
            // localDuration as seconds, so 75 becomes 75000 ms before formatting. Download entries
            // hide and blank it when ft is 2, and otherwise turn getDuration() into microseconds
            // by multiplying by 1,000,000.
            if (!(albumMediaEntity instanceof DownloadAlbumMedia)) {
                if (albumMediaEntity.localType == 2) {
                    this.durationText.setVisibility(View.GONE);
                    this.durationIcon.setVisibility(View.GONE);
                    return;
                }
                this.durationText.setText(DateUtils.formatDurationMillis((int) (albumMediaEntity.localDuration * 1000L)));
                this.durationText.setVisibility(View.VISIBLE);
                this.durationIcon.setVisibility(View.VISIBLE);
            } else if (albumMediaEntity.ft == 2) {
                this.durationText.setVisibility(View.GONE);
                this.durationIcon.setVisibility(View.GONE);
                this.durationText.setText("");
            } else {
                this.durationText.setVisibility(View.VISIBLE);
                this.durationIcon.setVisibility(View.VISIBLE);
                this.durationText.setText(DateUtils.formatMicros(albumMediaEntity.getDuration() * 1000000L));
            }
        }
    }

    public static class CountHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView countText;
        public TextView dateText;
        public TextView hintText;
        public RelativeLayout headerLayout;

        public CountHeaderViewHolder(View view) {
            super(view);
            this.headerLayout = (RelativeLayout) view.findViewById(2131362432);
            this.dateText = (TextView) view.findViewById(2131363129);
            this.countText = (TextView) view.findViewById(2131363142);
            this.hintText = (TextView) view.findViewById(2131363127);
        }
    }

    public static class CountFooterViewHolder extends RecyclerView.ViewHolder {
        public CountFooterViewHolder(View view) {
            super(view);
        }
    }

    public interface ItemClickListener {
        /**
         * onItemClick receives the full flattened list and an index into it, while the download
         * callbacks receive the position inside the section.
         */
        void onItemClick(ArrayList<AlbumMediaEntity> arrayList, int i);
        void onDownloadItemClick(int i, DownloadAlbumMedia downloadAlbumMedia);
        void onRetryDownload(int i, DownloadAlbumMedia downloadAlbumMedia);
    }

    public AlbumSectionData getDataProvider() {
        return this.dataProvider;
    }

    public List<AlbumMediaEntity> getSelectedItems() {
        // The flag is reset first, so it ends up true only if this scan finds a selected
        // DownloadAlbumMedia. The result comes from the isSelect flags of all items, not from
        // selectedEntities.
        this.hasDownloadSelected = false;
        ArrayList arrayList = new ArrayList();
        for (AlbumMediaEntity albumMediaEntity : getDataProvider().getAllItems()) {
            if (albumMediaEntity.isSelect) {
                if (albumMediaEntity instanceof DownloadAlbumMedia) {
                    this.hasDownloadSelected = true;
                }
                arrayList.add(albumMediaEntity);
            }
        }
        return arrayList;
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    public boolean hasDownloadSelectedItems() {
        return this.hasDownloadSelected;
    }

    @Override
    public int getItemCountInSection(int i) {
        return this.dataProvider.getItemCount(i);
    }

    @Override
    public int getSectionCount() {
        return this.dataProvider.getSectionCount();
    }

    @Override
    public boolean hasFooterInSection(int i) {
        // No section has a footer, so the footer holder is never bound and its bind method is left
        // empty.
        return false;
    }

    @Override
    public void onBindItemViewHolder(final CountItemViewHolder countItemViewHolder, final int i, final int i2) {
        // An empty section has nothing to bind, which also avoids calling get on an empty list.
        if (this.dataProvider.getSectionItems(i).size() == 0) {
            return;
        }
        AlbumMediaEntity albumMediaEntity = this.dataProvider.getSectionItems(i).get(i2);
        // The casts require the root to be laid out by RecyclerView and the overlay to sit inside
        // a LinearLayout.
        ViewGroup.MarginLayoutParams marginLayoutParams = (RecyclerView.LayoutParams) countItemViewHolder.rootView.getLayoutParams();
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) countItemViewHolder.overlayLayout.getLayoutParams();
        // Download rows span contentWidth with a height of two thirds of a cell and a square
        // overlay of that height, e.g. 218 px for a 328 px cell, and get a 15 dp bottom margin
        // instead of 6 dp.
        if (albumMediaEntity.isDownload) {
            int i3 = (this.itemHeight * 2) / 3;
            marginLayoutParams.setMargins(this.itemSpacing, 0, this.itemSpacing, this.downloadBottomMargin);
            marginLayoutParams.height = i3;
            marginLayoutParams.width = this.contentWidth;
            layoutParams.height = i3;
            layoutParams.width = i3;
        } else {
            marginLayoutParams.setMargins(this.itemSpacing, 0, this.itemSpacing, this.itemBottomMargin);
            marginLayoutParams.width = this.itemWidth;
            marginLayoutParams.height = this.itemHeight;
            layoutParams.height = this.itemHeight;
            layoutParams.width = this.itemWidth;
        }
        // Layout params are set again on every bind, because one holder can be recycled between
        // the cell shape and the row shape.
        countItemViewHolder.overlayLayout.setLayoutParams(layoutParams);
        countItemViewHolder.rootView.setLayoutParams(marginLayoutParams);
        countItemViewHolder.loadThumbnail(this.context, albumMediaEntity);
        countItemViewHolder.bindDuration(this.context, albumMediaEntity);
        countItemViewHolder.hideBadge(this.context, albumMediaEntity);
        // Outside selection mode the checkbox is always hidden; inside it, it follows isSelect.
        if (this.selectionMode) {
            countItemViewHolder.setCheckVisible(albumMediaEntity.isSelect, countItemViewHolder.checkBox);
        } else {
            countItemViewHolder.checkBox.setVisibility(View.GONE);
        }
        final AlbumMediaEntity albumMediaEntity2 = albumMediaEntity;
        if (albumMediaEntity.isDownload) {
            countItemViewHolder.downloadOverlay.setVisibility(View.VISIBLE);
            // Entities marked isDownload must be DownloadAlbumMedia, or this cast and the one in
            // the click handler fail.
            countItemViewHolder.bindDownloadStatus(this.context, (DownloadAlbumMedia) albumMediaEntity);
            countItemViewHolder.statusIcon.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DownloadAlbumMedia downloadAlbumMedia = (DownloadAlbumMedia) albumMediaEntity2;
                    // Tapping a failed download moves it to wait and redraws it before asking for
                    // a retry; in any other state the tap is reported as a download item click.
                    if (downloadAlbumMedia.status == DownloadAlbumMedia.DOWN_STATUS_ERROR) {
                        downloadAlbumMedia.status = DownloadAlbumMedia.DOWN_STATUS_WAIT;
                        countItemViewHolder.bindDownloadStatus(AlbumDownloadListAdapter.this.context, downloadAlbumMedia);
                        if (AlbumDownloadListAdapter.this.itemClickListener != null) {
                            AlbumDownloadListAdapter.this.itemClickListener.onRetryDownload(i2, downloadAlbumMedia);
                            // Returning here keeps a retry tap from also being reported as a
                            // download item click.
                            return;
                        }
                        return;
                    }
                    if (AlbumDownloadListAdapter.this.itemClickListener != null) {
                        AlbumDownloadListAdapter.this.itemClickListener.onDownloadItemClick(i2, downloadAlbumMedia);
                    }
                }
            });
        } else {
            countItemViewHolder.downloadOverlay.setVisibility(View.GONE);
            // Download status views are hidden on ordinary cells so a recycled download holder
            // does not show old progress.
            countItemViewHolder.hideStatus();
        }
        final CountItemViewHolder countItemViewHolder2 = countItemViewHolder;
        countItemViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // In selection mode a tap toggles the entity and its checkbox. The listener is
                // called in both modes; the index is the first match found by indexOf in
                // getAllItems.
                if (AlbumDownloadListAdapter.this.isSelectionMode()) {
                    if (!albumMediaEntity2.isSelect) {
                        albumMediaEntity2.isSelect = true;
                        AlbumDownloadListAdapter.this.selectedEntities.add(albumMediaEntity2);
                    } else {
                        albumMediaEntity2.isSelect = false;
                        AlbumDownloadListAdapter.this.selectedEntities.remove(albumMediaEntity2);
                    }
                    // Only this holder's checkbox is updated; nothing else is refreshed.
                    countItemViewHolder2.setCheckVisible(albumMediaEntity2.isSelect, countItemViewHolder2.checkBox);
                }
                if (AlbumDownloadListAdapter.this.itemClickListener != null) {
                    AlbumDownloadListAdapter.this.itemClickListener.onItemClick(AlbumDownloadListAdapter.this.dataProvider.getAllItems(), AlbumDownloadListAdapter.this.dataProvider.getAllItems().indexOf(albumMediaEntity2));
                }
            }
        });
    }

    @Override
    public void onBindFooterViewHolder(CountFooterViewHolder countFooterViewHolder, int i) {
    }

    @Override
    public void onBindHeaderViewHolder(CountHeaderViewHolder countHeaderViewHolder, int i) {
        // Headers of empty sections are left as they were.
        if (this.dataProvider.getSectionItems(i).size() > 0) {
            // A section whose first item is a download gets a fixed label instead of a date.
            if (this.dataProvider.getSectionItems(i).get(0).isDownload) {
                countHeaderViewHolder.dateText.setText(this.context.getString(2131886852));
                countHeaderViewHolder.hintText.setVisibility(View.GONE);
                return;
            }
            // The date part of splitDateTime is compared for now, for now minus 86400000 ms (one
            // day) and for the first item's st. A match with today or yesterday picks one of two
            // strings; otherwise the date text itself is shown.
            long currentTimeMillis = System.currentTimeMillis();
            String str = DateFormatter.getInstance().splitDateTime(currentTimeMillis)[0];
            String str2 = DateFormatter.getInstance().splitDateTime(currentTimeMillis - 86400000L)[0];
            String str3 = DateFormatter.getInstance().splitDateTime(this.dataProvider.getSectionItems(i).get(0).st)[0];
            LogUtil.v("adapterDataList", "album_date:" + str3 + " today:" + str + " yesterday：" + str2 + " " + currentTimeMillis);
            if (str3.equals(str)) {
                countHeaderViewHolder.dateText.setText(this.context.getString(2131886856));
            } else if (str3.equals(str2)) {
                countHeaderViewHolder.dateText.setText(this.context.getString(2131886859));
            } else {
                countHeaderViewHolder.dateText.setText(str3);
            }

            countHeaderViewHolder.hintText.setVisibility(View.GONE);
        }
    }

    @Override
    public CountItemViewHolder onCreateItemViewHolder(ViewGroup viewGroup, int i) {
        return new CountItemViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558525, viewGroup, false));
    }

    @Override
    public CountFooterViewHolder onCreateFooterViewHolder(ViewGroup viewGroup, int i) {
        return new CountFooterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558663, viewGroup, false));
    }

    @Override
    public CountHeaderViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup, int i) {
        return new CountHeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558533, viewGroup, false));
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener2) {
        this.itemClickListener = itemClickListener2;
    }

    public void setSelectionMode(boolean z) {
        // Entering and leaving selection mode both clear every isSelect flag and selectedEntities,
        // then rebind all rows so checkboxes match.
        this.selectionMode = z;
        for (AlbumMediaEntity albumMediaEntity : getDataProvider().getAllItems()) {
            albumMediaEntity.isSelect = false;
        }
        this.selectedEntities.clear();
        notifyDataSetChanged();
    }
}
