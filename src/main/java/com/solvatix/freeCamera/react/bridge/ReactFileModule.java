/*
 * Exposes file, log, download and media-album operations to JavaScript as "FileModule", mostly by
 * delegating to MediaStoreHelper. Download progress reaches JavaScript as "FileModuleEvent" events
 * carrying a state, a progress rounded to two decimals and error text. These are emitted only
 * while the listener count kept by addListener and removeListeners is positive. Album and copy
 * requests are posted to the current activity's UI thread by runUiThreadJob, which hands their
 * promises to MediaStoreHelper. Log export is gated on a stored "privacy_flag", and deletions run
 * only for paths that resolve inside the log or React directory.
 */
package com.solvatix.freeCamera.react.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.utils.AvatarImageCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LogUtil;
import unnamed.MediaStoreHelper;
import unnamed.NativeValueStore;
import unnamed.DownloadListener;

public class ReactFileModule extends ReactContextBaseJavaModule {

    /**
     * Work queued by runUiThreadJob; the no-argument shape lets lambdas capture the bridge
     * arguments they need.
     */
    public interface UiJob {
        void run();
    }

    private final ReactContext reactContext;
    /**
     * Count of JavaScript listeners; it may drop below zero after removeListeners, and addListener
     * clears a negative value before adding one.
     */
    private int listenerCount = 0;

    /**
     * Last progress value that was emitted, reset to 0 on start, error and completion; it is a
     * single field, so every download running through this module shares it.
     */
    private double curProgress = 0;

