/*
 * Finds, connects to and exchanges short text commands with a camera over Bluetooth LE through the
 * XMBleManager singleton, using one process-wide instance. getCurBleDevice scans and passes the
 * first matching device, or null when none is found, to the caller on the main thread.
 * startBleConnRetry reuses a live connection or reconnects through bleConnRetry, which retries up
 * to a global counter and then starts the service and registers notifications before reporting
 * success. Outgoing commands go through writeCustomBuffer and reach callers on the main thread.
 * Incoming packets are gathered in a shared buffer and handed to the single notify receiver, and
 * each setter replaces the previous listener.
 */
package com.solvatix.freeCamera.bind.usecase;

import android.bluetooth.BluetoothGatt;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.bind.usecase.ble.MoBleDevice;
import com.solvatix.freeCamera.bind.usecase.ble.OnGetBleDeviceCallback;
import com.solvatix.freeCamera.utils.GlobalData;
import com.ixlelio.common.logging.Logcat;
import com.ixlelio.common.utils.AppExecutors;
import com.ixlelio.common.utils.ToastUtil;
import com.xm.ble.XMBleManager;
import com.xm.ble.callback.BleGattCallback;
import com.xm.ble.callback.BleScanCallback;
import com.xm.ble.callback.XMBleNotifyCallback;
import com.xm.ble.callback.XMWriteCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.ReactEventBus;

public class MoBleManage {
    /**
     * Only one receiver at a time; both notify paths read this field when data arrives, so data
     * received while it is null is dropped.
     */
    private MOBleNotifyCallback mMOBleNotifyCallback;    // 接收蓝牙返回数据回调

    /**
     * Gets connection results from startBleConnRetry and bleConnRetry; while null, those results
     * are silently skipped.
     */
    private MoBleConnCallBack mMoBleConnCallBack;     // 蓝牙连接回调

    /**
     * Collects the fragments of one multi-packet custom-channel message until cur equals total,
     * then is replaced by an empty buffer; every notify registration shares it.
     */
    private StringBuffer bufferCustomChannel = new StringBuffer();

    /**
     * Gate so a single scan reports at most one result. getCurBleDevice sets it to true, and the
     * first posted result sets it back to false.
     */
    public volatile boolean isRetun = true;

    /**
     * Start time of the current scan, read by onScanning for the 8-second limit.
     */
    private long mCurrentTimeMillis = 0;

    public final String LOG_TAG = "HomeFragment:ConnDevice:";

    /**
     * Holder idiom: the instance is built when this class is first loaded by getInstance, and
     * class initialisation makes that construction happen once even across threads.
     */
    public static class SingletonHolder {
        private static final MoBleManage sInstance = new MoBleManage();

        private SingletonHolder() {
        }
    }

    public static MoBleManage getInstance() {
        return SingletonHolder.sInstance;
    }


    /***获取指定BleDevice**********/
    private synchronized void returnCurBleDevice(BleDevice bleDevice, OnGetBleDeviceCallback onGetBleDeviceCallback) {
        // Returning before the gate check leaves isRetun untouched, so a call with no callback
        // never uses up the scan's single result.
        if (null == onGetBleDeviceCallback) return;
        if (isRetun) {
            // Cleared before posting, so only the first result of a scan is queued for the caller.
            isRetun = false;
            // Both the caller's callback and the scan cancel run on the main thread, with
            // cancelScan running after the callback returns.
            AppExecutors.getInstance().mainThread().execute(new Runnable() {
                @Override
                public void run() {
                    onGetBleDeviceCallback.onBleDevice(bleDevice);
                    XMBleManager.getInstance().cancelScan();
                }
            });
        }
    }

