package unnamed;

import android.graphics.RectF;

import androidx.annotation.NonNull;

public class ShapePathAppender {
    /**
     * Measures bounds with the given measure and passes the result on as the size argument.
     */
    public void appendShapeForRect(@NonNull com.google.android.material.shape.c shapePath, float first, float second, @NonNull RectF bounds, @NonNull RectMeasure measure) {
        appendShape(shapePath, first, second, measure.measure(bounds));
    }

    public void appendShape(@NonNull com.google.android.material.shape.c shapePath, float first, float second, float size) {
        throw null;
    }
}
