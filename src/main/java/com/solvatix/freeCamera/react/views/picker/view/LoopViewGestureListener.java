/*
 * Forwards each fling from a GestureDetector to LoopView.scrollBy with the vertical velocity only,
 * and returns true to mark the fling consumed.
 */
package com.solvatix.freeCamera.react.views.picker.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

public final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {

  public final LoopView loopView;

  public LoopViewGestureListener(LoopView loopView) {
    this.loopView = loopView;
  }

  @Override
  public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
    loopView.scrollBy(velocityY);
    return true;
  }
}
