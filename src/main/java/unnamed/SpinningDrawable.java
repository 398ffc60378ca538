/*
 * Wraps a drawable and draws it rotated about its bounds' centre, advancing the angle on a 20 ms
 * frame loop driven by draw and run: each draw schedules one callback, whose run steps the angle
 * and invalidates, which triggers the next draw.
 */
package unnamed;

import com.facebook.common.internal.Preconditions;
import com.facebook.drawee.drawable.ForwardingDrawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import androidx.annotation.VisibleForTesting;

/**
 * A simple Drawable wrapper that continuously spins another Drawable
 */
public class SpinningDrawable extends ForwardingDrawable implements Runnable {
  @VisibleForTesting public float rotation = 0;
  // Milliseconds per full turn.
  public int interval;
  public boolean scheduled = false;
  public boolean clockwise;

  public SpinningDrawable(Drawable drawable, int interval) {
    this(drawable, interval, true);
  }

  public SpinningDrawable(Drawable drawable, int interval, boolean clockwise) {
    super(Preconditions.checkNotNull(drawable));
    this.interval = interval;
    this.clockwise = clockwise;
  }

  @Override
  public void draw(Canvas canvas) {
    int count = canvas.save();

    Rect bounds = getBounds();
    int width = bounds.right - bounds.left;
    int height = bounds.bottom - bounds.top;
    int x = bounds.left + (width / 2);
    int y = bounds.top + (height / 2);
    // Counterclockwise mirrors the angle, so rotation 30 draws at 330 degrees.
    float finalRotation = !clockwise ? 360F - rotation : rotation;
    canvas.rotate(finalRotation, x, y);

    super.draw(canvas);
    canvas.restoreToCount(count);

    scheduleNextFrame();
  }

  @Override
  public void run() {
    scheduled = false;
    this.rotation += degreesPerStep();
    invalidateSelf();
  }

  /**
   * Degrees added per 20 ms frame: interval 1000 gives 20/1000*360 = 7.2, truncated to 7.
   */
  public final int degreesPerStep() {
    return (int) (20F / interval * 360F);
  }

  public final void scheduleNextFrame() {
    // The flag keeps at most one pending callback no matter how often draw runs; run clears it.
    if (!scheduled) {
      scheduled = true;
      scheduleSelf(this, SystemClock.uptimeMillis() + 20);
    }
  }
}
