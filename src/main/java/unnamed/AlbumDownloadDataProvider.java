package unnamed;

import com.solvatix.freeCamera.album.adapter.AlbumDownloadListAdapter;

/**
 * The downloaded-media screen's selection listener for its list adapter.
 */
public class AlbumDownloadDataProvider implements AlbumDownloadListAdapter.SelectionListener {
}
