/*
 * Lists downloaded album media in a three-column sectioned grid and keeps downloads still in
 * progress moving. Once storage permission is granted, it asks the presenter for the list, which
 * comes back through showMediaList, and hands pending downloads to the shared DownloadManager,
 * whose callback updates matching rows through updateDownloadProgress. An edit mode turns on
 * selection in the adapter, and a bottom bar then shares or deletes the chosen files and shows how
 * many are selected. What leaving the screen does depends on the "source" extra: from "home" it
 * releases album data and may ask before cancelling pending downloads, then resets the manager.
 * EventBus refresh events and delayed reloads ask the presenter for the list again.
 */
package com.solvatix.freeCamera.album;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.solvatix.freeCamera.album.adapter.AlbumDownloadListAdapter;
import com.solvatix.freeCamera.album.sectionrec.SectionedSpanSizeLookup;
import com.solvatix.freeCamera.monitor.layout.MonitorEventDetailDelLayout;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;
import com.solvatix.freeCamera.view.SwipeRefreshView;
import com.ixlelio.common.base.BaseMvpActivity;
import com.ms.jalvivia_sdk.R;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumDataManager;
import unnamed.AlbumDownloadDataProvider;
import unnamed.AlbumDownloadPresenter;
import unnamed.AlbumDownloadView;
import unnamed.AlbumSectionData;
import unnamed.DialogFactory;
import unnamed.DownloadManager;
import unnamed.LogUtil;
import unnamed.LocaleUtils;
import unnamed.PermissionChecker;
import unnamed.AlbumRefreshEvent;
import unnamed.SessionIdProvider;
import unnamed.ToastUtil;
import unnamed.ViewUtils;
import unnamed.ShareUtils;
import unnamed.P2PStreamManager;
import unnamed.EventBusHelper;
import unnamed.AppLog;

public class AlbumDownloadActivity extends BaseMvpActivity<AlbumDownloadView, AlbumDownloadPresenter> implements AlbumDownloadView {
    public SwipeRefreshView refreshLayout;
    /**
     * Set in onStop and read and cleared in onStart, so coming back from the background (for
     * example from the system settings screen) runs the permission check again.
     */
    public boolean wasStopped;
    public RecyclerView recyclerView;
    public AlbumDownloadListAdapter adapter;
    /**
     * Backing data given to the adapter in init; showMediaList refills this same object in place,
     * so the adapter keeps reading it without being handed a new list.
     */
    public AlbumSectionData mediaList;
    /**
     * Read from the launch intent in requestStoragePermission; the value "home" selects the
     * cleanup path in handleBack.
     */
    public String source;
    public TextView statusText;
    public LinearLayout shareButton;
    public TextView shareText;
    public ImageView shareIcon;
    public LinearLayout emptyView;
    public ImageView editIcon;
    public View topBar;
    public View bottomBar;
    public TextView selectedCountView;
    public FrameLayout detailContainer;
    /**
     * Set when the permission request is refused; onStart uses it to check again whether
     * permissions are now granted.
     */
    public boolean permissionDenied = false;
    /**
     * Created once on the first refusal and reused after that; it is only shown again if it is not
     * already showing.
     */
    public Dialog permissionDialog;
    /**
     * Set to null after dismissal in both dialog callbacks, so each callback dismisses it at most
     * once.
     */
    public Dialog deleteDialog;

    @Override
    public AlbumDownloadPresenter createPresenter() {
        return new AlbumDownloadPresenter();
    }

    @Override
    public void reload() {
        reloadList();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_album_download;
    }

