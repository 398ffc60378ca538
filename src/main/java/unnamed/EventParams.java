/*
 * Pairs an event name with its string parameter map; both fields are final, and the map is stored
 * as given.
 */
package unnamed;

import java.util.Map;

public class EventParams {
    public final String eventName;
    public final Map<String, String> params;

    public EventParams(String eventName, Map<String, String> params){
        this.eventName = eventName;
        this.params = params;
    }

    public String getEventName(){
        return eventName;
    }
}
