/*
 * A repeating timer task that animates a fling on LoopView. Each run moves totalScrollY by a share
 * of the current velocity, slows that velocity by 20, and asks the view's handler to redraw with
 * message 1000. Once the speed is 20 or less, it cancels the scheduled task and sends message
 * 2000. When the view does not loop, reaching either end clamps the position and sets a small
 * velocity of 40 pointing back inward.
 */
package com.solvatix.freeCamera.react.views.picker.view;

import java.util.TimerTask;

public final class InertiaTimerTask extends TimerTask {
  /**
   * Sentinel meaning the first run has not yet captured the starting velocity.
   */
  public float currentVelocity = Integer.MAX_VALUE;
  public final LoopView loopView;
  public final float velocityY;

  public InertiaTimerTask(LoopView loopView, float velocityY) {
    this.loopView = loopView;
    this.velocityY = velocityY;
  }

  @Override
  public final void run() {
    if (currentVelocity == Integer.MAX_VALUE) {
      // Caps the starting speed at 2000 in either direction.
      if (Math.abs(velocityY) > 2000F) {
        if (velocityY > 0.0F) {
          currentVelocity = 2000F;
        } else {
          currentVelocity = -2000F;
        }
      } else {
        currentVelocity = velocityY;
      }
    }
    if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
      loopView.cancelFuture();
      loopView.handler.sendEmptyMessage(2000);
      return;
    }
    // One hundredth of the velocity, so a velocity of 1500 moves the scroll by 15 on this tick.
    int i = (int) (((float) 10 * currentVelocity) / 1000F);
    LoopView loopview = loopView;
    loopview.totalScrollY = loopview.totalScrollY - i;
    if (!loopView.isLoop) {
      // The scroll stays between -initPosition items and the last item, counted from initPosition.
      float itemHeight = loopView.lineSpacingMultiplier * loopView.maxTextHeight;
      if (loopView.totalScrollY <= (int) ((float) (-loopView.initPosition) * itemHeight)) {
        currentVelocity = 40F;
        loopView.totalScrollY = (int) (-(float) loopView.initPosition * itemHeight);
      } else if (loopView.totalScrollY >= (int) ((float) (loopView.items.size() - 1 - loopView.initPosition) * itemHeight)) {
        loopView.totalScrollY = (int) ((float) (loopView.items.size() - 1 - loopView.initPosition) * itemHeight);
        currentVelocity = -40F;
      }
    }
    if (currentVelocity < 0.0F) {
      currentVelocity = currentVelocity + 20F;
    } else {
      currentVelocity = currentVelocity - 20F;
    }
    loopView.handler.sendEmptyMessage(1000);
  }
}
