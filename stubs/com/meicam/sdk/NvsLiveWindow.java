/*
 * setFillMode only stores the value that getFillMode returns.
 */
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Meishe SDK's preview view (see NvsStreamingContext): a plain view, no frames drawn. */
public class NvsLiveWindow extends FrameLayout {
    public static final int FILLMODE_PRESERVEASPECTFIT = 1;
    private int fillMode;

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public NvsLiveWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }

    public int getFillMode() {
        return fillMode;
    }
}
