package com.solvatix.freeCamera.react.views.lottie;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class RNLottieAnimationViewManager extends SimpleViewManager<LottieAnimationView> {

  public static final String REACT_CLASS = "LottieAnimationView";

  ReactApplicationContext mContext;

  public RNLottieAnimationViewManager(ReactApplicationContext reactContext) {
    mContext = reactContext;
  }

  @NonNull
  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @ReactProp(name = "sourceJson")
  public void setSourceJson(LottieAnimationView view, String url) {
    if (url == null) {
      view.cancelAnimation();
      return;
    }

    // The second argument is the decimal hashCode of the source string, so equal strings always
    // give the same value (e.g. "" gives "0"). A null source stops playback above.
    view.setAnimationFromJson(url, Integer.toString(url.hashCode()));
    // -1 is Lottie's infinite repeat count, so the animation loops until stopped.
    view.setRepeatCount(-1);
    view.playAnimation();
  }

  @NonNull
  @Override
  public LottieAnimationView createViewInstance(@NonNull ThemedReactContext reactContext) {
    // No source is set here; nothing plays until sourceJson arrives.
    return new LottieAnimationView(reactContext);
  }
}
