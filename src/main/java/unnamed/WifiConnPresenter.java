package unnamed;

/**
 * The bind token calls under the names the BLE step screen uses: sendTimezone asks for a token
 * for the phone's time zone, checkToken whether the camera has been bound with it.
 */
public class WifiConnPresenter extends BindPresenter {

    public void sendTimezone(String timeOffset, String timeZone, ResultObserver<ApiResponse<BindToken>> observer) {
        requestBindToken(timeOffset, timeZone, observer);
    }

    public void checkToken(String bindToken, ResultObserver<ApiResponse<CheckPayload>> observer) {
        checkBindToken(bindToken, observer);
    }
}
