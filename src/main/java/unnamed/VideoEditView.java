/*
 * View side of the video editor, told whether an export succeeded.
 */
package unnamed;

/** The video editor as its presenter sees it. */
public interface VideoEditView {
    void onExportFinished(boolean isSuccess);
}
