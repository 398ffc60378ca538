/*
 * Each request goes through ApiClient and answers the attached CheckView through mView. The two
 * requests do not depend on each other, and a reply that arrives after the view has detached is
 * dropped without any effect.
 */
package unnamed;

import com.ixlelio.common.base.BasePresenter;

/**
 * Start-up check requests: the signed-in user's profile, then the device list. Replies reach the
 * attached CheckView; a reply with a false result counts as a failure.
 */
public class CheckPresenter extends BasePresenter<CheckView> {

    public void requestUserInfo() {
        ApiClient.getInstance().fetchDetails(new ResultObserver<ApiResponse<UserInfoResponse>>() {
            @Override
            public void onSuccess(ApiResponse<UserInfoResponse> response) {
                // The view may have detached while the request was in flight, so a null mView
                // drops the reply.
                if (mView == null) {
                    return;
                }
                // A reply that arrives still counts as failed when result is false or the payload
                // is missing. The Throwable then carries the whole response's text.
                if (response.isResult() && response.getPayload() != null) {
                    mView.onUserInfoSuccess(response.getPayload());
                } else {
                    mView.onUserInfoFail(new Throwable("user info: " + response));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (mView != null) {
                    mView.onUserInfoFail(e);
                }
            }
        });
    }

    public void requestDeviceList() {
        ApiClient.getInstance().fetchList(new ResultObserver<ApiResponse<DeviceListResponse>>() {
            @Override
            public void onSuccess(ApiResponse<DeviceListResponse> response) {
                if (mView == null) {
                    return;
                }
                // Unlike the profile request, the payload is not checked here, and the whole
                // response goes to the view whenever result is true.
                if (response.isResult()) {
                    mView.onDeviceListSuccess(response);
                } else {
                    mView.onDeviceListFail(new Throwable("device list: " + response));
                }
            }

            @Override
            public void onFailure(Throwable e) {
                if (mView != null) {
                    mView.onDeviceListFail(e);
                }
            }
        });
    }
}
