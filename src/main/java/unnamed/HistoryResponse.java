/*
 * Holds a parsed history reply: a list of items, each with a camera serial, an event type and a
 * start time.
 */
package unnamed;

import java.util.List;

/**
 * A device's event history, newest first.
 */
public class HistoryResponse {
    /**
     * Nothing in this class assigns the list, so the getter returns whatever filled it, or null if
     * nothing did.
     */
    private List<HistoryItem> history_list;

    public List<HistoryItem> getHistory_list() {
        return history_list;
    }

    public static class HistoryItem {
        private String camera_sn;
        private String event_type;
        private long start_time;

        public String getEvent_type() {
            return event_type;
        }

        public long getStart_time() {
            return start_time;
        }
    }
}
