package unnamed;

/**
 * Asks the shown preview pages to apply their stored mute state again.
 */
public class PreviewAudioEvent {
}
