package unnamed;

/**
 * Posted when the AI clip switch changed, so the home screen redraws its clip icon.
 */
public class ClipCtlEvent {
}
