/*
 * Abstract base for overlay panels that live inside a caller-supplied FrameLayout and slide in and
 * out. The content constructors store context, container, fullScreen and title before calling
 * initContent, so subclasses can read them there. The AttributeSet constructor sets none of them
 * and never calls initContent. show, hide and toggle test and change the container's visibility,
 * not this view's.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

public abstract class MonitorBaseLayout extends LinearLayout {

    public Context context;
    public FrameLayout container;
    public boolean fullScreen = false;
    public String title;

    public MonitorBaseLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorBaseLayout(Context context, FrameLayout container, boolean fullScreen, String title) {
        // The cast selects the AttributeSet overload; a bare null would be ambiguous with the
        // (Context, FrameLayout) constructor.
        this(context, (AttributeSet) null);
        this.context = context;
        this.container = container;
        this.fullScreen = fullScreen;
        this.title = title;
        // Runs inside the superclass constructor, so subclass field initialisers execute after it
        // returns and overwrite any value initContent gave those fields.
        initContent(context);
    }

    public MonitorBaseLayout(Context context, FrameLayout container, boolean fullScreen) {
        // Delegates with an empty title.
        this(context, container, fullScreen, "");
    }

    public MonitorBaseLayout(Context context, FrameLayout container) {
        this(context, container, false, "");
    }

    /**
     * 初始化内容
     */
    public abstract void initContent(Context context);

    /**
     * 隐藏图层
     */
    public void hide(boolean hasAnimate) {
        // Acts only on a VISIBLE container; a GONE or INVISIBLE one is left untouched.
        if (container.getVisibility() == View.VISIBLE) {
            // Resets the background from the colour animation that show may have left on it.
            container.setBackgroundResource(R.color.color_base_bg_dialog);
            if (hasAnimate) {
                Animation itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bot_out);
                container.setAnimation(itemAnimation);
            }
            container.setVisibility(GONE);
        }
    }

    /**
     * 切换显示/隐藏
     */
    public void toggle() {
        // Showing through toggle always animates but skips show's background fade.
        if (container.getVisibility() == View.GONE) {
            Animation itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bot_in);
            container.setAnimation(itemAnimation);
            container.setVisibility(View.VISIBLE);
            container.setBackgroundResource(R.color.color_base_bg_dialog);
        } else {
            hide(true);
        }
    }

    /**
     * 显示
     */
    public void show(boolean hasAnimate) {
        // On a container that is not GONE, show falls through to hide, so it also acts as a
        // toggle.
        if (container.getVisibility() == GONE) {
            if (hasAnimate) {
                Animation itemAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.bot_in);
                container.setAnimation(itemAnimation);
            }
            container.setVisibility(View.VISIBLE);

            container.setBackgroundResource(R.color.color_base_bg_dialog);
            // Fades from fully transparent black to black with alpha 0x4D, which is 77 of 255,
            // about 30%.
            int startBg = Color.parseColor("#00000000");
            int endBg = Color.parseColor("#4D000000");
            // ObjectAnimator calls the container's setBackgroundColor by property name;
            // ArgbEvaluator blends per channel, because plain int interpolation would jump through
            // unrelated colours.
            ObjectAnimator bgAnimator = ObjectAnimator.ofInt(container,
                    "backgroundColor", startBg, endBg);
            bgAnimator.setDuration(200);
            bgAnimator.setEvaluator(new ArgbEvaluator());
            // The fade starts 200 ms after show and then runs for 200 ms.
            bgAnimator.setStartDelay(200);
            bgAnimator.start();
        } else {
            hide(hasAnimate);
        }
    }


}
