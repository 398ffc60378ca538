/*
 * Supplies fade animators for a view that appears or disappears. Both paths go through
 * createFadeAnimator, which drives a 0-to-1 ValueAnimator. On each frame it sets the view's alpha
 * from the start and end values, the fraction window and the current progress. When the animation
 * ends, it pins a final alpha.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** A transition class for fading in and out from view. */
public final class FadeTransition implements AppearanceAnimatorProvider {

  /**
   * Passed as the end fraction of the appear animator, so 1.0 spreads the fade-in over the whole
   * run.
   */
  public float endAlpha = 1.0f;

  @Nullable
  @Override
  public Animator onAppear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
    // A view at alpha 0 is treated as fully opaque, so it fades in to 1; a view at alpha 0.6 fades
    // in to 0.6 instead.
    float startAlpha = view.getAlpha() == 0f ? 1.0f : view.getAlpha();
    // Appear goes from 0 to startAlpha over fractions 0 to endAlpha, and the end listener then
    // restores startAlpha.
    return createFadeAnimator(view, 0f, startAlpha, 0f, endAlpha, startAlpha);
  }

  @Nullable
  @Override
  public Animator onDisappear(@NonNull ViewGroup sceneRoot, @NonNull View view) {
    float startAlpha = view.getAlpha() == 0f ? 1.0f : view.getAlpha();
    // Disappear goes from the current alpha to 0 over fractions 0 to 1, then the end listener sets
    // alpha back to startAlpha, so the view is visible again once the fade finishes.
    return createFadeAnimator(view, startAlpha, 0f, 0f, 1.0f, startAlpha);
  }

  /** Sets the end fraction of the fade-in animation. */
  public void setEndAlpha(float endAlpha) {
    this.endAlpha = endAlpha;
  }

  public static Animator createFadeAnimator(
          View view,
          float startValue,
          float endValue,
          final @FloatRange(from = 0.0, to = 1.0) float startFraction,
          final @FloatRange(from = 0.0, to = 1.0) float endFraction,
          final float finalAlpha) {
    // The animator only produces raw 0-to-1 progress; the update listener turns each value into an
    // alpha.
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    animator.addUpdateListener(
            new ValueAnimator.AnimatorUpdateListener() {
              @Override
              public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();
                view.setAlpha(com.google.android.material.transition.b.m(startValue ,endValue, startFraction, endFraction, fraction));
              }
            });
    animator.addListener(
            new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                // Runs on end, including after cancellation, and forces finalAlpha wherever the
                // animation stopped.
                view.setAlpha(finalAlpha);
              }
            });
    return animator;
  }
}
