/*
 * React Native SVG text view that takes its path from another element. String props from
 * JavaScript set href, method, midLine, side, spacing and startOffset; each value is parsed into
 * its enum or offset type, and invalidate() is called so the view redraws. getPath returns a path
 * only when the element obtained for href is a RenderableView.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReactContext;
import com.horcrux.svg.RenderableView;
import com.horcrux.svg.VirtualView;

@SuppressLint("ViewConstructor")
public class ReactTextPathView extends SvgTextView {
    public String href;
    /**
     * method defaults to align and spacing to exact until the props arrive; midLine and side stay
     * null until they are set.
     */
    public TextPathMethod method = TextPathMethod.align;
    public TextPathMidLine midLine;
    public TextPathSide side;
    public com.horcrux.svg.g startOffset;
    public TextPathSpacing spacing = TextPathSpacing.exact;

    public ReactTextPathView(ReactContext reactContext) {
        super(reactContext);
    }

    @ReactProp(name = "href")
    public void setHref(String href) {
        this.href = href;
        invalidate();
    }

    @Override
    @ReactProp(name = "method")
    public void setMethod(String method) {
        // Enum.valueOf throws IllegalArgumentException for an unknown name and
        // NullPointerException for null. The same holds for midLine, side and spacing.
        this.method = TextPathMethod.valueOf(method);
        invalidate();
    }

    @ReactProp(name = "midLine")
    public void setSharp(String sharp) {
        this.midLine = TextPathMidLine.valueOf(sharp);
        invalidate();
    }

    public TextPathMidLine getMidLine() {
        return this.midLine;
    }

    @ReactProp(name = "side")
    public void setSide(String side) {
        this.side = TextPathSide.valueOf(side);
        invalidate();
    }

    public TextPathSide getSide() {
        return this.side;
    }

    @ReactProp(name = "spacing")
    public void setSpacing(String spacing) {
        this.spacing = TextPathSpacing.valueOf(spacing);
        invalidate();
    }

    @ReactProp(name = "startOffset")
    public void setStartOffset(Dynamic offset) {
        this.startOffset = com.horcrux.svg.g.b(offset);
        invalidate();
    }

    public com.horcrux.svg.g getStartOffset() {
        return this.startOffset;
    }

    @Override
    public void m0() {}

    @Override
    public void n0() {}

    public Path getPath(Canvas canvas, Paint paint) {
        VirtualView template = getSvgView().T(this.href);
        // Any other kind of element, or none at all, makes the result null.
        if (!(template instanceof RenderableView)) {
            return null;
        }
        return ((RenderableView) template).N(canvas, paint);
    }

    @Override
    public Path N(Canvas canvas, Paint paint) {
        return s0(canvas, paint);
    }

    @Override
    public void K(Canvas canvas, Paint paint, float opacity) {
        h0(canvas, paint, opacity);
    }

}
