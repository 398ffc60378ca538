/*
 * Request parameters for a paged media-list query: a mode taken from the two constants below, a
 * timestamp, a start index and the planned count. All fields are public and can be set through the
 * full constructor or directly.
 */
package com.ms.spec.entity;

public class AlbumListReq {
    /**
     * The two values accepted for mode; no other code here checks that mode holds one of them.
     */
    public static final int ALBUM_LIST = 0;
    public static final int AI_CUT = 1;

    public int mode;
    public long st;  //时间戳
    public int index;
    public int count;   //当前计划查询个数

    public AlbumListReq() {
    }

    public AlbumListReq(int mode, long st, int index, int count) {
        this.mode = mode;
        this.st = st;
        this.index = index;
        this.count = count;
    }

    @Override
    public String toString() {
        return "AlbumListReq{" +
                "mode=" + mode +
                ", st=" + st +
                ", index=" + index +
                ", count=" + count +
                '}';
    }
}
