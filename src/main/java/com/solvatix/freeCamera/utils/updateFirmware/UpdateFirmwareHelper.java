/*
 * Asks the API for a camera's firmware list and decides whether to offer the update dialog,
 * looking only at the first list entry. The callback's onChek gets whether the firmware is
 * outdated before the per-serial skip check runs. When an update is due and not skipped, one
 * DialogFirmwareUpData is built from a VersionInfo and kept for later checks. A required update
 * hides the skip and later buttons. The context given to the constructor must be a HomeActivity,
 * because it is cast to one.
 */
package com.solvatix.freeCamera.utils.updateFirmware;

import android.content.Context;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.solvatix.freeCamera.home.HomeActivity;
import com.solvatix.freeCamera.utils.Constants;
import com.solvatix.freeCamera.utils.updateapp.AppVersion;
import com.solvatix.freeCamera.utils.updateapp.VersionInfo;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceOtaListBean;
import com.ixlelio.common.http.okhttp.CallBack;
import com.ixlelio.common.logging.Logcat;
import unnamed.NativeValueStore;

import java.util.List;

public class UpdateFirmwareHelper {

    private static String TAG = "UpdateFirmwareHelper";

    public static String PKG_TYPE = "PkgType";
    public static String INTENT_KEY = "result_key";
    public static String CLOUD_APP_VERSION_SPKEY = "cloud_device_version";
    private String flag = "";
    public Context mcontext;

    /**
     * Created on the first check that needs it and then reused, so its title and text stay those
     * of the version it was first built with.
     */
    private DialogFirmwareUpData firmwareUpDataDialog;

    public UpdateFirmwareHelper(Context context) {
        this.mcontext = context;
    }

    public void checkFirmwareVersion(String camera_sn, OnCheckDeviceVersionBack mOnCheckDeviceVersionBack) {
        FCApiImpl.getInstance().firmwareList(camera_sn, new CallBack<XMBaseBean<XMDeviceOtaListBean>>() {
            @Override
            public void onSuccess(XMBaseBean<XMDeviceOtaListBean> o) {
                // A null response, a null payload or an empty list returns quietly, without
                // calling onChek.
                if (o == null) {
                    return;
                }
                if (o.getPayload() == null) {
                    return;
                }
                List<XMDeviceOtaListBean.LibraryList> library_list = o.getPayload().getLibrary_list();
                if (library_list == null || library_list.isEmpty()) {
                    return;
                }

                // Only the first entry of the list is compared.
                XMDeviceOtaListBean.LibraryList mDataBean = library_list.get(0);
                if (mDataBean == null) {
                    return;
                }

                if (mOnCheckDeviceVersionBack != null) {
                    // needUpdate is true whenever the entry is not the latest, even if the skip
                    // check below then shows no dialog.
                    mOnCheckDeviceVersionBack.onChek(!mDataBean.getLatest());
                }

                if (!mDataBean.getLatest()) {
                    // 更新
                    String skipversion = (String) NativeValueStore.get(mcontext, CLOUD_APP_VERSION_SPKEY + camera_sn);
                    Logcat.i("固件升级:" + mDataBean.getNext_version() + ":" + skipversion);
                    if (mDataBean.getNext_version().equals(skipversion)) {
                        Logcat.i("固件升级:当前版本用户选择跳过");
                        return;
                    }
                    // A context that is not a HomeActivity throws ClassCastException here.
                    HomeActivity mainActivity = (HomeActivity) mcontext;
                    if (firmwareUpDataDialog == null) {
                        AppVersion.AppVersionDetail appVersionDetail = new AppVersion.AppVersionDetail();
                        appVersionDetail.setVersion(mDataBean.getNext_version());
                        appVersionDetail.setDescription(mDataBean.getDesc());
                        firmwareUpDataDialog = new DialogFirmwareUpData(mainActivity, initData(10012, appVersionDetail, camera_sn), mOnCheckDeviceVersionBack);
                    }
                    // The dialog is made non-cancelable on every check, before the forced case is
                    // tested.
                    firmwareUpDataDialog.setDialogTouchOutside(false);
                    Logcat.i("固件升级:启动版本升级dialog");
                    // A require value of exactly 1 marks a forced update; any other value keeps
                    // every button.
                    if (mDataBean.getRequire() == 1) {
                        Logcat.i("固件升级:当前版本为强制升级");
                        firmwareUpDataDialog.hideDeviceSkipVersion();
                        firmwareUpDataDialog.hidetemporaryNoUpdataText();
                    }
                    showDialog();

                }
            }

            @Override
            public void onFailure(Throwable throwable) {

            }

            @Override
            public void onCompleted() {
                CallBack.super.onCompleted();
            }
        });

    }

    /**
     * Copies the description and version into a fresh VersionInfo. mustup is always set to false
     * here, and filepath is always Constants.apk_down_filedetail.
     */
    private VersionInfo initData(int viewStyle, AppVersion.AppVersionDetail appVersionDetail, String camera_sn) {
        VersionInfo info = new VersionInfo();
        info.setContent(appVersionDetail.getDescription());
        info.setTitle(mcontext.getResources().getString(R.string.version_refresh));
        info.setMustup(false);
        info.setDevice_sn(camera_sn);
        info.setVersion(appVersionDetail.getVersion());
        info.setFilepath(Constants.apk_down_filedetail);
        info.setViewStyle(viewStyle);
        return info;
    }

    public interface OnCheckDeviceVersionBack {
        void onChek(boolean needUpdate);

        void onStartUpdateDevice();
    }

    public boolean isShowFirmwareUpDataDialog() {
        // The method returns false until a check has first created the dialog.
        if (firmwareUpDataDialog == null) {
            return false;
        }
        return firmwareUpDataDialog.isShow();
    }

    /**
     * Called only from onSuccess after firmwareUpDataDialog has been assigned, so it is not null
     * here.
     */
    private void showDialog() {
        if (!firmwareUpDataDialog.isShow()) {
            firmwareUpDataDialog.showDialog();
        }
    }
}
