/*
 * Maps a user's avatar URL to something an image loader can show. It prefers a square JPEG saved
 * under filesDir/image/<phone>/, then a file in the image_manager_disk_cache folder named after
 * the URL's SHA-256 hex, then the URL itself. resolveAvatarPath and getAvatarUri follow that
 * order, and resolveAvatarPath also starts downloadAvatar, which loads the bitmap with Glide and
 * hands it to saveAvatarAsync, whose AvatarSaveTask crops, writes and records the file. The static
 * avatarLoading and pendingAvatarUrl flags are shared across these steps so one URL is not fetched
 * twice at once. refreshAvatar decides whether to ask the server for a fresh avatar URL first.
 */
package com.solvatix.freeCamera.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.solvatix.freeCamera.App;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import unnamed.ApiClient;
import unnamed.ExecutorHolder;
import unnamed.FileNameUtil;
import unnamed.LogUtil;
import unnamed.NativeValueStore;
import unnamed.ApiResponse;
import unnamed.ResultObserver;
import unnamed.RxObserverHelper;
import unnamed.UserInfoResponse;

public class AvatarImageCache {
    /**
     * Receives the server avatar URL and the path to show; in several fallback cases the URL is
     * passed as both values.
     */
    public interface AvatarCallback {
        void onResult(String headIcon, String avatarPath);
    }

    /**
     * Set before a Glide load starts and reset when it fails, is cleared, or its save reports
     * back; with pendingAvatarUrl it lets downloadAvatar skip a second request for the URL already
     * in flight.
     */
    public static volatile boolean avatarLoading = false;
    public static volatile String pendingAvatarUrl = "";

    public static void setAvatarLoading(boolean loading) {
        avatarLoading = loading;
    }

    public static void setPendingAvatarUrl(String url) {
        pendingAvatarUrl = url;
    }

    /**
     * SHA-256 哈希计算
     */
    public static String sha256Hex(String key) {
        // Returned as the empty string when hashing throws, which includes a null key, since
        // getBytes then throws and the catch below takes it.
        String hex = "";
        try{
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(key.getBytes(StandardCharsets.UTF_8));
            hex = toHex(digest.digest());
        }catch (Exception e){
            e.printStackTrace();
        }
        return hex;
    }

