/*
 * Shows an update prompt with a version title and release notes, and reacts to download events as
 * a FileDownloader.DownloadListener. The constructor inflates and sizes the dialog first, then
 * looks up and binds the views, so the buttons and progress bar are set before any download
 * callback uses them. Download events drive the UI: preparation swaps the cancel and ignore
 * buttons for the progress bar, progress moves the bar, completion launches the package installer,
 * and errors show a toast and close the dialog. Each click either notifies the UpdateCallback,
 * records the version as skipped for the device, or sets a global ignore flag, and then closes the
 * dialog.
 */
package unnamed;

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

import com.ixlelio.common.utils.ToastUtil;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.utils.updateapp.NumberProgressBar;

import java.io.File;

public  class UpdateDialog implements View.OnClickListener, FileDownloader.DownloadListener {
    public Dialog dialog;
    public View contentView;
    public final Activity activity;
    public final UpdateInfo info;
    public NumberProgressBar progressBar;
    public TextView cancelButton;
    public TextView upgradeButton;
    public TextView ignoreButton;
    public UpdateManager.UpdateCallback callback;

    public final long maxFileSize = 300 * 1024L * 1024L;

    public int chunkSize = 1024;


    /**
     * initDialog must run before initViews, because initViews looks up every view inside the
     * contentView that initDialog inflates.
     */
    public UpdateDialog(Activity activity, UpdateInfo info, UpdateManager.UpdateCallback callback) {
        this.info = info;
        this.activity = activity;
        this.callback = callback;
        // 初始化对话框
        initDialog();
        // 初始化视图并绑定事件
        initViews();
    }

    @Override
    public void onDownloadStart() {

    }

    @Override
    public void onDownloadComplete(File file) {
        installApk(file);
    }

    @Override
    public void onProgress(int percent) {
        progressBar.setProgress(percent);
    }

    /**
     * Once the download is prepared, the cancel and ignore choices are hidden and the progress bar
     * takes their place.
     */
    @Override
    public void onDownloadPrepared() {
        cancelButton.setVisibility(View.GONE);
        ignoreButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDownloadCancelled() {

    }

    /**
     * Nothing is shown for a finishing or destroyed activity. The error text is matched by
     * substring, so a message with none of the three markers shows no toast but still closes the
     * dialog.
     */
    @Override
    public void onDownloadError(String msg) {
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (msg.contains("java.net.SocketException")) {
            ToastUtil.show(activity.getResources().getString(R.string.common_loading_error), activity);
        } else if (msg.contains("java.net.SocketTimeoutException")) {
            ToastUtil.show(activity.getResources().getString(R.string.common_loading_error2), activity);
        } else if (msg.contains("cloud file length is 0")) {
            ToastUtil.show(activity.getResources().getString(R.string.common_loading_error3), activity);
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Setting the field to null makes later calls to this method, showDialog, setDialogCancelable
     * and isDialogShowing do nothing or report false.
     */
    public final void dismissDialog() {
        if (this.dialog != null) {
            this.dialog.dismiss();
            this.dialog.cancel();
            this.dialog = null;
        }
    }

    public void hideUpgradeButton() {
        if (upgradeButton != null) {
            upgradeButton.setVisibility(View.GONE);
        }
    }

    public final void initDialog() {
        contentView = View.inflate(activity, R.layout.dialog_update_layout, null);

        dialog = new Dialog(activity);
        dialog.setContentView(contentView);
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        // The dialog is 70dp narrower than the screen; for example, a 1080px screen where
        // dpToPx(70) gives 210 yields a width of 870px.
        int width = ViewUtils.getScreenWidth() - ViewUtils.dpToPx(70);
        attributes.width = width;
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public final void initViews() {
        TextView tvTitle = contentView.findViewById(R.id.tv_version_title);
        TextView tvContent = contentView.findViewById(R.id.tv_version_content);
        upgradeButton = contentView.findViewById(R.id.tv_update_confirm);
        progressBar = contentView.findViewById(R.id.number_progress_update);
        cancelButton = contentView.findViewById(R.id.tv_update_cancel);
        ignoreButton = contentView.findViewById(R.id.tvIgnore);
        tvTitle.setText(activity.getString(R.string.MainNewVerumber,info.getVersion()));
        tvContent.setText(info.getContent());
        cancelButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
    }

    /**
     * A dismissed dialog whose field was cleared counts as not showing.
     */
    public boolean isDialogShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    /**
     * The dialog is closed even when the file is missing, so a failed install still leaves the
     * prompt closed.
     */
    public void installApk(File apkFile) {

        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (apkFile == null || !apkFile.exists()) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String AUTHORITY = activity.getPackageName() + ".fileprovider";
            Uri uri = FileProvider.getUriForFile(activity, AUTHORITY, apkFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // setFlags replaces all flags, leaving only NEW_TASK; a plain file URI needs no read
            // grant.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        activity.startActivity(intent);
    }

    /**
     * Applies to both the back button and touches outside the window.
     */
    public void setDialogCancelable(boolean cancelable) {
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);
    }

    /**
     * Showing a dialog for a finishing or destroyed activity would fail to attach a window, so it
     * is skipped.
     */
    public void showDialog() {
        if (dialog != null && !dialog.isShowing()) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                return;
            }
            dialog.show();
        }
    }

    /**
     * Cancel tells the callback before closing. Confirm stores the shown version under the
     * skipped-version key joined with the device serial. Ignore sets the shared flag instead.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_update_cancel) {
            if (callback != null) {
                callback.onCancel();
            }
            dismissDialog();
        } else if (id == R.id.tv_update_confirm) {
            LogUtil.log( "固件升级点击调过:"+info.getVersion());
            NativeValueStore.putString(activity, UpdateManager.skippedVersionKey+info.getDevice_sn(), info.getVersion());
            dismissDialog();

        } else if (id == R.id.tvIgnore) {
            AppConfigHolder.getInstance().updateIgnored = true;
            dismissDialog();
        }
    }

}
