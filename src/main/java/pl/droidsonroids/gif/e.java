/*
 * Frame-render task run on the drawable's executor. It renders the next frame into the drawable's
 * buffer, records when the following frame is due, reschedules itself after that delay unless
 * rendering is driven from draw, and posts messages to the drawable's invalidation handler.
 */
package pl.droidsonroids.gif;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

public class e extends SafeRunnable {
	public e(GifDrawable parent) {
		super(parent);
	}

	@Override
	public void doWork() {
		GifDrawable parentDrawable = mGifDrawable;
		long frameRenderTime = parentDrawable.mNativeInfoHandle.renderFrame(parentDrawable.mBuffer);

		// A negative render time sets mNextFrameRenderTime to Long.MIN_VALUE and clears mIsRunning, so this task is not
		// scheduled again.
		if (frameRenderTime >= 0) {
			GifDrawable parent = mGifDrawable;
			// Example: uptime 10000 ms and a render time of 100 ms make the next frame due at
			// 10100.
			parent.mNextFrameRenderTime = (SystemClock.uptimeMillis() + frameRenderTime);
			if (parent.isVisible() && parent.mIsRunning) {
				if (!parent.mIsRenderingTriggeredOnDraw) {
					// Removing any queued copy before scheduling keeps at most one pending run of
					// this task on the executor.
					parent.mExecutor.remove(this);
					parent.mRenderTaskSchedule = parent.mExecutor.schedule(this, frameRenderTime, TimeUnit
							.MILLISECONDS);
				}
			}
			// This fires only when listeners exist and the frame just rendered is the last one.
			// The message's what is the current loop number, delivered when the next frame is due.
			if (!parent.mListeners.isEmpty() && parent.getCurrentFrameIndex() == parent.mNativeInfoHandle.getNumberOfFrames() - 1) {
				parent.mInvalidationHandler.sendEmptyMessageAtTime(parent.getCurrentLoop(), parent.mNextFrameRenderTime);
			}
		} else {
			parentDrawable.mNextFrameRenderTime = Long.MIN_VALUE;
			parentDrawable.mIsRunning = false;
		}

		// Message -1 is posted at uptime 0, so it is handled as soon as possible. The hasMessages
		// check keeps at most one pending, and it is posted even after the animation stops, so the
		// last rendered frame is still drawn.
		if (parentDrawable.isVisible()) {
			if (!parentDrawable.mInvalidationHandler.hasMessages(-1)) {
				parentDrawable.mInvalidationHandler.sendEmptyMessageAtTime(-1, 0);
			}
		}
	}
}
