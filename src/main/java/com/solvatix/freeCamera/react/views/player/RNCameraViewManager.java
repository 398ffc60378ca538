/*
 * Exposes RNCameraView to React Native under the name RCTSurfaceView. Each new view gets a default
 * TextureView and is handed to the CameraPlayerController singleton, and its single taps are sent
 * to JavaScript as an onVideoClick event with an empty payload. The fullscreen and streamModel
 * props and the setViewToP2P and setZoomEnable commands relay React settings to the view or the
 * controller.
 */
package com.solvatix.freeCamera.react.views.player;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.solvatix.freeCamera.react.utils.ReactUtil;

import java.util.Map;

import unnamed.CameraPlayerController;
import unnamed.LogUtil;

public class RNCameraViewManager extends SimpleViewManager<RNCameraView> {

    public static final String REACT_CLASS = "RCTSurfaceView";

    ReactApplicationContext mCallerContext;

    public RNCameraViewManager(ReactApplicationContext reactContext) {
        mCallerContext = reactContext;
    }

    @NonNull
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map getExportedCustomBubblingEventTypeConstants() {
        // Registers onVideoClick so the event sent from onReceiveNativeEvent is delivered to
        // JavaScript as a bubbling event.
        return ReactUtil.getEventMap(
            "onVideoClick"
        );
    }

    @ReactProp(defaultBoolean = false, name = "fullscreen")
    public void setFullscreen(RNCameraView view, boolean fullscreen) {
        // True switches the current render view to the 16:9 landscape layout; false restores
        // match-parent.
        view.applyRenderLayout(view.getRenderView(), fullscreen);
    }

    @ReactProp(defaultInt = 0, name = "streamModel")
    public void setStreamModel(RNCameraView view, int streamModel) {
        // Goes to the controller singleton; the view argument is not used.
        CameraPlayerController.getInstance().setVideoType(streamModel);
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // Only setViewToP2P has a numeric id; receiveCommand matches both commands by their string
        // names.
        return MapBuilder.of("setViewToP2P", 1);
    }

    @NonNull
    @Override
    public RNCameraView createViewInstance(@NonNull ThemedReactContext reactContext) {
        RNCameraView view = new RNCameraView(reactContext);
        view.setGestureListener(new RNCameraView.GestureListener() {
            @Override
            public void onSingleTap() {
                RNCameraViewManager.this.onReceiveNativeEvent(reactContext, view.getId());
            }
        });
        // A render view is attached before the controller receives the view, so getRenderView is
        // not null when it is registered.
        view.addDefaultRenderView();
        CameraPlayerController.getInstance().setView(view);
        return view;
    }

    private void onReceiveNativeEvent(Context context, int viewId) {
        WritableMap event = Arguments.createMap();
        ((ReactContext) context).getJSModule(RCTEventEmitter.class).receiveEvent(viewId, "onVideoClick", event);
    }

    @Override
    public void receiveCommand(@NonNull RNCameraView root, String commandId, @Nullable ReadableArray args) {
        super.receiveCommand(root, commandId, args);
        LogUtil.log("receiveCommand", "commandId:" + commandId + " args:" + args);
        switch (commandId) {
            case "setViewToP2P": {
                // The first argument is an options map; with no args the stream model stays 0.
                ReadableMap readableMap = args == null ? null : args.getMap(0);
                int streamModel = 0;
                if (readableMap != null) {
                    streamModel = readableMap.getInt("streamModel");
                }
                CameraPlayerController.getInstance().setViewWithType(root, streamModel);
            }
            break;
            case "setZoomEnable": {
                ReadableMap readableMap = args == null ? null : args.getMap(0);
                // Zoom is enabled by default when no options map is passed.
                boolean zoomEnable = true;
                if (readableMap != null) {
                    zoomEnable = readableMap.getBoolean("zoomEnable");
                }
                root.setZoomEnable(zoomEnable);
            }
            break;
        }
    }

}
