/*
 * Sends a nickname and sex to the profile API and reports the server's answer to the attached
 * view.
 */
package unnamed;

import com.ixlelio.common.base.BasePresenter;

/**
 * The welcome screen's profile call: a nickname given to a user who has none.
 */
public class WelPresenter extends BasePresenter<WelView> {

    public void updateNickName(String nickName, int sex) {
        ApiClient.getInstance().updateProfile(nickName, sex, new ResultObserver<ApiResponse>() {
            @Override
            public void onNext(ApiResponse response) {
                // The reply can arrive after the view has detached; it is then dropped.
                if (!isAttached()) {
                    return;
                }
                if (response.isResult()) {
                    view.get().saveNickName();
                } else {
                    view.get().onMessage(response.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is only logged; the view is not told.
                LogUtil.log("updateNickName error:" + e);
            }
        });
    }
}
