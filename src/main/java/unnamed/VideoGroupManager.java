/*
 * Exposes SPVideoAiCutWrraper's section grouping of AI clips under the method names the album
 * group adapter calls. Every method only forwards to the inherited one, so the sections, counts
 * and lists all come from the parent's state. Items added here are grouped just as the parent
 * groups them.
 */
package unnamed;

import com.solvatix.freeCamera.album.sectionrec.SPVideoAiCutWrraper;
import com.ms.spec.entity.VideoListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * AI clips grouped into sections, under the names AlbumListAiCutGroupAdapter reads; the grouping
 * is SPVideoAiCutWrraper's.
 */
public class VideoGroupManager extends SPVideoAiCutWrraper {

    public int getSectionCount() {
        return sectionCount();
    }

    public int getSectionSize(int section) {
        // Forwards to the parent's itemCountInsection for that section index.
        return itemCountInsection(section);
    }

    public ArrayList<VideoListEntity> getSectionItems(int section) {
        return getSection(section);
    }

    public ArrayList<VideoListEntity> getAllItems() {
        return getListUIitemBeans();
    }

    public void addItem(VideoListEntity item) {
        add(item);
    }

    public void addItems(List<VideoListEntity> items) {
        addAll(items);
    }
}
