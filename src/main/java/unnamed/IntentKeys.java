/*
 * Checks the server for a newer app version and offers it in an UpdateDialog2. checkVersion hands
 * only the first listed version to offer. offer decides from the package type whether to show
 * nothing, an optional dialog or a forced one. It skips an optional version whose string matches
 * the stored ignored one, and it never opens a second dialog over one still showing. The dialog
 * field is the only state kept between calls.
 */
package unnamed;

import android.app.Activity;

import com.ixlelio.common.http.okhttp.CallBack;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.apiModel.MXApiImpl;
import com.solvatix.freeCamera.utils.Constants;
import com.solvatix.freeCamera.utils.updateapp.AppVersion;

/**
 * The home screen's app update check, and the keys of the update's intent extra and of the
 * version the user ignores. The server lists the versions newer than the running one, newest
 * first; the newest is offered in UpdateDialog2 as its package type says: 1 no dialog, 2 the user
 * may put it off or ignore this version (the APK then downloads in NotifyDownloadService), any
 * other forced (the dialog can't be closed and downloads the APK itself).
 */
public class IntentKeys {
    /**
     * Extra key for the UpdateInfo; IGNORED_VERSION is the NativeValueStore key whose stored
     * version string offer compares against.
     */
    public static final String UPDATE_INFO = "update_info";
    public static final String IGNORED_VERSION = "ignored_version";
    /**
     * View styles set on UpdateInfo: background download for optional updates, in-dialog download
     * for forced ones.
     */
    public static final int STYLE_BACKGROUND_DOWNLOAD = 10010;
    public static final int STYLE_DIALOG_DOWNLOAD = 10012;

    public final Activity activity;
    public UpdateDialog2 dialog;

    public IntentKeys(Activity activity) {
        this.activity = activity;
    }

    public void checkVersion(String version) {
        MXApiImpl.getInstance().PushAppVersion(version, 1, new CallBack<AppVersion>() {
            @Override
            public void onSuccess(AppVersion response) {
                // An unsuccessful reply or a null or empty list does nothing; only the first
                // entry, the newest, is offered.
                if (response.isSucess() && response.getData() != null && !response.getData().isEmpty()) {
                    offer(response.getData().get(0));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtil.e("IntentKeys", "app version check failed: " + e);
            }
        });
    }

    public void offer(AppVersion.AppVersionDetail version) {
        int pkgType = version.getPkgType();
        if (pkgType == 1) {
            return;
        }
        // Every type other than 1 and 2 counts as forced, e.g. type 3 gives forced true.
        boolean forced = pkgType != 2;
        if (!forced && version.getVersion().equals(NativeValueStore.getString(activity, IGNORED_VERSION))) {
            return;
        }
        // Stops a second check from stacking a new dialog over one still on screen.
        if (dialog != null && dialog.isDialogShowing()) {
            return;
        }
        UpdateInfo info = new UpdateInfo();
        info.setTitle(activity.getString(R.string.version_refresh));
        info.setContent(version.getDescription());
        info.setVersion(version.getVersion());
        info.setMustup(forced);
        info.setFilepath(Constants.apk_down_filedetail);
        info.setViewStyle(forced ? STYLE_DIALOG_DOWNLOAD : STYLE_BACKGROUND_DOWNLOAD);
        dialog = new UpdateDialog2(activity, info);
        dialog.setCancelable(false);
        if (forced) {
            dialog.hideLaterButton();
            dialog.hideIgnoreButton();
        }
        dialog.showDialog();
    }
}
