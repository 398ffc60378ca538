package unnamed;

/**
 * An interface that provides the ability to hit test on touch events.
 */
public interface TouchHitTester extends TouchHandler {

  /**
   * Performs a hit test on an x/y pair.
   *
   * @param x The x value (in pixels) to hit test against.
   * @param y The y value (in pixels) to hit test against.
   * @return True if the x/y pair hits this object, false otherwise.
   */
  boolean hitTest(float x, float y);
}
