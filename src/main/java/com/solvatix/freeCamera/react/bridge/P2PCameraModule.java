/*
 * Exposes a camera player to JavaScript. Most bridge methods forward straight to the
 * CameraPlayerController singleton, and its callbacks flow back as device events. The constructor
 * installs a P2PCameraCallback on that singleton. Each callback packs its value into a map and
 * emits it under one of the event name constants, but only while listenerCount, kept by
 * addListener and removeListeners, is positive. Snapshots are asynchronous: snapShot stores its
 * promise in snapPromise, and the onSnapshot callback later resolves it with a file URI.
 */
package com.solvatix.freeCamera.react.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import unnamed.CameraPlayerController;
import unnamed.LogUtil;
import unnamed.P2PCameraCallback;

public class P2PCameraModule extends ReactContextBaseJavaModule {
  /**
   * Holds the promise of the latest snapShot call. A newer call overwrites it, so onSnapshot
   * settles only the most recent request.
   */
  private Promise snapPromise;
  /**
   * JavaScript listener count; sendEvent emits only while it is above zero.
   */
  private int listenerCount = 0;

  /**
   * These strings are the exact event names JavaScript listens for, so changing one breaks the
   * matching subscription on that side.
   */
  private final String CONNECTION_CALLBACK_EVENT = "P2PCameraModuleConnectionEvent";
  private final String STREAM_CALLBACK_EVENT = "P2PCameraModuleStreamEvent";
  private final String BPS_CALLBACK_EVENT = "P2PCameraModuleBpsEvent";
  private final String RESOLUTION_CALLBACK_EVENT = "P2PCameraModuleResolutionEvent";
  private final String CALL_CALLBACK_EVENT = "P2PCameraModelCallEvent";
  private final String RECORD_TIME_CALLBACK_EVENT = "P2PCameraModuleRecordTimeEvent";
  private final ReactContext reactContext;

  public P2PCameraModule(ReactApplicationContext reactContext) {
    super(reactContext);
    this.reactContext = reactContext;
    // The anonymous callback holds this module, so its events use this module's listenerCount and
    // reactContext.
    CameraPlayerController.getInstance().setCallback(new P2PCameraCallback() {
      @Override
      public void onResolutionChanged(Boolean state) {
        WritableMap resultData = Arguments.createMap();
        resultData.putBoolean("state", state);
        sendEvent(reactContext, RESOLUTION_CALLBACK_EVENT, resultData);
      }

      @Override
      public void onSnapshot(String value) {
        snapPromise.resolve("file://" + value);
      }

      @Override
      public void onTalkState(int state) {
        WritableMap resultData = Arguments.createMap();
        resultData.putInt("state", state);
        sendEvent(reactContext, CALL_CALLBACK_EVENT, resultData);
      }

      @Override
      public void onStreamCode(int state) {
        WritableMap resultData = Arguments.createMap();
        resultData.putInt("state", state);
        sendEvent(reactContext, STREAM_CALLBACK_EVENT, resultData);
      }

      @Override
      public void onBitrate(int value) {
        WritableMap resultData = Arguments.createMap();
        resultData.putInt("bps", value);
        sendEvent(reactContext, BPS_CALLBACK_EVENT, resultData);
      }

      // Seconds recorded so far reach JavaScript as recordTime in P2PCameraModuleRecordTimeEvent,
      // after startRecord has already resolved.
      @Override
      public void onRecordSeconds(Integer value) {
        WritableMap resultData = Arguments.createMap();
        resultData.putInt("recordTime", value);
        sendEvent(reactContext, RECORD_TIME_CALLBACK_EVENT, resultData);
      }

      @Override
      public void onConnectState(int state) {
        WritableMap params1 = Arguments.createMap();
        params1.putInt("state", state);
        sendEvent(reactContext, CONNECTION_CALLBACK_EVENT, params1);
      }
    });
  }

  @ReactMethod
  public void addListener(String eventName) {
    // A count that removeListeners drove negative is reset to zero first, so one addListener call
    // makes events flow again.
    if (listenerCount < 0) {
      listenerCount = 0;
    }
    listenerCount += 1;
  }

