/*
 * An immutable wrapper around one JSON answer string, read as the field or through getJson.
 */
package unnamed;

/**
 * Posted with the JSON answer to a remote control command for the camera player.
 */
public class MqttControlEvent {
    public final String json;

    public MqttControlEvent(String json) {
        this.json = json;
    }

    public String getJson() {
        return json;
    }
}
