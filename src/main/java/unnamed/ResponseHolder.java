/*
 * Mutable record of one pending spec request; SpecCall writes its three callback fields, and every
 * field is public with no checks.
 */
package unnamed;

/**
 * A spec request waiting for its reply: the JSON sent, its timeout, when it went out (0 until
 * sent), and the caller's callbacks.
 */
public class ResponseHolder {
    public String requestData;
    public int timeout;
    public long startTime;
    public SpecResultCallback successCallback;
    public SpecErrorCallback errorCallback;
    public SpecProgressCallback progressCallback;
}
