/*
 * Handles the device album screen: paging the device's media list, deleting media on the device,
 * queuing selected items for download and querying the card status. List, delete and
 * download-queue calls first require ConnectDeviceManager.checkConnectStatus() to pass. Device
 * replies come back through sendResponse, which dispatches on the command type to the AlbumView.
 * Download queuing and the downloaded-count query run on the disk-IO executor and post their
 * results to the main thread. The constructor registers with ReactEventBus, so onDestroy must be
 * called to unregister.
 */
package com.solvatix.freeCamera.album.presenter;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.album.entity.AlbumDelRequest;
import com.solvatix.freeCamera.album.entity.AlbumListRequest;
import com.solvatix.freeCamera.album.usecase.AlbumDownloadCache;
import com.solvatix.freeCamera.album.usecase.AlbumLocalData;
import com.solvatix.freeCamera.album.usecase.ConnectDeviceManager;
import com.solvatix.freeCamera.album.view.AlbumView;
import com.solvatix.freeCamera.home.DeviceStatus;
import com.ixlelio.common.base.BasePresenter;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.AppExecutors;
import com.ixlelio.common.utils.ToastUtil;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecResModel;
import com.ms.spec.SpecService;
import com.ms.spec.entity.AlbumListResponse;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;

import java.util.ArrayList;
import java.util.List;

import unnamed.ReactEventBus;

public class AlbumPresenter extends BasePresenter<AlbumView.View> implements AlbumView.Presenter {

    public AlbumPresenter()
    {
        ReactEventBus.register(this);
    }

    public void onDestroy() {
        ReactEventBus.unregister(this);
    }

    @Override
    public void getAlbumMediaEntityList(int albumFirstPage,boolean startPreview) {
        if (!ConnectDeviceManager.getInstance().checkConnectStatus())
            return;
        int isAction = 0;
        // The requested page index is stored in the static DeviceStatus field before sending, and
        // it stays stored even if the send fails.
        DeviceStatus.mIsAlbumFirstPage = albumFirstPage;
        Logcat.i("getAlbumMediaEntityList:获取相册列表" + albumFirstPage);
        AlbumListRequest albumListRequest = AlbumListRequest.getInstance();
        albumListRequest.setIndex(albumFirstPage);

        SpecModel specModel = new SpecModel(SpecCmd.albumMediaList,albumListRequest);
        // When the list is requested while a preview runs, the stop-video-stream model from
        // ConnectDeviceManager is passed to setAction together with the list command.
        if (startPreview)
        {
            isAction = SpecService.setAction(specModel,ConnectDeviceManager.getInstance().getStopVideoStreamSpecCmd());
        }else
            isAction = SpecService.setAction(specModel);
        // A negative setAction result means the request was not sent. In that case the view gets a
        // null list with the code -110 instead of waiting for a reply.
        if (isAction < 0)
            if (null != view.get())
                view.get().showAlbumMediaEntityList(null,-110);
    }

    @Override
    public void delAlbumMediaEntity(List<AlbumMediaEntity> albumMediaEntity) {
        if (!ConnectDeviceManager.getInstance().checkConnectStatus())
            return;
        if (null == albumMediaEntity)
            return;
        AlbumDelRequest albumDelRequest = AlbumDelRequest.getInstance();
        // Media are deleted by their st values, with one value added to the request's times list
        // per item.
        for (AlbumMediaEntity item : albumMediaEntity)
            albumDelRequest.getTimes().add(item.st);
        int isAction = SpecService.setAction(new SpecModel(SpecCmd.albumMediaDel,albumDelRequest));
        // Only a send failure is reported here; the outcome of a request that was sent arrives
        // through sendResponse.
        if (null != view && null != view.get() && isAction < 0)
            view.get().showDelAlbumMediaEntity(false);
    }

    @Override
    public void addAlbumMediaDownload(List<AlbumMediaEntity> albumMediaEntity) {
        if (!ConnectDeviceManager.getInstance().checkConnectStatus())
            return;
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<DownloadAlbumMedia> albumMedias = new ArrayList<>();
                // Each entry is wrapped in a DownloadAlbumMedia from getInstance(index), with the
                // index counting 0, 1, 2 and so on in list order, and then filled by
                // copyAlbumMediaEntity.
                int index = 0;
                for (AlbumMediaEntity item : albumMediaEntity)
                {
                    DownloadAlbumMedia albumMedia = DownloadAlbumMedia.getInstance(index);
                    albumMedia.copyAlbumMediaEntity(item);
                    albumMedias.add(albumMedia);
                    index++;
                }
                // The whole batch is saved to the download cache before the view is told, and the
                // view is only ever passed true.
                AlbumDownloadCache.getInstance().saveAlbumDownloadData(albumMedias);
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null == view || null == view.get())
                            return;
                        view.get().showAddAlbumMediaDownload(true);
                    }
                });
            }
        });

    }

    /**
     * Sends a card status query without a connection check; the reply is handled in sendResponse
     * under get_card_status.
     */
    public void getCardStatus()
    {
        SpecService.getProperties(new SpecModel(SpecCmd.get_card_status));
    }

    @Override
    public void getAlreadyDownSize() {
        AppExecutors.getInstance().diskIO().execute(new Runnable() {
            @Override
            public void run() {
                List<AlbumMediaEntity> albumEntities = AlbumLocalData.getInstance().getAlbumLocalDatas();
                // Counts both local files and queued download-cache entries, using the same merge
                // as AlbumDownloadPresenter.getAlbumMediaEntityList.
                albumEntities.addAll(0,AlbumDownloadCache.getInstance().getAlbumDownloadData());
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if (null == view || null == view.get())
                            return;
                        view.get().showAlreadyDownSize(albumEntities.size());
                    }
                });
            }
        });

    }

    /**
     * 发送指令回调
     *
     * @param xmiResModel
     */
    public void sendResponse(SpecResModel<?> xmiResModel) {
        // Replies are matched by cmd, and each matching branch returns, so at most one handler
        // runs.
        SpecCmd cmd = xmiResModel.cmd;
        if (cmd == SpecCmd.albumMediaDel)
        {
            // Delete replies report success to the view only when the code is 0.
            if (null != view && null != view.get())
                view.get().showDelAlbumMediaEntity(xmiResModel.code == 0);
            return;
        }
        //获取相册列表
        if (cmd == SpecCmd.albumMediaList)
        {
            // A zero code means success: data is cast to AlbumListResponse and its mls list is
            // passed on with the code. Any other code passes a null list with the device's own
            // code, which the view can tell apart from the local -110.
            if (null != view.get())
                if (xmiResModel.code == 0)
                {
                    AlbumListResponse albumListResponse = (AlbumListResponse) xmiResModel.data;
                    view.get().showAlbumMediaEntityList(albumListResponse.getMls(),xmiResModel.code);
                }else
                    view.get().showAlbumMediaEntityList(null,xmiResModel.code);
            return;
        }
        if (xmiResModel.cmd == SpecCmd.get_card_status)
        {
            // Codes 6 and 2 both show the card-status error toast; any other code, including 0, is
            // ignored.
            if (xmiResModel.code == 6 || xmiResModel.code==2)
            {
                ToastUtil.showToast(App.mApp, App.mApp.getString(R.string.device_sdcrad_status_error_6));
            }
        }
    }
}
