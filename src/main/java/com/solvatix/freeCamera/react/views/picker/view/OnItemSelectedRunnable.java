/*
 * When run, reports LoopView's current selected item and index to its onItemSelectedListener,
 * wrapping that callback as a Runnable.
 */
package com.solvatix.freeCamera.react.views.picker.view;

public final class OnItemSelectedRunnable implements Runnable {
  public final LoopView loopView;

  public OnItemSelectedRunnable(LoopView loopView) {
    this.loopView = loopView;
  }

  @Override
  public final void run() {
    loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem(), loopView.getSelectedIndex());
  }
}
