/*
 * Formats album timestamps as a date, a time or a file-name stamp. A value with exactly 10 digits
 * is taken as seconds and scaled to milliseconds; any other length is used as milliseconds. Each
 * getInstance call builds new SimpleDateFormat objects, so instances share no formatter state.
 */
package com.solvatix.freeCamera.album.usecase;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AlbumTimeFormat {
    @SuppressLint("StringFormatMatches")
    public SimpleDateFormat formatData = new SimpleDateFormat("yyyy-MM-dd");//精确到天
    public SimpleDateFormat formatData1 = new SimpleDateFormat("yyyy.MM.dd");//精确到天
    public SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");//精确到分

    public static AlbumTimeFormat getInstance() {
        return new AlbumTimeFormat();
    }


    /**
     * Returns {yyyy-MM-dd, HH:mm}; e.g. 1700000000 has 10 digits, so it becomes 1700000000000 ms
     * before formatting.
     */
    public String[] getAlbumTimeFormat(long timeStamp) {
        if (String.valueOf(timeStamp).length() == 10) {
            //是10位的，转成13，方便后面处理
            timeStamp = timeStamp * 1000;
        }

        Date date = new Date(timeStamp);
        String[] times = new String[2];
        times[0] = formatData.format(date);
        times[1] = formatTime.format(date);
        return times;
    }

    /**
     * Same seconds check, giving only a yyyy.MM.dd date string.
     */
    public String getAlbumTimeTime(long timeStamp) {
        if (String.valueOf(timeStamp).length() == 10) {
            //是10位的，转成13，方便后面处理
            timeStamp = timeStamp * 1000;
        }

        Date date = new Date(timeStamp);
        return formatData1.format(date);
    }

    /**
     * Builds a formatter on each call and returns a 15-character yyyyMMdd_HHmmss stamp used as a
     * download name.
     */
    public String getDownLoadName(long timeStamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");

        if (String.valueOf(timeStamp).length() == 10) {
            //是10位的，转成13，方便后面处理
            timeStamp = timeStamp * 1000;
        }

        Date date = new Date(timeStamp);
        return format.format(date);
    }
}
