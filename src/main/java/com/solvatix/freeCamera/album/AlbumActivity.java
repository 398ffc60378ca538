/*
 * init builds a three-column sectioned grid, wires the buttons, registers for events and download
 * callbacks, then requests page 0; each reply reaches onPageLoaded, which replaces sectionData for
 * index 0 and appends otherwise, then redraws. The loading flag is shared by loadPage, its result
 * and error handlers and the timeout event, keeping one page request in flight. Selection lives in
 * the adapter; delete and download read its selected items and both leave select mode. Download
 * progress arrives through downloadCallback and is written into downloadStatus.
 */
package com.solvatix.freeCamera.album;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixlelio.common.base.BaseActivity;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.adapter.AlbumListAdapter;
import com.solvatix.freeCamera.album.sectionrec.SectionedSpanSizeLookup;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AlbumDataManager;
import unnamed.AlbumDeleteParam;
import unnamed.AlbumListRefreshEvent;
import unnamed.AlbumMediaResponse;
import unnamed.AlbumSectionData;
import unnamed.DownloadAllEvent;
import unnamed.DownloadManager;
import unnamed.EventBusHelper;
import unnamed.LogUtil;
import unnamed.ReadTimeoutEvent;
import unnamed.SessionIdProvider;
import unnamed.SpecApi;
import unnamed.SpecResponse;
import unnamed.ToastUtil;

/**
 * The camera's album: its photos and videos ("8.19", newest first, a page at a time) in a grid
 * grouped by day. A tapped item opens in the preview screen. "Select" turns on selection; the
 * selected items can be downloaded to the phone or deleted on the camera ("8.3"); a download's
 * progress shows at the foot of the screen, where "Downloaded" opens the phone's downloaded list.
 */
public class AlbumActivity extends BaseActivity {
    /**
     * Used both as the request size and in the test for another page: a list whose length is a
     * multiple of it is taken to have more items on the camera.
     */
    public static final int PAGE_SIZE = 20;

    public RecyclerView recyclerView;
    public AlbumListAdapter adapter;
    public AlbumSectionData sectionData = new AlbumSectionData();
    public TextView selectText;
    public View bottomBar;
    public View emptyView;
    public boolean loading;
    public TextView downloadStatus;

    /**
     * start and startAlbumActivity are aliases that call this.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, AlbumActivity.class));
    }

    public static void start(Context context) {
        launch(context);
    }

    public static void startAlbumActivity(Context context) {
        launch(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album;
    }

    @Override
    public void init() {
        // Registered before any request goes out and unregistered in onDestroy, so the handlers
        // below only run while the screen exists.
        EventBusHelper.register(this);
        recyclerView = findViewById(R.id.album_list);
        selectText = findViewById(R.id.album_select);
        bottomBar = findViewById(R.id.album_bottom);
        emptyView = findViewById(R.id.album_empty);
        // Made before the layout manager because SectionedSpanSizeLookup reads headers and footers
        // from it.
        adapter = new AlbumListAdapter(this, sectionData, null);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // the next page when the last row shows
                if (!view.canScrollVertically(1) && sectionData.size() % PAGE_SIZE == 0 && sectionData.size() > 0) {
                    // Example: with 40 items shown the next request asks from index 40; with 37
                    // the last page came back short, so no request is made.
                    loadPage(sectionData.size());
                }
            }
        });
        adapter.setOnItemClickListener(this::onItemClick);
        findViewById(R.id.album_back).setOnClickListener(v -> finish());
        selectText.setOnClickListener(v -> setSelectMode(!adapter.isSelectMode()));
        findViewById(R.id.album_delete).setOnClickListener(v -> deleteSelected());
        findViewById(R.id.album_download).setOnClickListener(v -> downloadSelected());
        downloadStatus = findViewById(R.id.album_downloaded);
        downloadStatus.setOnClickListener(v -> AlbumDownloadActivity.start(this, "album"));
        // Set here and cleared in onDestroy, so the download manager stops calling into this
        // screen's views once it is gone.
        DownloadManager.getInstance().setCallback(downloadCallback);
        // The first page is requested only after views and listeners exist, since its reply
        // updates the adapter and empty view.
        loadPage(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance().setCallback(null);
        EventBusHelper.unregister(this);
    }

    /** Asks the camera for a page of its album from the given index. */
    public void loadPage(int index) {
        // A call skipped here is not retried later; the next scroll or refresh has to ask again.
        if (loading || !SessionIdProvider.getInstance().isConnected()) {
            return;
        }
        // Set before the call so that scroll events during the request do not send duplicates.
        loading = true;
        Map<String, Object> params = new HashMap<>();
        params.put("index", index);
        params.put("count", PAGE_SIZE);
        // The index is captured in the callback so the reply knows whether to replace the list or
        // extend it.
        SpecApi.call("8.19", params).onResult(responses -> onPageLoaded(index, responses))
                .onError(error -> loading = false);
    }

