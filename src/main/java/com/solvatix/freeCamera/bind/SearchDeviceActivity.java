/*
 * Lists nearby Bluetooth LE devices whose names start with "Diamond" or "Xiaomo" and lets the user
 * pick one. A scan starts only once Bluetooth, the GPS provider and the location permission are
 * all on; otherwise a prompt area offers shortcuts to the matching settings screens. The call
 * chain is startBluetoothScan, then checkBluetoothState, then requestGpsPermission, then
 * onLocationPermissionCallback, then startScanBlue, whose callbacks fill the adapter's list. The
 * shared isScanAllowed flag decides whether onResume restarts that chain, and enableScanAfterDelay
 * turns it back on after one second. Tapping a row either returns the device by event (default
 * source) or connects to it over BLE and opens WifiConnActivity.
 */
package com.solvatix.freeCamera.bind;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solvatix.freeCamera.R;
import com.ixlelio.common.adapter.BaseRecyclerAdapter;
import com.ixlelio.common.base.BaseActivity;
import com.xm.ble.data.BleDevice;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.solvatix.freeCamera.bind.usecase.BindDeviceSP;
import unnamed.BleController;
import unnamed.BleErrorInfo;
import unnamed.BleOpenListener;
import unnamed.DialogFactory;
import unnamed.EventBusHelper;
import unnamed.LogUtil;
import unnamed.P2PStreamManager;
import unnamed.PermissionChecker;
import unnamed.RebindEvent;
import unnamed.StateCallback;
import unnamed.ToastUtil;
import unnamed.ViewUtils;
import unnamed.AppConfigHolder;
import unnamed.DeviceManager;
import unnamed.GpsStateMonitor;
import unnamed.BleDeviceSelectEvent;
import unnamed.BindResultEvent;
import unnamed.BleScanCallback;
import unnamed.LoadingDialogHelper;

/**
 * 辅助搜索设备
 */
public class SearchDeviceActivity extends BaseActivity {

    public ImageView backView;//back

    public RecyclerView recyclerView;
    public DeviceAdapter adapter;

    public View showNoData;//提示开启蓝牙、定位或权限的区域
    public View tvView;//“扫描”按钮

    public ImageView imgNetWork;//扫描状态icon
    public TextView tvState;//扫描状态文字
    public TextView tvAction;//下方按钮文字

    public LoadingDialogHelper progressDialogHelper;

    /**
     * When source equals this value, init hides the back button and connectDevice posts the chosen
     * device as a BleDeviceSelectEvent and finishes instead of connecting.
     */
    public static int SOURCE_DEFAULT = 1;
    public static String EXTRA_SOURCE = "PAME_SOURCE";

    /**
     * Stays -1 until init reads the launch extra, and is -1 when the extra is absent, so that case
     * follows the connect path.
     */
    public int source = -1;

