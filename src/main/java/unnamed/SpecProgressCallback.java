/*
 * Single-method callback given a page total and the number done so far.
 */
package unnamed;

/**
 * Receives the page progress of a multi-page spec reply.
 */
public interface SpecProgressCallback {
    void onProgress(int total, int done);
}
