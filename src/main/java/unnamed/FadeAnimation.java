/*
 * Animates a view's alpha in a straight line between two values. While it runs, a view that draws
 * overlapping content and has no layer is put on a hardware layer, and that layer is removed again
 * when the animation ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class FadeAnimation extends Animation {
    public final View view;
    public final float fromAlpha;
    public final float alphaRange;

    public FadeAnimation(View view, float fromAlpha, float toAlpha) {
        this.view = view;
        this.fromAlpha = fromAlpha;
        // Storing the difference lets applyTransformation compute fromAlpha plus range times t;
        // for example, 0.2 to 1.0 gives a range of 0.8, so t = 0.5 yields alpha 0.6.
        this.alphaRange = toAlpha - fromAlpha;
        setAnimationListener(new LayerAnimationListener(view));
    }

    @Override
    public boolean willChangeBounds() {
        // Only alpha changes, so the view's bounds stay the same throughout.
        return false;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        float newAlpha = (fromAlpha + (alphaRange * interpolatedTime));
        view.setAlpha(newAlpha);
    }

    public static class LayerAnimationListener implements AnimationListener {
        /**
         * Records whether onAnimationStart set the layer, so that onAnimationEnd resets only a
         * layer this listener added and leaves any layer the view already had.
         */
        public boolean layerChanged = false;
        public final View target;

        public LayerAnimationListener(View target) {
            this.target = target;
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (layerChanged) {
                target.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // ignore
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // A view that already has a layer of any type keeps it untouched; a view without
            // overlapping rendering gets no layer.
            if (target.hasOverlappingRendering() && target.getLayerType() == View.LAYER_TYPE_NONE) {
                layerChanged = true;
                target.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        }
    }
}
