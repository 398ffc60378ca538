/*
 * Album item extended with download bookkeeping: an id built from the creation time and a type, a
 * file name, size and progress counters, and a status from the DOWN_STATUS values. The constructor
 * sets the status to waiting. Local paths are built under FileUtils.getRecordPath() from names
 * that getDownLoadName formats from a timestamp, and copyAlbumMediaEntity pulls in the timing
 * fields from another item.
 */
package com.ms.spec.entity;

import com.ms.jalvivia_sdk.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * desc   : 下载视频
 */
public class DownloadAlbumMedia extends AlbumMediaEntity {
    public String fileName;
    public String mThumbnailPath;

    private String downloadId;
    /**
     * Set when the object is built and used as the first part of downloadId.
     */
    private long createTime = System.currentTimeMillis();

    //== 视频下载 ==
    public static String DOWN_LOAD = ".download";

    public static int DOWN_STATUS_ERROR = -1;
    public static int DOWN_STATUS_WAIT = 0;
    public static int DOWN_STATUS_LOADING = 1;
    public static int DOWN_STATUS_COMPLETE = 2;


    public int totalSize;
    public int curProgress;
    public int status;

    public DownloadAlbumMedia(int type) {
        // Example: createTime 123 and type 2 give the id "123_2".
        this.downloadId = createTime + "_" + type;
        isDownload = true;

        // st is still 0 inside the constructor, so fileName is formatted from time 0. localPath on
        // the next line comes from the current clock instead.
        fileName = "MF_" + getDownLoadName(st * 1000) + ".mp4";
        localPath = getSaveVideoPath();
        status = DOWN_STATUS_WAIT;
    }

    public static DownloadAlbumMedia getInstance(int type){
        return new DownloadAlbumMedia(type);
    }

    /**
     * Takes only st, et, ft and tp from the source item. fileName is not rebuilt, and the new
     * localPath uses the current clock, not the copied st.
     */
    public void copyAlbumMediaEntity(AlbumMediaEntity mMediaEntity) {
        this.st = mMediaEntity.st;
        this.et = mMediaEntity.et;
        this.ft = mMediaEntity.ft;
        this.tp = mMediaEntity.tp;
        localPath = getSaveVideoPath();
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDownLoadName(long ts) {
        // SimpleDateFormat formats in the device's default time zone.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String strTime = String.valueOf(ts);
        // A ten-digit value is read as seconds and scaled to milliseconds, so 1234567890 becomes
        // 1234567890000. Values of any other length are used unchanged as milliseconds.
        if (strTime.length() == 10) {
            strTime = ts * 1000 + "";
        } else {
            strTime = ts + "";
        }
        long time = Long.parseLong(strTime);
        Date date = new Date(time);
        return df.format(date);
    }

    public String getDownloadId() {
        return downloadId;
    }


    //<editor-fold desc="Section 视频下载">
    //短视频存放地址
    public String getSaveVideoPath() {
        // Assigns the field as well as returning it, so calling this alone updates localPath.
        localPath = FileUtils.getRecordPath() + "MF_" + getDownLoadName(System.currentTimeMillis()) + ".mp4";
        return localPath;
    }

    //图片存放地址
    public void setImageLocalPath() {
        // The photo name is formatted from st, so a ten-digit st in seconds is scaled to
        // milliseconds by getDownLoadName.
        fileName = "MF_" + getDownLoadName(st) + ".png";
        localPath = FileUtils.getRecordPath() + fileName;
    }

    //</editor-fold>
}
