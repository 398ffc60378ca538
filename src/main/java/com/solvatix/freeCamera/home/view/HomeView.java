/*
 * View callbacks for fetching the user's head image URL: success receives the bean, failure
 * receives nothing.
 */
package com.solvatix.freeCamera.home.view;

import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;
import com.ixlelio.common.base.BaseView;

/**
 * 首页
 */
public interface HomeView extends BaseView {
    void getUserHeadUrl(UploadImageUrlBean uploadImageUrlBean);

    void getUserHeadUrlFail();
}
