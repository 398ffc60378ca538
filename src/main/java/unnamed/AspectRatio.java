/*
 * Immutable pair of ints; the evaluator creates a new one for each frame rather than changing one.
 */
package unnamed;

/**
 * A width:height ratio of the live picture, animated by AspectRatioEvaluator.
 */
public class AspectRatio {
    public final int w;
    public final int h;

    public AspectRatio(int w, int h) {
        this.w = w;
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }
}
