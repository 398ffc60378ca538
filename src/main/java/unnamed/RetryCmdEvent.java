package unnamed;

/**
 * Posted when a capture command failed with a retryable code.
 */
public class RetryCmdEvent {
}
