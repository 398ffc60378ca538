/*
 * Asks the server about the given app version and, depending on the returned package type, shows
 * an update dialog on the home screen. Only the first entry of a successful, non-empty response is
 * used: its package type is always stored, type 1 shows nothing, type 2 shows a skippable dialog
 * unless the stored skip version matches, and any other type shows it without the skip option. The
 * dialog is created once and reused, so later checks only reconfigure and show it when it is not
 * already visible.
 */
package com.solvatix.freeCamera.utils.updateapp;

import android.content.Context;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.apiModel.MXApiImpl;
import com.solvatix.freeCamera.home.HomeActivity;
import com.solvatix.freeCamera.utils.Constants;
import com.ixlelio.common.http.okhttp.CallBack;
import com.ixlelio.common.logging.Logcat;
import unnamed.NativeValueStore;

public class ActivationHelper {
    private String flag="";
    public Context mcontext;
    private DialogAppUpData appUpDataDialog;
    public static String PKG_TYPE = "PkgType";
    public static String CLOUD_APP_VERSION_SPKEY = "cloud_app_version";
    public static String INTENT_KEY = "result_key";
    private static String TAG = com.solvatix.freeCamera.utils.updateapp.ActivationHelper.class.getSimpleName();
    public ActivationHelper(Context context){
        this.mcontext=context;
    }

    /**
     * Fills the dialog model from the server entry with view style passed in by the caller. The
     * must-update flag is set to false for every package type; forced updates instead rely on
     * hiding the skip text.
     */
    private VersionInfo initData(int ViewStyle, AppVersion.AppVersionDetail appVersionDetail) {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.setContent(appVersionDetail.getDescription());
        versionInfo.setTitle(mcontext.getResources().getString(R.string.version_refresh));
        versionInfo.setMustup(false);
        versionInfo.setVersion(appVersionDetail.getVersion());
        versionInfo.setFilepath(Constants.apk_down_filedetail);
        versionInfo.setViewStyle(ViewStyle);
        return versionInfo;
    }
    /**
     * Guards against showing an already visible dialog a second time.
     */
    private void showDialog() {
        if (!appUpDataDialog.isShow()) {
            appUpDataDialog.showDialog();
        }
    }

    public void checkAppVersion(String AppVsersion) {
        MXApiImpl.getInstance().PushAppVersion(AppVsersion, 1, new CallBack<AppVersion>() {
            @Override
            public void onFailure(Throwable e) {

            }

            @Override
            public void onSuccess(AppVersion response) {
                // Requires the helper to have been built with a HomeActivity context, since the
                // cast fails for any other context.
                HomeActivity homeActivity = (HomeActivity) mcontext;
                Logcat.i(TAG,AppVsersion + "  onSuccess: check app version " + response.toString());
                if (response.isSucess()) {
                    Logcat.i(TAG,AppVsersion + "  onSuccess: check app versionxx " + response.toString());
                    // An empty data list leaves the dialog untouched.
                    if (response.getData().size() > 0) {
                        AppVersion.AppVersionDetail version = response.getData().get(0);

                        int PkgType = version.getPkgType();//获取版本类型
                        // Stored before the type check, so a type 1 response is recorded too.
                        NativeValueStore.put(mcontext, PKG_TYPE, PkgType);//保存不能改的升级方式
                        if (PkgType != 1) {
                            String appVersion = (String) NativeValueStore.get(mcontext, CLOUD_APP_VERSION_SPKEY, "");//暂不更新中指定版本
                            // Content comes from the first response that created the dialog; a
                            // later response with a newer version reuses the old content.
                            if (appUpDataDialog == null) {
                                appUpDataDialog = new DialogAppUpData(homeActivity, initData(10012, version));
                            }

                            // Returning here keeps a visible dialog from being reconfigured
                            // mid-display.
                            if (appUpDataDialog.isShow()) {
                                return;
                            }

                            if (PkgType == 2) {//可以关闭
                                appUpDataDialog.settemporaryNoUpdataText(mcontext.getResources().getString(R.string.noUpdata));
                                appUpDataDialog.setDialogTouchOutside(false);
                                // With stored skip version "2.1.0" and server version "2.1.0"
                                // nothing appears; server version "2.2.0" shows the dialog.
                                if (!appVersion.equals(version.getVersion())) {//不等于指定跳过的版本号
                                    showDialog();
                                }
                            } else {//强制升级
                                appUpDataDialog.hidetemporaryNoUpdataText();
                                appUpDataDialog.setDialogTouchOutside(false);
                                showDialog();
                            }
                        }
                    }
                }
            }
            @Override
            public void onCompleted() {

            }
        });
    }
    /**
     * Returns false before any check has created the dialog.
     */
    public boolean isShowAppUpDataDialog() {
        return appUpDataDialog == null ? false : appUpDataDialog.isShow();
    }
}
