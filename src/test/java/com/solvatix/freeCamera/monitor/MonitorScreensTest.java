package com.solvatix.freeCamera.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ms.jalvivia_sdk.AppFileUtil;
import com.ms.jalvivia_sdk.DeviceInfo;
import com.ms.jalvivia_sdk.P2PStreamCall;
import com.p2p.pppp_api.PPCS_APIs;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.apiModel.FCApiImpl;
import com.ixlelio.common.view.calendar.model.CalendarBean;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceHistoryList;
import com.solvatix.freeCamera.monitor.adapter.MonitorCalendarAdapter;
import com.solvatix.freeCamera.monitor.bean.MonSourceBean;
import com.solvatix.freeCamera.test.TempActivity;
import com.solvatix.freeCamera.xmp2p.DeviceListActivity;
import com.xm.sdk.apis.XMStreamComCtrl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import camera.CameraStandIn;
import standin.backend.BackendServer;
import standin.backend.BackendState;
import unnamed.AppConfigHolder;
import unnamed.NativeValueStore;

/**
 * The older monitor, event and test screens as a signed-in user with one camera reaches them:
 * the backend stand-in holds the account, the camera and its events; the camera stand-in answers
 * behind the P2P transport.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorScreensTest {
    private static final String SN = "FC0012";
    private static final String DID = "FCAM-000012-MONI";
    private static final String PASSWORD = "secret12";

    private BackendServer backend;
    private CameraStandIn camera;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = new BackendServer();
        backend.start(0);
        System.setProperty(AppConfigHolder.API_BASE_URL_PROPERTY, backend.baseUrl());
        FCApiImpl.instance = null;
        BackendState state = backend.state;
        state.sendSmsCode("13800000012");
        String token = ((JsonObject) state.loginWithCode("13800000012", state.lastSmsCode("13800000012")).payload)
                .get("access_token").getAsString();
        BackendState.User user = state.userForToken(token);
        JsonObject bind = new JsonObject();
        bind.addProperty("bind_token", ((JsonObject) state.newBindToken(user, "0", "UTC").payload).get("bind_token").getAsString());
        bind.addProperty("device_sn", SN);
        bind.addProperty("device_did", DID);
        bind.addProperty("p2p_password", PASSWORD);
        bind.addProperty("device_name", "Hall");
        state.bind(bind);
        NativeValueStore.putString(app, "token", token);
        NativeValueStore.putString(app, "user_id", user.id);

        camera = CameraStandIn.start(0, DID, SN, PASSWORD);
        System.setProperty(PPCS_APIs.CAMERA_ADDRESS, "127.0.0.1:" + camera.port());
        AppFileUtil.init(app);
        P2PStreamCall.init(app, "YOUR_P2P_INIT_STRING");
    }

    @After
    public void tearDown() throws Exception {
        P2PStreamCall.getInstance().stopReleaseConnect();
        XMStreamComCtrl.deInitAPI();
        camera.close();
        backend.stop();
        System.clearProperty(AppConfigHolder.API_BASE_URL_PROPERTY);
    }

    /** Idles the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static File newestMp4() {
        File newest = null;
        File[] files = new File(com.ms.jalvivia_sdk.FileUtils.getRecordPath()).listFiles((dir, name) -> name.endsWith(".mp4"));
        for (File file : files == null ? new File[0] : files) {
            if (newest == null || file.lastModified() > newest.lastModified()) {
                newest = file;
            }
        }
        return newest;
    }

    private DeviceBean cameraBean() {
        return new DeviceBean(DID, SN, "", "u12", PASSWORD, "Hall", 1);
    }

    @Test
    public void deviceListShowsTheAccountsCameraAndOpensMonitorMode() {
        DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.device_list);
        await(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(SN, ((DeviceListActivity.DeviceListAdapter) rv.getAdapter()).getData().get(0).getSn());

        list.openMonitor(null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MonitorActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<DeviceBean> devices = next.getParcelableArrayListExtra("device_list");
        assertEquals(DID, devices.get(0).getDid());
    }

    /** Monitor mode on the account's camera, once connected (its video stream started). */
    private MonitorActivity openMonitor() {
        ArrayList<DeviceBean> devices = new ArrayList<>();
        devices.add(cameraBean());
        Intent intent = new Intent(app, MonitorActivity.class).putParcelableArrayListExtra("device_list", devices);
        ActivityController<MonitorActivity> controller = Robolectric.buildActivity(MonitorActivity.class, intent).setup();
        await(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast()));
        return controller.get();
    }

    @Test
    public void monitorModeConnectsAndListens() {
        MonitorActivity monitor = openMonitor();
        assertEquals(1, camera.activeSessions());
        assertEquals("Hall", ((TextView) monitor.portraitTitleLayout.findViewById(R.id.title_text)).getText().toString());

        // With the player started (the menu's play button), the sound toggle: the first tap turns
        // sound off, the next one starts the camera's audio stream, which is then played.
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
        monitor.playerMenuLayout.findViewById(R.id.monitor_player_play_button).performClick();
        View sound = monitor.playerMenuLayout.findViewById(R.id.monitor_player_mirror_button);
        sound.performClick();
        assertFalse(P2PStreamCall.getCodecInstance().isEnableAudio());
        sound.performClick();
        assertTrue(P2PStreamCall.getCodecInstance().isEnableAudio());
        await(() -> played.size() >= 640);

        monitor.onBackPressed();
        assertTrue(monitor.isFinishing());
    }

    @Test
    public void monitorSnapshotSavesThePicture() {
        MonitorActivity monitor = openMonitor();
        monitor.playerMenuLayout.findViewById(R.id.monitor_player_camera_button).performClick();
        // The picture is saved, then shown over the player.
        await(() -> monitor.portraitPlayerLayout.currentUrl != null);
        File picture = new File(monitor.portraitPlayerLayout.currentUrl);
        assertTrue(picture.getName().endsWith(".png"));
        assertTrue(BitmapFactory.decodeFile(picture.getPath()).getWidth() > 0);
    }

    @Test
    public void monitorRecordWritesAnMp4() {
        MonitorActivity monitor = openMonitor();
        View record = monitor.playerMenuLayout.findViewById(R.id.monitor_player_record_button);
        record.performClick();
        // The MP4 starts at the camera's next key frame: stop once it holds ten whole frames.
        File[] recording = new File[1];
        await(() -> (recording[0] = newestMp4()) != null && recording[0].length() >= 10 * 1800);
        record.performClick();
        // The finished file is shown over the player.
        await(() -> monitor.portraitPlayerLayout.currentUrl != null);
        File video = new File(monitor.portraitPlayerLayout.currentUrl);
        assertTrue(video.getName().endsWith(".mp4"));
        assertTrue(video.length() >= 10 * 1800);
    }

    @Test
    public void monitorFragmentTalksToTheCamera() {
        DeviceInfo device = new DeviceInfo();
        device.setDeviceDid(DID);
        device.setDeviceSn(SN);
        device.setP2pPassword(PASSWORD);
        device.setP2pUserId("u12");
        assertTrue(P2PStreamCall.getInstance().connectDevice(device) > 0);
        await(() -> camera.activeSessions() == 1);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] buffer, int offset, int length, boolean blocking) {
                return length;
            }
        });
        ArrayList<DeviceBean> devices = new ArrayList<>();
        devices.add(cameraBean());
        Bundle args = new Bundle();
        args.putParcelableArrayList("device_list", devices);
        MonitorFragment fragment = new MonitorFragment();
        fragment.setArguments(args);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The menu's talk toggle: the first tap stops talking, the next one sends the microphone.
        View talk = fragment.playerMenuLayout.findViewById(R.id.monitor_player_mirror_button);
        talk.performClick();
        talk.performClick();
        await(() -> camera.talkbackBytes() > 0);
    }

    @Test
    public void eventCalendarMarksEventDaysAndListsThem() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        day.set(Calendar.HOUR_OF_DAY, 10);
        backend.state.addEvent(SN, "motion", day.getTimeInMillis(), day.getTimeInMillis() + 8000);
        backend.state.addEvent(SN, "sound", day.getTimeInMillis() + 60000, day.getTimeInMillis() + 65000);

        Intent intent = new Intent(app, MonitorEventActivity.class).putExtra("device_Info", cameraBean());
        MonitorEventActivity events = Robolectric.buildActivity(MonitorEventActivity.class, intent).setup().get();
        RecyclerView days = events.calendarLayout.findViewById(R.id.adapter_recycler_view);
        MonitorCalendarAdapter calendar = (MonitorCalendarAdapter) days.getAdapter();
        // 14 days, today last: the day two days back is marked.
        await(() -> calendar.dataList.get(11).isEvent);
        assertFalse(calendar.dataList.get(13).isEvent);

        // Tapping that day lists its events, newest first.
        days.scrollToPosition(11);
        await(() -> days.findViewHolderForAdapterPosition(11) != null);
        days.findViewHolderForAdapterPosition(11).itemView.performClick();
        await(() -> events.eventLayout.getHistoryListBeanList() != null && events.eventLayout.getHistoryListBeanList().size() == 2);
        assertEquals("sound", events.eventLayout.getHistoryListBeanList().get(0).getEvent_type());
    }

    @Test
    public void oneEventIsRenamedAndOffersDownloadAndDelete() {
        XMDeviceHistoryList.HistoryListBean event = new XMDeviceHistoryList.HistoryListBean();
        event.setCamera_sn(SN);
        event.setEvent_type("motion");
        event.setFile_name(SN + "_1.mp4");
        ArrayList<XMDeviceHistoryList.HistoryListBean> events = new ArrayList<>();
        events.add(event);
        // The event screen opens it for the chosen day's events.
        MonitorEventActivity opener = Robolectric.buildActivity(MonitorEventActivity.class,
                new Intent(app, MonitorEventActivity.class).putExtra("device_Info", cameraBean())).setup().get();
        MonitorEventDetailActivity.start(opener, new CalendarBean(2026, 12, 11), cameraBean(), events);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        MonitorEventDetailActivity detail = Robolectric.buildActivity(MonitorEventDetailActivity.class, intent).setup().get();
        assertEquals("motion", detail.eventLayout.getHistoryListBeanList().get(0).getEvent_type());

        // Rename: the name editor opens over the screen; its confirm shows the new name.
        detail.detailInfoLayout.findViewById(R.id.fl_click_area).performClick();
        ((EditText) detail.container.findViewById(R.id.et_info_name)).setText("Door");
        detail.container.findViewById(R.id.confirm_button).performClick();
        assertEquals("Door", ((TextView) detail.detailInfoLayout.findViewById(R.id.tv_event_name)).getText().toString());

        // Play opens the download panel, share the delete confirmation.
        detail.reviewMenuLayout.findViewById(R.id.video_play_pause).performClick();
        assertTrue(detail.container.getChildAt(0) instanceof com.solvatix.freeCamera.monitor.layout.MonitorEventDetailDownloadLayout);
        detail.reviewMenuLayout.findViewById(R.id.video_share).performClick();
        assertTrue(detail.container.getChildAt(0) instanceof com.solvatix.freeCamera.monitor.layout.MonitorEventDetailDelLayout);
    }

    @Test
    public void capturedPhotoOpensAndDeletes() throws Exception {
        File photo = new File(app.getFilesDir(), "Image_1.png");
        assertTrue(photo.createNewFile());
        MonSourceBean bean = new MonSourceBean();
        bean.setPath(photo.getPath());
        bean.setType(1);
        ArrayList<MonSourceBean> list = new ArrayList<>();
        list.add(bean);
        Intent intent = new Intent(app, MonitorSourcePreviewActivity.class).putParcelableArrayListExtra("MonSourceList", list);
        MonitorSourcePreviewActivity preview = Robolectric.buildActivity(MonitorSourcePreviewActivity.class, intent).setup().get();
        assertEquals(1, preview.previewContainer.getChildCount());

        preview.actionButton.performClick();
        assertFalse(photo.exists());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void tempScreenConnectsAndSetsTheStatusLight() {
        DeviceInfo device = new DeviceInfo();
        device.setDeviceDid(DID);
        device.setDeviceSn(SN);
        device.setP2pPassword(PASSWORD);
        device.setP2pUserId("u12");
        Intent intent = new Intent(app, TempActivity.class).putExtra("device", device);
        TempActivity temp = Robolectric.buildActivity(TempActivity.class, intent).setup().get();
        await(() -> camera.activeSessions() == 1);

        temp.findViewById(R.id.light).performClick();
        await(() -> ShadowToast.getLatestToast() != null
                && "状态灯返回:0".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()));
    }
}
