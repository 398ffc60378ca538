/*
 * Holds the bounce-in entry point and the callback interface that the animation handler uses to
 * run its deferred call.
 */
package com.ixlelio.common.utils.proxy.animation;

import android.view.View;

/**
 * 具体的动画
 */
public class BounceInAnimation {
    public static void bounceIn(View v, OnAnimationEndListener listener) {
    }
    public interface OnAnimationEndListener {
        void onAnimationEnd();
    }
}
