package pl.droidsonroids.gif;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import unnamed.DrawableRunnable;

public class e extends DrawableRunnable {
	public e(GifDrawable parent) {
		super(parent);
	}

	@Override
	public void doWork() {
		GifDrawable parentDrawable = drawable;
		long frameRenderTime = parentDrawable.g.s(parentDrawable.f);

		// A negative render time sets c to Long.MIN_VALUE and clears b_3, so this task is not
		// scheduled again.
		if (frameRenderTime >= 0) {
			GifDrawable parent = drawable;
			parent.c = (SystemClock.uptimeMillis() + frameRenderTime);
			if (parent.isVisible() && parent.b_3) {
				if (!parent.l) {
					parent.a.remove(this);
					parent.p = parent.a.schedule(this, frameRenderTime, TimeUnit
							.MILLISECONDS);
				}
			}
			if (!parent.h.isEmpty() && parent.b() == parent.g.k() - 1) {
				parent.m.sendEmptyMessageAtTime(parent.c(), parent.c);
			}
		} else {
			parentDrawable.c = Long.MIN_VALUE;
			parentDrawable.b_3 = false;
		}

		if (parentDrawable.isVisible()) {
			// The hasMessages check stops message -1 from being queued twice.
			if (!parentDrawable.m.hasMessages(-1)) {
				parentDrawable.m.sendEmptyMessageAtTime(-1, 0);
			}
		}
	}
}
