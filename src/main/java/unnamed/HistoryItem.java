/*
 * Data holder exposing a private event_date string through a read-only getter.
 */
package unnamed;

public class HistoryItem {
    private String event_date;

    public String getEvent_date() {
        return event_date;
    }

}
