/*
 * Full-screen pager that previews album media or home-screen video clips, and lets the user
 * download, share or delete them or open one in the video editor. init reads the intent, builds
 * the pager adapter and registers on the event bus. The intent holds either album entries with a
 * start index, or video entries from the home screen. Page swipes and CurrentAlbumEvent messages
 * then keep currentIndex, media and currentMediaEntity in step. Share, download and edit record a
 * numeric action code and check storage permission. openCurrentMedia then acts on an existing
 * local file or starts a device download. Delete confirms through an inline layout, and
 * onDeleteResult then shrinks the list or closes the screen.
 */
package com.solvatix.freeCamera.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.solvatix.freeCamera.home.usecase.VideoAiClipDataManager;
import com.solvatix.freeCamera.album.adapter.MediaPreviewAdapterNew;
import com.solvatix.freeCamera.monitor.layout.MonitorEventDetailDelLayout;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;
import com.ms.spec.entity.VideoListEntity;
import com.meicam.sdk.NvsStreamingContext;
import com.ms.jalvivia_sdk.R;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AlbumClickEvent;
import unnamed.AlbumRefreshEvent;
import unnamed.AppConfigHolder;
import unnamed.AppLog;
import unnamed.StateCallback;
import unnamed.ClipItemTouchEvent;
import unnamed.CurrentAlbumEvent;
import unnamed.DeviceBaseInfoUtils;
import io.reactivex.rxjava3.disposables.Disposable;
import unnamed.DownloadManager;
import unnamed.DownloadRequestEvent;
import unnamed.EventBusHelper;
import unnamed.FileUtil;
import unnamed.HeaderToggleEvent;
import unnamed.VideoDeletedEvent;
import unnamed.LoadingDialog;
import unnamed.MediaDeletedEvent;
import unnamed.MediaOperationView;
import unnamed.OnOffParams;
import unnamed.P2PStreamManager;
import unnamed.PermissionChecker;
import unnamed.PlaybackState;
import unnamed.PlayerManager;
import unnamed.SessionIdProvider;
import unnamed.ShareUtils;
import unnamed.SpecApi;
import unnamed.ToastUtil;
import unnamed.ViewUtils;

/**
 * 相册文件预览页
 */
public class MediaPreviewActivity extends MediaPreviewBaseActivity implements MediaOperationView, View.OnClickListener {

    public ViewPager2 mediaPager;
    public TextView pageIndicator;
    public View  primaryButton, bottomView, topView,downloadButton;
    /**
     * Copy of the entry being shown. An AI-cut item restores media from it after a delete, and in
     * home mode its hac value decides whether the screen closes after a delete.
     */
    public AlbumMediaEntity currentMediaEntity;
    /**
     * Album entries from the intent. This stays null in home mode, so the indicator is hidden
     * there and deletes never remove from it.
     */
    public ArrayList<AlbumMediaEntity> mediaList;


    public MediaPreviewAdapterNew previewAdapter;


    /**
     * Created on the first confirmed delete and reused after that. Every delete outcome dismisses
     * it, and so does a request 1001 result that is not RESULT_OK.
     */
    public LoadingDialog loadingHelper;
    /**
     * Subscription from the runtime permission request. onDestroy disposes it if it is still live.
     */
    public Disposable pendingRequest;

    /**
     * Set by onConfigurationChanged. While it is true, back, delete and share first request
     * portrait.
     */
    public boolean landscape = false;
    public boolean homeSource = false;

    public VideoListEntity videoEntity;
    public ArrayList<VideoListEntity> videoList;

    /**
     * Zero-based pager position. Swipes, CurrentAlbumEvent and deletes update it, and the page
     * indicator shows it plus one.
     */
    public int currentIndex = 0;


    /**
     * Set on each CurrentAlbumEvent to the inverse of isReadyToPlay(). When true, exitPreview
     * sends the on/off report with onOff 0.
     */
    public boolean reportEnabled = false;

    /**
     * Views routed to onClick. init skips any id that is missing from the layout.
     */
    public final int[] clickableIds = new int[]{
            R.id.cut_video,
            R.id.back,
            R.id.download,
            R.id.share,
            R.id.delete
    };

    /**
     * Album mode: mIsHomeSource is not set, so init reads data as album entries and starts at
     * selectIndex.
     */
    public static void launchWithMediaList(Context context, ArrayList<AlbumMediaEntity> list, int selectIndex) {
        Intent intent = new Intent(context, MediaPreviewActivity.class);
        intent.putParcelableArrayListExtra("data", list);
        intent.putExtra("selectIndex", selectIndex);
        context.startActivity(intent);
    }

