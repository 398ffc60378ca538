package unnamed;

/** Asks a shown album screen to download every item it lists. */
public class DownloadAllEvent {
}
