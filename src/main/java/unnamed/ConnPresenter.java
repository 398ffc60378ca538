/*
 * Two calls that do not depend on each other, each answering the view only while it is still
 * attached. bindDevice posts the chosen name under the camera's serial: a true result calls
 * showLoading and a false one calls onBindFail. Both calls log a network error before reporting it
 * through onError.
 */
package unnamed;

import com.ixlelio.common.base.BasePresenter;

import java.util.HashMap;
import java.util.Map;

/**
 * Finishes a binding: gives the bound camera the name the user chose, then loads the account's
 * device list.
 */
public class ConnPresenter extends BasePresenter<ConnView> {

    public void bindDevice(String sn, String name) {
        Map<String, String> body = new HashMap<>();
        // camera_name is the only field in the body, and the serial goes into the request path
        // instead.
        body.put("camera_name", name);
        ApiClient.getInstance().postWithPath(sn, body, new ResultObserver<ApiResponse>() {
            @Override
            public void onNext(ApiResponse response) {
                if (!isAttached()) {
                    return;
                }
                if (response.isResult()) {
                    view.get().showLoading();
                } else {
                    view.get().onBindFail();
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log("bindDevice error:" + e);
                if (isAttached()) {
                    view.get().onError();
                }
            }
        });
    }

    public void loadDeviceList() {
        ApiClient.getInstance().fetchList(new ResultObserver<ApiResponse<DeviceListResponse>>() {
            @Override
            public void onNext(ApiResponse<DeviceListResponse> response) {
                // Nothing is checked here, so the view gets the response whether its result is
                // true or false.
                if (isAttached()) {
                    view.get().onDeviceListResult(response);
                }
            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log("loadDeviceList error:" + e);
                if (isAttached()) {
                    view.get().onError();
                }
            }
        });
    }
}