    //连接中的ProgressDialog
    public Dialog waitingDialog;
    //连接相机的ProgressDialog
    public Dialog connectWifiDialog;
    //蓝牙广播接收器
    public BluetoothStateReceiver m2acReceiver = null;
    //广播接收器
    public class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Switching on a null String throws NullPointerException, so a broadcast without an
            // action must be dropped before the switch.
            if(intent.getAction() == null)
                return;
            switch(intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // A missing state extra yields 0, which matches none of the Bluetooth state
                    // cases below, so nothing is done.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                        case BluetoothAdapter.STATE_ON:
                            //直接开始蓝牙搜索
                            startBluetoothScan();
                            LogUtil.log("蓝牙已经打开");
                            break;
                        // There is no break here, so a turning-off broadcast also runs the
                        // STATE_OFF branch and rechecks state, which shows the prompt area once
                        // Bluetooth reports disabled.
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            LogUtil.log("蓝牙正在关闭");
                            // 继续执行关闭后的处理
                        case BluetoothAdapter.STATE_OFF:
                            LogUtil.log("蓝牙已经关闭");
                            startBluetoothScan();
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            LogUtil.log("蓝牙正在打开");
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    LogUtil.log("蓝牙设备已连接");
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    LogUtil.log("蓝牙设备已断开");
                    break;
            }
        }
    }
    /**
     * Set by onLocationPermissionCallback; the tv_action click reads it to decide whether to open
     * this app's settings page.
     */
    public boolean appPermissionGranted = true;//App 是否开启权限

    public Dialog tipDialog;//提示先退出当前连接的dialog
    /**
     * Cleared in onPause; gates the permission request and the navigation and toast after a
     * connection attempt, so neither runs while the page is in the background.
     */
    public boolean isActivityResumed = true;//onResume

    public static void start(Context context, int source) {
        Intent intent = new Intent(context, SearchDeviceActivity.class);
        intent.putExtra(EXTRA_SOURCE, source);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_search_device;
    }


    @Override
    public void init() {
        super.init();
        // Read once here; connectDevice and the back button visibility both depend on it for the
        // rest of the activity's life.
        source = getIntent().getIntExtra(EXTRA_SOURCE, -1);
        backView = findViewById(R.id.back_iv);
        if(source == SOURCE_DEFAULT){
            backView.setVisibility(View.GONE);
        }
        //注册EventBus
        EventBusHelper.register(this);
        recyclerView = findViewById(R.id.rv_device);
        showNoData = findViewById(R.id.show_no_data);
        tvView = findViewById(R.id.tv_search);
        adapter = new DeviceAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        imgNetWork = findViewById(R.id.imgview_network_icon);
        tvState = findViewById(R.id.tv_search_state);
        tvAction = findViewById(R.id.tv_action);

        // The receiver and the GPS monitor created below are both released in onDestroy; each one
        // calls startBluetoothScan when its state changes.
        m2acReceiver = new BluetoothStateReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intent.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        registerReceiver(m2acReceiver, intent);
        permissionHelper = new GpsStateMonitor(this, this::onGpsStateChanged);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (m2acReceiver != null) {
            unregisterReceiver(m2acReceiver);
        }
        if(permissionHelper!=null) permissionHelper.unregister();
        // Stops any scan still running so its callbacks stop updating this page's views.
        DeviceManager.getInstance().stopScan();
        EventBusHelper.unregister(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.tv_action:
                // Turns the scan gate back on after one second so the rescan happens in onResume
                // when the user returns from settings; the three checks below are independent, so
                // more than one settings screen can be launched by one tap.
                enableScanAfterDelay();
                if (!bluetoothEnabled) {
                    openBluetoothSettings();
                }
                if (!gpsEnabled) {
                    openLocationSettings(SearchDeviceActivity.this);
                }
                if (!appPermissionGranted) {
                    openAppSettings(SearchDeviceActivity.this);
                }
                break;
            case R.id.tv_search:
                startBluetoothScan();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("startScanBlue ionResume()=" + isScanAllowed);
        isActivityResumed = true;
        // startBluetoothScan clears the flag at once, so later resumes (for example when a
        // permission dialog closes) do not start another check until something turns the flag back
        // on.
        if (isScanAllowed) {
            startBluetoothScan();
        }
    }

    //收到重新绑定事件时关闭页面
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRebindDevice(RebindEvent rebindEvent) {
        finish();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both dialogs are dismissed on stop so neither stays attached while the page is not
        // visible.
        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
        if (connectWifiDialog != null) {
            connectWifiDialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isActivityResumed = false;
    }

    /**
     * Expects tipDialog to be non-null; connectDevice creates it before scheduling this call.
     */
    private void showTipDialog() {
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }


    /**
     * 开始蓝牙搜索
     */
    public void startBluetoothScan(){
        // The gate is cleared before checking so that a pause and resume caused by the permission
        // prompt does not start a second check in parallel.
        isScanAllowed = false;
        checkBluetoothState();
    }

    //扫描设备的类
    public BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Both flags are refreshed on every checkBluetoothState call; the tv_action click reads them
     * later to pick which settings screens to open.
     */
    public boolean bluetoothEnabled;
    public boolean gpsEnabled;

    /**
     * 检查蓝牙和GPS状态
     */
    public final void checkBluetoothState() {
        bluetoothEnabled = bluetoothAdapter.isEnabled();
        gpsEnabled = isGpsEnabled(this);
        // The permission step is reached only when both switches are on; if either is off, the
        // prompt area is shown and no scan is started.
        if(bluetoothEnabled && gpsEnabled){
            requestGpsPermission(true);
        } else {
            showEnableOrOpenZone();
        }
    }

    private void showEnableOrOpenZone() {
        //展示“去开启”权限区域，其它收起
        ViewUtils.show(showNoData);
        ViewUtils.hide(recyclerView);
        ViewUtils.hide(tvView);
        tvAction.setText(R.string.search_no_device_step_opposite);
    }

    public final void startScanBlue(){
        //网络、GPS、权限都ok，那么就直接搜索吧
        DeviceManager.getInstance().startScan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
                LogUtil.logKeyValue("onScanStarted蓝牙是否开启成功:", String.valueOf(success));
                // The list is cleared at the start of each scan so results from an earlier scan do
                // not pile up.
                if (adapter != null && adapter.dataList != null) {
                    adapter.dataList.clear();
                }
                if (success) {
                    try {
                        // The device held in AppConfigHolder is put first when the holder and its
                        // referenced device are both non-null; any exception is printed and the
                        // scan UI below still updates.
                        if (AppConfigHolder.getInstance().nearbyDevice != null && AppConfigHolder.getInstance().nearbyDevice.get() != null && adapter != null && adapter.dataList != null) {
                            adapter.dataList.add(AppConfigHolder.getInstance().nearbyDevice.get());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    /**
                     * 已扫描到最近的设备
                     * */
                    imgNetWork.setImageResource(R.mipmap.near_by_device_search_success);
                    tvState.setText(R.string.near_yl_device_detect);
                    ViewUtils.hide(tvView);
                    adapter.notifyDataSetChanged();
                } else {
                    /**
                     * 扫描启动失败，1.5秒后重试
                     * */
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startScanBlue();
                        }
                    }, 1500);
                }
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                LogUtil.log("SearchDevice onScanning name:" + bleDevice.getName());
                // Only names with these prefixes are listed: for example "Diamond_A1" is added and
                // "Phone" is skipped, and a null name is skipped without a call to startsWith.
                if (bleDevice.getName() != null && (bleDevice.getName().startsWith("Diamond") || bleDevice.getName().startsWith("Xiaomo"))) {
                    if (adapter != null && adapter.dataList != null) {
                        adapter.dataList.add(bleDevice);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
                LogUtil.log("SearchDevice onLeScan name:" + bleDevice.getName());
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                // The scanner's final result list is filtered again with the same prefix rule;
                // when at least one device matches, the success icon and text set in onScanStarted
                // stay as they are.
                List<BleDevice> deviceList = new ArrayList<>();
                LogUtil.log("SearchDevice:onScanFinished");
                if (scanResultList != null) {
                    for (BleDevice device : scanResultList) {
                        if (!TextUtils.isEmpty(device.getName()) && (device.getName().startsWith("Diamond") || device.getName().startsWith("Xiaomo"))) {
                            deviceList.add(device);

                        }
                    }
                    LogUtil.log("onBleCustom:onScanFinished----:" + deviceList.size());
                }
                // The failure look is used when the final list is null or has no match, even if
                // the holder's nearby device is already in the adapter.
                if (scanResultList == null || deviceList.size() == 0) {
                    //未扫描到设备时的样式
                    imgNetWork.setImageResource(R.mipmap.near_by_device_search_failed);
                    tvState.setText(R.string.near_yl_device_not_search);
                    if (adapter != null && adapter.dataList != null) {
                        // The scan button is shown only when the adapter still has rows: for
                        // example, with no match but one nearby device from the holder, it becomes
                        // visible.
                        ViewUtils.setVisible(tvView, !adapter.dataList.isEmpty());
                    } else {
                        ViewUtils.setVisible(tvView, false);
                    }
                }

            }
        });
    }

    /**
     *GPS启动回调
     */
    private void onGpsStateChanged(boolean isEnabled) {
        startBluetoothScan();
    }

    public GpsStateMonitor permissionHelper;

    /**
     * Holds the name label and the label that marks an already bound device for one row of
     * item_device.
     */
    public static class DeviceViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;
        public TextView flagView;

        public DeviceViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            flagView = itemView.findViewById(R.id.tv_bind);
        }
    }


    /**
     * dataList comes from BaseRecyclerAdapter and is changed directly by the activity's scan
     * callbacks, which then call notifyDataSetChanged.
     */
    public static class DeviceAdapter extends BaseRecyclerAdapter<BleDevice, DeviceViewHolder> {

        public SearchDeviceActivity activity;

        public DeviceAdapter(SearchDeviceActivity context) {
            super(context);
            this.activity = context;
        }

        @Override
        public void onBindViewHolder(@NonNull final DeviceViewHolder holder, @SuppressLint("RecyclerView") int position) {
            // A position outside the list leaves the row unbound, so it keeps whatever it showed
            // before.
            if(dataList.size() > 0 && position < dataList.size() && position > -1){
                final BleDevice device = dataList.get(position);

                String deviceName = device.getName();
                // Both branches show the name; only the bound flag's visibility differs. A null
                // name goes to BindDeviceSP.getBleBind as null.
                if (BindDeviceSP.getBleBind(deviceName)) {
                    holder.nameText.setText(deviceName);
                    holder.flagView.setVisibility(View.VISIBLE);
                } else {
                    holder.nameText.setText(deviceName);
                    holder.flagView.setVisibility(View.GONE);
                }

                // The click listener captures the device bound at this point, so a rebind replaces
                // it with the row's new device.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(activity != null){
                            activity.connectDevice(device);
                        }
                    }
                });
            }

        }

        @NonNull
        @Override
        public DeviceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View itemView = View.inflate(parent.getContext(), R.layout.item_device, null);

            return new DeviceViewHolder(itemView);
        }
    }

    /**
     * After 1000 ms, re-enables the gate that onResume checks; it is called after a permission
     * result, after the tv_action tap and after a successful connection, so a later resume starts
     * a new scan.
     */
    public final void enableScanAfterDelay() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                isScanAllowed = true;
            }
        }, 1000);
    }

    public final void cancelAndExit() {
        // Drops the BLE link before leaving. The RebindEvent posted below also reaches this
        // activity's onRebindDevice, which finishes it.
        BleController.getInstance().disconnect();
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        EventBusHelper.post(new RebindEvent());
        // The back press runs 300 ms after the event is posted, on a Handler bound to the calling
        // thread's looper.
        new Handler().postDelayed(this::onBackPressed, 300);
    }

    /**
     * Gate read by onResume: startBluetoothScan and requestGpsPermission clear it, and
     * enableScanAfterDelay or a skipped permission request sets it again.
     */
    public boolean isScanAllowed = true;

    //指定连接的设备,辅助绑定界面
    public void connectDevice(BleDevice bleDevice) {
        //source为SOURCE_DEFAULT时，把选中的设备通过event返回
        if(source == SOURCE_DEFAULT){
            EventBusHelper.post(new BleDeviceSelectEvent(bleDevice));
            finish();
            return;
        }
        //检查该设备是否已处于连接状态
        String name = bleDevice.getName();
        if (!TextUtils.isEmpty(name)) {
            String[] temp = name.split("_");
            if (temp.length > 1) {
                String sn = temp[1];
                String address = P2PStreamManager.getInstance().getConnectedDeviceSn();
                // The tip is shown only when the stream manager's connected serial ends with that
                // suffix and checkConnect2 also reports a live connection; the user is asked to
                // leave that connection first instead of connecting again.
                if (!TextUtils.isEmpty(address)
                    && address.endsWith(sn)
                    && P2PStreamManager.getInstance().checkConnect2("SearchDevice")
                ) {
                    // The tip dialog is created once and reused; its confirm action runs
                    // cancelAndExit.
                    if (tipDialog == null) {
                        tipDialog = DialogFactory.createTipDialog(this,
                            getString(R.string.please_exit_before_connect_new_device),
                            getString(R.string.exit_yl),
                            this::cancelAndExit);
                    }
                    if (progressDialogHelper != null) {
                        progressDialogHelper.dismiss();
                    }

                    // The tip appears 300 ms after the loading dialog is dismissed, not at once.
                    new Handler().postDelayed(this::showTipDialog, 300);

                    return;
                }
            }
        }
        //展示等待连接进度条
        if(progressDialogHelper == null){
            // The helper is fetched only once and kept in the field for the dismiss calls in the
            // callbacks below.
            progressDialogHelper = LoadingDialogHelper.getInstance();
        }
        progressDialogHelper.show(this, getString(R.string.connecting));
        // The callback is installed before connect is called, so the result of this attempt
        // reaches this page.
        BleController.getInstance().setConnectCallback(new BleOpenListener() {
            @Override
            public void onConnectSuccess(BleDevice bleDevice) { //蓝牙连接成功，连接Wi-Fi
                if(progressDialogHelper != null){
                    progressDialogHelper.dismiss();
                }
                // Result code 2 is posted on success and 1 on failure (below), whether or not the
                // page is in the foreground.
                EventBusHelper.post(new BindResultEvent(2));
                // When the page is paused, a successful connection only dismisses the dialog and
                // posts the event; the Wi-Fi step is not opened.
                if(isActivityResumed){
                    //连接成功，进入查找wifi步骤
                    AppConfigHolder.getInstance().activityRefs.add(new WeakReference<>(SearchDeviceActivity.this));
                    startActivity(new Intent(SearchDeviceActivity.this, WifiConnActivity.class));
                    DeviceManager.getInstance().stopScan();
                    enableScanAfterDelay();
                }
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleErrorInfo e) {
                EventBusHelper.post(new BindResultEvent(1));
                LogUtil.log("bleStatus:onConnectFail——蓝牙连接失败");
                if(progressDialogHelper != null){
                    progressDialogHelper.dismiss();
                }
                if(isActivityResumed){
                    ToastUtil.showShort(getString(R.string.a_moment), SearchDeviceActivity.this);
                }
            }
        });
        // The shared connect state is reset to 0 before each new connection attempt.
        AppConfigHolder.getInstance().connectState = 0;
        //连设备
        BleController.getInstance().connect(bleDevice);

    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked, so location that is on with network providers only
        // still counts as off here.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * If no activity can handle the Bluetooth settings intent, the exception is printed and an
     * error toast is shown instead.
     */
    public void openBluetoothSettings() {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.err_setting));
        }
    }

    public void openLocationSettings(Context context) {
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.err_location));
        }
    }

    public void openAppSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A "package:" URI with this app's package name makes the settings app open this app's
            // details page.
            Uri uri = Uri.parse("package:" + context.getPackageName());
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.show(getApplicationContext(), getResources().getString(R.string.err_location));
        }
    }

    /*
     * 判断是否有GPS权限
     */
    public final void requestGpsPermission(boolean isGpsEnabled) {
        // Stateloss
        if (getSupportFragmentManager().isStateSaved() || !isActivityResumed) {
            isScanAllowed = true;
            return;
        }
        // Cleared while the prompt is open so the pause and resume it causes do not start a second
        // request.
        isScanAllowed = false;
        PermissionChecker.requestLocationPermission(this, new StateCallback<Boolean>() {
            @Override
            public void invoke(Boolean granted) {
                onLocationPermissionCallback(granted);
            }
        });
    }

    /**
     * Both branches turn the scan gate back on after one second; a grant shows the list and starts
     * scanning, and a denial shows the prompt area with the location-off text.
     */
    private void onLocationPermissionCallback(Boolean Result) {
        if (Result) {
            appPermissionGranted = true;
            enableScanAfterDelay();
            LogUtil.log("startScanBlue: getGpsStatus=true");
            ViewUtils.hide(showNoData);
            ViewUtils.hide(tvView);
            ViewUtils.show(recyclerView);
            startScanBlue();
        } else {
            appPermissionGranted = false;
            enableScanAfterDelay();
            ViewUtils.show(showNoData);
            ViewUtils.hide(recyclerView);
            ViewUtils.hide(tvView);
            tvAction.setText(R.string.ip_location_close_tip);
        }
    }
}
