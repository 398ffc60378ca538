/*
 * Helpers that lay out the app's folders, write bitmaps, text and raw streams to files, and
 * publish images and videos to the device media library. Every path comes from getAppRootPath or
 * getSdRootPath, which read the static mContext, so init must be called first. When the
 * "privacy_flag" value from NativeValueStore is empty or missing, files go under the app's
 * internal files directory; otherwise they go to external or public storage. On Android Q and
 * later, media is published through MediaStore inserts; on every version, videos are also scanned
 * through MediaScannerConnection, and the static mScanner tracks the one connection that
 * refreshVideo opens itself.
 */
package com.ms.jalvivia_sdk;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

import unnamed.LogUtil;
import unnamed.NativeValueStore;

public class AppFileUtil {
    /**
     * 对外
     **/
    public static String App_Path_Log = "/log";
    /**
     * Folder name passed to getAppRootPath by getTemporaryPath; it is public and not final, so
     * callers can repoint it.
     */
    public static String App_Path_Temporary = "/.temporary";
    /**
     * 对内
     **/
    private static String App_Path_Picture = "/.Picture";
    /**
     * The names without "Open" are chosen when getPicturePath or getVideoPath get open == false.
     */
    private static String App_Path_Video = "/.Video";
    private static String App_Path_Picture_Open = "/PictureOpen";
    private static String App_Path_Video_Open = "/VideoOpen";
    /**
     * Prefix that both getAppRootPath and getSdRootPath put in front of every folder they build.
     */
    private static String App_Path_Root = "/mf_camera";

    /**
     * Set by init and read by both path builders, which call methods on it; using them before init
     * fails with a NullPointerException.
     */
    public static Context mContext;
    /**
     * Non-null while the connection created in refreshVideo is live; onScanCompleted sets it back
     * to null.
     */
    private static MediaScannerConnection mScanner;

    public static MediaScannerConnection getMediaScanner() {
        return mScanner;
    }

    /**
     * Picks the largest unit that keeps the value below 1024 and prints two decimals with the
     * default locale's separator, e.g. 1536 bytes: 1536 / 1024 = 1.5, giving "1.50KB". Negative
     * input gives "0kb".
     */
    private static String byte2FitMemorySize(long byteNum) {
        if (byteNum < 0) {
            return "0kb";
        } else if (byteNum < 1024) {
            return String.format(Locale.getDefault(), "%.2fB", (double) byteNum);
        } else if (byteNum < 1048576) {
            return String.format(Locale.getDefault(), "%.2fKB", (double) byteNum / 1024);
        } else if (byteNum < 1073741824) {
            return String.format(Locale.getDefault(), "%.2fMB", (double) byteNum / 1048576);
        } else {
            return String.format(Locale.getDefault(), "%.2fGB", (double) byteNum / 1073741824);
        }
    }

    public static void setMediaScanner(MediaScannerConnection scanner) {
        mScanner = scanner;
    }

    /**
     * 清空缓存目录下所有文件，包括子文件
     */
    public static void clearCache() {
        // deleteFile removes every file under the root recursively but leaves the directories
        // themselves in place.
        deleteFile(new File(AppFileUtil.getAppRootPath(null)));
    }

