/*
 * Sends a registration request with the user id, the password and a fixed region through
 * ApiClient, then reports the outcome to the attached RegisterView.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenter extends BasePresenter<RegisterView> {
    public void register(String userId, String pwd) {
        Map<String, String> params = new HashMap<>();
        params.put("user_id", userId);
        params.put("password", pwd);
        params.put("region", "CN");
        ApiClient.getInstance().postParams(params, new ResultObserver<ApiResponse<StatusResult>>() {

            @Override
            public void onError(Throwable e) {
                LogUtil.debug("=====", "e==>" + e);
                // The view is reached through viewRef only after isViewAttached succeeds, so a
                // result that arrives after detach is dropped.
                if (isViewAttached()) viewRef.get().onFail();
            }

            @Override
            public void onComplete() {
                // Unsubscribes this observer once the stream completes.
                RxObserverHelper.unsubscribe(this);
            }

            @Override
            public void onSuccess(ApiResponse<StatusResult> model) {
                LogUtil.debug("=====", "register==>" + model);
                if (isViewAttached()) viewRef.get().onResult(model);
            }
        });

    }

}
