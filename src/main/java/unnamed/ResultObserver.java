/*
 * Adapts RxJava's Observer into optional hooks, keeps the subscription's Disposable for a later
 * cancel, and does nothing on completion.
 */
package unnamed;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Observer of one API request. Callers override the hooks they need: onNext hands the reply to
 * onSuccess, which hands it to onResult; onError hands the failure to onFailure; subscribing
 * calls onStart and onSubscribed.
 */
public abstract class ResultObserver<T> implements Observer<T> {
    public Disposable disposable;

    @Override
    public void onSubscribe(Disposable d) {
        // Stored before the hooks run, so onStart or onSubscribed may already call dispose.
        disposable = d;
        onStart();
        onSubscribed();
    }

    public void onStart() {
    }

    public void onSubscribed() {
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    /**
     * An override that does not call super stops onResult from being reached.
     */
    public void onSuccess(T t) {
        onResult(t);
    }

    public void onResult(T t) {
    }

    @Override
    public void onError(Throwable e) {
        onFailure(e);
    }

    public void onFailure(Throwable e) {
    }

    @Override
    public void onComplete() {
    }

    public void dispose() {
        // Null until subscribed and disposed after the first call, so calling dispose early or
        // twice does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
