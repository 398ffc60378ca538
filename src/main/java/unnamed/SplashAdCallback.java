/*
 * Splash view callback with the two outcomes of ad loading: a list of ads to show, which may be
 * empty, or a skip.
 */
package unnamed;

import com.solvatix.freeCamera.home.entity.Splash;
import com.solvatix.freeCamera.home.view.SplashView;

import java.util.List;

/**
 * What SplashPresenter.loadAds reports: the ads to show (possibly empty), or that none will be
 * shown.
 */
public interface SplashAdCallback extends SplashView {
    void onAdsLoaded(List<Splash> ads);

    void onAdSkipped();
}
