/*
 * Shows the user's devices in a RecyclerView and opens TempActivity for a tapped one. init asks
 * DeviceListPresenter for the device list; the presenter calls back deviceList, which turns each
 * Device into a DeviceBean for display and a DeviceInfo for the click intent, keeping both lists
 * in the same order. The remaining public methods take a View parameter, the signature used for
 * layout click handlers, and forward fixed-serial requests to the presenter.
 */
package com.solvatix.freeCamera.xmp2p;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.MonitorActivity;
import com.solvatix.freeCamera.test.TempActivity;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;
import com.solvatix.freeCamera.jalviViaBean.XMBaseBean;
import com.solvatix.freeCamera.jalviViaBean.XMDeviceListBean;
import com.ixlelio.common.base.BaseMvpActivity;
import unnamed.NativeValueStore;
import com.ms.jalvivia_sdk.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class DeviceListActivity extends BaseMvpActivity<DeviceListView, DeviceListPresenter> implements DeviceListView {
    private RecyclerView deviceListRV;
    /**
     * Display list; openMonitor also passes it whole to MonitorActivity.
     */
    private ArrayList<DeviceBean> deviceBeanList = new ArrayList<>();
    /**
     * Parallel to deviceBeanList: index i in both comes from the same Device, which the item click
     * relies on.
     */
    private List<DeviceInfo> deviceInfoList = new ArrayList<>();
    private List<XMDeviceListBean.Camera> cameraList = new ArrayList<>();
    /**
     * Fixed serial that the info, OTA, delete, exist-date and history actions send, regardless of
     * which devices were loaded.
     */
    private final String SN = "1E0020800E4F";

    @Override
    public int layout() {
        return R.layout.activity_device_list;
    }

    @Override
    public void init() {

        deviceListRV = findViewById(R.id.device_list);

        presenter.deviceList();
        adapter = new DeviceListAdapter();

        deviceListRV.setLayoutManager(new LinearLayoutManager(this));
        deviceListRV.setAdapter(adapter);
        // The adapter position indexes deviceInfoList, so the two lists must stay aligned; the
        // DeviceInfo goes into the intent as the device extra.
        adapter.setOnItemClickListener((adapter, view, i) -> {
            Intent intent = new Intent(this, TempActivity.class);
            intent.putExtra("device", deviceInfoList.get(i));
            startActivity(intent);

        });
    }

    DeviceListAdapter adapter;


    @Override
    public DeviceListPresenter createPresenter() {
        return new DeviceListPresenter();
    }

    @Override
    public void deviceList(XMBaseBean<XMDeviceListBean> res) {


        String s = "res==>" + new Gson().toJson(res);

        // Read once here from NativeValueStore with an empty-string default and set on every
        // DeviceInfo as the P2P user id.
        String userId = (String) NativeValueStore.get(this, "user_id", "");


        // A null payload or a total of zero or less adds nothing; otherwise the loop walks the
        // device list by its size.
        if (res.getPayload() != null && res.getPayload().getTotal() > 0) {

            for (int i = 0; i < res.getPayload().getDeviceList().size(); i++) {
                XMDeviceListBean.Device device = res.getPayload().getDeviceList().get(i);
                // The lists are never cleared here, so a second response appends to the entries
                // from earlier ones.
                deviceBeanList.add(new DeviceBean(device.getDeviceDid(),
                        device.getDeviceSn(),
                        device.getServiceString(),
                        (String) NativeValueStore.get(this, "user_id", ""),
                        device.getP2pPassword(),
                        device.getDeviceName(),
                        device.getShareLevel()

                ));

                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setP2pUserId(userId);
                deviceInfo.setDeviceName(device.getDeviceName());
                deviceInfo.setP2pPassword(device.getP2pPassword());
                deviceInfo.setDeviceDid(device.getDeviceDid());
                deviceInfo.setDeviceSn(device.getDeviceSn());

                deviceInfo.setServiceString(device.getServiceString());
                // The device's protected_time becomes the DeviceInfo last time.
                deviceInfo.setLastTime(device.getProtectedTime());
                deviceInfo.setShareLevel(device.getShareLevel());
                deviceInfoList.add(deviceInfo);
            }

        }

        // An empty result skips setNewInstance, so the adapter keeps whatever data it already had.
        if (!deviceBeanList.isEmpty()) {
            adapter.setNewInstance(deviceBeanList);

        }
    }

    @Override
    public void deviceListFail() {

    }

    public static class DeviceListAdapter extends BaseQuickAdapter<DeviceBean, DeviceListHolder> {

        public DeviceListAdapter() {
            super(R.layout.item_device);
        }

        @Override
        public void convert(DeviceListHolder deviceListHolder, DeviceBean deviceBean) {
            // Each row shows only the serial from DeviceBean.getSn in the device TextView.
            deviceListHolder.setText(R.id.device, deviceBean.getSn());


        }
    }

    public static class DeviceListHolder extends BaseViewHolder {
        public TextView device;

        public DeviceListHolder(View view) {
            super(view);
            device = findView(R.id.device);
        }
    }

    public void deviceInfo(View view) {
        //获取设备信息
        if (deviceBeanList.size() > 0) {
            DeviceBean bean = deviceBeanList.get(0);
            presenter.deviceInfo(SN);
        }
    }

    public void onUpdateOTADeviceInfo(View view) {
        if (cameraList.size() > 0) {
            XMDeviceListBean.Camera cameraBean = cameraList.get(0);
            presenter.updateOTADeviceInfo(cameraBean.getCameraSn(), "示例设备");
            presenter.updateOTADeviceInfo(SN, "示例设备");
        }
    }

    public void delOTADeviceInfo(View view) {
        presenter.delOTADeviceInfo(SN);
    }

    public void delUserInfo(View view) {
        String userId = (String) NativeValueStore.get(App.mApp, "user_id", "");
        // Skips the request when no user_id is stored.
        if (!TextUtils.isEmpty(userId)) {
            presenter.delUserID(userId);
        }
    }

    public void getXMDeviceExistDate(View view) {
        presenter.getXMDeviceExistDate(SN);
    }

    public void getXMDeviceHistoryList(View view) {
        // The presenter sends this only after getXMDeviceExistDate has stored dates; otherwise
        // nothing happens.
        presenter.getXMDeviceHistoryList(SN);
    }

    public void openMonitor(View view) {
        MonitorActivity.startMonitorActivity(this, deviceBeanList);
    }
}