    /**
     * 扫描获取符合规则的设备，超过8秒未找到则返回null。
     */
    public void getCurBleDevice(MoBleDevice moBleDevice, OnGetBleDeviceCallback onGetBleDeviceCallback) {
        // Timer and gate are fields of the singleton, so starting a second scan before the first
        // ends reopens the gate for both.
        mCurrentTimeMillis = System.currentTimeMillis();
        isRetun = true;
        // A result can come from three paths below: a live match, the 8-second limit, or the final
        // list. The gate lets only the earliest through; for example a match at 3 s delivers the
        // device and the later null from onScanFinished is ignored.
        XMBleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanStarted(boolean success) {
            }

            @Override
            public void onLeScan(BleDevice bleDevice) {
                super.onLeScan(bleDevice);
            }

            @Override
            public void onScanning(BleDevice bleDevice) {
                // Unnamed advertisements are never passed to isBleDevice, but they still reach the
                // timeout check below.
                if (null != bleDevice.getName()) {
                    Logcat.i("onBleCustom:onScanFinished----:" + bleDevice.getName() + " --- " + moBleDevice.name);
                    if (moBleDevice.isBleDevice(bleDevice)) {
                        // 蓝牙匹配，直接返回
                        returnCurBleDevice(bleDevice, onGetBleDeviceCallback);
                    }
                }
                // The limit is checked only when a scan result arrives: with the scan started at 0
                // ms, a result at 8001 ms delivers null. If no results arrive after 8 s, only
                // onScanFinished can report.
                if (System.currentTimeMillis() - mCurrentTimeMillis > 8000) {
                    returnCurBleDevice(null, onGetBleDeviceCallback);
                }
            }

            @Override
            public void onScanFinished(List<BleDevice> leScanResult) {
                try {
                    if (null != leScanResult) {
                        List<BleDevice> connBleList = new ArrayList<>();
                        // Every named device in the final list is matched again; once a live match
                        // has been delivered these calls do nothing because of the gate.
                        for (BleDevice bleDevice : leScanResult) {
                            if (null == bleDevice.getName()) continue;
                            // 只有蓝牙与sn符合规则
                            if (moBleDevice.isBleDevice(bleDevice)) {
                                returnCurBleDevice(bleDevice, onGetBleDeviceCallback);
                            }
                        }
                        Logcat.i("onBleCustom:onScanFinished----:" + connBleList.size());
                    }
                    // Null is always offered last, and it reaches the caller only when nothing was
                    // delivered earlier, which is how "no matching device" comes back as null.
                    returnCurBleDevice(null, onGetBleDeviceCallback);
                } catch (Exception e) {
                    // If matching throws before the final null is offered, this path delivers
                    // nothing to the caller.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A positive connect state is reported as success at once on the calling thread; otherwise the
     * service and every connection are torn down on the disk-IO executor, then after a 200 ms
     * pause a fresh connect starts.
     */
    public void startBleConnRetry(BleDevice bleDevice) {
        if(bleDevice == null){
            return;
        }

        int connectState = XMBleManager.getInstance().getConnectState(bleDevice);
        Logcat.i("onBleCustom_connectState:"+connectState);
        if(connectState > 0){
            if(mMoBleConnCallBack != null){
                // Unlike the reconnect path, this success is not posted to the main thread; it
                // runs on whatever thread called startBleConnRetry.
                mMoBleConnCallBack.onConnectSuccess(bleDevice);
            }
        }else{
            AppExecutors.getInstance().diskIO().execute(new Runnable() {
                @Override
                public void run() {
                    MoBleManage.getInstance().stopBleService();
                    XMBleManager.getInstance().disconnectAllDevice();
                    try {
                        // Sleeps on the background thread between disconnecting and reconnecting;
                        // an interruption is only printed and the connect still goes ahead.
                        Thread.sleep(200);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    bleConnRetry(bleDevice);
                }
            });
        }
    }

    public void startBleService(BleDevice bleDevice) {
        // Called after a successful connect and before registerNotify; write-response mode is
        // turned on right after the service starts.
        XMBleManager.getInstance().startService(bleDevice, 2);
        XMBleManager.getInstance().setWriteResponseState(true);
    }

    public void stopBleService() {
        XMBleManager.getInstance().stopService();
    }

    /**
     * Feeds the fixed text to the current notify receiver as if the device had sent it; the field
     * is read once into a local, and nothing happens when no receiver is set.
     */
    public void test() {
        MOBleNotifyCallback notifyCallback = this.mMOBleNotifyCallback;
        if (notifyCallback != null) {
            notifyCallback.onBleCustomReception("wifi ack");
        }
    }

    private void bleConnRetry(BleDevice bleDevice) {
        XMBleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onStartConnect() {

            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                // The global device reference is cleared on every failure, before the retry
                // decision.
                GlobalData.instance().bleDevice = null;
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        // The counter lives in GlobalData and this class only increments it;
                        // starting from 0, failures take it to 1 and 2, which retry, then 3, which
                        // reports failure, giving three connect attempts.
                        GlobalData.instance().retryCount++;
                        if (GlobalData.instance().retryCount < 3) {
                            // The retry goes through startBleConnRetry again, so it either reports
                            // an already live connection or tears down and reconnects.
                            startBleConnRetry(bleDevice);
                        } else {
                            if(mMoBleConnCallBack != null){
                                mMoBleConnCallBack.onConnectFail(bleDevice, exception);
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                // Only a weak reference is kept, so GlobalData does not hold the device alive by
                // itself.
                GlobalData.instance().bleDevice = new WeakReference<>(bleDevice);
                // Service start and notify registration are both requested on the library's
                // callback thread before success is posted to the main thread.
                MoBleManage.getInstance().startBleService(bleDevice);
                MoBleManage.getInstance().registerNotify();
                AppExecutors.getInstance().mainThread().execute(new Runnable() {
                    @Override
                    public void run() {
                        if(mMoBleConnCallBack != null){
                            mMoBleConnCallBack.onConnectSuccess(bleDevice);
                        }
                    }
                });
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {

                // Toasts only when the disconnect was not requested by the app; status and flag
                // are joined with no separator, so status 8 shows as "（8false）".
                if (!isActiveDisConnected) {
                    ToastUtil.show("蓝牙错误码：（" + status + isActiveDisConnected + "）", App.mApp);
                }
                Logcat.i("蓝牙错误码：" + status + " 是否主动断开:" + isActiveDisConnected);
                // Status 3 is published under "ble_status" for every disconnect, requested or not,
                // and the global device reference is cleared.
                ReactEventBus.putStatus("ble_status", 3);
                GlobalData.instance().bleDevice = null;
            }
        });
    }

    public void writeCustomBuffer(String data, MoWriteCallback callback){
        // getBytes() encodes with the platform default charset, and a null data string throws
        // NullPointerException here.
        XMBleManager.getInstance().writeCustomBuffer(data.getBytes(), new XMWriteCallback() {
            @Override
            public void onWriteSuccess(int total, int cur) {
                Logcat.e("onBleCustom onWriteSuccess:" + total + " " + cur);
                // Progress is reported per packet as (total, cur); with three packets the calls
                // are (3,1), (3,2), (3,3) and only the last posts success to the main thread. Each
                // failure report is posted.
                if (total == cur) {
                    if (callback != null){
                        AppExecutors.getInstance().mainThread().execute(new Runnable() {
                            @Override
                            public void run() {
                                callback.onWriteSuccess();
                            }
                        });
                    }
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                Logcat.e("onBleCustom onWriteFailure:"  + data + " " + exception.toString());
                if(callback != null){
                    AppExecutors.getInstance().mainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onWriteFailure(exception);
                        }
                    });
                }
            }
        });
    }

    /**
     * 写命令：获取设备sn：s:
     */
    public void getDeviceSN(MoWriteCallback callback) {
        // Failures whose description contains "uuid is busy" are swallowed, so the caller hears
        // neither success nor failure for that write; if the description is null the resulting
        // exception is caught and printed, with the same silent result.
        MoBleManage.getInstance().writeCustomBuffer("s:", new MoWriteCallback() {
            @Override
            public void onWriteSuccess() {
                if (callback != null) {
                    callback.onWriteSuccess();
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                try {
                    if (callback != null) {
                        if (!exception.getDescription().contains("uuid is busy"))
                            callback.onWriteFailure(exception);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取设备WiFi状态：m:
     *
     */
    public void getDeviceWiFiMode(MoWriteCallback callback) {
        // Same busy filter as getDeviceSN; success and failure are also logged after the caller is
        // told.
        MoBleManage.getInstance().writeCustomBuffer("m:", new MoWriteCallback() {
            @Override
            public void onWriteSuccess() {
                if (callback != null) {
                    callback.onWriteSuccess();
                }
                Logcat.e("onBleCustom_:onWriteSuccess==>WiFiMode");
            }

            @Override
            public void onWriteFailure(BleException exception) {
                try {
                    if (callback != null) {
                        if (!exception.getDescription().contains("uuid is busy"))
                            callback.onWriteFailure(exception);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logcat.e("onBleCustom_:onWriteFailure==>WiFiMode");
            }
        });
    }

    public void getVersion() {
        XMBleManager.getInstance().getVersion(new XMWriteCallback() {

            @Override
            public void onWriteSuccess(int total, int cur) {
                String data = "onBleCustom onWriteSuccess:" + "_getVersion" + total + " " + cur;
            }

            @Override
            public void onWriteFailure(BleException exception) {
                String data = "onBleCustom onWriteFailure:" + "_getVersion" + exception.toString();
            }
        });
    }

    /**
     * 请求发送当前连接的WIFI信息: s:
     */
    public void getWifiMassage(MoWriteCallback callback) {
        // Sends the same "s:" command and busy filter as getDeviceSN.
        MoBleManage.getInstance().writeCustomBuffer("s:", new MoWriteCallback() {
            @Override
            public void onWriteSuccess() {
                if (callback != null) {
                    callback.onWriteSuccess();
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                try {
                    if (callback != null) {
                        if (!exception.getDescription().contains("uuid is busy"))
                            callback.onWriteFailure(exception);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    // 注册 notify ble
    public void registerNotify() {
        Logcat.i("onBleCustom:----:registerNotify");
        // Each call registers a new notify callback with the library, and all of them append to
        // the same shared buffer.
        XMBleManager.getInstance().notify(new XMBleNotifyCallback() {
            @Override
            public void onNotifySuccess() {
                Logcat.i("onBleCustom:----:onNotifySuccess");
            }

            @Override
            public void onBleSignalReception(byte[] reception) {
                // Single-packet data is decoded with the default charset and delivered at once,
                // without using the fragment buffer.
                Logcat.i("onBleCustom:total data----:" + new String(reception));
                String data = new String(reception);
                if (null != mMOBleNotifyCallback) {
                    Logcat.i("onBleCustom:onBleSignalReceptiondata:" + data);
                    mMOBleNotifyCallback.onBleCustomReception(data);
                }
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                Logcat.i("onBleCustom:----:onNotifyFailure" + exception.getDescription());
            }

            @Override
            public void onBleCustomReception(int total, int cur, byte[] data) {
                try {
                    String surrentData = new String(data);
                    // Fragments are appended in arrival order: total 3 with "ab", "cd", "ef"
                    // delivers "abcdef" when cur reaches 3.
                    bufferCustomChannel.append(surrentData);
                    Logcat.i("onBleCustom:total" + total + " cur:" + cur + " data:" + bufferCustomChannel.toString());
                    // 分包数据全部收到后再一次性回调
                    if (total == cur) {
                        if (null != mMOBleNotifyCallback) {
                            Logcat.i("onBleCustom:mMOBleNotifyCallback" + total + " cur:" + cur + " data:" + bufferCustomChannel.toString());
                            mMOBleNotifyCallback.onBleCustomReception(bufferCustomChannel.toString());

                        }
                        // The buffer is reset even when no receiver is set, so that message is
                        // discarded; a message that never reaches cur == total keeps its
                        // fragments, and they prefix the next one.
                        bufferCustomChannel = new StringBuffer();
                    }
                } catch (Exception e) {
                    // A failure here is only printed, and the buffer keeps whatever had been
                    // appended.
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * 下发WIFI 名称：n:name
     * 下发WIFI 密码：p:长度:密码
     *
     */
    public void sendWifiMassage(String wifiName, String wifiPassword, MoWriteCallback callback) {
        // The password write starts only from the name write's success callback, on the main
        // thread, so the two commands go out in order. It is framed as "p:<length>:<password>",
        // for example "secret12" becomes "p:8:secret12", where length counts UTF-16 chars, not
        // bytes.
        MoBleManage.getInstance().writeCustomBuffer("n:" + wifiName, new MoWriteCallback() {
            @Override
            public void onWriteSuccess() {
                Logcat.e("onBleCustom_:onWriteSuccess==>write n");
                MoBleManage.getInstance().writeCustomBuffer(String.format("p:%d:%s", wifiPassword.length(), wifiPassword), new MoWriteCallback() {
                    @Override
                    public void onWriteSuccess() {
                        if (callback != null) {
                            callback.onWriteSuccess();
                        }
                        Logcat.e("onBleCustom_:onWriteSuccess==>write n");
                    }

                    @Override
                    public void onWriteFailure(BleException exception) {
                        try {
                            if (callback != null) {
                                // The busy filter applies only to the password write; a failure of
                                // the name write is passed on unfiltered.
                                if (!exception.getDescription().contains("uuid is busy"))
                                    callback.onWriteFailure(exception);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onWriteFailure(BleException exception) {
                if (callback != null) {
                    callback.onWriteFailure(exception);
                }
            }
        });
    }


    /**
     * Replaces the earlier receiver; all registered notify callbacks read this field at delivery
     * time, so the change applies to them at once.
     */
    public void setMOBleNotifyCallback(MOBleNotifyCallback mMOBleNotifyCallback) {
        Logcat.i("onBleCustom:----:setMOBleNotifyCallback");
        this.mMOBleNotifyCallback = mMOBleNotifyCallback;
    }

    public void setMoBleConnCallBack(MoBleConnCallBack mMoBleConnCallBack) {
        this.mMoBleConnCallBack = mMoBleConnCallBack;
    }

    // 设备配网工作模式mode
    public static final String DEVICE_MODE_STA = "mode sta";  // sta：设备端模式
    public static final String DEVICE_MODE_AP = "mode ap";    // ap：设备Ap模式
    public static final String DEVICE_MODE_UNKNOW = "mode unknow";  // 未知
}
