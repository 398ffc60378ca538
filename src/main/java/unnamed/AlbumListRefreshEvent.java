package unnamed;

/** Asks a shown album screen to load the camera's album list again. */
public class AlbumListRefreshEvent {
}
