package unnamed;

import android.animation.Animator;

import androidx.annotation.NonNull;
import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.google.android.material.progressindicator.IndeterminateDrawable;

/**
 * Subclasses animate the segments of a linked IndeterminateDrawable.
 */
public abstract class AnimatorDelegate<T extends Animator> {

  // Two entries per segment.
  public final float[] segmentFractions;

  // One color per segment.
  public final int[] colors;

  // The drawable associated with the animator delegate.
  public IndeterminateDrawable drawable;

  public AnimatorDelegate(int segmentCount) {
    segmentFractions = new float[2 * segmentCount];
    colors = new int[segmentCount];
  }

  public abstract void start();

  public abstract void stop();

  public abstract void registerCallback(@NonNull Animatable2Compat.AnimationCallback animationCallback);

  public abstract void unregisterCallback();

  public abstract void initialize();

  public abstract void invalidateSpec();

  // Sets the linked drawable with this delegate.
  public void setDrawable(@NonNull IndeterminateDrawable drawable) {
    this.drawable = drawable;
  }

  /** Fraction of the given duration that has passed since start. */
  public float fraction(int playtime, int start, int duration) {
    // The result is not clamped. For example, playtime 300, start 100 and duration 400 give 0.5,
    // and playtime 50 gives -0.125. A duration of 0 gives Infinity or NaN.
    return (float) (playtime - start) / duration;
  }
}
