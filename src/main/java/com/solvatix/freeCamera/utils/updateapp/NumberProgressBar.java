/*
 * Subclasses the library's numbered progress bar without changes, so layouts can refer to it under
 * this package. Only the XML-inflation constructor is provided.
 */
package com.solvatix.freeCamera.utils.updateapp;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The download progress bar of the update dialogs: the numbered bar of the served library
 * (com.daimajia.numberprogressbar).
 */
public class NumberProgressBar extends com.daimajia.numberprogressbar.NumberProgressBar {
    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
