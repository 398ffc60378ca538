/*
 * Measures a CornerSize against the given bounds to get a float, then passes the path, the two
 * positional floats and that size to appendShape.
 */
package unnamed;

import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapePath;

import android.graphics.RectF;

import androidx.annotation.NonNull;

public class ShapePathAppender {
    public void appendShapeForRect(@NonNull ShapePath shapePath, float first, float second, @NonNull RectF bounds, @NonNull CornerSize measure) {
        appendShape(shapePath, first, second, measure.getCornerSize(bounds));
    }

    public void appendShape(@NonNull ShapePath shapePath, float first, float second, float size) {
        throw null;
    }
}
