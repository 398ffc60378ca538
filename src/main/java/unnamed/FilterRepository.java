/*
 * Supplies the editor's filter list from a fixed set of names.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The editor's filters: the first entry takes the filter off, the others are the video SDK's built-in filters. */
public class FilterRepository {
    private static final String[] FILTERS = {"Warm", "Cool", "Mono", "Vivid", "Fade"};
    private static FilterRepository instance;

    public static synchronized FilterRepository getInstance() {
        if (instance == null) {
            instance = new FilterRepository();
        }
        return instance;
    }

    /**
     * Builds a fresh list on each call, so selected flags set on one list's entries never carry
     * over to the next. The first entry has a null id and an empty thumbnail path, and the others
     * use each name as both id and shown name.
     */
    public List<FilterInfo> getFilterList() {
        List<FilterInfo> list = new ArrayList<>();
        list.add(new FilterInfo(null, "None", ""));
        for (String name : FILTERS) {
            list.add(new FilterInfo(name, name, ""));
        }
        return list;
    }
}
