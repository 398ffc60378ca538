package unnamed;

/**
 * Posted when a video opened from the home screen's list was deleted (and dropped from
 * VideoAiClipDataManager).
 */
public class VideoDeletedEvent {
}
