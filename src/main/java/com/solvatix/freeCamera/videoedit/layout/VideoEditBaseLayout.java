/*
 * Abstract LinearLayout whose constructors all chain into the three-argument one, which calls
 * initView right after super. initView therefore runs inside the base constructor, before the
 * subclass's own field initializers. It must not rely on those fields, and any field it sets that
 * has an initializer will be overwritten afterwards.
 */
package com.solvatix.freeCamera.videoedit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/** Base of the editor's panels: each builds its views in initView when created. */
public abstract class VideoEditBaseLayout extends LinearLayout {

    public VideoEditBaseLayout(Context context) {
        this(context, null);
    }

    public VideoEditBaseLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoEditBaseLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public abstract void initView(Context context);
}
