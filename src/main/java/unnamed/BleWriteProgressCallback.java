/*
 * BleCore.writeData fills this from the core's write callback, and onFailure always gets an error
 * converted by BleErrorInfo.of.
 */
package unnamed;

/**
 * One packet written through BleCore.writeData: (sub-writes done, sub-writes in all, bytes just
 * written), or a failure.
 */
public abstract class BleWriteProgressCallback {
    public abstract void onProgress(int current, int total, byte[] data);

    public abstract void onFailure(BleErrorInfo errorInfo);
}
