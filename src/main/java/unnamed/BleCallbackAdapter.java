package unnamed;

public abstract class BleCallbackAdapter {
  /**
   * Empty defaults, so subclasses override only the callbacks they need.
   */
  public void onUpdate(BleErrorInfo info) {
  }

  public void onReset() {
  }
}
