/*
 * Zooms and pans its children by setting each child's scale and translation, so layout is
 * untouched. While enabled it intercepts every touch, so the children receive none. onTouchEvent
 * feeds each event to two detectors: a scale detector, which multiplies the zoom within 1 to 4,
 * and a gesture detector, which turns taps into listener calls and drags into panning when zoomed.
 * Translation is always clamped to half the extra width and height that the zoom adds.
 */
package com.ixlelio.common.view.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose content (its children) can be pinch-zoomed between 1x and {@link #MAX_SCALE}
 * and dragged while zoomed, reporting taps, double taps, touch down/up and gesture start/end to
 * its listeners. Ignores touches while disabled.
 */
public class ZoomLayout extends FrameLayout {
    public static final float MAX_SCALE = 4f;

    /** Gestures of the players. */
    public interface ZoomLayoutGestureListener {
        default void onScaleStart() {
        }

        default void onScaleEnd() {
        }

        /** A confirmed single tap (no double tap followed). */
        default void onSingleTap() {
        }

        /** Any tap, at once. */
        default void onOnClick() {
        }

        default void onDoubleClick() {
        }

        default void onDoubleTap() {
        }

        /** A finger went down. */
        default void onClickPad() {
        }

        /** The last finger went up. */
        default void onUpPad() {
        }
    }

    /** Start and end of a touch gesture, and a confirmed single tap. */
    public interface GestureListener {
        default void onTap() {
        }

        default void onGestureStart() {
        }

        default void onGestureEnd() {
        }
    }

    public interface OnScaleChangeListener {
        void onScaleChange(float scale);
    }

    /**
     * 1 means unzoomed; setScale keeps the value within 1 to MAX_SCALE.
     */
    private float scale = 1f;
    /**
     * Pixel offsets applied to every child; both are always 0 at scale 1.
     */
    private float transX;
    private float transY;
    private ZoomLayoutGestureListener zoomListener;
    private GestureListener gestureListener;
    private OnScaleChangeListener scaleListener;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (zoomListener != null) {
                    zoomListener.onScaleStart();
                }
                // Returning true lets the detector go on to send onScale events for this pinch.
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous event, so multiplying accumulates the
                // pinch. 2x times a factor of 1.5 gives 3x, while 3.5x times 1.5 gives 5.25,
                // clamped to 4.
                setScale(scale * detector.getScaleFactor());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                if (zoomListener != null) {
                    zoomListener.onScaleEnd();
                }
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down keeps the detector tracking the gesture, so taps, double
                // taps and scrolls can be recognised.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (zoomListener != null) {
                    // Fires on the tap's release, before it is known whether a double tap follows.
                    // A double tap therefore also produces one onOnClick first.
                    zoomListener.onOnClick();
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (zoomListener != null) {
                    // Comes only after the double-tap timeout passes with no second tap.
                    zoomListener.onSingleTap();
                }
                if (gestureListener != null) {
                    gestureListener.onTap();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomListener != null) {
                    // Both listener methods receive the same double tap.
                    zoomListener.onDoubleClick();
                    zoomListener.onDoubleTap();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // At 1x there is nothing to pan, so drags are ignored.
                if (scale > 1f) {
                    // dx and dy are the distance scrolled since the last event, positive when the
                    // finger moves left or up. Subtracting them makes the content follow the
                    // finger.
                    translate(transX - dx, transY - dy);
                }
                return true;
            }
        });
    }

    public void setZoomLayoutGestureListener(ZoomLayoutGestureListener listener) {
        this.zoomListener = listener;
    }

    /**
     * Same name as the other setter; which field is set depends on the listener's type.
     */
    public void setZoomLayoutGestureListener(GestureListener listener) {
        this.gestureListener = listener;
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.scaleListener = listener;
    }

    public float getScale() {
        return scale;
    }

    /** Back to 1x, centred. */
    public void reset() {
        setScale(1f);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While enabled, every touch is taken from the children and handled in onTouchEvent. While
        // disabled, touches pass through to the children.
        return isEnabled();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false lets parents handle the touch.
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            if (zoomListener != null) {
                // Reported before the detectors see the down, so listeners get the start ahead of
                // any tap or scale callback.
                zoomListener.onClickPad();
            }
            if (gestureListener != null) {
                gestureListener.onGestureStart();
            }
        }
        // The scale detector runs first, so a pinch updates the zoom before the gesture detector
        // handles the same event. Both detectors see every event.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // CANCEL counts as an end too, so a gesture that a parent takes over still ends for the
        // listeners.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (zoomListener != null) {
                zoomListener.onUpPad();
            }
            if (gestureListener != null) {
                gestureListener.onGestureEnd();
            }
        }
        // Consumes every event while enabled, so the rest of the gesture keeps coming here.
        return true;
    }

    private void setScale(float newScale) {
        float clamped = Math.max(1f, Math.min(MAX_SCALE, newScale));
        // Compared after clamping, so pinching further at 4x, or below 1x, fires no scale
        // callback.
        boolean changed = clamped != scale;
        scale = clamped;
        // Re-clamps the current offsets to the new scale's bounds. Zooming a 1000-pixel-wide frame
        // from 2x (limit 500) to 1.5x (limit 250) pulls an offset of 400 back to 250. At 1x both
        // limits are 0, which is how reset recentres.
        translate(transX, transY);
        if (changed && scaleListener != null) {
            scaleListener.onScaleChange(scale);
        }
    }

    /** Moves the content, kept inside the frame. */
    private void translate(float x, float y) {
        // Half the extra width that scaling adds around the centre, since children scale about
        // their pivot, which by default is their centre.
        float maxX = getWidth() * (scale - 1f) / 2f;
        float maxY = getHeight() * (scale - 1f) / 2f;
        transX = Math.max(-maxX, Math.min(maxX, x));
        transY = Math.max(-maxY, Math.min(maxY, y));
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Every child gets the same scale and offset, so all the children move together as one
            // picture.
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationX(transX);
            child.setTranslationY(transY);
        }
    }
}
