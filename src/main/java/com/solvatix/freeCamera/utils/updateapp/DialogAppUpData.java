/*
 * Builds the update dialog once in the constructor and acts as both its click handler and its
 * download listener. Confirm starts a DownloadCloudFileTask whose callbacks swap the buttons for
 * the progress bar and fill it. The download then either closes the dialog and hands the APK to
 * the installer, or shows an error toast. The caller decides when to show the dialog and whether
 * it can be dismissed.
 */
package com.solvatix.freeCamera.utils.updateapp;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ixlelio.common.utils.SPUtils;
import com.ixlelio.common.utils.ToastUtil;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.utils.DownloadCloudFileTask;

import java.io.File;

import unnamed.ApiConfig;

/**
 * Dialog offering an app update (ActivationHelper's): confirm downloads the APK in the dialog with
 * its progress and opens the installer; "not now" keeps this version as the skipped one
 * (ActivationHelper.CLOUD_APP_VERSION_SPKEY) and closes.
 */
public class DialogAppUpData implements View.OnClickListener, DownloadCloudFileTask.DownloadFileTaskListener {
    public final Activity activity;
    public final VersionInfo versionInfo;
    public Dialog mDialog;
    public NumberProgressBar progressBar;
    public TextView confirm, temporaryNoUpdata;

    public DialogAppUpData(Activity activity, VersionInfo versionInfo) {
        this.activity = activity;
        this.versionInfo = versionInfo;
        View view = View.inflate(activity, R.layout.dialog_appupdata_layout, null);
        mDialog = new Dialog(activity);
        mDialog.setContentView(view);
        // A transparent window lets the layout's own background shape the dialog.
        mDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) view.findViewById(R.id.update_dialog_title)).setText(activity.getString(R.string.MainNewVerumber, versionInfo.getVersion()));
        ((TextView) view.findViewById(R.id.update_dialog_info)).setText(versionInfo.getContent());
        // The skip-version view is always hidden here; "not now" does the skipping instead.
        view.findViewById(R.id.mDeviceSkipVersion).setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.update_dialog_progressbar);
        confirm = view.findViewById(R.id.update_dialog_confirm);
        temporaryNoUpdata = view.findViewById(R.id.temporaryNoUpdata);
        confirm.setOnClickListener(this);
        temporaryNoUpdata.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.update_dialog_confirm) {
            // Example: version "2.1.0" downloads from BASE_URL + "/api/app/package/2.1.0/" into
            // versionInfo.filepath as "2.1.0.apk". The buttons stay until the downloader reports
            // its start.
            new DownloadCloudFileTask(this).start(ApiConfig.BASE_URL + "/api/app/package/" + versionInfo.getVersion() + "/",
                    versionInfo.filepath, versionInfo.getVersion() + ".apk");
        } else if (v.getId() == R.id.temporaryNoUpdata) {
            // Saves this version under ActivationHelper's skip key before closing.
            SPUtils.put(activity, ActivationHelper.CLOUD_APP_VERSION_SPKEY, versionInfo.getVersion());
            mDialog.dismiss();
        }
    }

    public boolean isShow() {
        return mDialog.isShowing();
    }

    public void showDialog() {
        // Never shows twice, and never on an activity that is finishing or destroyed, where
        // showing a dialog would throw.
        if (!mDialog.isShowing() && !activity.isFinishing() && !activity.isDestroyed()) {
            mDialog.show();
        }
    }

    public void settemporaryNoUpdataText(String text) {
        temporaryNoUpdata.setText(text);
    }

    public void hidetemporaryNoUpdataText() {
        temporaryNoUpdata.setVisibility(View.GONE);
    }

    public void setDialogTouchOutside(boolean type) {
        // false blocks both outside taps and the back key, so only the dialog's own buttons close
        // it.
        mDialog.setCanceledOnTouchOutside(type);
        mDialog.setCancelable(type);
    }

    @Override
    public void startTask() {
        confirm.setVisibility(View.GONE);
        temporaryNoUpdata.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onProgress(int progress) {
        progressBar.setProgress(progress);
    }

    @Override
    public void onSuccess(File file) {
        mDialog.dismiss();
        NotifyDownloadService.installApk(activity, file);
    }

    @Override
    public void onFailed(String info) {
        // The toast is always the fixed download error text; info is not shown.
        ToastUtil.show(activity.getString(R.string.net_down_error_apk), activity);
        mDialog.dismiss();
    }

    @Override
    public void onPaused() {
    }

    @Override
    public void onCanceled() {
    }
}