    /**
     * 将字节转换成Hex
     */
    public static String toHex(byte[] hash) {
        StringBuffer sb = new StringBuffer();
        for (byte b : hash) {
            // Masking with 0xFF turns a negative byte into 0..255, e.g. -1 becomes 255 and prints
            // "ff"; a single digit such as 0x0a prints "a" and gets a leading zero, so each byte
            // is two characters and a SHA-256 digest gives 64.
            String hex = Integer.toHexString(b & 0xFF);
            if(hex.length() == 1){
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 判断 URL 对应的 Glide 磁盘缓存文件是否存在
     */
    public static boolean isDiskCached(String url) {
        return fileExists(getDiskCachePath(url));
    }

    /**
     * 获取 URL 对应的 Glide 磁盘缓存文件路径
     * Glide 磁盘缓存默认目录: {cacheDir}/image_manager_disk_cache/
     * 缓存键为 url 的 SHA-256 哈希
     *
     * @param url 网络图片地址
     * @return 缓存文件的绝对路径
     */
    public static String getDiskCachePath(String url) {
        String key = sha256Hex(url);
        // The name is the hex key plus ".0"; this class only checks this path for existence and
        // never writes to it.
        String path = App.instance.getCacheDir().getAbsolutePath() + File.separator + "image_manager_disk_cache" + File.separator + key + ".0";
        return path;
    }


    /**
     * Joins the per-phone avatar folder with the file name FileNameUtil takes from the URL;
     * downloadAvatar uses this path to tell whether that avatar is already on disk.
     */
    public static String getAvatarFilePath(String url) {
        String avatarName = FileNameUtil.getFileName(url);
        String avatarPath = getAvatarDir() + avatarName;
        return avatarPath;
    }

    /**
     * 根据头像 url 统一解析本地显示路径。
     * <p>
     * 优先级：
     * 1. 文件名没变（和 avatar 存的一致）且文件存在 → 本地头像文件路径
     * 2. 触发后台下载新头像
     * 3. Glide 磁盘缓存文件存在 → 返回缓存文件的绝对路径
     * 4. 返回原始 url 作为兜底
     *
     * @param url 服务器头像 URL，可为 null/空
     * @return 可直接传给 Glide 的路径（本地文件绝对路径或远程 URL）
     */
    public static String resolveAvatarPath(String url) {
        // Null or empty URLs resolve to the empty string, which getAvatarUri passes through
        // unchanged.
        if (TextUtils.isEmpty(url)) return "";

        String fileName = FileNameUtil.getFileName(url);
        String avatarName = NativeValueStore.getString4(App.instance, "avatar");
        String avatarDir = getAvatarDir();
        String avatarFile = avatarDir + (TextUtils.isEmpty(avatarName) ? fileName : avatarName);

        // The saved file counts only when the name stored under "avatar" equals this URL's file
        // name, so a changed URL ignores the old file even if it still exists.
        if (TextUtils.equals(avatarName, fileName) && fileExists(avatarFile)) {
            return avatarFile;
        }
        // Runs on every miss of the local file; downloadAvatar returns early when this URL is
        // already loading or its file exists, and this method does not wait for it.
        downloadAvatar(url);

        // Falls back to the disk cache file, then to the remote URL.
        String diskPath = getDiskCachePath(url);
        if (fileExists(diskPath)) {
            return diskPath;
        }
        return url;
    }

    /**
     * 统一获取头像在 ImageView 中的显示路径。
     * 优先使用本地优化头像（filesDir 下已裁剪保存的），fallback 到磁盘缓存或远程 URL。
     *
     * @return 可传给图片加载库的路径（本地文件路径加 file:// 前缀或远程 URL）
     */
    public static String getAvatarUri() {
        // Relies on the stored UserInfo having a user, which UserInfoStore.getUserInfoByPhone
        // provides by creating one when missing.
        UserInfo.User user = UserInfoStore.getStoredUserInfo().user;
        String fileName = resolveAvatarPath(user.headIcon);

        if (TextUtils.isEmpty(fileName)) return "";

        if (fileName.startsWith("http")) return fileName;
        return "file://" + fileName;
    }

    public static boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;
        File file = new File(filePath);
        // A zero-length file is treated the same as no file.
        return file.exists() && file.length() > 0;
    }

    /**
     * 异步下载头像（已在加载中则跳过，避免重复下载）。
     * 下载完成后自动裁剪并保存到本地头像目录。
     */
    public static void downloadAvatar(String avatarUrl) {
        if (TextUtils.isEmpty(avatarUrl)) return;
        // Skips only when a load is running for this same URL; a different URL starts a new load
        // and overwrites pendingAvatarUrl.
        if (avatarLoading && TextUtils.equals(avatarUrl, pendingAvatarUrl)) return;
        String fileName = getAvatarFilePath(avatarUrl);
        if (fileExists(fileName)) return;//已存在当前头像

        // Set before the asynchronous Glide request so a call arriving during the load sees them.
        avatarLoading = true;
        pendingAvatarUrl = avatarUrl;
        Glide.with(App.instance)
                .asBitmap()
                .load(avatarUrl)
                .into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        setAvatarLoading(false);
                        setPendingAvatarUrl("");
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        setAvatarLoading(false);
                        setPendingAvatarUrl("");
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // The flags stay set until the save task reports back on the main
                        // executor, so a repeat call for this URL cannot start while the file is
                        // being written.
                        saveAvatarAsync(resource, avatarUrl, new AvatarCallback() {
                            @Override
                            public void onResult(String headIcon, String avatarPath) {
                                setAvatarLoading(false);
                                setPendingAvatarUrl("");
                            }
                        });
                    }
                });
    }

    /**
     * 将图片裁剪为正方形并异步保存：
     * 1. 在本地生成文件（filesDir/image/手机号/文件名）；
     * 2. 保存文件名到本地存储；
     * 3. 更新 UserInfo 中的 avatarPath 字段。
     */
    public static void saveAvatarAsync(Bitmap bitmap, String headIcon, AvatarCallback callback) {
        // The old path is computed here, before the task runs, from the name stored under "avatar"
        // or the new file name when none is stored; AvatarSaveTask deletes it when it differs from
        // the new file.
        String avatarPath = getAvatarDir();
        String fileName = FileNameUtil.getFileName(headIcon);
        String oldAvatar = NativeValueStore.getString4(App.instance, "avatar");
        String oldFilePath = avatarPath + (TextUtils.isEmpty(oldAvatar) ? fileName : oldAvatar);
        ExecutorHolder.getInstance().getExecutor().execute(new AvatarSaveTask(bitmap, callback, headIcon, avatarPath, fileName, oldFilePath));
    }

    /**
     * 将图片对象写入文件（JPEG格式，质量100）
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String filePath) {
        File file = new File(filePath);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // The result is the compress outcome; any exception while opening or writing the file
            // yields false.
            boolean success = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            return success;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static UserInfo getCurrentUserInfo() {
        return UserInfoStore.getStoredUserInfo();
    }

    public static String getAvatarDir() {
        // Each phone number gets its own folder; the trailing separator lets callers append a file
        // name directly, and missing folders are created on every call.
        String phone = NativeValueStore.getString4(App.instance, "user_phone");
        String res = App.instance.getFilesDir().getAbsolutePath() + File.separator + "image" + File.separator + phone + File.separator;
        File file = new File(res);
        if (!file.exists()) {
            file.mkdirs();
        }
        return res;

    }

    public static String getQueryParam(String url, String paramName) {
        Uri uri = Uri.parse(url);
        // Returns null when the parameter is absent, which refreshAvatar treats like an empty
        // value.
        return uri.getQueryParameter(paramName);
    }

    /**
     * 刷新用户头像
     */
    public static void refreshAvatar(final long mDownLoadTime, final boolean needDownLoad, final AvatarCallback callback) {
        UserInfo.User user = getCurrentUserInfo().user;
        String headIcon = user.headIcon;
        // With no headIcon these defaults judge the avatar cached and unexpired, but the empty
        // headIcon alone already forces a fetch below.
        boolean isDiskCache = true;
        boolean isOverdue = false;
        if (!TextUtils.isEmpty(headIcon)) {
            isDiskCache = AvatarImageCache.isDiskCached(headIcon);
            String expiresTime = AvatarImageCache.getQueryParam(headIcon, "Expires");
            if (!TextUtils.isEmpty(expiresTime)) {
                long now = System.currentTimeMillis();
                // Expires is read as seconds and scaled to milliseconds to compare with
                // currentTimeMillis, e.g. Expires=100 becomes 100000; a value equal to now already
                // counts as expired.
                long expires = Long.parseLong(expiresTime) * 1000;

                if (expires <= now) {
                    isOverdue = true;
                }
            }

        }
        // Fetches when there is no avatar URL, when mDownLoadTime differs from the stored
        // avatarTime, or when the URL has expired and has no disk cache copy; an expired but
        // cached URL is still shown.
        if (TextUtils.isEmpty(headIcon) || mDownLoadTime != user.avatarTime || (!isDiskCache && isOverdue)) { //下载时间不同
            ApiClient.getInstance().fetchDetails(new ResultObserver<ApiResponse<UserInfoResponse>>() {
                @Override
                public void onStart() {
                    RxObserverHelper.attach(this);
                }

                @Override
                public void onSuccess(ApiResponse<UserInfoResponse> result) {
                    LogUtil.d("LoginInfo HomePresenter", "deviceList==>" + result);
                    // The fresh URL goes to the callback as both headIcon and path, and is
                    // downloaded only when needDownLoad is set; it is not written back to UserInfo
                    // here.
                    String avatar = result.getPayload().avatar_url;
                    if (needDownLoad) {
                        downloadAvatar(avatar);
                    }
                    if (callback != null) {
                        callback.onResult(avatar, avatar);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.d("LoginInfo HomePresenter", "e==>" + e);
                    if (callback != null) {
                        // On a failed request the caller gets the previously stored values, which
                        // may be empty.
                        callback.onResult(user.headIcon, user.avatarPath);
                    }
                }
            });
        } else {
            if (callback != null) {
                // Nothing needs refetching, so the display path comes from resolveAvatarPath,
                // which may also start a background download.
                String avatar = resolveAvatarPath(user.headIcon);
                callback.onResult(user.headIcon, avatar);
            }
        }
    }

}
