/*
 * Shows an app-update dialog built from an UpdateInfo and runs the update the user chooses. The
 * constructor inflates and sizes the dialog, then binds its views, and showDialog displays it.
 * Update either opens the Play Store listing or calls startUpdate. startUpdate checks network,
 * storage and free space, then either downloads in place through FileDownloader or hands the work
 * to NotifyDownloadService. As the download listener, this object moves the progress bar, installs
 * the APK on success, and shows a toast and closes the dialog on failure. Ignore records the
 * version and closes the dialog; later only closes it.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixlelio.common.utils.ToastUtil;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.utils.updateapp.NotifyDownloadService;
import com.solvatix.freeCamera.utils.updateapp.NumberProgressBar;

import java.io.File;

/**
 * APK下载弹框
 */
public class UpdateDialog2 implements View.OnClickListener, FileDownloader.DownloadListener{

    public final UpdateInfo updateInfo;

    public final Activity activity;

    public Dialog dialog;

    public View dialogView;

    public NumberProgressBar progressBar;

    public TextView updateButton;

    public TextView laterButton;

    public TextView ignoreButton;

    /**
     * 300 * 1024 * 1024 = 314,572,800 bytes. startUpdate refuses to download when less than this
     * is free.
     */
    public final long minFreeSpace = 300 * 1024 * 1024;

    public int bufferSize = 1024;

