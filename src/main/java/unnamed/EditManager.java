/*
 * Holds the editor's choices in one process-wide instance that every screen reaches through
 * getInstance(). The clip and music lists are handed out as the live fields, so callers add,
 * remove and reorder entries on them directly rather than through setters. clear() puts every
 * choice back to its starting state.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** What the user chose in the video editor: the clips, the filter, the background music, the video's own volume. */
public class EditManager {
    private static EditManager instance;

    private final List<ClipInfo> clipList = new ArrayList<>();
    private final List<MusicInfo> musicInfoList = new ArrayList<>();
    private FilterInfo filterInfo;
    private float videoVolume = 1f;

    /**
     * Synchronized, so two threads calling this at once still create only one instance.
     */
    public static synchronized EditManager getInstance() {
        if (instance == null) {
            instance = new EditManager();
        }
        return instance;
    }

    public List<ClipInfo> getClipList() {
        return clipList;
    }

    public List<MusicInfo> getMusicInfoList() {
        return musicInfoList;
    }

    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    public void setFilterInfo(FilterInfo filterInfo) {
        this.filterInfo = filterInfo;
    }

    public float getVideoVolume() {
        return videoVolume;
    }

    public void setVideoVolume(float videoVolume) {
        this.videoVolume = videoVolume;
    }

    /**
     * Both lists are emptied in place rather than replaced, so any caller still holding a list
     * from an earlier getClipList() or getMusicInfoList() sees it empty.
     */
    public void clear() {
        clipList.clear();
        musicInfoList.clear();
        filterInfo = null;
        videoVolume = 1f;
    }
}
