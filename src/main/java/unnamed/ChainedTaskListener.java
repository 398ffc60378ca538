package unnamed;

/**
 * Passes each request event to first and then to second. Either one may be null, and a null
 * listener is skipped.
 */
public class ChainedTaskListener extends ForwardingContextListener implements ContextRequestListener {
    public final RequestEventListener first;
    public final ContextRequestListener second;

    public ChainedTaskListener(RequestEventListener first, ContextRequestListener second) {
        super(first, second);
        this.first = first;
        this.second = second;
    }

    @Override
    public void onRequestStart(RequestContext task) {
        if (first != null) {
            // first takes the request's fields as separate arguments, so they are read from the
            // task here.
            first.onRequestStart(task.getImageRequest(), task.getCallerContext(), task.getId(), task.isPrefetch());
        }

        if (second != null) {
            second.onRequestStart(task);
        }
    }

    @Override
    public void onRequestFailure(RequestContext task, Throwable throwable) {
        if (first != null) {
            first.onRequestFailure(task.getImageRequest(), task.getId(), throwable, task.isPrefetch());
        }

        if (second != null) {
            second.onRequestFailure(task, throwable);
        }
    }

    @Override
    public void onRequestSuccess(RequestContext task) {
        if (first != null) {
            first.onRequestSuccess(task.getImageRequest(), task.getId(), task.isPrefetch());
        }

        if (second != null) {
            second.onRequestSuccess(task);
        }
    }

    @Override
    public void onRequestCancellation(RequestContext task) {
        if (first != null) {
            // For a cancellation, first receives only the request id.
            first.onRequestCancellation(task.getId());
        }

        if (second != null) {
            second.onRequestCancellation(task);
        }
    }
}