    /**
     * Home mode: no selectIndex is passed, so currentIndex starts at 0. init takes the clip to act
     * on from the list entry with viewSelect set.
     */
    public static void launchWithVideoList(Context context, VideoListEntity videoListEntity, ArrayList<VideoListEntity> videoList) {
        Intent intent = new Intent(context, MediaPreviewActivity.class);
        intent.putParcelableArrayListExtra("data", videoList);
        intent.putExtra("DATA_VideoListEntity", videoListEntity);
        intent.putExtra("mIsHomeSource", true);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_media_preview;
    }

    /**
     * Player callbacks required by MediaOperationView; this screen ignores all five.
     */
    @Override
    public void resetPlayback() {

    }

    @Override
    public void onPlayStatusChanged(int status) {

    }

    @Override
    public void onProgressChanged(int progress) {

    }

    @Override
    public void onDurationChanged(int duration) {

    }

    @Override
    public void onPlaybackState(PlaybackState state) {

    }

    @Override
    public void init() {
        super.init();
        currentIndex = getIntent().getIntExtra("selectIndex", 0);
        homeSource = getIntent().getBooleanExtra("mIsHomeSource", false);
        // In home mode a one-item list is used as it is; otherwise the first entry with viewSelect
        // set becomes the working item. With no entries or no selected entry, the screen finishes
        // before any view is bound.
        if (homeSource) {
            videoEntity = getIntent().getParcelableExtra("DATA_VideoListEntity");
            videoList = getIntent().getParcelableArrayListExtra("data");
            if (videoList == null || videoList.size() == 0) {
                finish();
                return;
            }
            VideoListEntity item = null;
            if (videoList.size() == 1) {
                item = videoList.get(0);
            } else {
                for (VideoListEntity videoListEntity : videoList) {
                    if (videoListEntity.viewSelect) {
                        item = videoListEntity;
                        break;
                    }
                }
            }
            if (item == null) {
                finish();
                return;
            }
            // media is the clip the actions work on and is built from the selected list entry.
            // currentMediaEntity is built from the separately passed entity.
            media = new AlbumMediaEntity().copyVideoListEntity(item);
            currentMediaEntity = new AlbumMediaEntity().copyVideoListEntity(videoEntity);
        } else {
            mediaList = getIntent().getParcelableArrayListExtra("data");
        }

        // 绑定视图
        mediaPager = findViewById(R.id.media_pager);
        container = findViewById(R.id.container);
        downloadButton = findViewById(R.id.download);
        // Overlays route ACTION_UP to performClick on the download, delete and share containers,
        // so those touches reach the same onClick as the listeners set below.
        bindTouchOverlays();
        bottomView = findViewById(R.id.bottom);
        topView = findViewById(2131362528);

        primaryButton = findViewById(R.id.cut_video);
        for (int id : clickableIds) {
            View target = findViewById(id);
            if (target != null) {
                target.setOnClickListener(this);
            }
        }
        pageIndicator = findViewById(R.id.text_indicator);

        // Runs before the adapter exists. In home mode mediaList is null, so this call hides the
        // indicator.
        updatePageIndicator(currentIndex);

        if (homeSource) {
            previewAdapter = new MediaPreviewAdapterNew(MediaPreviewActivity.this, videoEntity, videoList);
        } else {
            previewAdapter = new MediaPreviewAdapterNew(MediaPreviewActivity.this, mediaList);
        }

        mediaPager.setAdapter(previewAdapter);
        // Only album mode jumps to the start page without animation and takes media from the list.
        // For example, selectIndex 2 in a list of 5 shows the third page, and the indicator reads
        // 3/5.
        if (mediaList != null && mediaList.size() > 0) {
            mediaPager.setCurrentItem(currentIndex, false);
            media = mediaList.get(currentIndex);
        }
        // Three pages on each side are kept alive only when isReadyToPlay is true; otherwise the
        // pager keeps its default.
        if (isReadyToPlay()) {
            mediaPager.setOffscreenPageLimit(3);
        }
        mediaPager.registerOnPageChangeCallback(pageChangeCallback);

        // onDestroy unregisters this, so the @Subscribe handlers below receive events only while
        // the activity exists.
        EventBusHelper.register(this);

        if (hasLocalFile()) {
            ViewUtils.hide(downloadButton);
        } else {
            ViewUtils.show(downloadButton);
        }
    }

