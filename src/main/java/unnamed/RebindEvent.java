package unnamed;

/**
 * Posted when the bind flow is left to start again: the bind screens close or go back to their
 * first step.
 */
public class RebindEvent {
}
