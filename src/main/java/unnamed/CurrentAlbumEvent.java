/*
 * Immutable pair of the media entity on the page that became current and that page's position in
 * the pager, both read through getters.
 */
package unnamed;

import com.ms.spec.entity.AlbumMediaEntity;

/**
 * Posted by the preview page that becomes current: its media and its index in the pager.
 */
public class CurrentAlbumEvent {
    public final AlbumMediaEntity media;
    public final int index;

    public CurrentAlbumEvent(AlbumMediaEntity media, int index) {
        this.media = media;
        this.index = index;
    }

    public AlbumMediaEntity getMedia() {
        return media;
    }

    public int getIndex() {
        return index;
    }
}
