/*
 * A RelativeLayout with no behaviour of its own; each constructor only passes its arguments to the
 * matching superclass constructor, for use from code or XML.
 */
package com.solvatix.freeCamera.home.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class LoadingView extends RelativeLayout {
    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
