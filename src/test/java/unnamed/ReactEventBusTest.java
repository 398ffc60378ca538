/*
 * Registers two Screen objects on the static ReactEventBus, unregisters one, and posts four tags.
 * The assertion pins down the tag-to-method mapping: "p2pResult" calls sendResponse with the
 * payload, postEvent("connected") calls cameraConnect, and "stream_video" targets videoStream. A
 * String payload for videoStream(Integer) and an unknown tag must both be skipped without
 * throwing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** A tag reaches each registered object's handler of that tag; others and unregistered don't. */
@RunWith(RobolectricTestRunner.class)
public class ReactEventBusTest {
    public static class Screen {
        final List<String> got = new ArrayList<>();

        public void sendResponse(Object result) {
            got.add("sendResponse:" + result);
        }

        public void cameraConnect() {
            got.add("cameraConnect");
        }

        public void videoStream(Integer frame) {
            got.add("videoStream:" + frame);
        }
    }

    @Test
    public void deliversByTagToRegisteredHandlers() {
        Screen screen = new Screen();
        Screen gone = new Screen();
        ReactEventBus.register(screen);
        ReactEventBus.register(gone);
        ReactEventBus.unregister(gone);
        ReactEventBus.post("p2pResult", "ok");
        ReactEventBus.postEvent("connected");
        // The payload is not an Integer, so videoStream must not be called and screen.got gains
        // nothing.
        ReactEventBus.post("stream_video", "not a frame");
        ReactEventBus.post("unknown_tag", "x");
        // Unregistered before the assertions, so the static bus does not keep this screen for
        // later tests.
        ReactEventBus.unregister(screen);
        assertEquals(List.of("sendResponse:ok", "cameraConnect"), screen.got);
        assertEquals(List.of(), gone.got);
    }
}
