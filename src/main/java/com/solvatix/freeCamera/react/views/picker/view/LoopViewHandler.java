/*
 * Turns three message codes into LoopView actions on the handler's thread: 1000 redraws the wheel,
 * 2000 starts a fling-style smooth scroll, and 3000 reports the current item as selected; any
 * other code is ignored.
 */
package com.solvatix.freeCamera.react.views.picker.view;

import android.os.Handler;
import android.os.Message;

public final class LoopViewHandler extends Handler {

    public final LoopView loopView;

    public LoopViewHandler(LoopView loopView) {
        super();
        this.loopView = loopView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                loopView.invalidate();
                break;

            case 2000:
                loopView.smoothScroll(LoopView.ScrollAction.FLING);
                break;

            case 3000:
                loopView.notifyItemSelected();
                break;
        }
    }
}
