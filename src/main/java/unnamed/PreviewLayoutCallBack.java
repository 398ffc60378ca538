/*
 * Its listener is called by the portrait panels. Its player-control methods have the same
 * signatures as PreviewCallback's, so a single method can serve both.
 */
package unnamed;

/**
 * Events of the portrait preview panels (PreviewPortraitLayout, PreviewPortraitLayoutNew): their
 * player controls, their buttons and the visibility of the bottom panel.
 */
public interface PreviewLayoutCallBack {
    /** The bottom panel shows (VISIBLE) or not (GONE): gone while the clip list is shown. */
    void onVisibilityChanged(int visibility);

    void setToolbarVisibility(int visibility);

    void onPlayRequested(boolean play);

    void onMuteChanged(boolean mute);

    void onProgressChanged(long progress);

    void onStopTracking(int progress);

    void onStartTracking(int progress);

    void onModeSwitched(int mode);

    void onInteract();

    void onDownload();

    void onShare();

    void onSelectCount(int count);
}
