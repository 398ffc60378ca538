/*
 * React Native view event carrying changed text and a counter. It is dispatched as topChange, and
 * its payload map holds text, eventCount and the target view tag.
 */
package unnamed;

import com.facebook.react.uimanager.events.Event;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class TextChangeEvent extends Event<TextChangeEvent> {

  public String text;
  public int eventCount;

    public TextChangeEvent(int surfaceId, int viewId, String text, int eventCount) {
        super(surfaceId,viewId);
        this.text=text;
        this.eventCount=eventCount;
    }

    @Nullable
    @Override
    public WritableMap getEventData() {
        WritableMap event = Arguments.createMap();
        event.putString("text", text);
        event.putInt("eventCount", eventCount);
        event.putInt("target", getViewTag());
        return event;

    }

    @Override
    public String getEventName() {
        return "topChange";
    }
}
