/*
 * Turns a drop-shadow effect into five keyframe animations (color, opacity, direction, distance
 * and blur), each added to the layer, and applies their current values to a Paint as a shadow
 * layer. Each animation reports changes to onValueChanged, which marks the shadow dirty and
 * forwards the change to the owner's callback. applyShadow recomputes and sets the shadow only
 * while dirty, so the Paint must keep the shadow set earlier between draws. Value callbacks can
 * override any of the five values, and opacity overrides are rescaled from 0–100 to the 0–255
 * alpha the paint uses.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.parser.DropShadowEffect;
import com.airbnb.lottie.value.LottieFrameInfo;
import com.airbnb.lottie.value.LottieValueCallback;

import android.graphics.Color;
import android.graphics.Paint;

import androidx.annotation.Nullable;

/**
 * A helper class for {@link BaseKeyframeAnimation.AnimationListener} implementations that want to apply a shadow
 * layer onto a given {@link Paint}.
 */
public class ShadowLayerProperties implements BaseKeyframeAnimation.AnimationListener {
    /**
     * The owner is notified whenever any of the five animations changes value.
     */
    public final BaseKeyframeAnimation.AnimationListener callback;
    public final BaseKeyframeAnimation<Integer, Integer> colorAnimation;
    public final BaseKeyframeAnimation<Float, Float> opacityAnimation;
    public final BaseKeyframeAnimation<Float, Float> directionAnimation;
    public final BaseKeyframeAnimation<Float, Float> distanceAnimation;
    public final BaseKeyframeAnimation<Float, Float> blurAnimation;

    // Initialize as dirty so the first shadow layer will get applied
    public boolean dirty = true;

    public ShadowLayerProperties(
            BaseKeyframeAnimation.AnimationListener callback, BaseLayer layer, DropShadowEffect properties) {
        this.callback = callback;

        colorAnimation = properties.getColor().createAnimation();
        // Each animation notifies this object and is added to the layer, so its progress follows
        // the layer's.
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);

        opacityAnimation = properties.getOpacity().createAnimation();
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);

        directionAnimation = properties.getDirection().createAnimation();
        directionAnimation.addUpdateListener(this);
        layer.addAnimation(directionAnimation);

        distanceAnimation = properties.getDistance().createAnimation();
        distanceAnimation.addUpdateListener(this);
        layer.addAnimation(distanceAnimation);

        blurAnimation = properties.getRadius().createAnimation();
        blurAnimation.addUpdateListener(this);
        layer.addAnimation(blurAnimation);
    }

    @Override
    public void onValueChanged() {
        // Marking dirty before forwarding means a redraw triggered by the callback will recompute
        // the shadow.
        dirty = true;
        callback.onValueChanged();
    }

    public void applyShadow(Paint paint) {
        // A Paint passed in while nothing has changed is left untouched, so a different Paint
        // would not receive the shadow.
        if (!dirty) {
            return;
        }
        dirty = false;
        double shadowDirectionRad = Math.toRadians(directionAnimation.getValue());
        float shadowDistancePx = distanceAnimation.getValue();
        // Direction is measured clockwise from straight up: 0° gives dx 0 and dy −distance (up),
        // while 90° gives dx equal to distance and dy 0 (right).
        float dx = (float) Math.sin(shadowDirectionRad) * shadowDistancePx;
        // Flip y direction.
        float dy = (float) Math.cos(shadowDirectionRad + Math.PI) * shadowDistancePx;
        int shadowColor = colorAnimation.getValue();
        // The opacity value is used directly as a 0–255 alpha after rounding, so 127.6 becomes
        // 128, and it replaces the color's own alpha.
        int shadowAlpha = Math.round(opacityAnimation.getValue());
        shadowColor = Color.argb(shadowAlpha, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor));

        float radius = blurAnimation.getValue();
        paint.setShadowLayer(radius, dx, dy, shadowColor);
    }

    public void setColorCallback(@Nullable LottieValueCallback<Integer> valueCallback) {
        colorAnimation.setValueCallback(valueCallback);
    }

    public void setDirectionCallback(@Nullable LottieValueCallback<Float> valueCallback) {
        directionAnimation.setValueCallback(valueCallback);
    }

    public void setDistanceCallback(@Nullable LottieValueCallback<Float> valueCallback) {
        distanceAnimation.setValueCallback(valueCallback);
    }

    public void setOpacityCallback(@Nullable LottieValueCallback<Float> valueCallback) {
        // A null clears the override outright instead of being wrapped.
        if (valueCallback == null) {
            opacityAnimation.setValueCallback(null);
        } else {
            // Scales a 0-100 opacity to a 0-255 alpha.
            opacityAnimation.setValueCallback(new LottieValueCallback<Float>() {
                @Override
                @Nullable
                public Float getValue(LottieFrameInfo frameInfo) {
                    Float value = valueCallback.getValue(frameInfo);
                    if (value == null) {
                        // A null from the wrapped callback passes through as null instead of being
                        // scaled.
                        return null;
                    }
                    // For example, an override of 50 gives 127.5, which applyShadow rounds to
                    // alpha 128.
                    return value * 2.55f;
                }
            });
        }
    }

    public void setBlurCallback(@Nullable LottieValueCallback<Float> valueCallback) {
        blurAnimation.setValueCallback(valueCallback);
    }
}
