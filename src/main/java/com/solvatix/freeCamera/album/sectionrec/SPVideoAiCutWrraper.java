/*
 * Groups video list entities into sections and keeps a flat list of all of them. AI items are
 * keyed by their st and non-AI items by aiEnv_st, so non-AI items sharing an aiEnv_st share a
 * section. add() inserts one item near the front for a newest-first view. It merges a repeated
 * start time by copying the new et onto the existing entry, and it keeps a recording entry at the
 * head. addAll() appends a batch in the given order with no merging. The map and sectionList share
 * list objects, so a section changed through one is visible through the other.
 */
package com.solvatix.freeCamera.album.sectionrec;

import com.ixlelio.common.logging.Logcat;
import com.ms.spec.entity.VideoListEntity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * AI摘要，数据包装类
 */
public class SPVideoAiCutWrraper {
    private LinkedHashMap<String, ArrayList<VideoListEntity>> sectionInfo = new LinkedHashMap<>();
    private ArrayList<ArrayList<VideoListEntity>> sectionList = new ArrayList<>();
    private ArrayList<VideoListEntity> listUIitemBeans = new ArrayList<>();
    public static String DOWNLOAD_ALBUM = "DOWNLOAD_ALBUM";

    public void add(VideoListEntity mmoMedia) {
        if (mmoMedia == null) {
            return;
        }

        // Section key is the start time as a string; non-AI items replace it with aiEnv_st.
        String section = String.valueOf(mmoMedia.st);
        // Insertion index for the new item: 0 puts it first, 1 puts it just after a head item that
        // is still recording.
        int itemTag = 0;
        if (!mmoMedia.isAiEnv) {
            //非AI环境时，按aiEnv_st分到同一个section
            section = String.valueOf(mmoMedia.aiEnv_st);
        }
        if (sectionInfo.containsKey(section)) {
            Logcat.i("isRecording:"+sectionInfo.get(section).get(0).isRecording()+"isRecording:st:"+sectionInfo.get(section).get(0).st+"isRecording:ed:"+sectionInfo.get(section).get(0).et+" mmoMedia.st:"+mmoMedia.st+" mmoMedia.isAiEnv:"+mmoMedia.isAiEnv);
            // Merge case: an AI item with the same st as the section's head is not inserted. Its
            // et is copied onto the head, e.g. head st=100 et=110 and new st=100 et=120 leave one
            // entry with et=120.
            if (sectionInfo.get(section).size() > 0 && sectionInfo.get(section).get(0).st == mmoMedia.st && mmoMedia.isAiEnv) {
                //同一开始时间的条目，把新的结束时间给老的
                sectionInfo.get(section).get(0).et = mmoMedia.et;
            } else {
                // A recording head stays on top, so the new item goes to index 1.
                if (sectionInfo.get(section).size() > 0 && sectionInfo.get(section).get(0).isRecording()) {
                    itemTag = 1;
                }
                sectionInfo.get(section).add(itemTag, mmoMedia);
            }
        } else {
            ArrayList<VideoListEntity> items = new ArrayList<>();
            sectionInfo.put(section, items);
            // New sections go to the front, so the most recently added section is index 0; addAll
            // instead appends.
            sectionList.add(0, items);// add it
            items.add(mmoMedia);
        }

        // While recording, or for a repeat AI item (merged in its section above), a repeat of the
        // newest start time updates its end time; otherwise itemTag keeps a recording head item first.
        if (listUIitemBeans.size() > 0 && listUIitemBeans.get(0).st == mmoMedia.st && (mmoMedia.isRecording() || mmoMedia.isAiEnv)) {
            //录制中的同一条目，把新的结束时间给老的
            listUIitemBeans.get(0).et = mmoMedia.et;
        } else  {
            // Reuses itemTag from the section step; for a new section it is 0, so the item goes
            // first in the flat list.
            listUIitemBeans.add(itemTag, mmoMedia);
        }
    }
    /**
     * Batch load: a null list is ignored, and items and new sections are appended in list order
     * with no merging or recording checks.
     */
    public void addAll(List<VideoListEntity> list) {
        if (list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            VideoListEntity mmoMedia = list.get(i);

            String section = String.valueOf(mmoMedia.st);
            if (!mmoMedia.isAiEnv) {
                //非AI环境时，按aiEnv_st分到同一个section
                section = String.valueOf(mmoMedia.aiEnv_st);
            }
            if (sectionInfo.containsKey(section)) {
                sectionInfo.get(section).add(mmoMedia);
            } else {
                ArrayList<VideoListEntity> items = new ArrayList<>();
                sectionInfo.put(section, items);
                sectionList.add(items);// add it
                items.add(mmoMedia);
            }

            listUIitemBeans.add(mmoMedia);
        }
    }

    public void addAlls(ArrayList<VideoListEntity> list, int position) {
        // position is unused.
        if (getListUIitemBeans().size() > 0) {
            VideoListEntity mmoMediaEntity = getListUIitemBeans().get(getListUIitemBeans().size() - 1);
        }
        addAll(list);
    }

    public void clear() {
        sectionInfo.clear();
        sectionList.clear();
        listUIitemBeans.clear();
    }

    /**
     * Unlike the album wrapper this does not clamp; an out-of-range position throws.
     */
    public VideoListEntity get(int position) {
        return listUIitemBeans.get(position);
    }

    public ArrayList<VideoListEntity> getListUIitemBeans() {
        return listUIitemBeans;
    }

    /**
     * Counts one per element, so the result equals the section's size.
     */
    public int getPhotoTotalCount(int position) {
        ArrayList<VideoListEntity> items = sectionList.get(position);
        int itemSize = items.size();
        int count = 0;
        for (int i = 0; i < itemSize; i++) {
            count++;
        }

        return count;
    }

    /**
     * No guard for an empty wrapper; any out-of-range position throws.
     */
    public ArrayList<VideoListEntity> getSection(int position) {
        return sectionList.get(position);
    }

    public int itemCountInsection(int position) {
        return sectionList.get(position).size();
    }

    public int sectionCount() {
        return sectionInfo.size();
    }

    public int size() {
        return listUIitemBeans.size();
    }
}
