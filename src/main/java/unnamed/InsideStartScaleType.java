/*
 * Fresco scale type, shown as start_inside. It shrinks an image to fit the bounds while keeping
 * its aspect ratio, never enlarges it, and pins it to the top-left corner of the bounds.
 */
package unnamed;

import com.facebook.drawee.drawable.ScalingUtils;

import android.graphics.Matrix;
import android.graphics.Rect;

public class InsideStartScaleType extends ScalingUtils.AbstractScaleType {
    public static final ScalingUtils.ScaleType INSTANCE = new InsideStartScaleType();

    @Override
    public void getTransformImpl(
            Matrix outTransform,
            Rect bounds,
            int intrinsicWidth,
            int intrinsicHeight,
            float focusX,
            float focusY,
            float scaleX,
            float scaleY) {
        float scale;
        // Capping at 1 keeps small images at natural size: scaleX 2 and scaleY 3 give scale 1,
        // while 0.5 and 0.8 give 0.5.
        scale = Math.min(Math.min(scaleX, scaleY), 1.0f);


        float dx = bounds.left;
        float dy = bounds.top;

        outTransform.setScale(scale, scale);
        // The offset is rounded to whole pixels by adding 0.5 and truncating.
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }

    @Override
    public String toString() {
        return "start_inside";
    }
}
