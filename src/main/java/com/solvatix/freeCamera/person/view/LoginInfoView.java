/*
 * Callbacks a view implements to learn the outcome of fetching and uploading the user's head image
 * URL and of updating the user.
 */
package com.solvatix.freeCamera.person.view;

import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;
import com.ixlelio.common.base.BaseView;

public interface LoginInfoView extends BaseView {
    void getUserHeadUrlFail();

    void getUserHeadUrl(UploadImageUrlBean uploadImageUrlBean);

    void uploadHeadUrl(UploadImageUrlBean uploadImageUrlBean);

    void uploadHeadUrlFail(String e);

    void updateUserSucc();

    void updateUserFail();

}
