package unnamed;

/**
 * The scan callback as the newer code imports it: com.xm.ble's BleScanCallback.
 */
public abstract class BleScanCallback extends com.xm.ble.callback.BleScanCallback {
}
