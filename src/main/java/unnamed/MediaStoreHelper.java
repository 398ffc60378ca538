/*
 * Bridges a React Native front end to Android media storage and the app-private "react" folder
 * under the files directory. It saves images and videos into DCIM (MediaStore inserts on Android Q
 * and later, file copies plus scanner broadcasts before that), lists the app's gallery items,
 * downloads files with OkHttp, and copies or exports log files. Deletion runs as a queue:
 * requestAndQueue fills pendingUris and posts message 1 to the main-thread handler, which takes
 * one path, calls deleteMediaByPath, then finishPending, and updatePendingState posts the next
 * message or ends the batch. All state is held in static fields, so there is one delete batch and
 * one tracked download call at a time. When a delete needs user consent, deleteState becomes 2 and
 * updatePendingState does nothing until retryPendingDelete or cancelPending is called.
 */
package unnamed;

import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.solvatix.freeCamera.App;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Every member is static; the class acts as a namespace for the shared delete-queue and download
 * state plus stateless media helpers.
 */
public class MediaStoreHelper {
    // 主线程Handle
    public final static Handler main;
    // 系统相册路径
    public static final String dcimPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();

    // 下载任务
    public static Call downloadCall = null;

    static {
        // 逐条处理等待删除的文件
        main = new Handler(Looper.getMainLooper()) {
            // Runs on the main looper, so each queued delete is processed on the UI thread, one
            // path per message.
            @Override
            public void handleMessage(@NonNull Message msg) {
                // Only message 1 is acted on; a message that arrives with an empty queue is
                // ignored, and if activityRef is null the path has already been removed from the
                // queue and no follow-up message is posted.
                if (msg.what == 1) {
                    if (getPendingUris().size() > 0) {
                        Uri uri = Uri.parse((String) getPendingUris().remove(0));
                        if (getActivityRef() != null) {
                            FragmentActivity activity = (FragmentActivity) getActivityRef().get();
                            // The weak reference was cleared because the activity was collected;
                            // state -1 makes finishPending drop the rest of the queue and report
                            // false.
                            if (activity == null) {
                                deleteState = -1;
                                MediaStoreHelper.finishPending();
                                return;
                            }
                            // Queue entries are path strings, so Uri.parse gives a URI with no
                            // scheme and uriToPath returns getPath(); for example
                            // "/storage/emulated/0/DCIM/a.jpg" comes back unchanged.
                            deleteMediaFile(activity, MediaStoreHelper.uriToPath(activity, uri));
                            // Advances the queue according to the deleteState that
                            // deleteMediaByPath just set: 1 posts the next message, -1 ends the
                            // batch, 2 waits for user consent.
                            MediaStoreHelper.finishPending();
                        }
                    }
                }
            }
        };
    }

