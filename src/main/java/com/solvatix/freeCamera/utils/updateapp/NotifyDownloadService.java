/*
 * Runs an app-update download as a started service. onStartCommand reads the UpdateInfo extra,
 * posts an ongoing progress notification and hands the transfer to FileDownloader, with this
 * service as the listener. The listener callbacks then update that same notification through the
 * shared manager and builder fields, so onStartCommand must run before any of them. Success
 * removes the notification and opens the package installer on the file. Failure turns the
 * notification into a dismissible error message. Both outcomes stop the service.
 */
package com.solvatix.freeCamera.utils.updateapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.solvatix.freeCamera.R;

import java.io.File;

import unnamed.ApiConfig;
import unnamed.FileDownloader;
import unnamed.IntentKeys;
import unnamed.UpdateInfo;

/**
 * Downloads the APK of an app update in the background (UpdateDialog2 starts it with the
 * UpdateInfo in extra IntentKeys.UPDATE_INFO), shows the progress in a notification, and opens
 * the installer with the file when it is done.
 */
public class NotifyDownloadService extends Service implements FileDownloader.DownloadListener {
    /**
     * Channel for the progress notification. On Android O and later it is created with low
     * importance before the first notify.
     */
    public static final String CHANNEL_ID = "app_update";
    /**
     * One fixed id, so every progress update replaces the same notification and cancel removes it.
     */
    public static final int NOTIFY_ID = 10010;

    public NotificationManager manager;
    public NotificationCompat.Builder builder;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or a missing extra ends the service at once, before the notification
        // fields are set.
        UpdateInfo info = intent == null ? null : (UpdateInfo) intent.getSerializableExtra(IntentKeys.UPDATE_INFO);
        if (info == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(R.string.version_refresh), NotificationManager.IMPORTANCE_LOW));
        }
        builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(getString(R.string.op_update_dialog_title, info.getVersion()))
                .setOngoing(true)
                .setProgress(100, 0, false);
        manager.notify(NOTIFY_ID, builder.build());
        // The URL is built from the version: version 2.1 requests …/api/app/package/2.1/, and the
        // file is saved as 2.1.apk under the path from info.getpath().
        new FileDownloader(this).download(ApiConfig.BASE_URL + "/api/app/package/" + info.getVersion() + "/",
                info.getpath(), info.getVersion() + ".apk");
        // Not sticky, so if the process is killed the download is not restarted.
        return START_NOT_STICKY;
    }

    @Override
    public void onProgress(int percent) {
        builder.setProgress(100, percent, false).setContentText(percent + "%");
        manager.notify(NOTIFY_ID, builder.build());
    }

    @Override
    public void onDownloadSuccess(File file) {
        // The ongoing notification is removed before the installer opens.
        manager.cancel(NOTIFY_ID);
        installApk(this, file);
        stopSelf();
    }

    @Override
    public void onDownloadFailed(String msg) {
        // setOngoing(false) lets the user dismiss the error. A progress of 0 of 0 removes the bar.
        builder.setOngoing(false).setProgress(0, 0, false).setContentText(getString(R.string.op_update_download_fail));
        manager.notify(NOTIFY_ID, builder.build());
        stopSelf();
    }

    /**
     * Opens the package installer with the APK, through the app's FileProvider.
     */
    public static void installApk(Context context, File apkFile) {
        // The authority is the package name plus ".fileprovider". A FileProvider with that
        // authority must cover the APK's folder, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context can be this service rather than an activity. The
        // read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
