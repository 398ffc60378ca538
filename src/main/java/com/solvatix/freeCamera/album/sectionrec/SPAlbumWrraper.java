/*
 * Groups album media into sections for a sectioned list and keeps a flat list of the same items
 * beside them. An item that is a DownloadAlbumMedia goes into one shared download section. Any
 * other item goes into a section keyed by the yyyy-MM-dd date of its st, as formatted by
 * AlbumTimeFormat. The key map and the section list hold the same list objects, so a section's
 * index matches the order in which its key was first seen. Callers read sections by index and
 * single items by flat position.
 */
package com.solvatix.freeCamera.album.sectionrec;

import com.solvatix.freeCamera.album.usecase.AlbumTimeFormat;
import com.ms.spec.entity.AlbumMediaEntity;
import com.ms.spec.entity.DownloadAlbumMedia;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 相册，数据包装类
 */
public class SPAlbumWrraper {
    /**
     * Maps each section key to the list object that is also stored in sectionList, so adding
     * through the map updates that section too.
     */
    private LinkedHashMap<String, ArrayList<AlbumMediaEntity>> sectionInfo = new LinkedHashMap<>();
    /**
     * Sections in first-seen order; getSection, itemCountInsection and getPhotoTotalCount index
     * into this list.
     */
    private ArrayList<ArrayList<AlbumMediaEntity>> sectionList = new ArrayList<>();
    /**
     * Every added item in call order, regardless of which section it went to.
     */
    private ArrayList<AlbumMediaEntity> listUIitemBeans = new ArrayList<>();
    public static String DOWNLOAD_ALBUM = "DOWNLOAD_ALBUM";

    /**
     * A null list is ignored. Items are only appended: nothing is sorted and duplicates are not
     * detected, so adding the same list twice doubles every section.
     */
    public void addAll(ArrayList<AlbumMediaEntity> list) {
        if (list == null) {
            return;
        }
        int size = list.size();
        for (int i = 0; i < size; i++) {
            AlbumMediaEntity mmoMedia = list.get(i);

            String section;
            if (mmoMedia instanceof DownloadAlbumMedia) {
                section = DOWNLOAD_ALBUM;
                // Existing download section: append to it; otherwise create the section and
                // register it in both the map and the list.
                if (sectionInfo.containsKey(section)) {
                    sectionInfo.get(section).add(mmoMedia);
                } else {
                    ArrayList<AlbumMediaEntity> items = new ArrayList<>();
                    sectionInfo.put(section, items);
                    sectionList.add(items);// add it
                    items.add(mmoMedia);
                }
            } else {
                // Element 0 is the yyyy-MM-dd part, so items from the same local day share a key;
                // a 10-digit st such as 1700000000 is first scaled to milliseconds.
                section = AlbumTimeFormat.getInstance()
                        .getAlbumTimeFormat(mmoMedia.st)[0];
                if (sectionInfo.containsKey(section)) {
                    sectionInfo.get(section).add(mmoMedia);
                } else {
                    ArrayList<AlbumMediaEntity> items = new ArrayList<>();
                    sectionInfo.put(section, items);
                    sectionList.add(items);// add it
                    items.add(mmoMedia);
                }
            }


            listUIitemBeans.add(mmoMedia);
        }
    }

    /**
     * Skips the last-item lookup on an empty wrapper, then adds as addAll does; position is
     * unused.
     */
    public void addAlls(ArrayList<AlbumMediaEntity> list, int position) {
        if (!getListUIitemBeans().isEmpty()) {
            AlbumMediaEntity mmoMediaEntity = getListUIitemBeans().get(getListUIitemBeans().size() - 1);
        }
        addAll(list);
    }

    public void clear() {
        sectionInfo.clear();
        sectionList.clear();
        listUIitemBeans.clear();
    }

    /**
     * Clamps rather than throwing. An empty wrapper gives null, a position past the end gives the
     * last item (size 3, position 5 gives index 2), and a negative position gives index 0.
     */
    public AlbumMediaEntity get(int position) {
        if (listUIitemBeans.size() == 0) {
            return null;
        }

        if (position >= listUIitemBeans.size()) {
            position = listUIitemBeans.size() - 1;
        }

        if (position < 0) {
            position = 0;
        }

        return listUIitemBeans.get(position);
    }

    /**
     * Returns the internal list itself, so changes made by a caller change the wrapper.
     */
    public ArrayList<AlbumMediaEntity> getListUIitemBeans() {
        return listUIitemBeans;
    }

    /**
     * The loop counts one per element, so the result equals the section's size; an out-of-range
     * position throws from ArrayList.get.
     */
    public int getPhotoTotalCount(int position) {
        ArrayList<AlbumMediaEntity> items = sectionList.get(position);
        int itemSize = items.size();
        int count = 0;
        for (int i = 0; i < itemSize; i++) {
            count++;
        }

        return count;
    }

    /**
     * Only a wrapper with no sections gets a new empty list; otherwise the position is not
     * range-checked.
     */
    public ArrayList<AlbumMediaEntity> getSection(int position) {
        if (sectionList.size() > 0) {
            return sectionList.get(position);
        } else {
            return new ArrayList<>();
        }

    }

    public int itemCountInsection(int position) {
        return sectionList.get(position).size();
    }

    /**
     * Equals sectionList's size, because both are filled and cleared together.
     */
    public int sectionCount() {
        return sectionInfo.size();
    }

    public int size() {
        return listUIitemBeans.size();
    }
}