  @ReactMethod
  public void changeResolution(int width) {
    LogUtil.log("P2PCameraModule", "changeResolution");
    try {
      // Exceptions from the controller are printed and swallowed, and this method returns no
      // promise, so JavaScript learns of a resolution change only through
      // P2PCameraModuleResolutionEvent.
      CameraPlayerController.getInstance().setResolution(width);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void connect(String did) {
    LogUtil.log("P2PCameraModule", "connect");
    // Only starts the connection; progress arrives later through onConnectState as
    // P2PCameraModuleConnectionEvent.
    CameraPlayerController.getInstance().connect(did);
  }

  @ReactMethod
  public void disconnect() {
    LogUtil.log("P2PCameraModule", "disconnect");
    CameraPlayerController.getInstance().disconnect();
  }

  @ReactMethod
  public void getCurrentDecodeFrameInfo(Promise promise) {
    try {
      // On failure the promise is rejected. Compare
      // getCurrentFrameInfo, which rejects.
      promise.resolve(Arguments.makeNativeMap(CameraPlayerController.getInstance().getVideoUsedInfo()));
    } catch (Exception e) {
      promise.reject(e);
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void getCurrentFrameInfo(Promise promise) {
    try {
      // makeNativeMap converts the controller's info into a bridge map. Any exception, whether
      // from the controller or from the conversion, rejects the promise with that exception.
      promise.resolve(Arguments.makeNativeMap(CameraPlayerController.getInstance().getVideoInfo()));
    } catch (Exception e) {
      promise.reject(e);
      e.printStackTrace();
    }
  }

  @NonNull
  @Override
  public String getName() {
    return "P2PCameraModule";
  }

  @ReactMethod
  public void hidesSurfaceView() {
    LogUtil.log("P2PCameraModule", "hidesSurfaceView");
  }

  @ReactMethod
  public void releaseVideoLight() {
    CameraPlayerController.getInstance().releaseVideoLight();
  }

  @ReactMethod
  public void removeListeners(Integer count) {
    listenerCount -= count;
  }

  @ReactMethod
  public void resetFrameBuffer() {
    // The bridge's frame-buffer reset is carried out by the controller's release call.
    CameraPlayerController.getInstance().release();
  }

  private void sendEvent(
      ReactContext reactContext, String eventName, @Nullable WritableMap params) {
    // Events fired before any addListener, or after removeListeners brings the count to zero or
    // below, are dropped.
    if (listenerCount > 0) {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
          .emit(eventName, params);
    }
  }

  @ReactMethod
  public void snapShot(String fileName, Promise promise) {
    LogUtil.log("P2PCameraModule", "snapShot");
    try {
      // The promise is stored before the call, so the callback can find it. If snapShot throws,
      // the promise stays stored but is rejected.
      snapPromise = promise;
      // The snapshot is taken through startLocalRecord. Its file path comes back later through
      // onSnapshot, not as a return value.
      CameraPlayerController.getInstance().startLocalRecord(fileName);
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject("-1", "snapShot error");
    }
  }

  @ReactMethod
  public void startAudioPlay() {
    CameraPlayerController.getInstance().startAudio();
  }

  @ReactMethod
  public void startAudioRecord() {
    LogUtil.log("P2PCameraModule", "startAudioRecord");
  }

  @ReactMethod
  public void startCall() {
    CameraPlayerController.getInstance().startTalkback();
  }

  @ReactMethod
  public void startRecord(String fileName, Promise promise) {
    LogUtil.log("P2PCameraModule", "startRecord");
    try {
      // The promise resolves true as soon as startRecording returns. Elapsed time is reported
      // later through P2PCameraModuleRecordTimeEvent.
      CameraPlayerController.getInstance().startRecording(fileName);
      promise.resolve(Boolean.TRUE);
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject("-1", "startRecord error");
    }
  }

  @ReactMethod
  public void startRender() {
    CameraPlayerController.getInstance().startPlay();
  }

  @ReactMethod
  public void startVideo() {
    CameraPlayerController.getInstance().startVideo();
  }

  @ReactMethod
  public void stopAudioPlay() {
    CameraPlayerController.getInstance().stopAudio();
  }

  @ReactMethod
  public void stopAudioRecord() {
    LogUtil.log("P2PCameraModule", "stopAudioRecord");
  }

  @ReactMethod
  public void stopCall() {
    CameraPlayerController.getInstance().stopTalkback();
  }

  @ReactMethod
  public void stopRecord(Promise promise) {
    LogUtil.log("P2PCameraModule", "stopRecord");
    try {
      // The promise is handed to the controller, which then settles it. This method settles it
      // only when the call throws.
      CameraPlayerController.getInstance().stopRecord(promise);
    } catch (Exception e) {
      e.printStackTrace();
      promise.reject("-1", "stopRecord error");
    }
  }

  @ReactMethod
  public void stopRender() {
    CameraPlayerController.getInstance().stopPlay();
  }

  @ReactMethod
  public void stopVideo() {
    CameraPlayerController.getInstance().stopVideo();
  }
}
