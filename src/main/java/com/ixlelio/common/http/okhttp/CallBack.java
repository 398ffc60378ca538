/*
 * Receives a request's result or failure, plus an optional completion hook.
 */
package com.ixlelio.common.http.okhttp;

public interface CallBack<T> {
    void onSuccess(T data);

    void onFailure(Throwable e);

    default void onCompleted() {
    }
}
