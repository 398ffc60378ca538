/*
 * Gives JavaScript host-app and device facts as module constants, plus helpers for screen, window,
 * language, key-value storage, sharing, toasts and permission prompts. getConstants collects
 * platform flags, package version, locale and build information, fed by the private getters.
 * Methods that touch windows or views hand their work to the main thread, through either the
 * activity's runOnUiThread or ExecutorHolder's main-thread executor. Several of them skip their
 * work when no activity is current.
 */
package com.solvatix.freeCamera.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfigHolder;
import unnamed.AppLog;
import unnamed.CameraPlayerController;
import unnamed.DeviceBaseInfoUtils;
import unnamed.ExecutorHolder;
import unnamed.EventBusHelper;
import unnamed.LanguageChangedEvent;
import unnamed.LocaleUtils;
import unnamed.NativeValueStore;
import unnamed.P2PStreamManager;
import unnamed.PermissionChecker;
import unnamed.ScreenUtil;
import unnamed.ShareUtils;
import unnamed.ToastUtil;

public class RCTHostModule extends ReactContextBaseJavaModule {
  private final ReactApplicationContext mContext;

  public RCTHostModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.mContext = reactContext;
  }

  private WritableMap getSystemInfo() {
    WritableMap writableMap = Arguments.createMap();
    writableMap.putString("mobileModel", Build.MODEL);
    writableMap.putString("sysName", "Android");
    writableMap.putString("sysVersion", Build.VERSION.RELEASE);
    return writableMap;
  }

  /**
   * Returns 0 when the package lookup fails. It reads the int versionCode field of PackageInfo.
   */
  private int getVersionCode() {
    int versionCode = 0;
    try {
      versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionCode;
  }

  /**
   * Returns an empty string when the package lookup fails.
   */
  private String getVersionName() {
    String versionName = "";
    try {
      versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return versionName;
  }

  private boolean isPad() {
    // Masks out the screen-size bits and treats large and xlarge layouts as a pad; a
    // SCREENLAYOUT_SIZE_NORMAL phone fails the >= test and reports "false".
    return (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
  }

  @Nullable
  @Override
  public Map<String, Object> getConstants() {
    // The flags isAndroid, isIOS, isPad and isIphoneXSeries are stored as the strings "true" and
    // "false", not booleans, so JavaScript must compare strings. buildCode goes in as a number.
    Map<String, Object> constants = new HashMap<>();
    constants.put("type", "android");
    constants.put("isAndroid", "true");
    constants.put("isIOS", "false");
    constants.put("isPad", isPad() ? "true" : "false");
    // isIOS and isIphoneXSeries are fixed to "false" on this side.
    constants.put("isIphoneXSeries", "false");
    constants.put("systemInfo", getSystemInfo());
    constants.put("version", getVersionName());
    constants.put("buildCode", getVersionCode());
    constants.put("systemLanguage", LocaleUtils.getSystemLanguage(mContext));
    constants.put("language", LocaleUtils.getLanguage(mContext));
    constants.put("isForeign", AppConfigHolder.getInstance().isForeign);
    constants.put("defaultIsForeign", LocaleUtils.isDefaultForeign(mContext));
    constants.put("country", LocaleUtils.getCountry(mContext));
    // The isSoftwareCodec key is filled from P2PStreamManager's isHevcHighRes result.
    constants.put("isSoftwareCodec", P2PStreamManager.getInstance().isHevcHighRes());
    constants.put("baseInfo", DeviceBaseInfoUtils.getBaseInfo(mContext));
    return constants;
  }

  @NonNull
  @Override
  public String getName() {
    return "HostModule";
  }

  @ReactMethod
  public void getNativeValue(String key, Promise promise) {
    // Reads from the same NativeValueStore that setNativeValue writes, through the same
    // application context.
    promise.resolve(NativeValueStore.get(mContext, key));
  }

  @ReactMethod
  public void getScreenInfo(Promise promise) {
    // Index 0 is sent as screenW and index 1 as screenH.
    int[] screenSize = ScreenUtil.getScreenSize(mContext);
    int statusBarHeight = ScreenUtil.getStatusBarHeight(mContext);
    WritableMap screenInfo = Arguments.createMap();
    screenInfo.putInt("screenW", screenSize[0]);
    screenInfo.putInt("screenH", screenSize[1]);
    screenInfo.putInt("statusBarHeight", statusBarHeight);
    promise.resolve(screenInfo);
  }

  @ReactMethod
  public void initLog() {
    AppLog.init(mContext);
  }


  @ReactMethod
  public void keepScreenNotLock(Boolean enabled) {
    Activity activity = getCurrentActivity();
    if (activity != null) {
      // Window flags must be changed on the UI thread, while bridge methods run on a
      // native-modules thread, so the change is posted to the activity.
      activity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          if (enabled) {
            activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          } else {
            activity.getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
          }
        }
      });
    }
  }

  @ReactMethod
  public void openKeyboard() {
    // The isDestroyed check keeps the input method from being asked for a torn-down activity.
    if (getCurrentActivity() != null && !getCurrentActivity().isDestroyed()) {
      InputMethodManager imm = (InputMethodManager) getCurrentActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
  }

  @ReactMethod
  public void setAppState(String state) {
    CameraPlayerController.getInstance().setAppState(state);
  }

  @ReactMethod
  public void setLanguage(String language) {
    Context context = getCurrentActivity();
    if (context != null) {
      // Applies the language to both the activity and the application context, so resources loaded
      // through either follow it, then announces it with LanguageChangedEvent. With no current
      // activity, nothing changes and no event is posted.
      LocaleUtils.setLanguage(context, language);
      LocaleUtils.setLanguage(context.getApplicationContext(), language);
      EventBusHelper.post(new LanguageChangedEvent());
    }
  }

  @ReactMethod
  public void setLocalCountry() {

  }

  @ReactMethod
  public void setNativeValue(String key, String value) {
    // Writes through the application context held in mContext, where getNativeValue reads it back.
    NativeValueStore.put(this.mContext, key, value);
  }

  @ReactMethod
  public void setTimezone(String timezone) {

  }

  @ReactMethod
  public void shareMedia(String filePath, Promise promise) {
    // Resolves true once the share call returns, not when the user finishes sharing.
    ShareUtils.shareFile(mContext.getCurrentActivity(), filePath);
    promise.resolve(Boolean.TRUE);
  }

  @ReactMethod
  public void showNativeToast(String data) {
    // Toasts must be shown on the main thread, so the call is posted to ExecutorHolder's
    // main-thread executor.
    ExecutorHolder.getInstance().mainThread().execute(() -> ToastUtil.show(data, mContext));
  }

  @ReactMethod
  public void showPermissionHintDialog(String data, Promise promise) {
    FragmentActivity activity = (FragmentActivity) getCurrentActivity();
    if (activity == null) {
      promise.reject("failed", "activity == null");
      return;
    }

    Thread.currentThread();
    // Only the value "storage" starts a permission request.
    switch (data) {
      case "storage":
        activity.runOnUiThread(new Runnable() {

          // Resolves true for any non-null permission array and false for null, so this path never
          // rejects.
          private void resolvePermissionResult(Promise promise, String[] permissions) {
            if (permissions != null) {
              promise.resolve(Boolean.TRUE);
            } else {
              promise.resolve(Boolean.FALSE);
            }
          }

          @Override
          public void run() {
            // The request starts on the UI thread, and the promise settles later in
            // PermissionChecker's callback.
            PermissionChecker.requestStoragePermission(activity, permissions1 -> resolvePermissionResult(promise, permissions1));
          }
        });
        break;
    }
  }

  @ReactMethod
  public void toggleFullscreen(boolean fullscreen) {
    if (getCurrentActivity() != null) {
      getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The activity is fetched again inside the runnable because it may have gone between
          // posting the runnable and running it.
          if (getCurrentActivity() != null) {
            DeviceBaseInfoUtils.setFullscreen(getCurrentActivity(), fullscreen);
          }
        }
      });
    }
  }
}
