package unnamed;

import com.google.android.material.shape.ShapePath;

import androidx.annotation.NonNull;

/**
 * Delegate class to handle drawing rounded corners at each corner of a shape.
 *
 * 各个角绘制圆弧的具体操作
 */
public class RoundedCornerTreatment extends ShapePathAppender {

  public float size = -1;

  /**
   * Generates the actual arc offsets for a given corner size, receiver and shape interpolation.
   */
  @Override
  public void appendShape(@NonNull ShapePath shapePath, float angle, float interpolation, float radius) {
    shapePath.reset(0, interpolation * radius, 180, 180 - angle);

    // The arc box is twice the scaled radius. For example, radius 8 at interpolation 0.5 gives an
    // 8 by 8 box.
    final float diameter = 2 * interpolation * radius;
    shapePath.addArc(0, 0, diameter, diameter, 180, angle);
  }
}
