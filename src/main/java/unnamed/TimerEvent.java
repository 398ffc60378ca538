/*
 * Immutable event carrying a timer or tip text and the orientation tag of the view that should
 * show it; an empty text means hide it.
 */
package unnamed;

/**
 * Posted to show a recording timer or tip text (empty: hide it) in the view of the given orientation tag ("portrait" / "landscape").
 */
public class TimerEvent {
    public final String text;
    /**
     * Either "portrait" or "landscape"; views presumably act only on events whose tag matches
     * their own orientation.
     */
    public final String tag;

    public TimerEvent(String text, String tag) {
        this.text = text;
        this.tag = tag;
    }

    public String getText() {
        return text;
    }

    public String getTag() {
        return tag;
    }
}
