/*
 * Turns connection callbacks into simpler hooks. A connect success calls onSuccess, and a connect
 * failure passes its error to onFailure; every other hook does nothing by default.
 */
package unnamed;

import com.xm.ble.data.BleDevice;

public abstract class BleCallbackAdapter extends BleOpenListener {
  public void onUpdate(BleErrorInfo info) {
  }

  public void onReset() {
  }

  public void onSuccess() {
  }

  /** A write failed. */
  public void onError(BleErrorInfo error) {
  }

  /** The connection failed. */
  public void onFailure(BleErrorInfo error) {
  }

  @Override
  public void onConnectSuccess(BleDevice device) {
    onSuccess();
  }

  @Override
  public void onConnectFail(BleDevice device, BleErrorInfo failure) {
    onFailure(failure);
  }
}