    /**
     * Callers pass the origin screen here; it travels as the "source" extra and later decides how
     * handleBack cleans up.
     */
    public static void start(Context context, String source) {
        Intent intent = new Intent(context, AlbumDownloadActivity.class);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    public void init() {
        super.init();
        EventBusHelper.register(this);
        detailContainer = findViewById(R.id.detail_container);
        topBar = findViewById(R.id.title_bar);
        selectedCountView = findViewById(R.id.editTitle);
        selectedCountView.setVisibility(View.GONE);
        statusText = findViewById(R.id.tv_status);
        editIcon = findViewById(R.id.edit_icon);
        bottomBar = findViewById(R.id.bottom);
        recyclerView = findViewById(R.id.list);
        refreshLayout = findViewById(R.id.srl);
        shareButton = findViewById(R.id.share_button);
        shareText = findViewById(R.id.share_txt);
        shareIcon = findViewById(R.id.share_icon);
        emptyView = findViewById(R.id.layout_empty);
        // The adapter is built over the empty mediaList first; the span lookup needs both the
        // adapter and the manager, so their creation order matters.
        mediaList = new AlbumSectionData();
        adapter = new AlbumDownloadListAdapter(this, mediaList, new AlbumDownloadDataProvider());
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        layoutManager.setSpanSizeLookup(new SectionedSpanSizeLookup(adapter, layoutManager));
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, the frequent notifyItemChanged calls from download progress
        // redraw rows without change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        requestStoragePermission();

        adapter.setOnItemClickListener(new AlbumDownloadListAdapter.ItemClickListener() {
            @Override
            public void onItemClick(ArrayList<AlbumMediaEntity> data, int position) {
                // In selection mode a tap only refreshes the bottom bar's count and share state;
                // previews open only outside selection mode.
                if (adapter.isSelectionMode()) {
                    refreshBottomBar();
                } else {
                    AlbumMediaEntity mediaEntity = data.get(position);
                    // 文件未下载完成的，不允许查看
                    if (TextUtils.isEmpty(mediaEntity.localPath) || !new File(data.get(position).localPath).exists() || mediaEntity instanceof DownloadAlbumMedia) {
                        ToastUtil.show(AlbumDownloadActivity.this, getString(R.string.album_download_not_available));
                        return;
                    }
                    // The whole list and the position are passed, so the preview starts at the
                    // tapped item.
                    MediaPreviewActivity.launchWithMediaList(AlbumDownloadActivity.this, data, position);
                }
            }

            @Override
            public void onDownloadItemClick(int position, DownloadAlbumMedia downloadAlbumMedia) {
                // The overlay container is reused: old content is removed and a dark background
                // set before a new layout is added. Confirming deletes this media through
                // DownloadManager and reloads the list.
                detailContainer.removeAllViews();
                detailContainer.setBackgroundResource(R.color.black_90);
                MonitorEventDetailDelLayout monitorEventDetailLayout = new MonitorEventDetailDelLayout(AlbumDownloadActivity.this, detailContainer, true);
                monitorEventDetailLayout.show(true);
                monitorEventDetailLayout.setOnDetailInfoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadManager.getInstance().deleteMedia(downloadAlbumMedia);
                        reloadList();
                    }
                });
            }

            @Override
            public void onRetryDownload(int position, DownloadAlbumMedia downloadAlbumMedia) {
                // A retry removes the media from AlbumDataManager first, then gives
                // DownloadManager a one-item list in place of its current one and starts it again.
                AlbumDataManager.getInstance().removeMedia(downloadAlbumMedia);

                List<DownloadAlbumMedia> downLoadMediaList = new ArrayList<>();
                downLoadMediaList.add(downloadAlbumMedia);
                DownloadManager.getInstance().setMediaList(downLoadMediaList);
                DownloadManager.getInstance().startDownload();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The pull gesture does not reload any data; the spinner is just cleared after
                // 1000 ms by a Handler on the current (main) thread.
                refreshLayout.setLoading(false);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.setRefreshing(false);
                    }
                }, 1000L);
            }
        });
        topBar.setVisibility(View.GONE);
    }

    public void requestStoragePermission() {
        // The source is read again on every permission request, including the ones triggered from
        // onStart.
        source = getIntent().getStringExtra("source");
        permissionDenied = false;
        // PermissionChecker delivers the permission array through this callback; a null array
        // makes requestPermission leave the screen.
        PermissionChecker.requestPermissions(AlbumDownloadActivity.this, new PermissionChecker.PermissionRequestCallback() {
            @Override
            public void onPermissionsArray(String[] permissions) {
                requestPermission(permissions);
            }
        });
    }

    private void requestPermission(String[] permissions) {
        if (permissions != null) {
            // RxPermissions emits one Boolean, true only if every requested permission was
            // granted.
            new RxPermissions(this).request(permissions).subscribe(AlbumDownloadActivity.this::onPermissionResult);
        } else {
            onBackPressed();
        }
    }


    private void onPermissionResult(Boolean granted) {
        // The just-connected flag is cleared whatever the outcome.
        P2PStreamManager.getInstance().setJustConnectedFlag(false);
        if (granted) {
            // On a grant the spinner turns on and two loads start: the album list through the
            // presenter and the pending downloads through DownloadManager.
            refreshLayout.setRefreshing(true);
            presenter.loadList();
            loadDownloadingList();
        } else {
            // The flag makes onStart recheck permissions after the user returns from settings.
            permissionDenied = true;
            if (permissionDialog == null) {
                permissionDialog = DialogFactory.showConfirmDialog(this, getString(R.string.setting), this::onSettingsDialogConfirm);
            }

            if (!permissionDialog.isShowing()) {
                permissionDialog.show();
            }
        }
    }

    /**
     * The dialog is dismissed before settings open; coming back triggers onStart, which checks the
     * permissions again.
     */
    private void onSettingsDialogConfirm() {
        permissionDialog.dismiss();
        PermissionChecker.openSettings(this);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Only the "home" source releases album data. With pending media and a valid session it asks
     * for confirmation; otherwise it resets the manager and closes at once. Any other source just
     * finishes and leaves DownloadManager untouched.
     */
    public void handleBack() {
        if (TextUtils.equals(source, "home")) {
            AlbumDataManager.getInstance().release();
            if (DownloadManager.getInstance().hasPendingMedia()) {
                if (SessionIdProvider.getInstance().isValid()) {
                    showDeleteConfirm();
                } else {
                    finishAndClear();
                }
            } else {
                finishAndClear();
            }
        } else {
            finish();
        }
    }

    public final void finishAndClear() {
        // 还原回放视频类型
        P2PStreamManager.getInstance().setPlaybackVideoType(true);
        // The reset runs before finish, so the manager is cleared even if finishing is delayed.
        DownloadManager.getInstance().reset();
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback is registered on every start, so progress reaches this screen again after
        // it was stopped; onDestroy sets it back to null.
        registerDownloadCallback();
        // After a refusal or a stop, any open settings dialog is closed and the permission state
        // is checked again; without permissions the screen goes through the normal back path.
        if (permissionDenied || wasStopped) {
            if (permissionDialog != null && permissionDialog.isShowing()) {
                permissionDialog.dismiss();
            }
            if (PermissionChecker.hasPermissions(this, PermissionChecker.getPermissions())) {
                requestStoragePermission();
            } else {
                onBackPressed();
            }
        }
        // Cleared here, so a later start with no stop in between does not repeat the check.
        wasStopped = false;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        wasStopped = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        // Clearing the callback stops DownloadManager from calling into this destroyed screen's
        // views.
        DownloadManager.getInstance().setCallback(null);
    }

    /**
     * The event argument is unused by refreshAlbumList, so null is passed; the effect is a new
     * presenter.loadList call.
     */
    public void reloadList() {
        refreshAlbumList(null);
    }

    @Override
    public void showMediaList(List<AlbumMediaEntity> list, boolean flag) {
        // flag decides whether the status text shows. The list is copied into the shared
        // mediaList, and when it has no items the empty view replaces the grid.
        refreshBottomBar();
        if (flag) {
            ViewUtils.showView(statusText);
        } else {
            ViewUtils.hideView(statusText);
        }
        refreshLayout.setRefreshing(false);
        mediaList.clear();
        mediaList.addAll((ArrayList) list);
        if (mediaList.getAllItems().size() > 0) {
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * EventBus delivers this on the main thread, so the presenter call and the view updates that
     * follow run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAlbumList(AlbumRefreshEvent refreshEvent) {
        presenter.loadList();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                handleBack();
                break;
            // Entering edit mode shows the status text, bottom bar and count title and fills in
            // the count before the adapter switches to selection mode.
            case R.id.edit_icon:
                ViewUtils.hideView(editIcon);
                ViewUtils.showView(statusText);
                ViewUtils.showView(bottomBar);
                selectedCountView.setVisibility(View.VISIBLE);
                refreshBottomBar();
                adapter.setSelectionMode(true);
                break;
            case R.id.share_button:
                // Only each selected item's localPath is shared; share is turned off in
                // refreshBottomBar while any selected item is still a download.
                ArrayList<String> downloadMediaList = new ArrayList<>();
                for (AlbumMediaEntity mediaEntity : adapter.getSelectedItems()) {
                    downloadMediaList.add(mediaEntity.localPath);
                }
                ShareUtils.shareFiles(this, downloadMediaList);
                break;
            // Deletion waits for confirmation in the overlay; the presenter then deletes whatever
            // is selected at the moment of confirming.
            case R.id.delete_button:
                detailContainer.removeAllViews();
                detailContainer.setBackgroundResource(R.color.black_90);
                MonitorEventDetailDelLayout monitorEventDetailLayout = new MonitorEventDetailDelLayout(this, detailContainer, true);
                monitorEventDetailLayout.show(true);
                monitorEventDetailLayout.setOnDetailInfoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        presenter.deleteSelectedItems(adapter.getSelectedItems());
                    }
                });
                break;
            // Tapping the status text offers to cancel: confirming stops the transfer, deletes the
            // current media if there is one, and reloads the list.
            case R.id.tv_status:
                detailContainer.removeAllViews();
                detailContainer.setBackgroundResource(R.color.black_90);
                MonitorEventDetailDelLayout detailLayout = new MonitorEventDetailDelLayout(this, detailContainer, true);
                detailLayout.show(true);
                detailLayout.setOnDetailInfoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownloadManager.getInstance().cancel();
                        DownloadAlbumMedia currentMedia = DownloadManager.getInstance().getCurrentMedia();
                        if (currentMedia != null) {
                            DownloadManager.getInstance().deleteMedia(currentMedia);
                        }
                        reloadList();
                    }
                });
                break;
        }

    }

    /**
     * The 500 ms delay runs on the main thread through the RecyclerView; onMediaCompleted uses it
     * after marking a row complete.
     */
    public void reloadListDelayed() {
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                reloadList();
            }
        }, 500L);
    }

    public void registerDownloadCallback() {
        DownloadManager.getInstance().setCallback(new DownloadManager.DownloadCallback() {
            @Override
            public void onProgress(int index, int progress, DownloadAlbumMedia downloadAlbumMedia) {
                LogUtil.debug("onDownCompleted:progress:" + progress + " index:" + index);
                // Progress is capped before the row is updated, e.g. 104 becomes 100, so a row
                // only reaches the complete state through the value 100.
                if (progress > 100) {
                    progress = 100;
                }
                updateDownloadProgress(index, progress, downloadAlbumMedia);
            }

            @Override
            public void onMediaCompleted(int index, DownloadAlbumMedia downloadAlbumMedia, boolean isSuccess) {
                AppLog.log("onDownCompleted index:" + index + " isSuccess:" + isSuccess + " media:" + downloadAlbumMedia);
                // On failure the row gets the error value as its progress and error status, and
                // the media leaves AlbumDataManager; a null media is ignored.
                if (!isSuccess) {
                    if (downloadAlbumMedia != null) {
                        updateDownloadProgress(index, DownloadAlbumMedia.DOWN_STATUS_ERROR, downloadAlbumMedia);
                        downloadAlbumMedia.status = DownloadAlbumMedia.DOWN_STATUS_ERROR;
                        AlbumDataManager.getInstance().removeMedia(downloadAlbumMedia);
                    }
                    return;
                }
                if (downloadAlbumMedia == null) {
                    return;
                }
                // On success the row is set to 100, which marks it complete, and the list is
                // reloaded 500 ms later.
                updateDownloadProgress(index, 100, downloadAlbumMedia);
                reloadListDelayed();
            }

            @Override
            public void onPackageStopped() {
            }

            @Override
            public void onAllDownloadsFinished() {
                // Only the status text is hidden here; the list itself is refreshed by the
                // per-item reloads.
                statusText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Share is disabled whenever the selection includes a download item. The title is the
     * formatted count, plus "s" for non-Chinese locales when more than one item is selected: 3
     * items gives the formatted text followed by "s", while 1 item or a Chinese locale gives no
     * suffix.
     */
    public final void refreshBottomBar() {
        int selectionSize = adapter.getSelectedItems().size();
        if (adapter.hasDownloadSelectedItems()) {
            shareButton.setEnabled(false);
            shareText.setTextColor(getResources().getColorStateList(R.color.disable_text_color));
            shareText.setAlpha(0.2f);
            shareIcon.setImageResource(R.drawable.share_disable);
        } else {
            shareButton.setEnabled(true);
            shareText.setAlpha(1.0f);
            shareText.setTextColor(getResources().getColorStateList(R.color.disable_text_color));
            shareIcon.setImageResource(R.drawable.share);
        }
        String fileName = "";
        if (!LocaleUtils.isChineseLocale(this)) {
            if (selectionSize > 1) {
                fileName = "s";
            }
        }
        String selectedTitle = String.format(getResources().getString(R.string.album_title_count), selectionSize) + fileName;
        selectedCountView.setText(selectedTitle);
    }

    public void showDeleteConfirm() {
        deleteDialog = DialogFactory.createConfirmDialog(this, getResources().getString(R.string.head_tip), getResources().getString(R.string.head_tip_content),
                getResources().getString(R.string.dialog_cancel), new DialogFactory.DialogCallback() {
                    @Override
                    public void onCancel() {
                        if (deleteDialog != null) {
                            deleteDialog.dismiss();
                            deleteDialog = null;
                        }
                    }

                    @Override
                    public void first() {
                        if (deleteDialog != null) {
                            deleteDialog.dismiss();
                            deleteDialog = null;
                        }
                        DownloadManager.getInstance().setPackagingPaused(true);
                        DownloadManager.getInstance().cancelDownloadRequest();
                        finishAndClear();
                    }
                });
    }

    /**
     * Nothing starts while DownloadManager is already downloading, so reopening the screen does
     * not restart a running queue. The loaded list replaces the manager's list and is started even
     * if it is empty; the status text only appears for a non-empty list.
     */
    public void loadDownloadingList() {
        if (!DownloadManager.getInstance().isDownloading()) {
            AlbumDataManager.getInstance().loadDownloadingMedia(new AlbumDataManager.LoadCallback() {
                @Override
                public void onLoaded(List<DownloadAlbumMedia> list) {
                    if (list.size() > 0) {
                        statusText.setVisibility(View.VISIBLE);
                    }
                    DownloadManager.getInstance().setMediaList(list);
                    DownloadManager.getInstance().startDownload();
                }
            });
        }
    }

    /**
     * synchronized keeps concurrent progress and completion calls from updating rows at the same
     * time. The matching row gets the new progress and loading status, then becomes complete at
     * 100 or error when the value equals the error constant.
     */
    public synchronized void updateDownloadProgress(int index, int curProgress, DownloadAlbumMedia downloadAlbumMedia) {
        if (downloadAlbumMedia == null) {
            return;
        }
        // Item position in the list; the passed index is used when no match is found
        int currentViewPosition = 1;
        // The counter starts at 1 and goes up once for each item that does not match, so a match
        // at list index 2 notifies position 3.
        for (AlbumMediaEntity albumMediaEntity : mediaList.getAllItems()) {
            if (albumMediaEntity instanceof DownloadAlbumMedia) {
                DownloadAlbumMedia mediaEntity = (DownloadAlbumMedia) albumMediaEntity;
                // continue also skips the counter step at the end of the loop body, so entries
                // without a download id do not advance the position.
                if (mediaEntity == null || mediaEntity.getDownloadId() == null) {
                    continue;
                }
                if (mediaEntity.getDownloadId().equals(downloadAlbumMedia.getDownloadId())) {
                    mediaEntity.curProgress = curProgress;
                    mediaEntity.status = DownloadAlbumMedia.DOWN_STATUS_LOADING;

                    if (curProgress == 100) {
                        mediaEntity.status = DownloadAlbumMedia.DOWN_STATUS_COMPLETE;
                    } else if (curProgress == DownloadAlbumMedia.DOWN_STATUS_ERROR) {
                        mediaEntity.status = DownloadAlbumMedia.DOWN_STATUS_ERROR;
                    }
                    LogUtil.debug("onDownCompleted:notifyItemChanged:" + curProgress + " index:" + currentViewPosition);
                    index = currentViewPosition;
                    break;
                }

            }
            currentViewPosition++;
        }

        // Notifies either the position found above or, when no row matched, the index passed in by
        // the caller.
        adapter.notifyItemChanged(index);
    }
}