    /**
     * Keeps currentIndex and the indicator in step with swipes. media itself is not changed here;
     * CurrentAlbumEvent replaces it.
     */
    public final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
            currentIndex = position;
            updatePageIndicator(currentIndex);
        }
    };

    /**
     * Shows the 1-based position over the list size; position 0 of 4 reads 1/4. With no album list
     * the indicator is hidden instead.
     */
    public final void updatePageIndicator(int position) {
        if (mediaList != null && mediaList.size() > 0) {
            String text = (position + 1) + "/" + mediaList.size();
            pageIndicator.setText(text);
        } else {
            ViewUtils.hide(pageIndicator);
        }
    }


    /**
     * Each of the download, delete and share containers forwards every touch event to its icon and
     * label, so both children change colour together. The container click fires on ACTION_UP.
     * Returning true consumes the gesture, so performClick is the container's only route to
     * onClick.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void bindTouchOverlays() {
        View downloadContainer = findViewById(R.id.download);
        ImageView downloadIcon = findViewById(R.id.iv_download);
        TextView downloadLabel = findViewById(R.id.tv_download);
        View deleteContainer = findViewById(R.id.delete);
        ImageView deleteIcon = findViewById(R.id.iv_delete);
        TextView deleteLabel = findViewById(R.id.tv_delete);
        View shareContainer = findViewById(R.id.share);
        ImageView shareIcon = findViewById(R.id.iv_share);
        TextView shareLabel = findViewById(R.id.tv_share);
        for (int id : new int[]{
                R.id.iv_download,
                R.id.tv_download,
                R.id.iv_delete,
                R.id.tv_delete,
                R.id.iv_share,
                R.id.tv_share
        }) {
            View target = findViewById(id);
            if (target != null) {
                // Each child gets the two colours from DeviceBaseInfoUtils.setPressedColors, so
                // the forwarded events make the icon and label change colour.
                DeviceBaseInfoUtils.setPressedColors(target, getResources().getColor(R.color.color_302F28), getResources().getColor(2131100392));
            }
        }
        downloadContainer.setOnTouchListener((view, event) -> {
            downloadIcon.dispatchTouchEvent(event);
            downloadLabel.dispatchTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                downloadContainer.performClick();
            }
            return true;
        });
        deleteContainer.setOnTouchListener((view, event) -> {
            deleteIcon.dispatchTouchEvent(event);
            deleteLabel.dispatchTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                deleteContainer.performClick();
            }
            return true;
        });
        shareContainer.setOnTouchListener((view, event) -> {
            shareIcon.dispatchTouchEvent(event);
            shareLabel.dispatchTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                shareContainer.performClick();
            }
            return true;
        });
    }

    /**
     * Request code 1001 completes a delete. On RESULT_OK the local file is removed and the normal
     * success path in onDeleteResult runs; any other result only closes the loading dialog.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1001:
                if (resultCode == Activity.RESULT_OK) {
                    FileUtil.removeFile(media.localPath);
                    onDeleteResult(true);
                } else {
                    if (loadingHelper != null) {
                        loadingHelper.dismiss();
                    }
                }
                break;
        }
    }

    /**
     * In landscape the first back press only returns to portrait; the next one leaves through
     * exitPreview.
     */
    @Override
    public void onBackPressed() {

        if (landscape) {
            landscape = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        exitPreview();
    }


    /**
     * Shared entry for the bar actions, reached from onClick and from AlbumClickEvent. A string
     * other than download, delete or share does nothing.
     */
    public final void handleAction(String action) {
        switch (action) {
            case "download":
                // With action code 0, openCurrentMedia shows a file-exists toast if a local copy
                // exists, and starts a download otherwise.
                this.action = 0;
                ensurePermissionAndOpen();
                break;
            case "delete":
                if (landscape) {
                    landscape = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                String title = getString(R.string.delete_tip);
                // A positive hac selects the highlight-specific warning text.
                if (media.hac > 0) {
                    title = getString(R.string.hightlight_delete_tip);
                }
                // The container is cleared and the confirm layout is drawn into it. deleteMedia
                // runs only when the layout's confirm view is clicked. The loading dialog stays up
                // until onDeleteResult or request 1001 closes it.
                container.removeAllViews();
                container.setBackgroundResource(R.color.black);
                MonitorEventDetailDelLayout eventDetailDelLayout = new MonitorEventDetailDelLayout(MediaPreviewActivity.this,container,!landscape,title);
                eventDetailDelLayout.show(true);
                eventDetailDelLayout.setOnDetailInfoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        isReadyToPlay();
                        if (loadingHelper == null) {
                            loadingHelper = new LoadingDialog();
                        }
                        loadingHelper.show(MediaPreviewActivity.this, getString(R.string.loading_tip));
                        presenter.deleteMedia(MediaPreviewActivity.this, media);

                    }
                });
                break;
            case "share":
                if (landscape) {
                    landscape = false;
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                // Sharing is posted 200 ms later, so it runs after the orientation request made
                // just above.
                new Handler().postDelayed(this::shareCurrentMedia, 200L);
                break;

        }
    }



    /**
     * A file with a local path is shared at once. Otherwise action code 20 goes through the
     * permission check, and openCurrentMedia shares if localPaths holds a file or downloads one if
     * not.
     */
    private void shareCurrentMedia() {
        if (!TextUtils.isEmpty(media.localPath)) {
            ShareUtils.shareFile(this, media.localPath);
        } else {
            action = 20;
            ensurePermissionAndOpen();
        }
    }

    /**
     * Calls openCurrentMedia directly when storage permission is held. Otherwise it asks for
     * permission and makes the same call only if permission is granted. A refusal, a request error
     * or a null permission list each show the denied-message toast.
     */
    public void ensurePermissionAndOpen() {
        if (PermissionChecker.hasStoragePermission(this)) {
            openCurrentMedia();
        } else {
            PermissionChecker.requestStoragePermission(this, new StateCallback<String[]>() {
                private void onPermissionResult(FragmentActivity fragmentActivity, Boolean granted) {
                    // The just-connected flag is cleared on every grant or refusal, before acting
                    // on the answer.
                    P2PStreamManager.getInstance().setJustConnectedFlag(false);
                    if (granted) {
                        openCurrentMedia();
                    } else {
                        ToastUtil.showMessage(PermissionChecker.getDeniedMessage(fragmentActivity), fragmentActivity);
                    }
                }

                public static void onPermissionError(FragmentActivity fragmentActivity, Throwable error) {
                    String deniedMessage = PermissionChecker.getDeniedMessage(fragmentActivity);
                    ToastUtil.showMessage(deniedMessage, fragmentActivity);
                }

                @Override
                public void invoke(String[] permissions) {
                    if (permissions != null) {
                        // The subscription is stored so onDestroy can dispose it if the activity
                        // closes before the user answers.
                        pendingRequest = (new RxPermissions(MediaPreviewActivity.this)).request(permissions)
                                .subscribe(granted -> onPermissionResult(MediaPreviewActivity.this, granted),
                                        error -> onPermissionError(MediaPreviewActivity.this, error));
                    } else {
                        String errorMsg = PermissionChecker.getDeniedMessage(MediaPreviewActivity.this);
                        ToastUtil.showMessage(errorMsg, MediaPreviewActivity.this);
                    }
                }
            });
        }
    }

    /**
     * Success and failure of the on/off request both continue with notifyDownloadRequested, so a
     * failed request does not stop the download.
     */
    private void onListReady(List list) {
        notifyDownloadRequested();
    }

    @Override
    public void onDeleteResult(boolean opSuccess) {
        // On success every subscriber receives MediaDeletedEvent before any branching.
        if (opSuccess) {
            EventBusHelper.post(new MediaDeletedEvent());
            // Home mode also removes the entry keyed by st from the clip data and posts
            // VideoDeletedEvent.
            if (homeSource) {
                VideoAiClipDataManager.getInstance().delVideoListEntity(media.st);
                EventBusHelper.post(new VideoDeletedEvent());
                // When currentMediaEntity.hac is 0, the players stop and the screen finishes 3
                // seconds later. The loading dialog stays up until then, and the rest of this
                // method is skipped.
                if (currentMediaEntity.hac == 0) {
                    releasePlayers();
                    Runnable closeTask = new Runnable() {
                        @Override
                        public void run() {
                            if (loadingHelper != null) {
                                loadingHelper.dismiss();
                            }
                            presenter.detach();
                            finish();
                        }
                    };
                    mainHandler.postDelayed(closeTask, 3000L);
                    return;
                }
            }
            if (loadingHelper != null) {
                loadingHelper.dismiss();
            }
            // An AI-cut item is replaced by the stored copy, which is replayed and reloaded from
            // position 0. No list entry is removed in that case.
            if (media.isAicut) {
                media = currentMediaEntity.copy();
                playVideo();
                presenter.loadMedia(currentMediaEntity, 0);
            } else {
                if (isReadyToPlay()) {
                    EventBusHelper.post(new AlbumRefreshEvent());
                }
                if (!homeSource) {
                    mediaList.remove(currentIndex);
                    if (mediaList.size() > 0) {
                        // The previous entry is shown next. Deleting index 3 of 5 leaves 4 entries
                        // and shows index 2. Deleting index 0 clamps to 0, which is the item that
                        // used to follow it.
                        currentIndex--;
                        if (currentIndex < 0) {
                            currentIndex = 0;
                        }
                        media = mediaList.get(currentIndex);
                        currentMediaEntity = media.copy();
                        previewAdapter.setMediaList(mediaList);
                        mediaPager.setCurrentItem(currentIndex);
                        updatePageIndicator(currentIndex);
                    } else {
                        // The last item is gone, so the adapter gets the empty list and goBack
                        // leaves through onBackPressed.
                        previewAdapter.setMediaList(mediaList);
                        goBack();
                    }
                } else {
                    goBack();
                }
            }
        } else {
            // On failure the dialog closes and a toast is shown; the list and the pager stay as
            // they were.
            if (loadingHelper != null) {
                loadingHelper.dismiss();
            }
            ToastUtil.show(this, getString(R.string.delete_failed));
        }
    }


    private void onListError(Throwable error) {
        notifyDownloadRequested();
    }

    /**
     * Posts the index being downloaded, then stops and clears recording on the P2P stream, then
     * queues the current media.
     */
    public final void notifyDownloadRequested() {
        EventBusHelper.post(new DownloadRequestEvent(currentIndex));
        P2PStreamManager.getInstance().stopRecordAndClear();
        queueDownload(media);
}

    /**
     * Returns without doing anything when there is no connected session. Otherwise it gives the
     * download manager a one-item list copied from the given media and starts it.
     */
    public void queueDownload(AlbumMediaEntity media) {
        if (!SessionIdProvider.getInstance().isConnected()) {
            return;
        }


        List<DownloadAlbumMedia> downloadMediaList = new ArrayList<>();
        DownloadAlbumMedia downloadAlbumMedia = DownloadAlbumMedia.getInstance(1);
        downloadAlbumMedia.copyAlbumMediaEntity(media);
        downloadMediaList.add(downloadAlbumMedia);
        DownloadManager.getInstance().setMediaList(downloadMediaList);
        DownloadManager.getInstance().startDownload();
    }

    public void goBack() {
        onBackPressed();
    }

    /**
     * Sets stream mode 2 and sends the on/off report only when reportEnabled is true. It then
     * releases the players and finishes through the framework back handling, so the landscape
     * check in onBackPressed is bypassed.
     */
    public void exitPreview() {
        P2PStreamManager.getInstance().setStreamModeValue(2);
        if (reportEnabled) {
            Map<String, Object> reportData = new HashMap<>();
            reportData.put("type", 1);
            reportData.put("onOff", 0);
            SpecApi.report("8.14", reportData);
        }
        releasePlayers();
        super.onBackPressed();
    }

    public void releasePlayers() {
        PlayerManager.getInstance().stop();
        PlayerManager.getInstance().release();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.cut_video:
                // A local file is opened in the editor directly. Otherwise action code 1 goes
                // through the permission check, and openCurrentMedia opens the editor if
                // localPaths holds a file or starts a download if not.
                if (media != null && !TextUtils.isEmpty(media.localPath)) {
                    openVideoEditor(media.localPath);
                } else {
                    action = 1;
                    ensurePermissionAndOpen();
                }
                break;
            case R.id.delete:
                handleAction("delete");
                break;
            case R.id.download:
                handleAction("download");
                break;
            case R.id.share:
                handleAction("share");
                break;
        }
    }




    /**
     * Looks up a downloaded path by media.st in localPaths, so it can find a copy even when
     * media.localPath is empty. With a path, the stored action code decides what happens: 0 shows
     * the exists toast, 20 shares, 1 opens the editor, and any other code does nothing.
     */
    public final void openCurrentMedia() {
        String localPath = localPaths.get(media.st);
        if (!TextUtils.isEmpty(localPath)) {
            if (action == 0) {
                ToastUtil.show(this, getString(R.string.download_file_exists));
            } else if (action == 20) {
                ShareUtils.shareFile(this, localPath);
            } else if (action == 1) {
                openVideoEditor(localPath);
            }
        } else {
            // Without a local path and without a connected session, nothing happens.
            if (!SessionIdProvider.getInstance().isConnected()) {
                return;
            }

            initDownloadLayout();
            // When isReadyToPlay is true, the download is requested immediately. Otherwise
            // progress resets to 0 and the on/off request is sent with value 0, and the download
            // starts from either of its callbacks.
            if (isReadyToPlay()) {
                notifyDownloadRequested();
            } else {
                super.setVideoProgress(0, false);
                OnOffParams data = OnOffParams.getInstance();
                data.setOnOff(0L);
                SpecApi.request("8.14", data)
                        .onSuccess(this::onListReady)
                        .onError(this::onListError);
            }
        }

    }


    /**
     * Replaces media, its backup copy and currentIndex with the event's values. Because
     * reportEnabled is set here, exitPreview reports only when isReadyToPlay was false at the last
     * event.
     */
    @Subscribe
    public void currentAlbumEvent(CurrentAlbumEvent event) {
        media = event.getMedia();
        currentMediaEntity = media.copy();
        currentIndex = event.getIndex();

        reportEnabled = !isReadyToPlay();

        if (media != null) {

            // The edit button is shown unless ft or localType equals 2.
            if (media.ft != 2 && media.localType != 2) {
                ViewUtils.show(primaryButton);
            } else {
                ViewUtils.hide(primaryButton);
            }
        }
        // Same download-button rule as init, re-evaluated for the new item.
        if (hasLocalFile()) {
            ViewUtils.hide(downloadButton);
        } else {
            ViewUtils.show(downloadButton);
        }
        AppLog.info("Album", "mAlbumMediaEntity:" + media + " index:" + event.getIndex());
        // An item without a local path calls startDownload as soon as it becomes current.
        if (TextUtils.isEmpty(media.localPath)) {
            startDownload();
        }
    }



    /**
     * Undoes what init and the permission request set up. It disposes the pending subscription and
     * removes the page callback, the download callback and the event-bus registration. It also
     * closes the streaming context, clears pending P2P messages and releases the player.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingRequest != null && !pendingRequest.isDisposed()) {
            pendingRequest.dispose();
        }
        if (mediaPager != null) {
            mediaPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
        NvsStreamingContext.close();
        DownloadManager.getInstance().setCallback(null);
        EventBusHelper.unregister(this);
        P2PStreamManager.getInstance().clearPendingMessages();
        PlayerManager.getInstance().release();
    }



    /**
     * Swiping between pages is turned on or off according to the event's flag; it does nothing
     * before mediaPager is bound.
     */
    @Subscribe
    public void onClipItemTouch(ClipItemTouchEvent event) {
        if (mediaPager != null) {
            mediaPager.setUserInputEnabled(event.isInputEnabled());
        }
    }

    /**
     * Landscape enables selection in the adapter and posts a header toggle with fullscreen true.
     * Portrait disables selection and posts the saved fullscreen setting instead. Both branches
     * mirror the orientation into the shared config.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
            AppConfigHolder.getInstance().isLandscape = true;
            if (previewAdapter != null) {
                previewAdapter.setSelectionEnabled(landscape);
            }
            EventBusHelper.post(new HeaderToggleEvent(true));
        } else {
            landscape = false;
            AppConfigHolder.getInstance().isLandscape = false;
            if (previewAdapter != null) {
                previewAdapter.setSelectionEnabled(landscape);
            }
            EventBusHelper.post(new HeaderToggleEvent(AppConfigHolder.getInstance().getConfig().isFullscreen));
        }
    }

    /**
     * Runs on the main thread because it animates views. While landscape is true, both bars are
     * animated with the fullscreen flag forced to true, whatever the event carries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onToggleHeader(HeaderToggleEvent event) {
        DeviceBaseInfoUtils.animateBar(topView, landscape || event.isFullScreen(), "top");
        DeviceBaseInfoUtils.animateBar(bottomView, landscape || event.isFullScreen(), "bottom");
    }

    /**
     * Bar actions posted from elsewhere take the same path as the buttons, so the action string
     * must be download, delete or share to have any effect.
     */
    @Subscribe
    public void albumClickEvent(AlbumClickEvent event) {
        handleAction(event.getAction());
    }

}
