/*
 * Fetches an album image from the camera by second and type, with an on-disk cache named by device
 * serial, second and type. On a cache miss, requestImage registers a SpecService callback and
 * sends a downloadImage command. It then blocks its thread, polling every 100 ms until
 * sendResponse sets isComplete or about 10 seconds pass. The callback fills mData with the
 * Base64-decoded payload, which the loop then caches, deleting the oldest file when the cache
 * folder holds more than 300 entries. mData, isComplete and SpecService's single callback slot are
 * shared, so requestImage is synchronized and clears the callback on both exit paths.
 */
package com.solvatix.freeCamera.album.usecase;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.utils.BitmapUtils;
import com.solvatix.freeCamera.utils.FileUtils;
import com.solvatix.freeCamera.utils.GlobalData;
import com.ixlelio.common.logging.Logcat;
import com.ms.spec.SpecCallBack;
import com.ms.spec.SpecCmd;
import com.ms.spec.SpecModel;
import com.ms.spec.SpecResModel;
import com.ms.spec.SpecService;
import com.ms.spec.entity.AlbumImageEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadImageManager {

    /**
     * The flag that requestImage polls; sendResponse sets it once decoded bytes are in mData.
     */
    public boolean isComplete = false;

    private byte[] mData;

    private int mCurSize;
    private int offset = 0;
    /**
     * Counts milliseconds waited, not attempts: at 100 sleeps it is 10000, which is not over the
     * limit, and at 101 sleeps it is 10100, so the wait ends at about 10.1 s.
     */
    private int mRetryCount;

    public static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Encodes as PNG, which is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        byte[] result = output.toByteArray();
        return result;
    }

    private void addImageCache(byte[] bytes, String imageName) {
        try {
            Logcat.i("addImageCache:" + imageName);
            // A null download is not cached; pruning runs before the save, and exceptions are
            // caught so a failed cache write still lets requestImage return its data.
            if (bytes == null) {
                return;
            }
            delCacheImage();

            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

            BitmapUtils.saveBitmap(bitmap, imageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private byte[] getImageCache(String imageName) {
        try {
            File file = new File(imageName);
            if (file.exists()) {
                Logcat.i("getImageCache----:" + imageName);
                // A missing file or a failed read gives null, which requestImage treats as a cache
                // miss.
                return getByteStream(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void delCacheImage() {
        List<File> list = new ArrayList<File>();
        File file = new File(FileUtils.getImageCachePath(App.mApp) + File.separator);
        if (file.exists()) {
            File[] listFiles = file.listFiles();
            // Only prunes above 300 files, and then deletes exactly one: the first file after
            // sorting, which is the oldest.
            if (listFiles.length > 300) {
                for (File file1 : listFiles) {
                    list.add(file1);
                }
                fileSortByTime(list);
                for (int i = 0; i < 1; i++) {
                    list.get(i).delete();
                }
            }
        }
    }

    /**
     * Sorts in ascending lastModified order, so the oldest file comes first.
     */
    public static void fileSortByTime(List<File> ls) {
        Collections.sort(ls, new Comparator<File>() {
            @Override
            public int compare(File file, File file2) {
                return Long.compare(file.lastModified(), file2.lastModified());
            }
        });
    }

    public static byte[] getByteStream(File file) {
        try {
            FileInputStream i = new FileInputStream(file);//得到图片的流
            // Reads the file in one read call into a buffer sized by available(); any exception
            // gives null.
            byte[] buffer = new byte[i.available()];
            i.read(buffer);
            i.close();
            return buffer;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public synchronized byte[] requestImage(long mCurRequestSec, int mCurType) {
        byte[] cache = getImageCache(getCacheName(mCurRequestSec, mCurType));
        // Assigning before the null check also sets mData to null on a miss, so bytes from an
        // earlier request are not returned.
        mData = cache;
        if (cache != null) {
            return mData;
        }
        // Resets the state before sending, so an earlier request's completion is not taken for
        // this one.
        isComplete = false;
        mCurSize = 0;
        mRetryCount = 0;
        sendRequest(mCurRequestSec, mCurType);
        while (true) {
            if (isComplete) {
                // Clears the callback before returning, so later SpecService responses no longer
                // reach this manager.
                SpecService.setSpecCallBack(null);
                addImageCache(mData, getCacheName(mCurRequestSec, mCurType));
                return mData;
            }
            try {
                Thread.sleep(100);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.mRetryCount += 100;
            if (this.mRetryCount > 10000) {
                SpecService.setSpecCallBack(null);
                return null;
            }
        }
    }

    public static String getCacheName(long mSec, int mType) {
        // For example, serial ABC, second 1234 and type 1 give <image cache path>/ABC_1234_1.
        return FileUtils.getImageCachePath(App.mApp) + File.separator + GlobalData.instance().stateEntity.deviceSn + "_" + mSec + "_" + mType;
    }

    public void sendRequest(long secTime, int type) {
        // Replaces any callback already registered, because SpecService holds only one.
        SpecService.setSpecCallBack(new SpecCallBack() {
            @Override
            public void onCallBackResult(SpecResModel<?> resModel) {
                sendResponse(resModel);
            }
        });

        SpecService.setAction(new SpecModel(SpecCmd.downloadImage, "{ \"st\": " + secTime + ", \"ft\": " + type + " }"));
    }

    public void sendResponse(SpecResModel<?> resModel) {
        // Responses for other commands are ignored.
        if (resModel.cmd == SpecCmd.downloadImage) {
            offset = mCurSize;
            try {
                // Null or timed-out responses return without setting isComplete, so requestImage
                // keeps waiting until its own limit.
                if (resModel.data == null || resModel.timeout) {
                    return;
                }
                AlbumImageEntity mImageEntity = (AlbumImageEntity) resModel.data;
                if (mImageEntity.getData() == null) return;
                if (mData == null) {
                    mData = new byte[mImageEntity.getTotal()];
                }
                // Decodes with flag 0 (Base64.DEFAULT) and replaces mData, so the whole image must
                // arrive in this single response.
                mData = Base64.decode(mImageEntity.getData(), 0);
                isComplete = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
