/*
 * getInstance returns a new object on each call; callers fill the live list returned by getTimes
 * and may set a type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The "8.3" album delete request: the start times of the items to delete; type 2 marks AI clips.
 */
public class AlbumDeleteParam {
    private List<Long> times = new ArrayList<>();
    /**
     * Stays null unless setType is called.
     */
    private Long type;

    public static AlbumDeleteParam getInstance() {
        return new AlbumDeleteParam();
    }

    public List<Long> getTimes() {
        return times;
    }

    public void setType(Long type) {
        this.type = type;
    }
}
