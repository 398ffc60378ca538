/*
 * Single-method callback that receives a result code string with a StreamInfo payload.
 */
package unnamed;

public interface StringCallback {
    void onResult(String code, StreamInfo msg);
}
