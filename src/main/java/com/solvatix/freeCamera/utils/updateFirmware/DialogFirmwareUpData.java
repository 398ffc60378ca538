/*
 * Shows an update offer for one device version in a centered dialog with a transparent background,
 * and reacts to its buttons and to a file download. The confirm button hands control back through
 * OnCheckDeviceVersionBack.onStartUpdateDevice. The skip button stores the offered version under a
 * key built from the device serial, and the third button only closes the dialog. As a download
 * listener it swaps the buttons for a progress bar when the task starts and feeds that bar. On
 * success it opens the file with a package-archive view intent; on failure it shows a toast picked
 * from the error text.
 */
package com.solvatix.freeCamera.utils.updateFirmware;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.utils.DownloadCloudFileTask;
import com.solvatix.freeCamera.utils.updateapp.NumberProgressBar;
import com.solvatix.freeCamera.utils.updateapp.VersionInfo;
import com.ixlelio.common.logging.Logcat;
import unnamed.NativeValueStore;
import com.ixlelio.common.utils.ToastUtil;

import java.io.File;

public class DialogFirmwareUpData implements View.OnClickListener, DownloadCloudFileTask.DownloadFileTaskListener {

    private final long SDCARD_MIN_SIZE = 300 * 1024 * 1024;
    private final Activity activity;
    private Dialog mDialog;
    private View view;
    private NumberProgressBar mDialogPregressbar;
    private TextView mDialogConfirm, temporaryNoUpdata, mDeviceSkipVersion;
    private final VersionInfo mVersionData;
    private int PERMISSION_REQUEST_WRITE_SD = 1024;
    private UpdateFirmwareHelper.OnCheckDeviceVersionBack mOnCheckDeviceVersionBack;

    /**
     * Order matters: initDialogView inflates the view that initView then searches for its
     * children, so swapping these calls would leave view null.
     */
    public DialogFirmwareUpData(Activity activity, VersionInfo mVersionData, UpdateFirmwareHelper.OnCheckDeviceVersionBack mOnCheckDeviceVersionBack) {
        this.mVersionData = mVersionData;
        this.activity = activity;
        this.mOnCheckDeviceVersionBack = mOnCheckDeviceVersionBack;

        initDialogView();
        initView();
    }

    /**
     * Closes the dialog but keeps mDialog, so the helper's later check can show it again.
     */
    private void dismissDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog.cancel();
        }
    }

    /**
     * The transparent window background means only the inflated layout's own drawing is visible
     * around the content.
     */
    private void initDialogView() {
        view = View.inflate(activity, R.layout.dialog_appupdata_layout, null);
        mDialog = new Dialog(activity);
        mDialog.setContentView(view);
        WindowManager.LayoutParams mParams = mDialog.getWindow().getAttributes();
        mParams.gravity = Gravity.CENTER;
        mDialog.getWindow().setAttributes(mParams);
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    private void initView() {
        TextView mDialogContent = view.findViewById(R.id.update_dialog_title);
        TextView tvContent = view.findViewById(R.id.update_dialog_info);
        mDeviceSkipVersion = view.findViewById(R.id.mDeviceSkipVersion);
        mDialogPregressbar = view.findViewById(R.id.update_dialog_progressbar);
        mDialogConfirm = view.findViewById(R.id.update_dialog_confirm);
        temporaryNoUpdata = view.findViewById(R.id.temporaryNoUpdata);
        //加载信息
        mDialogContent.setText(activity.getString(R.string.device_version_app_title, mVersionData.getVersion()));
        tvContent.setText(mVersionData.getContent());
        mDialogConfirm.setOnClickListener(this);
        temporaryNoUpdata.setOnClickListener(this);
        mDeviceSkipVersion.setOnClickListener(this);
    }

    /**
     * The helper calls this and hidetemporaryNoUpdataText when the update is required, so the
     * dialog offers only the confirm button.
     */
    public void hideDeviceSkipVersion() {
        if (mDeviceSkipVersion != null) {
            mDeviceSkipVersion.setVisibility(View.GONE);
        }
    }

    public void hidetemporaryNoUpdataText() {
        if (temporaryNoUpdata != null) {
            temporaryNoUpdata.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        if (mDialog != null) {
            return mDialog.isShowing();
        } else {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // A click on any other view id matches no case and does nothing.
        switch (v.getId()) {
            case R.id.update_dialog_confirm:
                if (mOnCheckDeviceVersionBack != null) {
                    mOnCheckDeviceVersionBack.onStartUpdateDevice();
                }
                dismissDialog();
                break;
            case R.id.mDeviceSkipVersion:
                Logcat.i("固件升级点击调过:" + mVersionData.getVersion());
                // The key is CLOUD_APP_VERSION_SPKEY plus the serial, for example
                // "cloud_device_version" + "SN1". UpdateFirmwareHelper reads the same key and
                // shows nothing while the next version equals the value stored here.
                NativeValueStore.put(activity, UpdateFirmwareHelper.CLOUD_APP_VERSION_SPKEY + mVersionData.getDevice_sn(), mVersionData.getVersion());
                dismissDialog();
                break;
            case R.id.temporaryNoUpdata:
                dismissDialog();
                break;
        }
    }

    /**
     * If the dialog is still showing, it is hidden first. Nothing is launched when the file is
     * null or no longer exists.
     */
    public void onDownLoadFinish(File file) {

        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (file != null && file.exists()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, apkUri);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                // setFlags replaces every flag set above with NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public void onCanceled() {

    }

    @Override
    public void onSuccess(File filepath) {
        onDownLoadFinish(filepath);
    }

    @Override
    public void onFailed(String info) {
        // The method returns early for a finishing or destroyed activity, so no toast or dismiss
        // touches a dead window.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // The error is matched by substring. "java.net.SocketTimeoutException" does not contain
        // "java.net.SocketException", so each branch catches only its own case. Any other text
        // shows no toast but still closes the dialog.
        if (info.contains("java.net.SocketException")) {
            ToastUtil.show(activity.getResources().getString(R.string.net_down_error_apk), activity);
        } else if (info.contains("java.net.SocketTimeoutException")) {
            ToastUtil.show(activity.getResources().getString(R.string.net_down_error_apk_timeout), activity);
        } else if (info.contains("cloud file length is 0")) {
            ToastUtil.show(activity.getResources().getString(R.string.net_down_error_apk_cloud_file_error), activity);
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void startTask() {
        // mDeviceSkipVersion is left as it is here; only the confirm and temporary buttons are
        // hidden.
        mDialogConfirm.setVisibility(View.GONE);
        temporaryNoUpdata.setVisibility(View.GONE);
        mDialogPregressbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(int progress) {
        mDialogPregressbar.setProgress(progress);
    }

    @Override
    public void onPaused() {

    }

    public void settemporaryNoUpdataText(String noUpdataText) {
        if (temporaryNoUpdata != null) {
            temporaryNoUpdata.setText(noUpdataText);
        }
    }

    /**
     * The same flag drives both outside-touch and back-key cancel, so false makes the dialog
     * closable only through its buttons.
     */
    public void setDialogTouchOutside(boolean type) {
        if (mDialog == null) {
            return;
        }
        mDialog.setCanceledOnTouchOutside(type);
        mDialog.setCancelable(type);
    }

    public void showDialog() {
        // Showing is skipped when the dialog is already up or the activity is going away. Showing
        // a dialog on a finished activity's window fails with a BadTokenException.
        if (mDialog != null && !mDialog.isShowing()) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            mDialog.show();
        }
    }
}
