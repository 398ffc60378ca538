/*
 * Both methods are abstract, and progress carries packet counts only, without the bytes that
 * BleWriteProgressCallback passes.
 */
package unnamed;

/**
 * One message written through DeviceManager: progress as (packets sent, packets in all), or an
 * error.
 */
public abstract class BleWriteCallback {
    public abstract void onProgress(int current, int total);

    public abstract void onError(BleErrorInfo errorInfo);
}