    public ReactFileModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
    }

    /**
     * Drops the job without running it when there is no activity at post time or at run time. The
     * second check covers an activity that goes away while the job waits in the UI queue.
     */
    private void runUiThreadJob(UiJob uiJob) {
        if (getCurrentActivity() == null) {
            return;
        }
        getCurrentActivity().runOnUiThread(() -> {
            if (getCurrentActivity() == null) {
                return;
            }
            if (uiJob != null) {
                uiJob.run();
            }
        });
    }

    private void sendDownloadEvent(String state, double progress, String errorInfo) {
        WritableMap wm = Arguments.createMap();
        wm.putString("state", state);
        // The long is cast to double before dividing, so the decimals survive; 37.456 becomes
        // 3745.6, rounds to 3746, and is sent as 37.46.
        wm.putDouble("progress", (double) Math.round(progress * 100) / 100);
        wm.putString("errorInfo", errorInfo);

        sendEvent(this.reactContext, "FileModuleEvent", wm);
    }

    private void sendEvent(ReactContext reactContext,
                           String eventName,
                           @Nullable WritableMap params) {
        // With no listener counted, download events are discarded.
        if (listenerCount > 0) {
            reactContext
                    .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(eventName, params);
        }
    }

    @NonNull
    @Override
    public String getName() {
        return "FileModule";
    }

    @ReactMethod
    public void addListener(String eventName) {
        if (listenerCount < 0) {
            listenerCount = 0;
        }
        listenerCount += 1;
        LogUtil.i("ReactFileModule", "addListener eventName:" + eventName + " listenerCount:" + listenerCount);
    }

    @ReactMethod
    public void removeListeners(Integer count) {
        listenerCount = listenerCount - count;
        LogUtil.i("ReactFileModule", "removeListeners count:" + count + " listenerCount:" + listenerCount);
    }

    @Override
    @Nullable
    public Map<String, Object> getConstants() {

        final Map<String, Object> constants = new HashMap<>();

        String base = MediaStoreHelper.getReactDir();

        constants.put("storageBasePath", "file://" + base);
        return constants;
    }

    @ReactMethod
    public void writeFile(String logInfo) {
        // MediaStoreHelper decides whether the JavaScript log text is actually written.
        MediaStoreHelper.logJsIfEnabled(logInfo);
    }


    @ReactMethod
    public void saveLogFileToExternal() {
        String isDebug = NativeValueStore.get(App.instance2, "privacy_flag");
        // An empty or absent "privacy_flag" value ends the call silently, with no copy and no
        // toast.
        if (TextUtils.isEmpty(isDebug)) {
            return;
        }
        Context context = reactContext.getApplicationContext();
        // App-specific external storage, which needs no storage permission to write.
        File extDir = context.getExternalFilesDir(null);
        String targetDir = extDir.getAbsolutePath();
        boolean result = MediaStoreHelper.copyLogFile(targetDir);
        if (result) {
            Toast.makeText(reactContext.getCurrentActivity(), "导出log成功： " + targetDir, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(reactContext.getCurrentActivity(), "导出log失败" + targetDir, Toast.LENGTH_LONG).show();
        }
    }

    @ReactMethod
    public void saveLogFiles(ReadableArray files, Promise promise) {
        String isDebug = NativeValueStore.get(App.instance2, "privacy_flag");
        // When export is disabled or no list is given, the promise resolves to an empty string
        // instead of rejecting, so JavaScript tells failure by the empty path.
        if (TextUtils.isEmpty(isDebug)) {
            promise.resolve("");
            return;
        }
        if (files != null) {
            String path = MediaStoreHelper.exportLogs(Arguments.toList(files));
            promise.resolve(path);
        } else {
            promise.resolve("");
        }
    }

    @ReactMethod
    public void deleteLog(String fileName) {
        String logDir = MediaStoreHelper.getLogDir();
        // The name is appended directly with no separator added, and the containment check runs on
        // this joined string.
        String filePath = logDir + fileName;
        // Names that climb out of the log directory, such as ones with "..", fail this check and
        // delete nothing.
        if (!isInsideDir(logDir, filePath)) {
            return;
        }
        MediaStoreHelper.deletePath(filePath);
    }

    /**
     * Resolves both paths canonically, which removes "." and ".." segments and follows symlinks,
     * then tests a prefix that ends in a separator. For example, base "/a/logs" and "/a/logs/../x"
     * resolve to "/a/x", which fails. A sibling such as "/a/logs2/f" also fails, because the
     * prefix is "/a/logs/". Any IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String filePath) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(filePath).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除文件
     *
     * @param fileName 文件名
     */
    @ReactMethod
    public void deleteFile(String fileName) {
        String reactDir = MediaStoreHelper.getReactDir();
        String filePath = reactDir + File.separator + fileName;
        // Short-circuit evaluation means deletePath runs only when the path is inside the React
        // directory; the logged flag is false both for rejected and for failed deletes.
        boolean del = isInsideDir(reactDir, filePath) && MediaStoreHelper.deletePath(filePath);
        LogUtil.i("ReactFileModule", "deleteFile fileName:" + fileName + " isDeleted:" + del);
    }

    @ReactMethod
    public void listLogs(Promise promise) {
        promise.resolve(Arguments.fromArray(MediaStoreHelper.listLogFiles()));
    }

    @ReactMethod
    public void openDir(String path, Promise promise) {


        File file = new File(path);

        // A missing path resolves false before any intent is built.
        if (!file.exists()) {
            promise.resolve(false);
            return;
        }
        // The read and write grant flags let the receiving app open the content URI, and NEW_TASK
        // allows starting the intent from a non-activity context.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


        Uri uri;
        // 判断版本是否在7.0以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the package name plus ".fileprovider"; getUriForFile throws if no
            // FileProvider is configured with that authority and a path that covers the file.
            uri = FileProvider.getUriForFile(reactContext, reactContext.getPackageName() + ".fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "file/*");
        try {
            // With no current activity, the resulting exception is caught here and the promise
            // resolves false.
            getCurrentActivity().startActivity(intent);
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
            e.printStackTrace();
        }
    }

    @ReactMethod
    public void cancelDownload(String downloadId, Promise promise) {
        boolean result = MediaStoreHelper.cancelDownload(downloadId);

        promise.resolve(result);

    }

    @ReactMethod
    public void downloadFile(String url, String filename, ReadableMap info) {

        MediaStoreHelper.downloadFile(url, filename, new DownloadListener() {

            @Override
            public void onProgress(double progress) {
                LogUtil.i("ReactFileModule", "onProgress:" + progress);
                // Emits the first reading, the final 100 and any jump of more than 10 points. For
                // example, from 3, the value 12 is skipped (a gap of 9), while 13.5 is sent (a gap
                // of 10.5) and becomes the new reference.
                if (curProgress == 0 || progress == 100 || (progress - curProgress) > 10) {
                    curProgress = progress;
                    sendDownloadEvent("onProgress", progress, "");
                }
            }

            @Override
            public void onError(String errorInfo) {
                LogUtil.i("ReactFileModule", "errorInfo:" + errorInfo);
                // Clearing the reference makes the next download's first progress reading emit at
                // once.
                curProgress = 0;
                sendDownloadEvent("onError", 0, errorInfo);
            }

            @Override
            public void onComplete() {

                LogUtil.i("ReactFileModule", "onComplete");
                curProgress = 0;
                // Completion always reports 100, whatever the last progress reading was.
                sendDownloadEvent("onComplete", 100, "");
            }

            @Override
            public void onStart() {
                curProgress = 0;
                LogUtil.i("ReactFileModule", "onStart");
                sendDownloadEvent("onStart", 0, "");

            }
        });
    }

    @ReactMethod
    public void getAvatarPath(String url, Callback jsCallback) {

        // The avatar is refreshed with account 0 and the true flag, and JavaScript receives only
        // the path from the result, not the account id.
        AvatarImageCache.refreshAvatar(0L, true, new AvatarImageCache.AvatarCallback() {

            @Override
            public void onResult(String accountId, String avatarPath) {
                if (jsCallback != null) {
                    jsCallback.invoke(avatarPath);
                }
            }
        });
    }

    @ReactMethod
    public void saveVideoToPhotosDidAlbum(
            String videoUrl,
            String albumName,
            Boolean isLivePhoto,
            Promise promise) {
        // The current activity must be a FragmentActivity; the cast happens inside the UI-thread
        // job, when the activity is read again.
        runUiThreadJob(
                () ->
                        MediaStoreHelper.saveVideo(
                                (FragmentActivity) getCurrentActivity(),
                                albumName,
                                videoUrl,
                                promise
                        )
        );
    }

    @ReactMethod
    public void saveImageToPhotosDidAlbum(
            String imageUrl,
            String albumName,
            Promise promise) {
        runUiThreadJob(
                () ->
                        MediaStoreHelper.requestAndSaveImage(
                                (FragmentActivity) getCurrentActivity(),
                                albumName,
                                imageUrl,
                                promise
                        )
        );
    }

    @ReactMethod
    public void getAllSourceFromPhotosDidAlbum(String albumName, Promise promise) {
        runUiThreadJob(
                () ->
                        MediaStoreHelper.getMediaLibrary(
                                (FragmentActivity) getCurrentActivity(),
                                albumName,
                                promise
                        )
        );
    }

    @ReactMethod
    public void getSourceSandboxPath(
            String sourceUrl,
            String sourceName,
            String sourceType,
            Promise promise) {
        // The helper takes the type before the name, which is the reverse of this method's
        // parameter order.
        runUiThreadJob(
                () ->
                        MediaStoreHelper.copyToReactDir(
                                sourceUrl,
                                sourceType,
                                sourceName,
                                promise
                        )
        );
    }

    @ReactMethod
    public void deleteAssetsFromAlbumByUrls(
            ReadableArray sourceUrls,
            Promise promise) {
        // URI-to-path conversion runs on the calling bridge thread before any UI work is posted,
        // using whichever activity is current at that moment.
        List<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < sourceUrls.size(); i++) {
            String imageUri = sourceUrls.getString(i);
            Uri uri = Uri.parse(imageUri);
            imagePaths.add(MediaStoreHelper.uriToPath(
                    (FragmentActivity) getCurrentActivity(),
                    uri
            ));
        }
        runUiThreadJob(
                () ->
                        MediaStoreHelper.requestAndQueue(
                                (FragmentActivity) getCurrentActivity(),
                                imagePaths,
                                result -> {
                                    if (promise != null) {
                                        // Success resolves true, while failure rejects with code
                                        // "-1", so JavaScript must catch to see a failed delete.
                                        if (result) {
                                            promise.resolve(true);
                                        } else {
                                            promise.reject("-1", "delete assets error");
                                        }
                                    }
                                }
                        )
        );
    }
}
