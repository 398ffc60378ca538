/*
 * Keeps no state and never uses its view; each call passes its arguments straight to the ApiClient
 * singleton with the caller's observer.
 */
package unnamed;

import com.ixlelio.common.base.BasePresenter;

/**
 * Bind token calls of the QR bind screen: a new token for the phone's time zone, and whether a
 * camera has been bound with it.
 */
public class BindPresenter extends BasePresenter<Object> {

    /** timeOffset: the raw offset in seconds; timeZone: the zone id. */
    public void requestBindToken(String timeOffset, String timeZone, ResultObserver<ApiResponse<BindToken>> observer) {
        ApiClient.getInstance().fetchPair(timeOffset, timeZone, observer);
    }

    /**
     * A reply whose result is false means no camera has been bound with the token yet.
     */
    public void checkBindToken(String bindToken, ResultObserver<ApiResponse<CheckPayload>> observer) {
        ApiClient.getInstance().fetchByKey(bindToken, observer);
    }
}
