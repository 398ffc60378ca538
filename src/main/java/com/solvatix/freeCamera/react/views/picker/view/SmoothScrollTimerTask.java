/*
 * A repeating timer task that settles LoopView by a given offset. Each run moves totalScrollY by a
 * tenth of what remains, at least one unit, and requests a redraw with message 1000. Once nothing
 * remains, it cancels the task and sends message 3000.
 */
package com.solvatix.freeCamera.react.views.picker.view;

import java.util.TimerTask;

public final class SmoothScrollTimerTask extends TimerTask {
  public int offset;
  public int realTotalOffset;
  public int realOffset;
  public final LoopView loopView;

  public SmoothScrollTimerTask(LoopView loopView, int offset) {
    this.loopView = loopView;
    this.offset = offset;
    // Sentinel so that the first run copies offset into the remaining amount.
    realTotalOffset = Integer.MAX_VALUE;
    realOffset = 0;
  }

  @Override
  public final void run() {
    if (realTotalOffset == Integer.MAX_VALUE) {
      realTotalOffset = offset;
    }
    //把要滚动的范围细分成10小份，按10小份单位来重绘
    realOffset = (int) ((float) realTotalOffset * 0.1F);

    // For example, a remaining 7 truncates to 0, so the step becomes 1, and a remaining -25 gives
    // a step of -2.
    if (realOffset == 0) {
      if (realTotalOffset < 0) {
        realOffset = -1;
      } else {
        realOffset = 1;
      }
    }
    if (Math.abs(realTotalOffset) <= 0) {
      loopView.cancelFuture();
      loopView.handler.sendEmptyMessage(3000);
    } else {
      loopView.totalScrollY = loopView.totalScrollY + realOffset;
      loopView.handler.sendEmptyMessage(1000);
      realTotalOffset = realTotalOffset - realOffset;
    }
  }
}
