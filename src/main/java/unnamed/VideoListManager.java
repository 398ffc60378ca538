/*
 * Keeps video entries both as a flat list and as groups keyed by a start time; the key is st for
 * AI-env entries and aiEnv_st otherwise. groupsByKey and groups hold the same list objects, one
 * looked up by key and the other by display position. addEntity puts new groups first, while
 * addEntities appends them. Every add ends with rebuildGroups, which drops entries that repeat an
 * earlier one's st, et and tp. It does this for entities and for each group, and re-points
 * groupsByKey at any list it replaces so both views keep sharing lists.
 */
package unnamed;

import com.ms.spec.entity.VideoListEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoListManager {

    /**
     * Key order is the order in which keys were first seen, not the display order in groups,
     * because addEntity prepends to groups but appends keys.
     */
    public LinkedHashMap<String, ArrayList<VideoListEntity>> groupsByKey = new LinkedHashMap<>();
    public ArrayList<ArrayList<VideoListEntity>> groups = new ArrayList<>();
    /**
     * When it holds more than one entry, rebuildGroups replaces this list with a new one, so a
     * list returned earlier by getEntities is not updated afterwards.
     */
    public ArrayList<VideoListEntity> entities = new ArrayList<>();

    public void addEntity(VideoListEntity mmoMedia) {
        if (mmoMedia == null) return;

        String st = String.valueOf(mmoMedia.st);
        int insertIndex = 0;
        // Entries not flagged isAiEnv are grouped by aiEnv_st instead of their own st; for
        // example, st 100 with aiEnv_st 90 and isAiEnv false joins group "90".
        if(!mmoMedia.isAiEnv){
            st = String.valueOf( mmoMedia.aiEnv_st);
        }
        if(groupsByKey.containsKey(st)) {
            LogUtil.print("isRecording:"+groupsByKey.get(st).get(0).isRecording()
            +"isRecording:st:"+groupsByKey.get(st).get(0).st
            +"isRecording:ed:"+groupsByKey.get(st).get(0).et
            +" mmoMedia.st:"+mmoMedia.st
            +" mmoMedia.isAiEnv:"+mmoMedia.isAiEnv);
            // An AI-env entry with the same st as the group's first item only extends that item's
            // et and is not added to the group.
            if(groupsByKey.get(st).size() > 0 && groupsByKey.get(st).get(0).st == mmoMedia.st && mmoMedia.isAiEnv){
                groupsByKey.get(st).get(0).et = mmoMedia.et;
            }
            else {
                // When the group's first item is still recording, the new entry goes second so the
                // recording item stays on top; otherwise it goes first.
                if (groupsByKey.get(st).size() > 0 && groupsByKey.get(st).get(0).isRecording()) {
                    insertIndex = 1;
                }
                groupsByKey.get(st).add(insertIndex, mmoMedia);
            }
            // The key's list in groupsByKey is the same list held in groups, so the insert above
            // already reaches the displayed group.
        } else {
            ArrayList<VideoListEntity> group = new ArrayList<>();
            groupsByKey.put(st, group);
            groups.add(0, group);
            group.add(mmoMedia);
        }
        // The flat list uses its own rule: if its first item has the same st and the new entry is
        // recording, that item's et is updated. Otherwise the entry is inserted at the index
        // worked out for its group, which is 0 unless the group's head was recording.
        if(entities.size() > 0 && entities.get(0).st == mmoMedia.st && mmoMedia.isRecording()){
            entities.get(0).et = mmoMedia.et;
        }
        else {
            entities.add(insertIndex, mmoMedia);
        }

        rebuildGroups();
    }

    public void addEntities(List<VideoListEntity> medias) {
        if (medias == null) return;

        // A bulk load appends in list order to both groups and entities, without the recording or
        // end-time merging that addEntity does.
        for(int i=0;i<medias.size();++i) {
            VideoListEntity mmoMedia = medias.get(i);
            String st = String.valueOf(mmoMedia.st);
            if(!mmoMedia.isAiEnv){
                st = String.valueOf( mmoMedia.aiEnv_st);
            }
            if(groupsByKey.containsKey(st)) groupsByKey.get(st).add(mmoMedia);
            else {
                ArrayList<VideoListEntity> group = new ArrayList<>();
                groupsByKey.put(st, group);
                groups.add(group);
                group.add(mmoMedia);
            }
            entities.add(mmoMedia);
        }
        rebuildGroups();
    }

    public void clear() {
        groupsByKey.clear();
        groups.clear();
        entities.clear();
    }

    public ArrayList<VideoListEntity> getEntities() {
        return this.entities;
    }

    /**
     * Indexes by display position in groups, not by key order.
     */
    public ArrayList<VideoListEntity> getGroup(int grpPos) {
        return groups.get(grpPos);
    }

    public int getGroupSize(int grpPos) {
        return groups.get(grpPos).size();
    }

    /**
     * With two or more entries, returns a new list that keeps the first of each set of entries
     * equal in st, et and tp and drops the later ones. With zero or one entry, the same list comes
     * back. For example, A, B and C all with st 1, et 5 and tp 0 mark indexes 1 and 2, leaving
     * only A.
     */
    public final ArrayList<VideoListEntity> removeDuplicates(ArrayList<VideoListEntity> entities) {
        if (entities.size() > 1) {
            ArrayList<VideoListEntity> entities1 = new ArrayList<>(entities);
            List<Integer> duplicateIndexes = new ArrayList<>();

            for (int i = 0; i < entities.size(); ++i) {
                VideoListEntity en = entities.get(i);
                long startTime = en.st;
                long endTime = en.et;
                int type = en.tp;
                for (int j = i + 1; j < entities.size(); ++j) {
                    VideoListEntity en1 = entities.get(j);
                    long startTime1 = en1.st;
                    long endTime1 = en1.et;
                    int type1 = en1.tp;
                    // The contains check keeps each index only once, so the reverse-order removal
                    // below never removes the same slot twice.
                    if (startTime == startTime1 && endTime == endTime1 && type == type1
                            && !duplicateIndexes.contains(j)) {
                        duplicateIndexes.add(j);
                    }
                }
            }

            // Remove from the highest index down so earlier removals don't shift later ones.
            Collections.sort(duplicateIndexes, Collections.reverseOrder());
            try {
                for (int removePos : duplicateIndexes) {
                    // removePos is a primitive int, so remove deletes by position; an Integer here
                    // would call remove(Object) instead.
                    entities1.remove(removePos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return entities1;
        } else {
            return entities;
        }
    }

    // 去重
    public void rebuildGroups() {
        // 数据源去重
        this.entities = removeDuplicates(entities);

        // 分组去重
        for (int i = 0; i < groups.size(); ++i) {
            // A group of two or more entries always comes back as a new list, which is why the key
            // map must be updated to point at it.
            ArrayList<VideoListEntity> videos = groups.get(i);
            ArrayList<VideoListEntity> videos1 = removeDuplicates(videos);
            groups.set(i, videos1);
            if (videos1 != videos) {
                for (Map.Entry<String, ArrayList<VideoListEntity>> entry : groupsByKey.entrySet()) {
                    if (entry.getValue() == videos) entry.setValue(videos1);
                }
            }
        }
    }

    /**
     * Counts keys; each new key also adds exactly one list to groups, so this equals
     * groups.size().
     */
    public int getGroupCount() {
        return groupsByKey.size();
    }
}
