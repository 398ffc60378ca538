package unnamed;

import com.facebook.react.common.ClearableSynchronizedPool;

/**
 * Holds a lazily created, shared pool of Yoga nodes.
 */
public class YogaNodePoolHolder {
  /**
   * The shared pool, created on first use.
   */
  public static ClearableSynchronizedPool<com.facebook.yoga.YogaNode> nodePool;
  public static final Object lock = new Object();

  public static ClearableSynchronizedPool<com.facebook.yoga.YogaNode> getNodePool() {
    if(nodePool != null) { return nodePool; } // return early without locking

    synchronized (lock) {
      // Checked again under the lock so that concurrent first callers create only one pool.
      if (nodePool == null) {
        nodePool = new ClearableSynchronizedPool<>(1024);
      }

      return nodePool;
    }
  }
}