    private void onPageLoaded(int index, List<? extends SpecResponse> responses) {
        // Cleared first, so even a failed or empty reply lets the next page request through.
        loading = false;
        // Only the first response is read; a non-zero code leaves the list as it was.
        SpecResponse response = responses.get(0);
        LogUtil.debug("album page " + index + ": " + response);
        if (response.code != 0) {
            return;
        }
        AlbumMediaResponse page = SpecApi.parse(response.value, AlbumMediaResponse.class);
        // A reply for index 0 replaces everything, which is how delete and refresh reload the
        // album.
        if (index == 0) {
            sectionData.clear();
        }
        // A missing page or item list adds nothing, but the grid and empty view are still
        // refreshed.
        if (page != null && page.getMls() != null) {
            sectionData.addAll(new ArrayList<>(page.getMls()));
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(sectionData.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void onItemClick(ArrayList<AlbumMediaEntity> items, int index) {
        if (adapter.isSelectMode()) {
            return;
        }
        LogUtil.debug("album item " + items.get(index).st);
        // The whole list and the tapped position go to the preview screen.
        MediaPreviewActivity.launchWithMediaList(this, items, index);
    }

    public void setSelectMode(boolean selectMode) {
        // The adapter owns the selection state; the label and bottom bar only mirror it.
        adapter.setSelectMode(selectMode);
        selectText.setText(selectMode ? R.string.album_select_cancel : R.string.album_select);
        bottomBar.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    /** Deletes the selected items on the camera, then lists the album again. */
    public void deleteSelected() {
        List<AlbumMediaEntity> selected = adapter.getSelectedItems();
        if (selected.isEmpty()) {
            ToastUtil.show(this, getString(R.string.album_select_none));
            return;
        }
        AlbumDeleteParam param = AlbumDeleteParam.getInstance();
        for (AlbumMediaEntity entity : selected) {
            // The camera identifies each item by its start time st.
            param.getTimes().add(entity.st);
        }
        SpecApi.call("8.3", param).onResult(responses -> {
            // A non-zero code only warns; select mode still ends and the album reloads from page 0
            // either way.
            if (responses.get(0).code != 0) {
                ToastUtil.show(this, getString(R.string.album_delete_failed));
            }
            setSelectMode(false);
            loadPage(0);
        });
    }

    /** Queues the selected items and downloads them to the phone, one at a time. */
    public void downloadSelected() {
        List<AlbumMediaEntity> selected = adapter.getSelectedItems();
        if (selected.isEmpty()) {
            ToastUtil.show(this, getString(R.string.album_select_none));
            return;
        }
        List<DownloadAlbumMedia> list = new ArrayList<>();
        for (int i = 0; i < selected.size(); i++) {
            // Each entry is created with its position i in this batch.
            DownloadAlbumMedia media = DownloadAlbumMedia.getInstance(i);
            media.copyAlbumMediaEntity(selected.get(i));
            list.add(media);
        }
        AlbumDataManager.getInstance().addMedia(list);
        setSelectMode(false);
        // The batch is recorded in AlbumDataManager and handed to DownloadManager before
        // startDownload is called.
        DownloadManager.getInstance().setMediaList(list);
        DownloadManager.getInstance().startDownload();
    }

    /** Shows the running download's progress in place of the "Downloaded" entry. */
    private final DownloadManager.DownloadCallback downloadCallback = new DownloadManager.DownloadCallback() {
        @Override
        public void onProgress(int index, int progress, DownloadAlbumMedia media) {
            // index is zero-based, so the text shows index + 1; progress is passed through as
            // given.
            downloadStatus.setText(getString(R.string.album_download_progress, index + 1, progress));
        }

        @Override
        public void onMediaCompleted(int index, DownloadAlbumMedia media, boolean isSuccess) {
            if (!isSuccess) {
                ToastUtil.show(AlbumActivity.this, getString(R.string.album_download_failed));
            }
        }

        @Override
        public void onPackageStopped() {
        }

        @Override
        public void onAllDownloadsFinished() {
            downloadStatus.setText(R.string.album_downloaded);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadAll(DownloadAllEvent event) {
        // Selects every item and queues them; downloadSelected then turns select mode off again.
        setSelectMode(true);
        adapter.selectAll(true);
        downloadSelected();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAlbumList(AlbumListRefreshEvent event) {
        loadPage(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReadTimeOut(ReadTimeoutEvent event) {
        // Clears the in-flight flag so a request that timed out no longer blocks loadPage.
        loading = false;
    }
}
