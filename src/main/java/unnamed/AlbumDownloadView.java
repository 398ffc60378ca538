package unnamed;

import com.ms.spec.entity.AlbumMediaEntity;

import java.util.List;

/**
 * The downloaded-media screen as its presenter sees it.
 */
public interface AlbumDownloadView {
    /** Loads the list again (after a delete). */
    void reload();

    /** The queued downloads first, then the files on the phone; downloading tells whether any download waits. */
    void showMediaList(List<AlbumMediaEntity> list, boolean downloading);
}