    /**
     * 拷贝文件
     *
     * @param fromPath 拷贝文件
     * @param toPath   拷贝目的地址
     */
    public static void copyFile(String fromPath, String toPath) {
        // A missing source, or a destination that cannot be opened, throws FileNotFoundException;
        // it is only printed, and the method returns without copying.
        try {
            InputStream is = new FileInputStream(fromPath);
            OutputStream os = new FileOutputStream(toPath);
            copyFile(is, os);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void copyStringClipboard(Context context,String key,String value) {

        // If any argument is null, nothing happens; key becomes the clip's label, and value
        // becomes the copied text.
        if (value != null && context != null && key != null) {

            //获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText(key, value);
            // 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
        }
    }

    public static Bitmap createMyBitmap(int[] pixels, int collectionSizeX, int collectionSizeY) {
        Bitmap bits = null;
        try {
            long currentTimeMillis = System.currentTimeMillis();
            // The offset is 0 and the stride equals the width, so rows are packed back to back and
            // pixels must hold at least width × height values (4 × 3 needs 12); a short array or a
            // non-positive size throws, and the method returns null.
            bits = Bitmap.createBitmap(pixels, 0, collectionSizeX, collectionSizeX,
                    collectionSizeY, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
        return bits;
    }

    /**
     * 删除文件
     *
     * @param path
     */
    public static void deleteFile(String path) {
        // A null path is ignored instead of reaching the File constructor.
        if (path == null) {
            return;
        }
        deleteFile(new File(path));
    }



    /**
     * 获取整个应用的目录
     */
    public static String getAppRootPath(String name) {

        // name == null yields the bare root; otherwise the name is joined under the root, e.g.
        // getTemporaryPath passes App_Path_Temporary.
        String file_path;
        if (name == null) {
            file_path = App_Path_Root;
        } else {
            file_path = App_Path_Root + File.separator + name;
        }

        //非隐私,则就应用内
        if (TextUtils.isEmpty(NativeValueStore.getValue(mContext, "privacy_flag"))) {
            File file = new File(mContext.getFilesDir().getAbsolutePath() + file_path);
            if (!file.exists()) {
                // The result of mkdirs is not checked, so the returned path may name a folder that
                // could not be created.
                file.mkdirs();
            }
            return file.getAbsolutePath();
        } else {
            // Below Q, the path goes under the external storage root, and only while that storage
            // is mounted; Q and later use the app-specific external files directory.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    String app_cache_path = Environment.getExternalStorageDirectory().toString() + file_path;
                    File file = new File(app_cache_path);
                    if (!file.exists()) {
                        LogUtil.log("------>创建目录");
                        file.mkdirs();
                    }
                    return app_cache_path;
                }
            } else {

                //com.abc.defg/files
                File filesDirectory = mContext.getExternalFilesDir(file_path);
                if (!filesDirectory.exists()) {
                    filesDirectory.mkdirs();
                }
                return filesDirectory.getAbsolutePath();
            }
            // Reached only below Q when external storage is not mounted, so callers get an empty
            // string and build paths relative to it.
            return "";
        }
    }

    public static String getCacheSize() {
        // Sums the bytes of all files under the root from getAppRootPath(null) and formats the
        // total, e.g. 2,097,152 bytes gives "2.00MB".
        return byte2FitMemorySize(getFileLength(new File(getAppRootPath(null))));
    }

    /**
     * 获取文件或者文件夹下的所有文件的字节数
     *
     * @param file
     * @return
     */
    public static long getFileLength(File file) {
        // Recurses into directories and adds up file lengths; a path that is neither a file nor a
        // directory, such as one that does not exist, counts as 0.
        long size = 0;
        if (file.isFile()) {
            size = file.length();
        } else if (file.isDirectory()) {
            File[] list = file.listFiles();
            for (File f : list) {
                size += getFileLength(f);
            }
        }
        return size;
    }

    /**
     * 指定路径的Bitmap
     *
     * @param path
     * @return
     */
    public static Bitmap getFileToBitmap(String path) {
        try {
            // decodeFile returns null when the file is missing or cannot be decoded; any thrown
            // exception also ends in null.
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getPicturePath(boolean open) {
        String path = open ? App_Path_Picture_Open : App_Path_Picture;
        return getAppRootPath(path);
    }

    public static String getPicturePreviewPathForSn(boolean open, String sn) {
        // For sn "A1", this yields the picture folder followed by "/A1.jpg"; the file is not
        // checked for existence.
        return getPicturePath(open) + File.separator + sn + ".jpg";
    }

    public static String getSdPicturePath() {
        return getSdRootPath(Environment.DIRECTORY_PICTURES, App_Path_Picture_Open);
    }

    /**
     * Same privacy switch as getAppRootPath, but the non-empty-flag branch goes under a shared
     * public directory of the given type, with no SDK version check.
     */
    public static String getSdRootPath(String type, String name) {
        String dir;
        if (name == null) {
            dir = App_Path_Root;
        } else {
            dir = App_Path_Root + File.separator + name;
        }
        if (TextUtils.isEmpty(NativeValueStore.getValue(mContext, "privacy_flag"))) {
            File file = new File(mContext.getFilesDir().getAbsolutePath() + dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        } else {
            //公开
            if (type == null) {
                // A null type falls back to the Movies directory.
                type = Environment.DIRECTORY_MOVIES;
            }

            String path = Environment.getExternalStoragePublicDirectory(type).toString() + dir;

            File file = new File(path);
            if (!file.exists()) {
                LogUtil.log("------>创建目录" + path);
                file.mkdirs();
            }
            return path;
        }
    }

    public static String getSdVideoPath() {
        return getSdRootPath(Environment.DIRECTORY_MOVIES, App_Path_Video_Open);
    }

    public static String getTemporaryPath() {
        return getAppRootPath(App_Path_Temporary);
    }

    public static String getVideoPath(boolean open) {
        String path = open ? App_Path_Video_Open : App_Path_Video;
        return getAppRootPath(path);
    }

    /**
     * Stores the context used by every path helper; call it before any other method that builds a
     * path.
     */
    public static void init(Context context) {
        mContext = context;
    }

    /**
     * 本地文件保存到媒体库
     */
    private static Uri insertFileIntoMediaStore(Context context, String name, String filePath, String relativePath, String mimeType) {

        // Returns null when the insert fails; otherwise returns the new row's Uri after saveFile
        // has copied the file's bytes into it.
        Uri insertResultUri = null;
        ContentResolver resolver = context.getContentResolver();
        //设置文件参数到ContentValues中
        ContentValues values = new ContentValues();
        // The same name fills DISPLAY_NAME and DESCRIPTION.
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.DESCRIPTION, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, mimeType);

        // RELATIVE_PATH is set only on Q and later; on older versions the row gets no target
        // folder from here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.Video.Media.RELATIVE_PATH, relativePath);
        }

        //url content://media/external/video/media/41
        Uri insertUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (insertUri != null) {
            saveFile(insertUri, resolver, filePath);
            insertResultUri = insertUri;
        }
        return insertResultUri;
    }

    /**
     * 刷新视频，可显示到相册
     * 视频格式MP4
     *
     * @param video_path
     */
    public static void refreshMedia(Context mContext, String video_path) {
        // Scans the given path, and in the callback sends the scan broadcast with the resulting
        // Uri; if the scan yields a null Uri, the exception is thrown inside the try and only
        // printed.
        MediaScannerConnection.scanFile(mContext, new String[]{video_path}, new String[]{"video/mp4", "image/*",},//媒体文件的格式
                (path, uri) -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        LogUtil.log(uri.getPath());
                        intent.setData(uri);
                        mContext.sendBroadcast(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
    }

    public static String refreshVideo(Context context, String filePath, String mimeType,
                                      boolean bDelete) {

        String path = filePath;
        // On Q and later, the file is copied into MediaStore under
        // Movies/<FileUtils.saveDirName>/, and the returned path becomes
        // FileUtils.getVideoDownloadDir() plus the file name; below Q, the original filePath is
        // returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {

                File file = new File(filePath);
                Uri url = insertFileIntoMediaStore(
                        context,
                        file.getName(),
                        filePath,
                        Environment.DIRECTORY_MOVIES + File.separator + FileUtils.saveDirName + File.separator,
                        mimeType);

                //因为copy文件的时候没有进行media库的刷新，所以得刷新下
                //notify the gallery to refresh the folder
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, url));
                path = FileUtils.getVideoDownloadDir() + file.getName();

                // The source is deleted only if bDelete is set and the insert produced a Uri;
                // failures before this point skip deletion, and the catch below only prints them.
                if (bDelete && url != null) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no connection pending, this opens its own and stores it in mScanner; the connected
        // callback reaches it through getMediaScanner, so mScanner must hold it by then. While one
        // is pending, later calls use the static scanFile helper instead.
        if (mScanner == null) {
            MediaScannerConnection temMScanner = new MediaScannerConnection(context, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {
                    getMediaScanner().scanFile(filePath, mimeType);
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // Only the scan of this call's own file closes the shared connection and
                    // clears mScanner, which lets the next call create a fresh one.
                    if (path.equals(filePath)) {
                        getMediaScanner().disconnect();
                        setMediaScanner(null);
                    }
                }
            });
            try {
                temMScanner.connect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mScanner = temMScanner;
        } else {
            MediaScannerConnection.scanFile(context, new String[]{filePath}, new String[]{mimeType}, null);
        }

        return path;
    }

    public static String saveBitmap(Context context, Bitmap mSaveBitmap, String filePath, boolean bInsert, boolean bDelete) {

        File file = new File(filePath);
        // The bitmap is always written to filePath as a JPEG first; the boolean result is ignored.
        saveBitmap(mSaveBitmap, filePath);
        String path = filePath;

        if (bInsert) {
            // On Q and later, the bitmap is saved again as a PNG through saveBitmapApi_30, and the
            // returned path points at FileUtils.getImageDownloadDir(); the local JPEG is deleted
            // only when that save succeeds and bDelete is set. Below Q, the local file is scanned
            // and its own path is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                path = FileUtils.getImageDownloadDir() + file.getName();
                if (saveBitmapApi_30(context, mSaveBitmap, FileUtils.getAlbumDir(), file.getName()) && bDelete) {
                    file.delete();
                }
            } else {
                refreshMedia(context, path);
            }
        }
        return path;
    }

    public static boolean saveBitmapApi_30(Context mContext, Bitmap bitmap, String saveDirectory, String savePicName) {
        Long mCurrentTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        // RELATIVE_PATH and DATE_EXPIRES are MediaStore columns from Q on, so this is called only
        // from the Q+ branch above.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, saveDirectory);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, savePicName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // MediaStore dates are in seconds, hence the division by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, mCurrentTime / 1000);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, mCurrentTime / 1000);
        // 1天后自动清理
        values.put(MediaStore.Images.Media.DATE_EXPIRES, (mCurrentTime + (60 * 60 * 24 * 1000)) / 1000);
        // IS_PENDING = 1 keeps the row hidden from other apps while the PNG is being written.
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        ContentResolver resolver = mContext.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return false;
        }
        try {
            // 打开一个用于写入保存图像数据的输出流
            // 注意：保存图像的目标位置现在应该是 RELATIVE_PATH 和 DISPLAY_NAME 的结果。
            try (OutputStream out = resolver.openOutputStream(uri)) {
                // 将 Bitmap 写入输出流
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    throw new IOException("Failed to compress");
                }
            }
            // The values are cleared so the update changes only the pending flag and the expiry.
            values.clear();
            // 在项目完成写入文件之前，应用程序应保持 IS_PENDING 的值为 1。
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            // Clearing DATE_EXPIRES makes the finished image permanent; only an entry left pending
            // keeps its one-day expiry.
            values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            return true;
        } catch (Exception e) {
            // Any failure, including a failed compress, removes the half-written row so no empty
            // entry remains.
            resolver.delete(uri, null, null);
            return false;
        }
    }

