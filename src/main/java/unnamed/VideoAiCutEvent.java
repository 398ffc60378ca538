package unnamed;

/**
 * Posted when a new AI clip arrived, so the camera views refresh their clip lists.
 */
public class VideoAiCutEvent {
}
