/*
 * Routes string tags to subscriber methods by reflection: a static table maps each tag to method
 * names, register keeps a duplicate-free list of objects, and post scans each subscriber's public
 * methods for a name and parameter that fit the payload and invokes every match at once. Nothing
 * is queued or moved to another thread, and an unknown tag is only logged.
 */
package unnamed;

import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tag bus of the camera stream calls (P2PStreamCall, ReactP2PStreamCall, SpecService) and the
 * screens, presenters and RN camera manager that register with it. An event is a tag with an
 * optional payload; each registered object gets it through its handler method for that tag (the
 * index below: public, no parameter or one parameter that accepts the payload), on the posting
 * thread. putStatus posts a status value.
 */
public class ReactEventBus {
    private static final String TAG = "ReactEventBus";

    /** tag -> handler method names. */
    private static final Map<String, List<String>> HANDLERS = new HashMap<>();

    static {
        // One tag may reach several names, and one name can serve several tags, as
        // startVideoResult does for "start_video" and "REACT_CAMERA_START_VIDEO".
        handlers("p2pResult", "p2pResult", "sendResponse");
        handlers("stream_video", "videoStream");
        handlers("connected", "cameraConnect");
        handlers("onReadTimeOut", "onReadTimeOut");
        handlers("message_error_connect", "p2pErrorConnect");
        handlers("start_video", "startVideoResult");
        handlers("stop_video", "stopVideoResult");
        handlers("video_ai_cut_refresh", "updateVideoAiCut");
        handlers("REACT_CAMERA_CONNECTED", "onConnected");
        handlers("REACT_CAMERA_ERROR_CONNECT", "onConnectError");
        handlers("REACT_CAMERA_SET_RESOLUTION", "onChangeResolution");
        handlers("REACT_CAMERA_MQTT_CTRL", "onMqttControl");
        handlers("REACT_CAMERA_SNAPSHOT", "onSnapShot");
        handlers("REACT_CAMERA_START_TALK_BACK", "onStartTalkBack");
        handlers("REACT_CAMERA_STOP_TALK_BACK", "onStopTalkBack");
        handlers("REACT_CAMERA_START_VIDEO", "startVideoResult");
        handlers("REACT_CAMERA_RECORD_PACKAGED", "onRecordPackaged");
        handlers("REACT_VIDEO_FRAME_USED", "onVideoUsed");
    }

    /**
     * Copy-on-write lets a handler register or unregister during post; the running loop keeps the
     * snapshot it started with.
     */
    private static final List<Object> SUBSCRIBERS = new CopyOnWriteArrayList<>();

    private static void handlers(String tag, String... methods) {
        HANDLERS.put(tag, Arrays.asList(methods));
    }

    public static void register(Object subscriber) {
        // The check uses equals, so one object is never listed twice and never gets the same event
        // twice.
        if (!SUBSCRIBERS.contains(subscriber)) {
            SUBSCRIBERS.add(subscriber);
        }
    }

    public static void unregister(Object subscriber) {
        SUBSCRIBERS.remove(subscriber);
    }

    public static void post(String tag) {
        // Like postEvent and send(tag), this passes a null payload, so only handlers with no
        // parameter or a non-primitive one receive it.
        post(tag, null);
    }

    public static void postEvent(String tag) {
        post(tag, null);
    }

    public static void send(String tag) {
        post(tag, null);
    }

    public static void send(String tag, Object payload) {
        post(tag, payload);
    }

    /** Delivers the payload to each subscriber's handler of the tag. */
    public static void post(String tag, Object payload) {
        List<String> names = HANDLERS.get(tag);
        if (names == null) {
            Log.d(TAG, "no handler for " + tag);
            return;
        }
        // Every matching overload is invoked, so a subscriber with both a no-argument and a
        // one-argument method of that name gets both calls.
        for (Object subscriber : SUBSCRIBERS) {
            for (Method method : handlerMethods(subscriber, names, payload)) {
                try {
                    if (method.getParameterCount() == 0) {
                        method.invoke(subscriber);
                    } else {
                        method.invoke(subscriber, payload);
                    }
                } catch (ReflectiveOperationException e) {
                    // An exception thrown inside a handler arrives wrapped in
                    // InvocationTargetException, so getCause logs the handler's own error, and the
                    // loop goes on to the next method.
                    Log.e(TAG, tag + " -> " + method.getName() + ": " + e.getCause(), e);
                }
            }
        }
    }

    private static List<Method> handlerMethods(Object subscriber, List<String> names, Object payload) {
        List<Method> found = new ArrayList<>();
        // getMethods lists public methods only, inherited ones included, so a private or protected
        // handler is never found.
        for (Method method : subscriber.getClass().getMethods()) {
            if (!names.contains(method.getName())) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            // Zero parameters always match; with a null payload a primitive parameter is refused,
            // since invoke could not unbox null.
            if (params.length == 0
                    || (params.length == 1 && (payload == null ? !params[0].isPrimitive()
                            : params[0].isInstance(payload) || (params[0] == int.class && payload instanceof Integer)))) {
                found.add(method);
            }
        }
        return found;
    }

    /** Posts a status value (e.g. "ble_status") under its tag. */
    public static void putStatus(String tag, int value) {
        // The int is boxed to Integer, which matches handler parameters of type int, Integer,
        // Number or Object.
        post(tag, value);
    }
}