    // 查询目录下的图片
    public static List<MediaItem> queryImagesInFolder(Context context, String fileSubPath) {
        // Returns an empty list when the query yields no cursor or throws, so callers never get
        // null.
        List<MediaItem> images = new ArrayList<>();
        try {
            Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Matches JPEG or PNG rows whose stored path contains the folder as a whole segment;
            // with fileSubPath "Cam" the LIKE pattern is "%/Cam/%", which matches
            // ".../DCIM/Cam/a.jpg" and also deeper folders such as ".../Cam/sub/b.png".
            String firstSelection = "(" + MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?) and " + MediaStore.Images.ImageColumns.DATA + " LIKE ?";
            String[] secondSelection = new String[]{"image/jpeg", "image/png", "%" + File.separator + fileSubPath + File.separator + "%"};
            // Newest first by modification time, in seconds as the media store keeps it.
            String orderBy = MediaStore.Images.ImageColumns.DATE_MODIFIED + " desc";
            String[] displays = {MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.DATE_MODIFIED, MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT};
            Cursor cursor = context.getContentResolver().query(queryUri, displays, firstSelection, secondSelection, orderBy);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    int imageId = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                    long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
                    Uri uri = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), "" + imageId);
                    // Media type 1 marks images (videos use 2); images carry duration 0.
                    images.add(new MediaItem(uri.toString(), data, 1, width, height, dateAdded, dateModified, 0, "image/jpeg"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            // A failure part way through keeps the items already added and returns them.
            e.printStackTrace();
        }
        return images;
    }

    /**
     * Same scheme as queryImagesInFolder but for MP4 rows only, adding the DURATION column, which
     * the media store keeps in milliseconds.
     */
    public static List<MediaItem> queryVideosInFolder(Context context, String fileSubPath) {
        List<MediaItem> videos = new ArrayList<>();
        try {
            Uri queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String selection = MediaStore.Video.Media.MIME_TYPE + "=? and " + MediaStore.Video.Media.DATA + " LIKE ?";
            String[] selectionArgs = new String[]{"video/mp4", "%" + File.separator + fileSubPath + File.separator + "%"};
            String sortOrder = MediaStore.Video.Media.DATE_MODIFIED + " desc";
            String[] displays = {MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media.DATE_MODIFIED, MediaStore.Video.Media.WIDTH, MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.DURATION};
            Cursor cursor = context.getContentResolver().query(queryUri, displays, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String data = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    long dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
                    int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
                    int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    Uri uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + videoId);
                    // Media type 2 marks videos in the map built by getMediaLibrary.
                    videos.add(new MediaItem(uri.toString(), data, 2, width, height, dateAdded, dateModified, duration, "video/mp4"));
                }
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videos;
    }

    public static String getOrCreateSubDir(String fileSubPathStr) {
        // Produces "<react dir>/<sub>/" with a trailing separator; for "rn_log" that is
        // ".../files/react/rn_log/".
        String dirPath = getReactDir() + File.separator + fileSubPathStr + File.separator;
        ensureDirExists(dirPath);
        return dirPath;
    }

    // 私有目录
    public static String getReactDir() {
        // The folder is created on every call if absent, so callers can write into the returned
        // path directly; the mkdirs result is not checked.
        File rn_dir = new File(App.instance.getFilesDir().getAbsolutePath() + File.separator + "react");
        if (!rn_dir.exists()) {
            rn_dir.mkdirs();
        }
        return rn_dir.getAbsolutePath();
    }

    // 获取图片尺寸
    public static Pair<Integer, Integer> getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without allocating pixels; if the file
        // cannot be decoded the platform leaves them at -1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;

        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Swaps to the displayed size for the two quarter-turn rotations; a 4000x3000 file
            // tagged ROTATE_90 returns (3000, 4000). Other orientation values, including the
            // mirrored ones, keep the stored size.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                width = options.outHeight;
                height = options.outWidth;
            }
        } catch (IOException e) {
            // A missing or unreadable EXIF block keeps the bounds-decoded size.
            e.printStackTrace();
        }

        return new Pair<>(width, height);
    }

    // 构建图片内容
    public static ContentValues buildImageValues(Context context, File file, long timestamp) {
        // The size is already orientation-corrected, which is why ORIENTATION is written as 0
        // below.
        Pair<Integer, Integer> imageSize = getImageSize(file.getAbsolutePath());
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_TAKEN is kept in milliseconds while DATE_MODIFIED and DATE_ADDED are seconds; a
        // timestamp of 123456789 ms is stored as 123456 in the second-based columns.
        values.put(MediaStore.Images.Media.DATE_TAKEN, timestamp);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, timestamp / 1000);
        values.put(MediaStore.Images.Media.DATE_ADDED, timestamp / 1000);
        values.put(MediaStore.Images.Media.ORIENTATION, 0);
        // Writing DATA registers the row against an absolute path, which is how the pre-Q copy
        // paths link a row to the file they just wrote.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.WIDTH, imageSize.first);
        values.put(MediaStore.Images.Media.HEIGHT, imageSize.second);
        return values;
    }

    // 日志目录
    public static String getLogDir() {
        // Resolves to "<react dir>/rn_log/", creating it if needed.
        return getOrCreateSubDir("rn_log");
    }

    // uri转path
    public static String uriToPath(FragmentActivity activity, Uri uri) {
        // A null URI returns null; scheme-less and file URIs return their path, content URIs are
        // looked up, and any other scheme returns null.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // Only the first row's DATA column is read; the column name is the shared media
            // column, so video content URIs resolve too. The activity must be non-null on this
            // branch.
            Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                cursor.close();
            }
        }
        return data;
    }

    // 构建视频内容
    public static ContentValues buildVideoValues(Context context, File file, long timestamp) {
        // These zeros are what get stored when the metadata cannot be read.
        int width = 0;
        int height = 0;
        long duration = 0;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // setDataSource sits outside the try blocks, so an unreadable file throws to the caller;
        // copyVideoToGallery catches that after the copy has succeeded.
        retriever.setDataSource(file.getAbsolutePath());

        try {
            String widthStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // A null metadata string makes parseInt throw; if width parses and height does not,
            // width keeps its value and height stays 0.
            width = Integer.parseInt(widthStr);
            height = Integer.parseInt(heightStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            String durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds, matching the DURATION column.
            duration = Long.parseLong(durationStr);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, timestamp);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, timestamp / 1000);
        values.put(MediaStore.Video.Media.DATE_ADDED, timestamp / 1000);
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Video.Media.SIZE, file.length());
        values.put(MediaStore.Video.Media.WIDTH, width);
        values.put(MediaStore.Video.Media.HEIGHT, height);
        values.put(MediaStore.Video.Media.DURATION, duration);

        return values;
    }

    // 全局回调
    public static volatile StateCallback<Boolean> resultCallback = null;
    // 等待删除的文件列表
    public final static List<String> pendingUris = new ArrayList<>();
    // 状态：0 未启动等待相册删除 1 已通过相册删除 -1 需要手动删除或拒绝用户删除 2 等待用户确认删除
    public static volatile int deleteState = 0;
    // 入口引用
    public static volatile WeakReference<FragmentActivity> activityRef = null;
    // 等待删除的文件路径
    public static volatile String pendingDeletePath = "";
    // 操作完成后调用，删除下一条记录
    public static void updatePendingState() {
        // State 1 with paths left posts the next message; state 1 with an empty queue resets and
        // reports true; state -1 drops the rest and reports false; states 0 and 2 leave everything
        // as is.
        if (deleteState == 1) {
            if (pendingUris.size() > 0) {
                main.sendEmptyMessage(1);
            } else {
                // 清除缓存
                pendingDeletePath = "";
                // Relies on activityRef having been set by requestAndQueue; if it is null here,
                // this line throws NullPointerException.
                activityRef.clear(); activityRef = null;
                deleteState = 0;
                // 通知回调
                if (resultCallback != null) {
                    resultCallback.invoke(true);
                }
                // Cleared after the call so a later batch cannot invoke an earlier caller's
                // callback.
                resultCallback = null;
            }
        } else if (deleteState == -1) {
            // 清除缓存
            pendingDeletePath = "";
            activityRef.clear(); activityRef = null;
            // One failed or refused delete ends the whole batch; paths still queued are discarded.
            pendingUris.clear();
            deleteState = 0;
            // 通知回调
            if (resultCallback != null) {
                resultCallback.invoke(false);
            }
            resultCallback = null;
        }
    }

    // 删除媒体文件
    public static boolean deleteMediaFile(final FragmentActivity activity, final String filePath) {
        // Entry used by the queue handler; the deleteState set inside deleteMediaByPath is what
        // finishPending reads next.
        return deleteMediaByPath(activity, filePath);
    }

    // 完成等待删除工作
    public static void finishPending() {
        // Must run after each deleteMediaFile so the queue keeps moving; calling it while
        // deleteState is 0 or 2 has no effect.
        updatePendingState();
    }

    // 取消正执行下载
    public static boolean cancelDownload(String targetUrl) {
        // Returns false only when there is no URL or no tracked call; it returns true whenever
        // both exist, whether or not the URLs matched and the call was cancelled.
        if (targetUrl == null || downloadCall == null) return false;
        if (downloadCall != null && downloadCall.request().url().toString().equals(targetUrl)) {
            // Cancelling makes OkHttp report the call through onFailure, where downloadFile passes
            // the error to its listener.
            downloadCall.cancel();downloadCall = null;
        }
        return true;
    }

    // 设置下载任务
    public static void setDownloadCall(Call downloadCall) {
        // Holds one call only; a newer download replaces the reference, so cancelDownload can
        // reach only the latest.
        MediaStoreHelper.downloadCall = downloadCall;
    }

    // 删除uri
    public static boolean deleteUri(int rowsDeleted, Uri uri) {
        // A result of 1 means the provider removed the row, so nothing else is done; otherwise the
        // file is found through the row's path and removed directly. A file that no longer exists
        // counts as success.
        boolean success = true;
        try {
            if (rowsDeleted != 1) {
                // Uses the queue's activity; if the weak reference is empty, uriToPath throws on
                // the content URI and the catch below returns false.
                String path = uriToPath(activityRef.get(), uri);
                if (!TextUtils.isEmpty(path)){
                    File deleteFile = new File(path);
                    if (deleteFile.exists()) {
                        success = deleteFile.delete();
                    }
                }
            }
        } catch (Exception e) {
            success = false;
            e.printStackTrace();
        }
        return success;
    }

    // 设置解析对象引用
    public static void setActivityRef(WeakReference<FragmentActivity> activity) {
        activityRef = activity;
    }

    /**
     * Returns the live list rather than a copy; requestAndQueue appends to it and the handler
     * removes from index 0.
     */
    public static List getPendingUris() {
        return MediaStoreHelper.pendingUris;
    }

    public static Handler getMainHandler() {
        return MediaStoreHelper.main;
    }

    public static WeakReference getActivityRef() {
        return MediaStoreHelper.activityRef;
    }

    public static void setResultCallback(StateCallback resultCallback) {
        MediaStoreHelper.resultCallback = resultCallback;
    }

    // 复制图片
    public static boolean copyImageToGallery(Context context, String appFileSubPathStr, String filePathStr) {
        // The target is "<DCIM>/<sub>/<name>" and the source is "<react dir>/<name>", so the same
        // name is used on both sides.
        File imageFile = new File(dcimPath+File.separator+appFileSubPathStr+File.separator+filePathStr);
        String sourcePath = getReactDir()+File.separator+filePathStr;
        // Rejects names that resolve outside either folder; filePathStr "../x" makes the source
        // resolve to ".../files/x", which is not under the react folder, so the method returns
        // false before copying.
        if (!isInsideDir(dcimPath, imageFile.getAbsolutePath()) || !isInsideDir(getReactDir(), sourcePath)) {
            return false;
        }
        imageFile.getParentFile().mkdirs(); // the app's DCIM folder, as the other save paths make it
        // copyFile overwrites an existing file with the same name in the DCIM folder.
        boolean success = copyFile(sourcePath, imageFile.getAbsolutePath());
        if (success) {
            try {
                long currentTimeMillis = System.currentTimeMillis();
                // 插入
                ContentResolver resolver = context.getContentResolver();
                ContentValues values = buildImageValues(context, imageFile, currentTimeMillis);
                // The insert result is not checked; the broadcast and scan below also register the
                // file if the insert did not.
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                // 更新
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(imageFile));
                context.sendBroadcast(intent);

                // 刷新
                MediaScannerConnection.scanFile(context, new String[] { imageFile.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        logImageScanCompleted(path, uri);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Once the copy succeeds the method reports true even if registering it in the media
            // store threw.
            return true;
        }
        return false;
    }

    // 插入图片
    public static boolean saveBitmapToGallery(Context context, Bitmap bitmap, String appFileSubPathStr, String filePathStr) {
        // Android Q and later path: the image is re-encoded into a new media-store row instead of
        // copying a file.
        final Long timeStamp = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM+File.separator+appFileSubPathStr);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, filePathStr);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATE_ADDED, timeStamp / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, timeStamp / 1000);
        // 一天后过期
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (timeStamp + 86400000L) / 1000);
        // A pending row stays hidden from other apps until IS_PENDING is set back to 0 after the
        // write.
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);

        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try {
            try (OutputStream outputStream = resolver.openOutputStream(uri)) {
                // PNG is lossless, so the quality argument of 100 has no effect; a null bitmap
                // throws here and takes the cleanup path below.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    throw new IOException("Failed to compress");
                }
            }
            // Publishing step: the row is made visible and its expiry removed only after the
            // stream has closed.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            return true;
        } catch (final Exception e) {
            // Removes the half-written row so no empty pending entry remains.
            resolver.delete(uri, null, null);
            return false;
        }
    }

    // 插入视频
    public static boolean insertVideoToGallery(Context context, String fileSubPath, String fileName) {
        // Checks only that the source name stays inside the react folder; the target location is
        // chosen by the media store from RELATIVE_PATH.
        if (!isInsideDir(getReactDir(), getReactDir() + File.separator + fileName)) {
            return false;
        }
        try {
            long timeStamp = System.currentTimeMillis();

            ContentValues values = new ContentValues();
            values.put(MediaStore.Video.Media.TITLE, fileName);
            values.put(MediaStore.Video.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Video.Media.DATE_TAKEN, timeStamp);
            values.put(MediaStore.Video.Media.DATE_MODIFIED, timeStamp / 1000);
            values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
            // No DATA column is written; the provider places the file under DCIM/<sub> and returns
            // the row URI.
            values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM+File.separator+fileSubPath);

            try {
                ContentResolver resolver = context.getContentResolver();
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                // A null URI means no row was created, so there is nothing to delete.
                if (uri == null) return false;

                String reactDir = getReactDir() + File.separator + fileName;
                // The file is streamed into the new row's URI. A failed copy removes the row
                // and returns false.
                if (!writeFileToUri(uri, resolver, reactDir)) {
                    resolver.delete(uri, null, null);
                    return false;
                }

                // Broadcasts with the content URI of the new row rather than a file path.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(mediaScanIntent);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    // 写入文件到uri
    private static boolean writeFileToUri(Uri uri, ContentResolver resolver, String filePath) {
        // try-with-resources closes both streams on every exit, including the early return when
        // openOutputStream gives null; a missing source file throws and returns false.
        try (InputStream is = new FileInputStream(filePath); OutputStream os = resolver.openOutputStream(uri)) {
            if (os == null) return false;
            // 1 KB chunks; the loop ends when read returns -1 at end of file.
            byte[] buf = new byte[1024];
            int len;
            while ((len = is.read(buf)) != -1) {
                os.write(buf, 0, len);
            }
            os.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // 复制视频
    public static boolean copyVideoToGallery(Context context, String appFileSubPathStr, String filePathStr) {
        // Pre-Q counterpart of insertVideoToGallery, with the same name layout and folder checks
        // as copyImageToGallery.
        File videoFile = new File(dcimPath+File.separator+appFileSubPathStr+File.separator+filePathStr);
        String sourcePath = getReactDir()+File.separator+filePathStr;
        if (!isInsideDir(dcimPath, videoFile.getAbsolutePath()) || !isInsideDir(getReactDir(), sourcePath)) {
            return false;
        }
        videoFile.getParentFile().mkdirs(); // the app's DCIM folder, as the other save paths make it
        boolean success = copyFile(sourcePath, videoFile.getAbsolutePath());
        if (success) {
            try {
                ContentResolver resolver = context.getContentResolver();
                // Reads width, height and duration from the copied file; a metadata failure is
                // caught below and the method still returns true.
                ContentValues values = buildVideoValues(context, videoFile, System.currentTimeMillis());
                Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);

                // If the insert returned null, the intent carries no data.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);

                MediaScannerConnection.scanFile(context, new String[] { videoFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        logVideoScanCompleted(path, uri);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    // 保存视频
    public static void saveVideo(final FragmentActivity activity, final String appFileSubPath, final String filePathStr, final Promise promise) {
        // When the permission callback passes null, the promise is rejected without prompting the
        // user.
        PermissionChecker.checkPermissions(activity, new StateCallback<String[]>() {
            @Override
            public void invoke(String[] permissions) {
                if (permissions != null) {
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    // RxPermissions emits a single boolean for the whole request, true only when
                    // every permission was granted.
                    rxPermissions.request(permissions).subscribe(granted -> saveVideoIfGranted(appFileSubPath, activity, filePathStr, promise, granted));
                } else {
                    if (promise != null) promise.reject("-1", "saveVideoFailed");
                }
            }
            // 是否已授权并保存视频
            private void saveVideoIfGranted(String appFileSubPath, final FragmentActivity activity, String filePathStr, final Promise promise, Boolean granted) {
                // The flag is cleared on both the granted and the denied path.
                P2PStreamManager.getInstance().setJustConnectedFlag(false);
                if (granted) {
                    // Created up front for both branches; the pre-Q copy writes into this folder
                    // and on Q the media store places the file there.
                    final File filesDir = new File(dcimPath + File.separator + appFileSubPath);
                    if (!filesDir.exists()) {
                        filesDir.mkdirs();
                    }

                    // Runs on the thread that delivers the permission result, unlike the image
                    // path, which is handed to an executor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (insertVideoToGallery(activity, appFileSubPath, filePathStr)) {
                            if (promise != null) {
                                promise.resolve(true);
                            }
                        } else{
                            if (promise != null) {
                                promise.reject("-1", "saveVideoFailed");
                            }
                        }
                    } else {
                        if (copyVideoToGallery(activity, appFileSubPath, filePathStr)) {
                            if (promise != null) {
                                promise.resolve(true);
                            }
                        } else {
                            if (promise != null) {
                                promise.reject("-1", "saveVideoFailed");
                            }
                        }
                    }
                } else {
                    if (promise != null) promise.reject("-1", "saveVideoFailed");
                }
            }
        });
    }

    // 保存图片
    public static void saveImage(String appFileSubPathStr, String filePathStr, FragmentActivity activity, Promise promise) {
        // Creates the DCIM subfolder before either branch so the pre-Q copy has a destination.
        File file = new File(dcimPath+ File.separator+appFileSubPathStr);
        if (!file.exists()) {
            file.mkdirs();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String sourcePath = getReactDir()+File.separator+filePathStr;
            // Checked here because the Q branch reads the file directly; the pre-Q branch does its
            // own checks in copyImageToGallery.
            if (!isInsideDir(getReactDir(), sourcePath)) {
                if (promise != null) promise.reject("-1", "saveImageFailed");
                return;
            }
            // Decodes the whole image into memory; a null result makes saveBitmapToGallery fail
            // and reject the promise. The saved copy is always PNG, whatever the source format.
            Bitmap bitmap = BitmapFactory.decodeFile(sourcePath);
            if (saveBitmapToGallery(activity, bitmap, appFileSubPathStr, filePathStr)) {
                if (promise != null) promise.resolve(true);
            } else {
                if (promise != null) promise.reject("-1", "saveImageFailed");
            }
        } else {
            if (copyImageToGallery(activity, appFileSubPathStr, filePathStr)) {
                if (promise != null) promise.resolve(true);
            } else {
                if (promise != null) promise.reject("-1", "saveImageFailed");
            }
        }
    }

    // 是否已授权并保存图片
    public static void saveImageIfGranted(String appFileSubPathStr, String filePathStr, FragmentActivity activity, Promise promise, Boolean granted) {
        P2PStreamManager.getInstance().setJustConnectedFlag(false);
        if (granted) {
            // Saving runs on the shared executor so decoding and encoding happen off the thread
            // that delivered the permission result.
            ExecutorHolder.getInstance().getExecutor().execute(() -> saveImage(appFileSubPathStr, filePathStr, activity, promise));
        } else {
            if (promise != null) promise.reject("-1", "saveImageFailed");
        }
    }

    // 请求存储权限并保存图片
    public static void requestImagePermission(final FragmentActivity activity, final String appFileSubPathStr, final String filePathStr, final Promise promise, final String[] permissions) {
        // A null permission array is treated like a refusal and rejects the promise.
        if (permissions != null) {
            RxPermissions rxPermissions = new RxPermissions(activity);
            rxPermissions.request(permissions).subscribe(granted -> saveImageIfGranted(appFileSubPathStr, filePathStr, activity, promise, granted));
        } else {
            if (promise != null) promise.reject("-1", "saveImageFailed");
        }
    }

    // 当前路径是否存在
    public static boolean fileExists(String path){
        File dest = new File(path);
        // Returns true for directories as well as files.
        return dest.exists();
    }

    // 路径是否位于指定目录内
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            // Canonical paths resolve ".." and symbolic links before comparing; an IOException
            // during resolution returns false.
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The appended separator requires a strict child: "/data/files/react2/a" does not
            // start with "/data/files/react/", and the base folder itself is not counted as
            // inside.
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    // 请求存储权限并保存图片
    public static void requestAndSaveImage(final FragmentActivity activity, final String appFileSubPathStr, final String filePathStr, final Promise promise) {
        PermissionChecker.checkPermissions(activity, new StateCallback<String[]>() {
            @Override
            public void invoke(String[] permissions) {
                // The permission array, possibly null, is passed on unchanged to
                // requestImagePermission.
                requestImagePermission(activity, appFileSubPathStr, filePathStr, promise, permissions);
            }
        });
    }

    public static void ensureDirExists(String tmpLogDirPath) {
        // Null or empty input is a no-op; the mkdirs result is not checked.
        if (TextUtils.isEmpty(tmpLogDirPath)) return;
        File logDir = new File(tmpLogDirPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
    }

    // 递归删除文件或目录
    public static boolean deleteRecursively(File file) {
        // Returns true when the file is null or already absent, so callers can treat "nothing
        // there" as success.
        try {
            if (file != null && file.exists()) {
                if (file.isFile()) {
                    //如果文件存在删除文件
                    return file.delete();
                } else {
                    if (file.isDirectory()) {
                        //如果是目录判断目录下是否有子目录
                        File[] files = file.listFiles();
                        // Child results are ignored; the final answer comes from deleting the
                        // directory itself, which fails if any child remained.
                        if (files != null && files.length != 0) {
                            for (File f : files) {
                                if (f.isFile()) {
                                    //如果是文件删除文件
                                    f.delete();
                                } else if (f.isDirectory()){
                                    //递归删除子目录下的文件
                                    deleteRecursively(f);
                                }
                            }
                        } else {
                            // An empty directory, or one whose listing returns null, is removed
                            // directly.
                            return file.delete();
                        }
                    }
                    return file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    // 删除指定路径
    public static boolean deletePath(String path) {
        // An empty path is reported as success without touching the disk.
        if (TextUtils.isEmpty(path)) return true;
        File file = new File(path);
        boolean success = deleteRecursively(file);
        return success;
    }

    // 日志拷贝路径
    public static String logSourcePath = null;
    // 日志文件名
    public static String logFileName = null;

    // 拷贝日志文件
    public static Boolean copyLogFile(String appSaveLogDirPath) {
        // Both static fields must have been assigned beforehand; otherwise the method returns
        // false without creating anything.
        if (logSourcePath == null || logFileName == null) return false;

        String mediaStoreLogDirPath = appSaveLogDirPath + File.separator + "rn_log";
        // The destination is "<given dir>/rn_log/<logFileName>"; copyFile overwrites an existing
        // copy.
        String mediaStoreLogPath = mediaStoreLogDirPath + File.separator + logFileName;

        File logDir = new File(mediaStoreLogDirPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }

        return copyFile(logSourcePath, mediaStoreLogPath);
    }

    // 视频扫描完成
    public static void logVideoScanCompleted(String path, Uri uri) {
        // Called from the scanner's completion callback; the URI is not logged.
        LogUtil.info("资源刷新成功路径为", path);
    }

    // 图片扫描完成
    public static void logImageScanCompleted(String path, Uri uri) {
        LogUtil.info("资源刷新成功路径为", path);
    }

    // 日志列表
    public static String[] listLogFiles() {
        // Returns bare file names, not paths; File.list gives null if the folder cannot be read.
        File appInnerLogDirFile = new File(getLogDir());
        String[] fileArr = appInnerLogDirFile.list();
        return fileArr;
    }

    // 输出脚本日志
    public static void logJsIfEnabled(String message) {
        String switchLog = NativeValueStore.getString(App.instance, "openAppLog");
        // Only the exact stored value "open" enables logging; comparing from the literal side also
        // handles a missing value.
        if (!"open".equals(switchLog)) {
            return;
        }

        LogUtil.verbose("RN-Javascript", message);
    }

    // 导出日志到应用外部目录
    public static String exportLogs(List<String> logNames) {
        String appSaveLogDirPath = "";
        String privacyState = NativeValueStore.getString(App.instance, "privacy_flag");
        // With no stored privacy flag the method returns an empty string and copies nothing; the
        // same empty string comes back when the list is null or empty.
        if (TextUtils.isEmpty(privacyState)) return appSaveLogDirPath;

        if (logNames != null && logNames.size() > 0) {
            // 创建内部log目录
            String appInnerLogDirPath = getReactDir() + File.separator + "rn_log" + File.separator;
            ensureDirExists(appInnerLogDirPath);

            // 规划外部log路径
            appSaveLogDirPath = App.instance.getExternalFilesDir(null).getAbsolutePath() + File.separator + "rn_log" + File.separator;
            ensureDirExists(appSaveLogDirPath);

            for (String logName : logNames) {
                String sourcePath = appInnerLogDirPath + logName;
                String destPath = appSaveLogDirPath + logName;
                // Names that resolve outside either folder are skipped; copy results are ignored,
                // so the returned folder does not confirm that any file was copied.
                if (!isInsideDir(appInnerLogDirPath, sourcePath) || !isInsideDir(appSaveLogDirPath, destPath)) {
                    continue;
                }
                copyFile(sourcePath, destPath);
            }
        }
        return appSaveLogDirPath;
    }

    // 复制文件到私有目录并返回路径
    public static void copyToReactDir(String sourcePath, String label, String fileName, Promise promise) {
        String targetPath = getReactDir() + File.separator + fileName;
        if (isInsideDir(getReactDir(), targetPath) && copyFile(sourcePath, targetPath)) {
            if (promise != null) promise.resolve("file://" + targetPath);
        } else {
            if (promise != null) promise.reject("-1", "get app path failed");
        }
    }

    // 扫描文件并通知相册刷新
    public static void scanFileAndBroadcast(final Context context, String path) {
        // The broadcast is sent only after the scan finishes, using the content URI the scanner
        // returned, which can be null if the scan did not register the file.
        MediaScannerConnection.scanFile(context, new String[] { path }, null, new MediaScannerConnection.OnScanCompletedListener() {
            @Override
            public void onScanCompleted(String scannedPath, Uri uri) {
                try {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(uri);
                    context.sendBroadcast(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 复制文件
    public static void copyFileToUri(final Uri uri, ContentResolver resolver, String filePath) {
        // Errors are printed and swallowed; a missing source leaves the target stream opened and
        // closed with nothing written.
        if (uri == null) return;
        uri.toString();
        InputStream is = null;
        OutputStream os = null;
        try {
            // open file output stream by uri
            os = resolver.openOutputStream(uri);
            if (os == null) {
                return;
            }

            // open input stream to read source file
            File source = new File(filePath);
            if (source.exists()) {
                is = new FileInputStream(source);
                // copy source file to target file
                byte buf[] = new byte[1024];
                int len = 0;
                while ((len = is.read(buf)) != -1) {
                    os.write(buf, 0, len);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    // Flushed before closing so buffered bytes reach the provider.
                    os.flush();
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 复制文件
    public static boolean copyFile(String sourceFilePath, String targetFilePath) {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            // A missing source returns false before the target is opened, so no empty target file
            // is created.
            if (!fileExists(sourceFilePath)) {
                return false;
            }
            inputStream = new FileInputStream(sourceFilePath);
            // FileOutputStream truncates an existing target; a failure part way through leaves a
            // partial file and returns false.
            outputStream = new FileOutputStream(targetFilePath);
            byte[] bytes = new byte[1024];
            int len;
            while ((len = inputStream.read(bytes)) != -1) {
                outputStream.write(bytes, 0, len);
            }
            outputStream.flush();
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                // An error while closing is only printed; the method still returns true if the
                // copy loop finished.
                e.printStackTrace();
            }
        }
        return true;
    }

    public static void downloadFile(final String url, final String filename, final DownloadListener listener) {
        if (listener != null) {
            // onStart fires before the name check, so a rejected name produces onStart followed by
            // onError.
            listener.onStart();
        }
        Request request2 = new Request.Builder().url(url).tag(url).build();
        OkHttpClient httpClient = new OkHttpClient();
        final String path =getReactDir() + File.separator + filename;
        // Blocks names that resolve outside the react folder before any request is made.
        if (!isInsideDir(getReactDir(), path)) {
            if (listener != null) {
                listener.onError("Invalid file name");
            }
            return;
        }
        Call call = httpClient.newCall(request2);
        // Stored so cancelDownload can find this call by URL.
        setDownloadCall(call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                if (listener != null) {
                    setDownloadCall(null);
                    listener.onError(e.toString());
                }
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    // Non-2xx statuses report the code, such as "HTTP 404", and close the
                    // response.
                    if (!response.isSuccessful()) {
                        if (listener != null) {
                            setDownloadCall(null);
                            listener.onError("HTTP " + response.code());
                        }
                        response.close();
                        return;
                    }
                    ResponseBody body = response.body();
                    if (body == null) {
                        if (listener != null) {
                            listener.onError("Null data");
                        }
                        return;
                    }
                    is = body.byteStream();

                    File file = new File(path);
                    // Removes any earlier file or folder at the target before writing.
                    deleteRecursively(file);
                    fos = new FileOutputStream(file);
                    final long total = body.contentLength();
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percentage of bytes received; with a 4096-byte body, the first 2048-byte
                        // read reports 50.0. When the length is unknown contentLength is -1 and
                        // the values come out negative.
                        double progressValue = sum * 1.0 / total * 100;
                        if (listener != null) {
                            listener.onProgress(progressValue);
                        }
                    }

                    fos.flush();
                    // MP4 downloads are compressed into "tmp.mp4" in the react folder; on success
                    // the original is deleted and the compressed file renamed into its place,
                    // otherwise the uncompressed file is kept.
                    if (filename.endsWith(".mp4")){
                        String tmpPath = getReactDir() + File.separator + "tmp.mp4";
                        VideoCompressor videoCompressor = new VideoCompressor();
                        videoCompressor.compress(path, tmpPath, new VideoCompressor.Callback() {
                            @Override
                            public void onFinish(boolean success, String outputPath) {
                                if (success) {
                                    // 删除source文件
                                    File sourceFile = new File(path);
                                    boolean deleteSourceSuccess = sourceFile.delete();
                                    LogUtil.debug("delete source outputPath:"+path+" success:"+deleteSourceSuccess);

                                    // 重命名 tmp 文件
                                    boolean renameTargetSuccess = new File(tmpPath).renameTo(sourceFile);
                                    LogUtil.debug("delete source outputPath:"+path+" success:"+renameTargetSuccess);
                                }
                                //成功
                                if (listener != null) {
                                    setDownloadCall(null);
                                    // Completion is reported whether or not compression succeeded.
                                    listener.onComplete();
                                }
                            }
                        });
                    } else{
                        //成功
                        if (listener != null) {
                            setDownloadCall(null);
                            listener.onComplete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (listener != null) {
                        setDownloadCall(null);
                        listener.onError(e.toString());
                    }
                } finally {
                    // Closes the streams on every exit, including the early returns above.
                    if (is != null) is.close();
                    if (fos != null) fos.close();
                }
            }
        });
    }

    /**
     * Tries the image table by exact path, then the video table, then a plain file delete. Each
     * outcome sets deleteState to 1 or -1, or to 2 when the user must confirm, and the return
     * value mirrors that success.
     */
    public static boolean deleteMediaByPath(FragmentActivity activity, String filePath) {
        boolean callbackValue = false;
        ContentResolver resolver = activity.getContentResolver();
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] displays = {MediaStore.Images.ImageColumns._ID};
        String selection = MediaStore.Images.ImageColumns.DATA + "=?";
        String[] selectionArgs = new String[]{filePath};
        Cursor cursor = MediaStore.Images.Media.query(resolver, queryUri, displays, selection, selectionArgs, null);
        try {
            if ((cursor != null) && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                Uri deleteUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                // On Android Q and later, deleting a row the app does not own throws
                // RecoverableSecurityException, handled in the catch below.
                int rowsDeleted = resolver.delete(deleteUri, null, null);

                // 记录未删除时按路径删除文件
                boolean success = deleteUri(rowsDeleted, deleteUri);
                callbackValue = success;
                // Only the image branch rescans the path afterwards so the gallery drops the
                // entry.
                scanFileAndBroadcast(activity, filePath);
                deleteState = success ? 1 : -1;
            } else {
                queryUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                displays = new String[]{MediaStore.Video.Media._ID};
                selection = MediaStore.Video.Media.DATA + "=?";
                selectionArgs = new String[]{filePath};
                // The Images helper runs a query against whatever URI it is given, here the video
                // table.
                cursor = MediaStore.Images.Media.query(resolver, queryUri, displays, selection, selectionArgs, null);

                if ((cursor != null) && cursor.moveToFirst()) {
                    long id = cursor.getLong(0);
                    Uri deleteUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                    int rowsDeleted = resolver.delete(deleteUri, null, null);
                    boolean success = deleteUri(rowsDeleted, deleteUri);
                    callbackValue = success;
                    deleteState = success ? 1 : -1;
                } else {
                    // 不在媒体库中，直接删除文件
                    File file = new File(filePath);
                    // Reached when neither table has the path; a path that does not exist makes
                    // delete return false and sets state -1.
                    boolean success = file.delete();
                    callbackValue = success;
                    deleteState = success ? 1 : -1;
                }
            }
        } catch (SecurityException securityException) {
            // Before Q every SecurityException counts as a refused delete.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                RecoverableSecurityException recoverableSecurityException = null;
                if (securityException instanceof RecoverableSecurityException) {
                    recoverableSecurityException = (RecoverableSecurityException) securityException;
                } else {
                    deleteState = -1;
                    callbackValue = false;
                }
                if (recoverableSecurityException != null) {
                    // 请求用户确认删除
                    IntentSender intentSender = recoverableSecurityException.getUserAction().getActionIntent().getIntentSender();
                    try {
                        // Shows the system consent dialog; the answer comes back to the activity
                        // under request code 1001, and retryPendingDelete or cancelPending then
                        // resumes the queue.
                        activity.startIntentSenderForResult(intentSender, 1001, null, 0, 0, 0, null);
                        // Recorded only after the dialog launched; state 2 keeps
                        // updatePendingState from advancing while the user decides.
                        pendingDeletePath = filePath;
                        deleteState = 2;
                    } catch (Exception e) {
                        deleteState = -1;
                        e.printStackTrace();
                    }
                } else {
                    deleteState = -1;
                    callbackValue = false;
                }
            } else {
                deleteState = -1;
            }
        }
        return callbackValue;
    }

    // 请求权限并排队删除
    public static void requestAndQueue(final FragmentActivity activity, final List<String> deletePathList, final StateCallback<Boolean> callback) {
        PermissionChecker.checkPermissions(activity, new StateCallback<String[]>() {
            @Override
            public void invoke(String[] permissions) {
                if (permissions != null) {
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    rxPermissions.request(permissions).subscribe(granted -> {
                        P2PStreamManager.getInstance().setJustConnectedFlag(false);
                        if (granted) {
                            // Set before the first message is posted because updatePendingState
                            // reads them when the batch ends; a call during a running batch
                            // appends to the same queue and replaces the callback.
                            MediaStoreHelper.setResultCallback(callback);
                            MediaStoreHelper.setActivityRef(new WeakReference<>(activity));
                            MediaStoreHelper.getPendingUris().addAll(deletePathList);
                            MediaStoreHelper.getMainHandler().sendEmptyMessage(1);
                        } else {
                            if (callback != null) {
                                callback.invoke(false);
                            }
                        }
                    });
                } else {
                    if (callback != null) {
                        callback.invoke(false);
                    }
                }
            }
        });
    }

    // 取消等待删除
    public static void cancelPending() {
        // Forces the -1 branch of updatePendingState: the queue is emptied, shared state reset and
        // the callback told false.
        deleteState = -1;
        updatePendingState();
    }

    // 重新删除等待中的文件
    public static void retryPendingDelete(FragmentActivity activity) {
        // Re-runs the delete for the path waiting on consent, then moves the queue on; for
        // example, after consent the delete succeeds, state becomes 1, and the next path is posted
        // or the callback gets true.
        deleteMediaByPath(activity, pendingDeletePath);
        updatePendingState();
    }

    // 查询相册目录
    public static void getMediaLibrary(final FragmentActivity activity, final String appFileSubPathStr, final Promise promise) {
        // The promise always resolves, never rejects: code 0 with a data array, or -401 with a
        // message.
        PermissionChecker.checkPermissions(activity, new StateCallback<String[]>() {
            @Override
            public void invoke(String[] permissions) {
                if (permissions != null) {
                    RxPermissions rxPermissions = new RxPermissions(activity);
                    rxPermissions.request(permissions).subscribe(granted -> resolveLibrary(activity, appFileSubPathStr, promise, granted));
                } else {
                    WritableMap result = Arguments.createMap();
                    result.putInt("code", -401);
                    result.putString("message", "access to photo library denied");
                    promise.resolve(result);
                }
            }
            // 资源列表
            private void resolveLibrary(FragmentActivity activity, String appFileSubPathStr, Promise promise, Boolean granted) {
                P2PStreamManager.getInstance().setJustConnectedFlag(false);
                WritableMap result = Arguments.createMap();
                if (granted) {
                    WritableArray array = Arguments.createArray();
                    List<MediaItem> images = queryImagesInFolder(activity, appFileSubPathStr);
                    List<MediaItem> videos = queryVideosInFolder(activity, appFileSubPathStr);
                    List<MediaItem> items = new ArrayList<>();
                    items.addAll(images);
                    items.addAll(videos);
                    // Images come first, then videos, each newest first, so the combined list is
                    // not sorted by date across the two types.
                    Iterator<MediaItem> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        MediaItem item = iterator.next();
                        WritableMap map = Arguments.createMap();
                        map.putString("url", item.getUrl());
                        map.putString("path", item.getPath());
                        map.putInt("mediaType", item.getMediaType());
                        map.putInt("pixelWidth", item.getWidth());
                        map.putInt("pixelHeight", item.getHeight());
                        // The dates are the media store's second-based values, passed as doubles
                        // without conversion.
                        map.putDouble("creationDate", item.getDateAdded());
                        map.putDouble("modificationDate", item.getDateModified());
                        // Milliseconds for videos, 0 for images.
                        map.putDouble("duration", item.getDuration());
                        map.putString("uti", item.getMimeType());
                        array.pushMap(map);
                    }

                    result.putInt("code", 0);
                    result.putArray("data", array);
                } else {
                    result.putInt("code", -401);
                    result.putString("message", "access to photo library denied");
                }
                promise.resolve(result);
            }
        });
    }
}
