/*
 * Fluent holder of reply callbacks: each setter writes one field of its ResponseHolder and returns
 * this, so calls can chain.
 */
package unnamed;

/**
 * Handle of a sent spec request, on which the caller sets what happens with the reply.
 */
public class SpecCall {
    public final ResponseHolder response = new ResponseHolder();

    public ResponseHolder getResponse() {
        return response;
    }

    public SpecCall onSuccess(SpecResultCallback callback) {
        response.successCallback = callback;
        return this;
    }

    public SpecCall onResult(SpecResultCallback callback) {
        // onResult and onSuccess share one slot, so whichever runs last replaces the other;
        // repeated onError or onProgress calls also replace.
        return onSuccess(callback);
    }

    public SpecCall onError(SpecErrorCallback callback) {
        response.errorCallback = callback;
        return this;
    }

    public SpecCall onProgress(SpecProgressCallback callback) {
        response.progressCallback = callback;
        return this;
    }
}
