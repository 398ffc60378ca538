/*
 * Builds one notification UMessage whose extra names a page, and sends it down two paths: the push
 * SDK's click handler as PushHelper.init wires it, and PushMessageHandler.handle directly. While
 * nothing on the default EventBus subscribes to PushJumpEvent, the page waits in PushHelper's push
 * info. Once Home is registered, the event reaches it at once. Each test calls
 * PushHelper.resetPushInfo, so the static push info does not reach the next test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.solvatix.freeCamera.helper.PushHelper;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A tapped push notice's page waits for the home screen, or goes at once to a shown one. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageHandlerTest {

    /**
     * Home stands in for the home screen: it keeps the page data and clears PushDataHolder, as a
     * handled notice leaves nothing pending.
     */
    public static class Home {
        final List<JSONObject> opened = new ArrayList<>();

        @Subscribe
        public void jumpRNPush(PushJumpEvent event) {
            opened.add(event.getData());
            PushDataHolder.clear();
        }
    }

    /**
     * One notice serves both paths, and JUnit builds it afresh for each test.
     */
    final UMessage notice;

    public PushMessageHandlerTest() throws Exception {
        notice = new UMessage(new JSONObject("{\"msg_id\":\"m1\",\"display_type\":\"notification\","
                + "\"body\":{\"title\":\"Motion\",\"after_open\":\"go_app\"},\"extra\":{\"page\":\"MessageListPage\"}}"));
    }

    @Test
    public void pushHelperRegistersTheDeviceAndKeepsATappedNotice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushHelper.init(app);
        // init must already have stored a non-empty push token.
        assertFalse(NativeValueStore.getString(app, "user_push_token").isEmpty());

        notice.clickOrDismiss = true; // set by the SDK when the notice is tapped
        PushAgent.getInstance(app).getNotificationClickHandler().handleMessage(app, notice);
        assertEquals("MessageListPage", PushHelper.getPushInfo().getString("page"));
        // The tap also starts an activity of this app's own package.
        assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        PushHelper.resetPushInfo();
    }

    @Test
    public void noticePageWaitsForHomeOrGoesToTheShownHome() throws Exception {
        // No PushJumpEvent subscriber is registered yet, so the page has to wait in the push info.
        PushMessageHandler.handle(notice);
        assertEquals("MessageListPage", PushHelper.getPushInfo().getString("page"));
        PushHelper.resetPushInfo();
        // A waiting page sits in PushHelper's push info, not in PushDataHolder.
        assertNull(PushDataHolder.getPending());

        Home home = new Home();
        EventBus.getDefault().register(home);
        try {
            // Home is registered now, so handle must deliver the page at once instead of parking
            // it.
            PushMessageHandler.handle(notice);
            assertEquals("MessageListPage", home.opened.get(0).getString("page"));
            assertNull(PushDataHolder.getPending());
        } finally {
            // In finally, so a failed assertion does not leave Home on the shared default bus.
            EventBus.getDefault().unregister(home);
        }
    }
}
