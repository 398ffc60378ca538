/*
 * Callbacks the profile presenter calls only while the view is attached; the save reports just
 * success or failure, with no server message.
 */
package unnamed;

import com.ixlelio.common.base.BaseView;
import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;

/**
 * What the profile presenter (LoginInfoPresenter) reports: the profile save and the avatar
 * upload address.
 */
public interface LoginInfoView extends BaseView {
    /**
     * Called when the server answers with code 0.
     */
    void onUpdateUserInfoSuccess();

    void onUpdateUserInfoFail();

    /** The address to upload a new avatar to, with the avatar_time it will have. */
    void onHeadUrlLoaded(UploadImageUrlBean urlBean);

    /** The upload address was refused (the server's message) or its request failed (""). */
    void onUploadHeadUrlFail(String msg);
}
