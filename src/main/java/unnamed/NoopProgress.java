/*
 * Progress callback target that discards every report it receives.
 */
package unnamed;

public final class NoopProgress {
    public static void onProgress(ProgressInfo progress, long progressBytes) {
    }
}