    /**
     * 将本地文件内容写入指定uri
     */
    private static void saveFile(Uri uri, ContentResolver contentResolver, String photo_path) {
        if (uri == null) {
            return;
        }
        uri.toString();
        OutputStream out = null;
        InputStream in = null;
        try {
            try {
                //根据uri创建文件
                out = contentResolver.openOutputStream(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An output stream that cannot be opened becomes a RuntimeException, which
            // refreshVideo's catch absorbs.
            if (out == null) {
                throw new RuntimeException("Failed to open output stream");
            }
            //将本地文件复制到此处
            try {
                File file = new File(photo_path);
                // A missing source returns early; the finally block still closes the output,
                // leaving the MediaStore row empty.
                if (!file.exists()) {
                    return;
                }
                in = new FileInputStream(file);
                // Copies in 1 KB chunks until read returns -1; any read or write error is rethrown
                // unchecked.
                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }

        } finally {
            // The input stream is closed first, then the output is flushed and closed; a close
            // error is only printed.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将字符串保存到指定文件
     *
     * @param filePath 文件路径
     * @param content 要保存的字符串
     */
    public static void saveText(String filePath, String content) {

        // Overwrites the whole file with the content encoded in the platform default charset;
        // content must be non-null, because a NullPointerException is not caught.
        File file = new File(filePath);
        try {
            new StringBuilder().append("-------").append(file.exists());
            FileOutputStream fos = new FileOutputStream(file);
            fos.write(content.getBytes());
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a bitmap from the pixel array and writes it as a JPEG at the given quality (0–100).
     * It returns false if the bitmap cannot be built or any write throws; the bitmap is recycled
     * only on success.
     */
    public static boolean viewCaptureClick(String path, int[] mCollectionSaveArray, int mCollectionSizeX, int mCollectionSizeY, int quality) {

        BufferedOutputStream ss_bos = null;
        try {
            Bitmap mCaptureBitmap = createMyBitmap(mCollectionSaveArray, mCollectionSizeX, mCollectionSizeY);
            if (mCaptureBitmap == null) {
                return false;
            }

            File ss_file = new File(path);
            ss_bos = new BufferedOutputStream(new FileOutputStream(ss_file));
            mCaptureBitmap.compress(Bitmap.CompressFormat.JPEG, quality, ss_bos);
            ss_bos.flush();
            ss_bos.close();
            mCaptureBitmap.recycle();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (ss_bos != null) {
                try {
                    ss_bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 删除文件
     *
     * @param file
     */
    public static void deleteFile(File file) {
        // Deletes files and recurses into directories, but never deletes a directory itself, so
        // the folder tree remains.
        if (file == null) {
            return;
        }
        try {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (File f : files) {
                    deleteFile(f);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void copyFile(InputStream is, OutputStream os) {

        // Uses a 10 KB buffer and stops as soon as read returns 0 or -1; it only flushes os, so
        // closing both streams is up to the caller.
        byte[] buffer = new byte[1024 * 10];
        int count;
        try {
            while ((count = is.read(buffer)) > 0) {
                os.write(buffer, 0, count);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * save bitmap picture
     *
     * @param bitmap
     */
    private static boolean saveBitmap(Bitmap bitmap, String filePath) {
        // Compresses as a JPEG at quality 100 and replaces any existing file, whatever the path's
        // extension; returns false if the file cannot be opened or written.
        File file = new File(filePath);

        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

}
