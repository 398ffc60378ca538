/*
 * Draws a horizontal progress track and indicator on a Canvas whose origin has been moved to the
 * centre of the bounds. adjustCanvas must run first: it records the width, transforms and clips
 * the canvas, and sets trackThickness and cornerRadius from the spec scaled by the animation
 * fraction. fillTrack and fillIndicator then draw rounded rectangles from those shared fields in
 * centred coordinates.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.ColorInt;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.google.android.material.progressindicator.LinearProgressIndicatorSpec;

/** Draws progress for linear indicators. */
public final class LinearDrawingDelegate extends IndicatorDrawingDelegate<LinearProgressIndicatorSpec> {
  // Current width of drawable.
  public float drawableWidth = 300.0f;
  // Height of the single-layer track rectangle.
  public float trackThickness;
  // Round corner radius of the rectangles
  public float cornerRadius;

  public LinearDrawingDelegate(@NonNull LinearProgressIndicatorSpec spec) {
    super(spec);
  }

  @Override
  public void adjustCanvas(
      @NonNull Canvas canvas,
      @NonNull Rect bounds,
      @FloatRange(from = 0f, to = 1f) float trackThicknessFraction) {
    // Cached here because fillIndicator and fillTrack read it later.
    drawableWidth = bounds.width();
    float trackHeight = spec.a;

    // Moves the origin to the bounds centre, shifted down by half the spare height when the bounds
    // are taller than spec.a. For example, height 20 and spec.a 4 moves the origin 8 below the
    // centre, so the strip sits at the bottom edge.
    canvas.translate(
        bounds.left + bounds.width() / 2f,
        bounds.top + bounds.height() / 2f + Math.max(0f, (bounds.height() - spec.a) / 2f));

    if (spec.i) {
      canvas.scale(-1f, 1f);
    }

    // A vertical flip in these spec.e and spec.f cases mirrors the offset applied below, so the
    // shrinking strip hugs the opposite edge.
    if ((drawable.isShowing() && (spec).e == 1)
        || (drawable.isHiding() && (spec).f == 2)) {
      canvas.scale(1f, -1f);
    }

    if (drawable.isShowing() || drawable.isHiding()) {
      // While showing or hiding, shifts by half the missing thickness. For example, spec.a 4 at
      // fraction 0.5 moves up by 1, keeping the thinner track against one edge of the full-height
      // slot.
      canvas.translate(0, (spec.a * (trackThicknessFraction - 1)) / 2f);
    }

    // Clips to the full-thickness strip centred on the origin, using the height read before
    // scaling by the fraction.
    canvas.clipRect(
        -drawableWidth / 2f, -trackHeight / 2f, drawableWidth / 2f, trackHeight / 2f);

    // Computing height of both track and indicator based on the animation fraction.
    trackThickness = spec.a * trackThicknessFraction;
    cornerRadius = spec.b * trackThicknessFraction;
  }

  @Override
  public void fillIndicator(
      @NonNull Canvas canvas,
      @NonNull Paint paint,
      @FloatRange(from = 0f, to = 1f) float startFraction,
      @FloatRange(from = 0f, to = 1f) float endFraction,
      @ColorInt int color) {
    // An empty range draws nothing.
    if (startFraction == endFraction) {
      return;
    }

    float drawableWidth = this.drawableWidth;
    float actualCornerRadius = cornerRadius;

    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setColor(color);
    // Maps the fractions onto the width minus two radii, then adds two radii to the right edge, so
    // even a tiny range has room for both rounded ends. For example, width 300, radius 5 and
    // fractions 0 to 0.5 give left -150 and right -150+145+10 = 5.
    RectF range =
        new RectF(
            -drawableWidth / 2f + startFraction * (drawableWidth - 2f * actualCornerRadius),
            -trackThickness / 2f,
            -drawableWidth / 2f + endFraction * (drawableWidth - 2f * actualCornerRadius)
                + 2f * actualCornerRadius,
            trackThickness / 2f);
    canvas.drawRoundRect(range, cornerRadius, cornerRadius, paint);
  }

  @Override
  public void fillTrack(@NonNull Canvas canvas, @NonNull Paint paint) {
    // The track colour comes from spec.d combined with the drawable's current alpha.
    final int trackColor = ColorUtils.compositeColors(spec.d, drawable.getAlpha());
    float drawableWidth = this.drawableWidth;
    float trackHeight = trackThickness;

    paint.setStyle(Paint.Style.FILL);
    paint.setAntiAlias(true);
    paint.setColor(trackColor);
    // The track always spans the full cached width at the current thickness.
    RectF range =
        new RectF(
            -drawableWidth / 2f, -trackHeight / 2f, drawableWidth / 2f, trackHeight / 2f);
    canvas.drawRoundRect(range, cornerRadius, cornerRadius, paint);

  }

  @Override
  public int getPreferredHeight() {
    return spec.a;
  }

  @Override
  public int getPreferredWidth() {
    // Returns -1 instead of a size; the width used for drawing always comes from the bounds in
    // adjustCanvas.
    return -1;
  }
}
