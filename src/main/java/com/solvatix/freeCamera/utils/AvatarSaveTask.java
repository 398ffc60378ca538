/*
 * Runs on a background executor to crop a downloaded bitmap to a centred square, shrink it to 300
 * by 300 when larger, and write it as a JPEG into the avatar folder. On success it deletes the
 * previous avatar file if its path differs, stores the new file name under "avatar" and the new
 * path in the saved UserInfo, then notifies the callback on the main executor; the null-bitmap and
 * failed-write cases report the URL instead.
 */
package com.solvatix.freeCamera.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.solvatix.freeCamera.App;

import unnamed.ExecutorHolder;
import unnamed.FileUtil;
import unnamed.NativeValueStore;

public class AvatarSaveTask implements Runnable {
    public final Bitmap bitmap;
    public final AvatarImageCache.AvatarCallback callback;
    public final String url;
    public final String dir;
    public final String fileName;
    public final String oldPath;

    public AvatarSaveTask(Bitmap bitmap, AvatarImageCache.AvatarCallback callback, String headIcon, String avatarPath, String fileName, String oldFilePath) {
        this.bitmap = bitmap;
        this.callback = callback;
        this.url = headIcon;
        this.dir = avatarPath;
        this.fileName = fileName;
        this.oldPath = oldFilePath;
    }

    /**
     * Callers check callback for null before calling this, since the posted Runnable calls it
     * directly.
     */
    private void postFallback() {
        ExecutorHolder.getInstance().getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                callback.onResult(url, url);
            }
        });
    }

    @Override
    public void run() {
        if (bitmap == null){
            if (callback != null) postFallback();
            return;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap squareBitmap = null;
        // The longer side is trimmed equally from both ends: 400x300 starts at x=(400-300)/2=50
        // and keeps 300x300; an odd difference leaves the extra pixel on the far side.
        if (w == h) {
            squareBitmap = bitmap;
        } else {
            if (w > h) {
                squareBitmap = Bitmap.createBitmap(bitmap, (w - h)/2, 0, h, h);
            } else {
                squareBitmap = Bitmap.createBitmap(bitmap, 0, (h - w)/2, w, w);
            }
        }
        if (squareBitmap == null) {
            if (callback != null) postFallback();
            return;
        }
        //给头像压缩
        if (squareBitmap.getWidth() > 300){
            // Only sides above 300 are scaled, e.g. 600x600 by 0.5 to 300x300; smaller squares are
            // saved at their own size.
            int avatarSize = 300;
            int width = squareBitmap.getWidth();
            int height = squareBitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(avatarSize / (float) width, avatarSize / (float) height);
            squareBitmap = Bitmap.createBitmap(squareBitmap, 0, 0, width, height, matrix, false);
        }
        String filePath = this.dir + fileName;
        boolean success = AvatarImageCache.saveBitmapAsJpeg(squareBitmap,filePath);
        try {
            // When the source was already square and at most 300 wide, squareBitmap is the same
            // object as bitmap, so this also recycles the bitmap handed in by the loader.
            if (!squareBitmap.isRecycled()) {
                squareBitmap.recycle();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (success) {//正方形头像图片文件生成，保存成功
            //保存头像文件名
            if (!TextUtils.equals(filePath, oldPath)) {//头像有更新
                FileUtil.deleteFile(oldPath);
            }
            // resolveAvatarPath compares this stored name with the URL's file name before
            // accepting the local file.
            NativeValueStore.put(App.instance, "avatar", fileName);
            UserInfo info = AvatarImageCache.getCurrentUserInfo();
            info.user.avatarPath = filePath;
            UserInfoStore.saveUserInfo(info);
            ExecutorHolder.getInstance().getMainExecutor().execute(new AvatarNotifySuccess(this, filePath));
        } else {//图片文件保存失败
            ExecutorHolder.getInstance().getMainExecutor().execute(new AvatarNotifyFailure(this));
        }
    }
}
