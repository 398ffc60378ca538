/*
 * Bridges custom device commands between JavaScript and the P2P stream. sendCustomCmd writes the
 * command string's bytes through P2PStreamManager and settles the promise with the return code.
 * Replies arrive as CustomCmdResultEvent posts on the event bus and are re-emitted to JavaScript.
 * The module registers on the bus in its constructor. Every emission goes through sendEvent, which
 * only emits while listenerCount is positive, so JavaScript must call addListener first.
 * isSubscribing, set by subscribeMessage and cleared by removeAllSubscription, decides whether
 * event and property-change replies are forwarded.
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
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.CustomCmdResultEvent;
import unnamed.EventBusHelper;
import unnamed.LogUtil;
import unnamed.P2PStreamManager;
import unnamed.VideoStreamEvent;

public class CustomCmdModule extends ReactContextBaseJavaModule {
  private ReactApplicationContext reactApplicationContext;
  /**
   * Count of JavaScript listeners, raised by addListener and lowered by removeListeners; sendEvent
   * emits only while it is above zero.
   */
  private int listenerCount = 0;
  /**
   * Set by subscribeMessage and cleared by removeAllSubscription; gates forwarding of
   * event_occured and properties_changed replies in onCustomCmdResult and all emission in
   * handleEventOccured.
   */
  private boolean isSubscribing = false;
  /**
   * Holds the keys that handleEventOccured compares against "siid.eiid" strings; while it is null,
   * that method returns before emitting anything.
   */
  private JSONArray subscribeArray = null;

  public CustomCmdModule(ReactApplicationContext reactApplicationContext) {
    super(reactApplicationContext);
    this.reactApplicationContext = reactApplicationContext;
    // Registering in the constructor lets CustomCmdResultEvent and VideoStreamEvent posts reach
    // the @Subscribe methods below from the moment the module exists.
    EventBusHelper.register(this);
  }

  @ReactMethod
  public void addListener(String eventName) {
    // A count that removeListeners drove negative is reset to zero first, so a single addListener
    // call makes events flow again; for example, -2 becomes 0 and then 1.
    if (listenerCount < 0) {
      listenerCount = 0;
    }
    listenerCount += 1;
  }

  private int finalSendData(String data) {
    // The stream manager's return code is passed straight back. sendXMCustomCmd treats -1 as
    // retryable, any other negative value as failure, and zero or more as success. getBytes
    // encodes with the platform default charset.
    return P2PStreamManager.getInstance().sendCustomData(data.getBytes());
  }

  /**
   * Turns a message shaped {"params":[{"siid","eiid","value"},...]} into objects
   * {"prop":"siid.eiid","value":...}, then emits each object whose prop equals a String entry of
   * subscribeArray as OnEventOccured. For example, siid "2", eiid "1" and value true give prop
   * "2.1". Any JSON error, such as a missing siid, is caught and logged, and processing of the
   * rest of the message stops.
   */
  private void handleEventOccured(String event) {
    try {
      JSONObject params = new JSONObject(event);
      JSONArray paramsArray = params.getJSONArray("params");

      List<JSONObject> responseList = new ArrayList<>();
      for (int i = 0; i < paramsArray.length(); i++) {
        JSONObject itemObj = paramsArray.getJSONObject(i);
        String siid = itemObj.getString("siid");
        String eiid = itemObj.getString("eiid");
        String responseKey = siid + "." + eiid;
        JSONObject responseObj = new JSONObject();
        responseObj.put("prop", responseKey);
        responseObj.put("value", itemObj.get("value"));
        responseList.add(responseObj);
      }

      // The response list is built before this check, so malformed input is still logged even when
      // nothing is subscribed.
      if (!isSubscribing || subscribeArray == null) return;

      for (int i = 0; i < responseList.size(); i++) {
        JSONObject mJson = responseList.get(i);

        String responseKey = mJson.getString("prop");

        for (int j = 0; j < subscribeArray.length(); j++) {
          Object keyObj = subscribeArray.get(i);
          String key = null;
          // Only String entries count as keys; numbers or nested objects in the array yield a null
          // key and never match.
          if (keyObj.getClass().getSimpleName().equals("String")) {
            key = String.valueOf(keyObj);
          }

          if (key != null && responseKey.equals(key)) {
            WritableMap resultData = Arguments.createMap();
            resultData.putString("data", mJson.toString());
            sendEvent(reactApplicationContext, "OnEventOccured", resultData);
          }
        }
      }
    } catch (Exception e) {
      LogUtil.log("handleEventOccured", "error: " + e.getLocalizedMessage());
    }
  }

  @NonNull
  @Override
  public String getName() {
    return "CustomCmdModule";
  }

  /**
   * BACKGROUND mode delivers this method off the main thread, so the emit below never runs on the
   * UI thread. Each result is routed by its "method" field. event_occured and properties_changed
   * go out as OnEventOccured, and only while subscribed. Every other method goes out as
   * OnCustomCmdResult. In both cases the unchanged JSON string is sent under "data". Data that is
   * not JSON, or that lacks "method", is logged and dropped.
   */
  @Subscribe(threadMode = ThreadMode.BACKGROUND)
  public void onCustomCmdResult(CustomCmdResultEvent customCmdResultEvent) {
    try {
      String data = customCmdResultEvent.getData();
      JSONObject resultObj = new JSONObject(data);
      String method = resultObj.getString("method");

      if (!"event_occured".equals(method) && !"properties_changed".equals(method)) {
        WritableMap resultData = Arguments.createMap();
        resultData.putString("data", data);
        sendEvent(reactApplicationContext, "OnCustomCmdResult", resultData);
      } else {
        if (isSubscribing) {
          WritableMap resultData = Arguments.createMap();
          resultData.putString("data", data);
          sendEvent(reactApplicationContext, "OnEventOccured", resultData);
        }
      }
    } catch (Exception e) {
      LogUtil.log("onCustomCmd", "error: " + e.getLocalizedMessage());
    }
  }

  /**
   * This uses the default thread mode, so it runs on the posting thread. It forwards only the push
   * command id, as OnPushCmdRet.
   */
  @Subscribe
  public void onVideoStreamCallback(VideoStreamEvent event) {
    try {
      WritableMap params = Arguments.createMap();
      params.putString("pushCmdId", event.getPushCmdId());
      sendEvent(reactApplicationContext, "OnPushCmdRet", params);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @ReactMethod
  public void removeAllSubscription() {
    isSubscribing = false;
  }

  @ReactMethod
  public void removeListeners(Integer count) {
    // Nothing stops the count from going negative here; addListener restores it to zero before
    // counting.
    listenerCount -= count;
  }

  @ReactMethod
  public void sendCustomCmd(String data, Promise promise) {
    LogUtil.log("CustomCmdModule", data);
    sendXMCustomCmd(data, promise);
  }

  private void sendEvent(
    ReactContext reactContext, String eventName, @Nullable WritableMap params) {
    // Events raised while no listener is counted are dropped, not queued for later.
    if (listenerCount > 0) {
      reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
        .emit(eventName, params);
    }
  }

  private void sendXMCustomCmd(String data, Promise promise) {
    int ret = finalSendData(data);
    // On -1, cancel the pending send and try once more
    if (ret == -1) {
      P2PStreamManager.getStreamCtrl().cancelSendCustomData();
      ret = finalSendData(data);
    }

    // A retry that also returns -1 ends here as a rejection. For example, ret 3 resolves with 3,
    // and ret -2 rejects with code "-2" and message "ret:-2 msg: Cmd send failed".
    if (ret >= 0) {
      promise.resolve(ret);
    } else {
      promise.reject("" + ret, "ret:" + ret + " msg: Cmd send failed");
    }
  }

  @ReactMethod
  public void subscribeMessage(ReadableMap subscribeArray) {
    isSubscribing = true;
  }
}
