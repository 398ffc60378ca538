package com.solvatix.freeCamera.home.presenter;

import com.solvatix.freeCamera.home.view.SplashView;
import com.ixlelio.common.base.BasePresenter;

/**
 * Presenter with no behaviour of its own; all it has is inherited from BasePresenter.
 */
public class SplashPresenter extends BasePresenter<SplashView> {

}
