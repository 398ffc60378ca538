/*
 * Merges the two layouts' callback interfaces into one. Each event from either layout is
 * forwarded, through a default method, to one of the page's own methods. Both parents declare
 * onPlayRequested, onMuteChanged, onProgressChanged(long), onStopTracking, onStartTracking and
 * onModeSwitched with the same signatures. So one default here satisfies both, and the page never
 * receives those raw events directly. The page implements only the abstract methods declared
 * above.
 */
package unnamed;

/**
 * The preview page's one receiver of both preview layouts' events (PreviewCallback from the
 * landscape bar, PreviewLayoutCallBack from the portrait panel). The page implements these eleven
 * methods; the layouts' events reach them through the defaults below.
 */
public interface OnPreviewLayoutCallBack extends PreviewCallback, PreviewLayoutCallBack {
    void onLayoutVisibleChanged(boolean visible);

    void onMute(boolean mute);

    /** Seek of a local file, while dragging. */
    void onSeek(long position);

    /** Seek of the camera's stream, once a drag ends. */
    void onProgressChanged(int position);

    /** Visibility of the bottom panel. */
    void onDragging(int visibility);

    void onShare();

    /** A drag started: the camera's stream pauses. */
    void onPauseClick(int position);

    void onDownload();

    void onDelete();

    void onPlay(int visibility);

    /** 0: landscape, otherwise portrait. */
    void onOrientationChange(int orientation);

    @Override
    default void onPlayRequested(boolean play) {
        onLayoutVisibleChanged(play);
    }

    @Override
    default void onMuteChanged(boolean mute) {
        onMute(mute);
    }

    @Override
    default void onProgressChanged(long progress) {
        onSeek(progress);
    }

    /**
     * The int argument makes the call match onProgressChanged(int) exactly, the page's own method.
     * It does not call the long default above, so there is no loop back into onSeek.
     */
    @Override
    default void onStopTracking(int progress) {
        onProgressChanged(progress);
    }

    @Override
    default void onStartTracking(int progress) {
        onPauseClick(progress);
    }

    @Override
    default void onModeSwitched(int mode) {
        onOrientationChange(mode);
    }

    @Override
    default void onVisibilityChanged(int visibility) {
        onDragging(visibility);
    }

    /**
     * This visibility event lands in onDragging just as onVisibilityChanged does, so the page
     * can't tell which of the two events fired.
     */
    @Override
    default void setToolbarVisibility(int visibility) {
        onDragging(visibility);
    }

    @Override
    default void onShareClick() {
        onShare();
    }

    @Override
    default void onLocalClick() {
        onDownload();
    }

    @Override
    default void onFullscreenClick() {
        onDelete();
    }

    @Override
    default void onInteract() {
        onDelete();
    }

    @Override
    default void onSelectCount(int count) {
        onPlay(count);
    }
}
