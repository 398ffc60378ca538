/*
 * Linear interpolation of each side, for use with ValueAnimator.
 */
package unnamed;

import android.animation.TypeEvaluator;

/**
 * Moves a ratio from one width:height to another, each side rounded to whole numbers, so the
 * animation ends exactly on the target ratio.
 */
public class AspectRatioEvaluator implements TypeEvaluator<AspectRatio> {
    @Override
    public AspectRatio evaluate(float fraction, AspectRatio start, AspectRatio end) {
        // For example, going from 16:9 to 4:3 at fraction 0.5 gives w = round(16 + (4 - 16) * 0.5)
        // = 10 and h = round(9 + (3 - 9) * 0.5) = 6.
        int w = Math.round(start.getW() + (end.getW() - start.getW()) * fraction);
        int h = Math.round(start.getH() + (end.getH() - start.getH()) * fraction);
        return new AspectRatio(w, h);
    }
}
