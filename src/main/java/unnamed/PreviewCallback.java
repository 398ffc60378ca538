/*
 * Its listener is called by the landscape bar. Six of its methods share signatures with
 * PreviewLayoutCallBack, so one implementation can serve both.
 */
package unnamed;

/**
 * Events of the landscape preview bar (PreviewLandscapeLayout): its player controls and its
 * share, download and delete buttons.
 */
public interface PreviewCallback {
    void onPlayRequested(boolean play);

    void onMuteChanged(boolean mute);

    /** Dragged position, in the control's duration unit. */
    void onProgressChanged(long progress);

    /** Position where a drag ended. */
    void onStopTracking(int progress);

    /** Position where a drag started. */
    void onStartTracking(int progress);

    /** The control bar's mode button: 0 asks for landscape, 2 for portrait. */
    void onModeSwitched(int mode);

    void onShareClick();

    void onLocalClick();

    void onFullscreenClick();
}
