/*
 * Immutable: the action string is fixed at construction and read through the field or through
 * getAction.
 */
package unnamed;

/**
 * Posted by a preview page's controls to ask the preview screen for an action: "download",
 * "delete" or "share".
 */
public class AlbumClickEvent {
    public final String action;

    public AlbumClickEvent(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
