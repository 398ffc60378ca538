/*
 * Wraps an event source so that disposing a subscription runs the upstream's dispose on the given
 * scheduler. Each subscriber is wrapped in an UnsubscribeObserver, which passes events through
 * until it is disposed. The observer's inherited AtomicBoolean value is its disposed flag, so the
 * upstream dispose is scheduled at most once. After disposal, items and completion are dropped,
 * and errors go to ErrorHooks instead of downstream.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicBoolean;

public final class UnsubscribeOnObservable<T> extends UpstreamObservable<T, T> {
    public final TaskScheduler scheduler;

    public UnsubscribeOnObservable(EventSource<T> source, TaskScheduler scheduler) {
        super(source);
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(EventObserver<? super T> observer) {
        source.subscribe(new UnsubscribeObserver<>(observer, scheduler));
    }

    public static final class UnsubscribeObserver<T> extends AtomicBoolean implements EventObserver<T>, DisposableResource {

        private static final long serialVersionUID = 1015244841293359600L;

        public DisposableResource upstream;

        public final EventObserver<? super T> downstream;

        public final TaskScheduler scheduler;

        public UnsubscribeObserver(EventObserver<? super T> downstream, TaskScheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onSubscribe(DisposableResource d) {
            // Only when DisposableChecks.validate accepts d is it kept; this observer, not d, is
            // then passed downstream, so a downstream dispose always goes through the scheduler
            // hop.
            if (DisposableChecks.validate(this.upstream, d)) {
                this.upstream = d;
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void onNext(T t) {
            if (!get()) {
                downstream.onNext(t);
            }
        }

        @Override
        public void onError(Throwable t) {
            // Once disposed, downstream gets nothing more, but the error still reaches ErrorHooks
            // instead of being lost.
            if (get()) {
                ErrorHooks.onError(t);
            } else {
                downstream.onError(t);
            }
        }

        @Override
        public void onComplete() {
            if (!get()) {
                downstream.onComplete();
            }
        }

        @Override
        public void dispose() {
            // compareAndSet lets only the first dispose call, from any thread, schedule the task;
            // every later call does nothing.
            if (compareAndSet(false, true)) {
                // The upstream is disposed on the scheduler.
                scheduler.scheduleDirect(new DisposeTask());
            }
        }

        @Override
        public boolean isDisposed() {
            // Returns true from the moment dispose is called, even before the scheduled upstream
            // dispose has run.
            return get();
        }

        public final class DisposeTask implements Runnable {
            @Override
            public void run() {
                upstream.dispose();
            }
        }
    }
}
