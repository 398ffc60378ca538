/*
 * Turns the ad service's ads into Splash entries for the splash screen. The view is attached in
 * the constructor, and results reach it only through SplashAdCallback, so a view that does not
 * implement that interface receives nothing.
 */
package com.solvatix.freeCamera.home.presenter;

import com.solvatix.freeCamera.home.entity.Splash;
import com.solvatix.freeCamera.home.view.SplashView;
import com.ixlelio.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import splashad.SplashAdService;
import unnamed.SplashAdCallback;

/**
 * Loads the splash ads for the attached splash screen.
 */
public class SplashPresenter extends BasePresenter<SplashView> {

    public SplashPresenter(SplashView view) {
        attachView(view);
    }

    /**
     * Asks the ad service for the splash ads; the attached view gets them, or onAdSkipped when the
     * service fails.
     */
    public void loadAds() {
        SplashAdService.load(new SplashAdService.Listener() {
            @Override
            public void onAds(List<SplashAdService.Ad> ads) {
                // Copies each ad's imageUrl and link in order; an empty ad list gives an empty
                // list, which is still delivered to onAdsLoaded.
                List<Splash> splashList = new ArrayList<>();
                for (SplashAdService.Ad ad : ads) {
                    Splash splash = new Splash();
                    splash.imageUrl = ad.imageUrl;
                    splash.link = ad.link;
                    splashList.add(splash);
                }
                if (mView instanceof SplashAdCallback) {
                    ((SplashAdCallback) mView).onAdsLoaded(splashList);
                }
            }

            @Override
            public void onError(Exception e) {
                // The exception itself is dropped; the view is only told to skip the ad.
                if (mView instanceof SplashAdCallback) {
                    ((SplashAdCallback) mView).onAdSkipped();
                }
            }
        });
    }
}
