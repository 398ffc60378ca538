/*
 * Sends the profile update and the avatar upload-address request through ApiClient and reports
 * each result to the LoginInfoView held by BasePresenter. Both callbacks log the reply first, then
 * return early when no view is attached. A code of 0 is success; any other code, or a failed
 * request, goes to the view's fail method.
 */
package unnamed;

import com.google.gson.Gson;
import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;

/**
 * Presenter of the profile screens: saves nickname and sex, and asks for an avatar upload
 * address. Replies that arrive after the view has gone are dropped.
 */
public class LoginInfoPresenter extends BasePresenter<LoginInfoView> {
    public static String TAG = "LoginInfoPresenter";

    public void updateUserInfo(String nickname, int sex) {
        ApiClient.getInstance().updateProfile(nickname, sex, new ResultObserver<ApiResponse>() {
            @Override
            public void onSubscribed() {
                // The observer is handed to RxObserverHelper as soon as the subscription starts.
                RxObserverHelper.attach(this);
            }

            @Override
            public void onResult(ApiResponse response) {
                LogUtil.printWithTag(TAG, "updateUserInfo==>" + response);
                if (!isViewAttached()) {
                    return;
                }
                // Any non-zero code counts as a failed save, whatever message the server sent.
                if (response.getCode() == 0) {
                    viewRef.get().onUpdateUserInfoSuccess();
                } else {
                    viewRef.get().onUpdateUserInfoFail();
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtil.printWithTag(TAG, "updateUserInfo err==>" + e);
                if (isViewAttached()) {
                    viewRef.get().onUpdateUserInfoFail();
                }
            }
        });
    }

    public void requestHeadUrl() {
        ApiClient.getInstance().fetchAll(new ResultObserver<ApiResponse>() {
            @Override
            public void onSubscribed() {
                RxObserverHelper.attach(this);
            }

            @Override
            public void onResult(ApiResponse response) {
                LogUtil.printWithTag(TAG, "requestHeadUrl==>" + response);
                if (!isViewAttached()) {
                    return;
                }
                if (response.getCode() == 0) {
                    Gson gson = new Gson();
                    // The payload is turned into a JSON tree and read back as UploadImageUrlBean,
                    // so whatever object the response parsed it into is mapped onto the bean's
                    // fields by name; a null payload reaches the view as null.
                    viewRef.get().onHeadUrlLoaded(response.getPayload() == null ? null
                            : gson.fromJson(gson.toJsonTree(response.getPayload()), UploadImageUrlBean.class));
                } else {
                    viewRef.get().onUploadHeadUrlFail(response.getMsg());
                }
            }

            @Override
            public void onFailure(Throwable e) {
                LogUtil.printWithTag(TAG, "requestHeadUrl err==>" + e);
                if (isViewAttached()) {
                    // A failed request passes an empty message, which tells it apart from a
                    // refusal that carries the server's.
                    viewRef.get().onUploadHeadUrlFail("");
                }
            }
        });
    }
}