    public UpdateDialog2(Activity activity, UpdateInfo updateInfo) {
        this.updateInfo = updateInfo;
        this.activity = activity;

        // initDialog must run first, because initViews looks up every view inside the dialogView
        // it inflates.
        initDialog();
        initViews();
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onProgress(int progress) {
        //进行数据更新
        progressBar.setProgress( progress);

    }

    @Override
    public void onDownloadEnd() {
    }

    @Override
    public void onDownloadSuccess(File file) {
        //处理下载好的文件
        installApk(file);
    }

    @Override
    public void onDownloadFailed(String e) {
        //进行下载失败的相关操作
        if (activity.isFinishing() || activity.isDestroyed()){
            return;
        }
        // Errors are matched by substring of the message. A message that matches none of the three
        // cases gets no toast, but the dialog is still dismissed below.
        if (e.contains("java.net.SocketException")) {
            ToastUtil.show(activity.getResources().getString(R.string.op_internet_connect_interpul), activity);
        }else if (e.contains("java.net.SocketTimeoutException")){
            ToastUtil.show(activity.getResources().getString(R.string.op_internet_time_out), activity);
        } else if (e.contains("cloud file length is 0")) {
            ToastUtil.show(activity.getResources().getString(R.string.op_internet_connect_gift_file_empty), activity);
        }
        if (dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showProgressBar(){
        // Hides update and later only. The ignore button was already hidden when update was
        // clicked.
        updateButton.setVisibility(View.GONE);
        laterButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }


    public void hideLaterButton() {
        // findViewById can return null if the layout lacks the id, so the visibility change is
        // skipped in that case.
        if (laterButton != null) {
            laterButton.setVisibility(View.GONE);
        }
    }

    public void hideIgnoreButton(){
        if (ignoreButton != null) {
            ignoreButton.setVisibility(View.GONE);
        }
    }

    /**
     * 启动升级
     */
    private void startUpdate() {
        //升级操作
        //如果网络没回复，先提示网络异常
        if (!NetworkUtils2.isConnected(activity)) {
            ToastUtil.show(activity.getResources().getString(R.string.op_title_network_invalid), activity);
            return;
        }
        if (!StorageUtils.isStorageAvailable()) {
            ToastUtil.show(activity.getResources().getString(R.string.op_update_sdcard_fail), activity);
            return;
        }
        // For example, 200 MiB available is below 300 MiB, so the space-failure toast is shown and
        // nothing downloads.
        if (StorageUtils.getAvailableBytes() < minFreeSpace) {
            ToastUtil.show(activity.getResources().getString(R.string.op_update_space_fail), activity);
            return;
        }

        LogUtil.log("downloadFileTask_1:"+updateInfo.getVersion());
        /*****************版本更新信息***********************/
        if (!TextUtils.isEmpty(updateInfo.getVersion())) {
            //是否需要强制更新
            if (updateInfo.isMustUp()) {
                downloadApk();
            } else {
                // A forced update always downloads inside this dialog. An optional one goes to the
                // background service when viewStyle equals 10010; otherwise it also downloads
                // here.
                if (updateInfo.getViewStyle() == 10010) {
                    //后台下载
                    Intent intent = new Intent(activity, NotifyDownloadService.class);
                    intent.putExtra(IntentKeys.UPDATE_INFO, updateInfo);
                    activity.startService(intent);
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                } else {
                    downloadApk();
                }
            }
        } else {
            Toast.makeText(activity, "下载地址不能为空", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 关闭并释放弹框
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            // The field is cleared and never rebuilt. Afterwards isDialogShowing returns false,
            // and showDialog and setCancelable do nothing.
            dialog = null;
        }
    }

    /**
     * 设置返回键是否可点击
     *
     * @param isCancelable 是否可取消
     */
    public void setCancelable(boolean isCancelable) {
        if (dialog == null) return;
        // Applies the same value to outside taps and the back key.
        dialog.setCanceledOnTouchOutside(isCancelable);
        dialog.setCancelable(isCancelable);
    }

    public boolean isDialogShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }


    /**
     * 创建dialog
     */
    private void initDialog() {
        dialogView = View.inflate(activity, R.layout.layout_dialog_update, null);
        dialog = new Dialog(activity);
        dialog.setContentView(dialogView);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // Width is the screen width less dpToPx(70). For example, a 1080 px screen where
        // dpToPx(70) gives 210 leaves an 870 px dialog.
        params.width = ViewUtils.getScreenWidth() - ViewUtils.dpToPx(70);
        dialog.getWindow().setAttributes(params);
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    /**
     * 创建Dialog中得视图
     */
    private void initViews() {
        TextView tv_Version = dialogView.findViewById(R.id.tv_Version);
        TextView tv_updateDesc = dialogView.findViewById(R.id.tv_updateDesc);
        ImageView iv_TopBanner = dialogView.findViewById(R.id.iv_TopBanner);
        iv_TopBanner.setImageResource(R.drawable.ic_version_banner);
        //进度条
        progressBar = dialogView.findViewById(R.id.npb_progress);
        updateButton = dialogView.findViewById(R.id.btn_update);
        updateButton.setText(activity.getString(R.string.op_update_now));
        //忽略
        ignoreButton = dialogView.findViewById(R.id.btn_ignore);
        //稍后提醒
        laterButton = dialogView.findViewById(R.id.btn_later);

        // The version string fills the placeholder in the title format resource.
        tv_Version.setText(activity.getString(R.string.op_update_dialog_title, updateInfo.getVersion()));
        tv_updateDesc.setText(updateInfo.getContent());

        updateButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
    }


    /**
     * 显示提示dialog
     */
    public void showDialog() {
        // Showing a dialog whose activity is finishing or destroyed raises a BadTokenException, so
        // those cases and an already-visible dialog are skipped.
        if (dialog != null && !dialog.isShowing() &&
                !activity.isDestroyed() && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public void downloadApk(){
        FileDownloader downloader = new FileDownloader(this);
        // For example, version 2.1.0 requests BASE_URL/api/app/package/2.1.0/ and saves it as
        // 2.1.0.apk under updateInfo.getpath(). The results come back through this object's
        // listener methods.
        String url = ApiConfig.BASE_URL + "/api/app/package/"+updateInfo.getVersion()+"/";
        LogUtil.log("downloadFileTask_url:"+url);
        LogUtil.log("downloadFileTask_loaclPath:"+updateInfo.getpath());
        downloader.download(url,updateInfo.getpath() ,updateInfo.getVersion()+".apk");
    }

    /**
     * 安装apk
     * @param apkFile 下载好的安装包
     */
    public void installApk(File apkFile) {
        // The dialog closes first, so it is gone even when the file is missing and no install
        // starts.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (apkFile == null || !apkFile.exists()) {
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        //开启一个新的activity所以需要FLAG_ACTIVITY_NEW_TASK
        //授予一个URI的临时访问权限
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // ##兼容android N## //如果android的版本大于N执行这里
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apkFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // setFlags replaces all earlier flags, so on older versions only NEW_TASK remains for
            // the plain file Uri.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_update:
                // The ignore option is hidden in both update paths once the user chooses to
                // update.
                hideIgnoreButton();
                if (AppConfigHolder.getInstance().googlePlayUpdate){
                    //开启google play更新
                    if (activity == null) {
                        return;
                    }
                    // The intent is pinned to the Play Store app. If that app is absent,
                    // startActivity throws, and the catch retries without a package so any app
                    // that handles the https link can open it.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.solvatix.freeCamera"));
                        intent.setPackage("com.android.vending");
                        activity.startActivity(intent);
                        AppLog.info("App update, Hava google play");
                    } catch (Exception e) {
                        AppLog.info("App update, Hava no google play, start WebView");
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.solvatix.freeCamera")));
                    }
                }else {
                    //开启自定内更新
                    startUpdate();
                }
                break;
            case R.id.btn_ignore:
                // Stores the shown version under IGNORED_VERSION before closing the dialog.
                NativeValueStore.put(activity, IntentKeys.IGNORED_VERSION, updateInfo.getVersion());
                dismissDialog();
                break;
            case R.id.btn_later:
                // Later only closes the dialog and stores nothing, so it can be shown again
                // another time.
                dismissDialog();
                break;
        }
    }
}
