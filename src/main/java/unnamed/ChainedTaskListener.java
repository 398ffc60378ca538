/*
 * Fans each request-level image pipeline event out to two listeners. The older RequestListener
 * gets the event unpacked into image request, caller context, id and prefetch flag. The
 * RequestListener2 gets the ProducerContext itself. Either listener may be null and is then
 * skipped; when both are present, first is always called before second. The same pair also goes to
 * the InternalProducerListener base constructor, which receives the per-producer callbacks that
 * are not overridden here.
 */
package unnamed;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.listener.RequestListener2;
import com.facebook.imagepipeline.producers.InternalProducerListener;
import com.facebook.imagepipeline.producers.ProducerContext;

public class ChainedTaskListener extends InternalProducerListener implements RequestListener2 {
    public final RequestListener first;
    public final RequestListener2 second;

    public ChainedTaskListener(RequestListener first, RequestListener2 second) {
        super(first, second);
        this.first = first;
        this.second = second;
    }

    @Override
    public void onRequestStart(ProducerContext task) {
        if (first != null) {
            first.onRequestStart(task.getImageRequest(), task.getCallerContext(), task.getId(), task.isPrefetch());
        }

        if (second != null) {
            second.onRequestStart(task);
        }
    }

    @Override
    public void onRequestFailure(ProducerContext task, Throwable throwable) {
        if (first != null) {
            first.onRequestFailure(task.getImageRequest(), task.getId(), throwable, task.isPrefetch());
        }

        if (second != null) {
            second.onRequestFailure(task, throwable);
        }
    }

    @Override
    public void onRequestSuccess(ProducerContext task) {
        if (first != null) {
            first.onRequestSuccess(task.getImageRequest(), task.getId(), task.isPrefetch());
        }

        if (second != null) {
            second.onRequestSuccess(task);
        }
    }

    @Override
    public void onRequestCancellation(ProducerContext task) {
        if (first != null) {
            // The older interface's cancellation callback takes only the request id, so nothing
            // else from the task is passed on.
            first.onRequestCancellation(task.getId());
        }

        if (second != null) {
            second.onRequestCancellation(task);
        }
    }
}
