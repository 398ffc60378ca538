package unnamed;

/**
 * Posted when a video opened from the home screen's list was deleted (and dropped from
 * VideoListCache).
 */
public class VideoDeletedEvent {
}
