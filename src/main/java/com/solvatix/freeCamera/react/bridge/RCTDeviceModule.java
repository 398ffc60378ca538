/*
 * Device-list operations for JavaScript, registered under the name DeviceModule. requestDeviceList
 * fetches the list through ApiClient and merges it into the stored user info through
 * DeviceListManager. It then marks the list as loaded in AppState, posts refresh and name events
 * on the event bus, and resolves with the stored devices as JSON. Deleting and renaming do no more
 * here than post events on the bus.
 */
package com.solvatix.freeCamera.react.bridge;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.solvatix.freeCamera.bind.usecase.DeviceListManager;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.ms.jalvivia_sdk.DeviceInfo;

import java.util.List;

import unnamed.ApiResponse;
import unnamed.AppState;
import unnamed.DeleteDeviceEvent;
import unnamed.DeviceInfoUpdateEvent;
import unnamed.DeviceListRefreshEvent;
import unnamed.DeviceListResponse;
import unnamed.DeviceNameEvent;
import unnamed.ApiClient;
import unnamed.EventBusHelper;
import unnamed.LogUtil;
import unnamed.ResultObserver;
import unnamed.RxObserverHelper;

public class RCTDeviceModule extends ReactContextBaseJavaModule {

  public RCTDeviceModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @ReactMethod
  public void deleteDevice(String deviceSn) {
    LogUtil.log("RCTDeviceModule", "deleteDevice: " + deviceSn);
    // Only posts the serial number on the event bus. No promise is taken, so JavaScript gets no
    // result.
    EventBusHelper.post(new DeleteDeviceEvent(deviceSn));
  }

  @NonNull
  @Override
  public String getName() {
    return "DeviceModule";
  }

  @ReactMethod
  public void requestDeviceList(Promise promise) {
    ApiClient.getInstance().fetchList(new ResultObserver<ApiResponse<DeviceListResponse>>() {
      @Override
      public void onError(Throwable e) {
        // Any error from the request rejects with that Throwable.
        promise.reject(e);
      }

      @Override
      public void onComplete() {
        RxObserverHelper.handleComplete(this);
      }

      @Override
      public void onSuccess(ApiResponse<DeviceListResponse> response) {
        // A failed result, a missing payload or an empty list is rejected with code "-1", so an
        // account with no devices also gets a rejection.
        if (response != null
            && response.isResult()
            && response.getPayload() != null
            && response.getPayload().getDeviceList() != null
            && response.getPayload().getDeviceList().size() > 0) {
          List<DeviceListResponse.DeviceListItem> deviceList = response.getPayload().getDeviceList();
          UserInfo userInfo = UserInfoStore.getStoredUserInfo();
          List<DeviceInfo> deviceInfoList = userInfo.device;

          // First listed device that is not stored locally yet, or "" if all are
          String recentlyDeviceSn = "";
          // For example, with a server list A, B, C and only A stored locally, the loop skips A,
          // picks B and never examines C.
          for (DeviceListResponse.DeviceListItem item : deviceList) {
            String deviceSn = item.getDeviceSn();
            boolean haveSame = false;
            for (DeviceInfo deviceInfo : deviceInfoList) {
              if (TextUtils.equals(deviceInfo.getDeviceSn(), deviceSn)) {
                haveSame = true;
                break;
              }
            }

            if (haveSame) continue;
            recentlyDeviceSn = deviceSn;
            break;
          }

          // Runs before userInfo.device is serialised below, so the resolved list is taken after
          // this merge.
          DeviceListManager.newInstance().addEwifiDevices(deviceList, recentlyDeviceSn, userInfo);
          AppState.getInstance().deviceListLoaded = true;
          String deviceInfoStr = new Gson().toJson(userInfo.device);
          Bundle bundle = new Bundle();
          bundle.putString("deviceList", deviceInfoStr);
          // The whole list travels as a single JSON string under "deviceList", which JavaScript
          // must parse.
          WritableNativeMap writableNativeMap = Arguments.makeNativeMap(bundle);
          EventBusHelper.post(new DeviceListRefreshEvent());
          // Posted on every successful path, with whatever serial number the loop chose.
          EventBusHelper.post(new DeviceNameEvent(recentlyDeviceSn));
          promise.resolve(writableNativeMap);
        } else {
          promise.reject("-1", "failed");
        }
      }
    });
  }

  @ReactMethod
  public void updateDeviceInfo(ReadableMap info) {
    // Missing keys and null values both become empty strings, so DeviceInfoUpdateEvent never
    // receives null. For example, a map holding only sn "X" posts name "" and sn "X".
    String name = "";
    String sn = "";
    if (info.hasKey("name")) {
      name = info.getString("name");
    }

    if (info.hasKey("sn")) {
      sn = info.getString("sn");
    }

    EventBusHelper.post(new DeviceInfoUpdateEvent(name != null ? name : "", sn != null ? sn : ""));
  }
}
