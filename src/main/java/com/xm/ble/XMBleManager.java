/*
 * Singleton facade that forwards most BLE operations to BleManagerCore and adds a small JSON
 * command protocol on top of one bound device. startService binds a device by picking the service
 * whose UUID starts with "0000fee7" and its write and notify characteristics, and notify
 * subscribes to the notify one. Commands are JSON objects carrying a "cmd" id; ChunkWriter splits
 * them into packets with a 5-byte header, and PacketAssembler runs the writer, which sends one
 * packet at a time. Incoming notifications are put back together in notifyListener's PacketBuffer
 * and passed to XMBleNotifyCallback whole. connectedDevice, the characteristics, mtu and the
 * writers map are shared state set by these calls.
 */
package com.xm.ble;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.xm.ble.bluetooth.BleBluetooth;
import com.xm.ble.callback.BleGattCallback;
import com.xm.ble.callback.BleIndicateCallback;
import com.xm.ble.callback.BleMtuChangedCallback;
import com.xm.ble.callback.BleReadCallback;
import com.xm.ble.callback.BleRssiCallback;
import com.xm.ble.callback.BleScanCallback;
import com.xm.ble.callback.NotifyListener;
import com.xm.ble.callback.WritePacketCallback;
import com.xm.ble.callback.XMBleNotifyCallback;
import com.xm.ble.callback.XMWriteCallback;
import com.xm.ble.data.BleDevice;
import com.xm.ble.exception.BleException;
import com.xm.ble.scan.BleScanRuleConfig;
import com.xm.ble.scan.BleScanner;
import com.xm.ble.utils.PacketAssembler;
import com.xm.ble.utils.PacketBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XMBleManager {


    /**
     * Set by findCharacteristics during bindDevice; notify, stopService and the command methods
     * all do nothing or return -1 until it and connectedDevice are set.
     */
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    /**
     * The last service seen whose UUID starts with "0000fee7"; findCharacteristics looks only
     * inside it.
     */
    private BluetoothGattService mainService;

    /**
     * Active writers keyed by service UUID, so at most one chunked write per service can run at a
     * time; registerWriter adds and removeWriter or cancelWriter remove.
     */
    public Map<String, ChunkWriter> writers = new HashMap<>();


    private BleDevice connectedDevice;
    private BleManagerCore bleCore;
    private static XMBleManager instance;
    private Handler handler = new Handler(Looper.getMainLooper());


    /**
     * MTU used only to size outgoing packets; it changes only through updateMtu, not through
     * setMtu. It must exceed 8, or the payload per packet computed in ChunkWriter.run is zero or
     * negative.
     */
    private int mtu = 20;
    /**
     * When true, writes use WRITE_TYPE_DEFAULT (with response); otherwise WRITE_TYPE_NO_RESPONSE.
     */
    private boolean writeResponse = false;

    /**
     * UUID prefixes as {write, notify}; bindDevice uses primaryUuids for mode 1 and secondaryUuids
     * for any other mode.
     */
    private final String[] primaryUuids = {"0000feca", "0000fec9"};
    private final String[] secondaryUuids = {"0000fec7", "0000fec8"};

    private String CMD = "cmd";

    private XMBleManager() {
    }

    private XMBleNotifyCallback notifyCallback;
    /**
     * Rebuilds multi-packet messages from notifications and forwards events to notifyCallback; it
     * does nothing while no callback is set.
     */
    private NotifyListener notifyListener = new NotifyListener() {

        // Holds payload bytes collected so far for the message being received; kept across
        // notifications and cleared when a first packet arrives or notify fails.
        public PacketBuffer buffer = new PacketBuffer();

        @Override
        public void onNotifyFailure(BleException exception) {
            if (notifyCallback == null) return;
            notifyCallback.onNotifyFailure(exception);
            buffer.clear();
        }

        @Override
        public void onNotifySuccess() {
            if (notifyCallback == null) return;
            notifyCallback.onNotifySuccess();
        }

        @Override
        public void onCharacteristicChanged(byte[] data) {
            if (notifyCallback == null) return;
            // Packets shorter than the 5-byte header are reported as failure 102 rather than
            // buffered.
            if (data != null && data.length >= 5) {
                try {
                    // Header: [index, type, total, current, payload length]
                    byte[] header = new byte[5];
                    System.arraycopy(data, 0, header, 0, 5);
                    String msg = " total:" + header[2] + " cur:" + header[3] + " size:" + data.length + " len" + header[4];
                    // Header byte 4 is read as unsigned, so payload lengths up to 255 are accepted.
                    int payloadLength = header[4] & 0xFF;
                    byte[] content = new byte[payloadLength];
                    // If the length byte claims more bytes than the packet holds, arraycopy throws
                    // and the catch below drops the packet.
                    System.arraycopy(data, 5, content, 0, payloadLength);
                    // A current index of 1 starts a new message, so any leftover partial data is
                    // dropped first.
                    if (header[3] == 1) {
                        buffer.clear();
                    }
                    buffer.append(content);
                    // The message is complete when current equals total; e.g. a total of 3
                    // delivers after the packet with current 3, joining all three payloads.
                    if (header[2] == header[3]) {
                        int count = buffer.size();
                        // Reading with the second argument true returns all buffered bytes as one
                        // array.
                        byte[] bytes = buffer.read(count, true);
                        notifyCallback.onBleSignalReception(bytes);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                notifyCallback.onNotifyFailure(new BleException(102, "data error") {
                });
            }
        }
    };

    /**
     * Lazy singleton; synchronized so concurrent first calls create only one instance.
     */
    public static synchronized XMBleManager getInstance() {
        if (instance == null) {
            instance = new XMBleManager();
        }
        return instance;
    }

    /**
     * Adds "cmd" to the JSON (an empty object if null), e.g. getVersion sends {"cmd":0}, and
     * queues its bytes to the characteristic's service. Returns -1 without sending if no device or
     * characteristic is bound yet.
     */
    private int writeCommand(JSONObject jsonObject, int cmdId, BleDevice device, BluetoothGattCharacteristic characteristic, XMWriteCallback callback) {
        if (device == null || characteristic == null) {
            return -1;
        }
        if (jsonObject == null) jsonObject = new JSONObject();
        try {
            jsonObject.put(CMD, cmdId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String logJson = "write:" + jsonObject.toString();
        // The write type is set on the shared characteristic object before queuing, so it follows
        // the writeResponse flag at the time of the call.
        characteristic.setWriteType(writeResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return enqueueWrite(false, device,
                characteristic.getService().getUuid().toString(),
                characteristic.getUuid().toString(), jsonObject.toString().getBytes(), callback);
    }

    /**
     * Returns 1 when the writer was registered and submitted, or -1 when registration fails (null
     * argument or service already busy).
     */
    private int enqueueWrite(boolean custom, BleDevice device, String service, String characteristic, byte[] data, XMWriteCallback callback) {
        ChunkWriter chunkWriter = new ChunkWriter(device, service, characteristic,
                callback, data, 2);
        // Registration must succeed before submit, so a busy service never gets a second writer
        // running.
        if (registerWriter(service, chunkWriter, callback)) {
            PacketAssembler.submit(chunkWriter);
            return 1;
        }
        return -1;
    }

    /**
     * Splits one payload into header-prefixed packets in run, then sends them one after another,
     * sending the next only after the success callback for the previous one arrives.
     */
    public class ChunkWriter implements Runnable {
        public BleDevice device;
        public String serviceUuid;
        public String characteristicUuid;
        public byte[] data;

        /**
         * Filled by run; sendPacket indexes into it, so it must not be sent before run has built
         * it.
         */
        public List<byte[]> packets = new ArrayList<>();
        public boolean cancelled;

        /**
         * Callback given to bleCore.write for every packet; it moves the sequence forward or ends
         * it.
         */
        public WritePacketCallback packetCallback = new WritePacketCallback() {
            @Override
            public void onWriteSuccess(int index, int count, byte[] data) {
                String logJson = "current:" + index + " total:" + count;
                // Only the report with index equal to count is treated as the whole packet being
                // written; earlier reports are ignored.
                if (index == count) {
                    // Taken before sendPacket changes currentIndex, so the progress reported
                    // counts packets finished, e.g. 1 of 3 after the first.
                    int sentCount = currentIndex + 1;
                    if (currentIndex < packetCount - 1) {
                        sendPacket(currentIndex + 1);
                    } else {
                        // After the final packet the writer leaves the map, which frees its
                        // service for the next write.
                        getManager().removeWriter(serviceUuid);
                    }

                    writeCallback.onWriteSuccess(sentCount, packetCount);
                }
            }

            @Override
            public void onWriteFailure(BleException exception) {
                String logJson = "onWriteFailure:" + exception.toString();
                // Cancelling stops any further sendPacket, and removal frees the service UUID
                // before the caller is told.
                setCancelled(true);
                getManager().removeWriter(serviceUuid);
                writeCallback.onWriteFailure(exception);
            }
        };

        /**
         * Number of packets built by run; currentIndex is the packet last handed to bleCore.
         */
        private int packetCount;
        private int currentIndex;

        /**
         * Builds the type byte: cmd is kept if 1 or 2 and otherwise becomes 3, then 4 is added
         * when continued and 8 when last. E.g. cmd 2 with both flags gives 14; run passes (1,
         * false, false), giving 1.
         */
        private byte buildHeader(int cmd, boolean continued, boolean isLast) {
            if (cmd != 1 && cmd != 2) {
                cmd = 3;
            }

            if (continued) {
                cmd += 4;
            }

            if (isLast) {
                cmd += 8;
            }

            return (byte) cmd;
        }

        private void sendPacket(int index) {
            // Once cancelled by a failure, cancelWriter or removal, later success callbacks cannot
            // start another packet.
            if (cancelled) {
                return;
            }
            currentIndex = index;
            XMBleManager.this.bleCore.write(device, serviceUuid, characteristicUuid, packets.get(index), packetCallback);
        }

        public XMWriteCallback writeCallback;

        public ChunkWriter(BleDevice device, String serviceUuid, String characteristicUuid, XMWriteCallback writeCallback, byte[] data, int cmdType) {
            this.device = device;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.writeCallback = writeCallback;
            this.data = data;
        }

        public void setCancelled(boolean cancelled) {
            this.cancelled = cancelled;
        }

        /**
         * Gives the inner callback access to the outer manager's private removeWriter and mtu.
         */
        final XMBleManager getManager() {
            return XMBleManager.this;
        }

        /**
         * Runs on PacketAssembler: builds every packet first, then sends the first one. E.g. mtu
         * 20 gives 12 payload bytes per packet; 30 bytes of data make 3 packets with payloads 12,
         * 12 and 6, so packet sizes of 17, 17 and 11.
         */
        @Override
        public void run() {
            // Payload per packet: MTU minus the 5-byte packet header and 3 bytes of ATT overhead
            int mtu2 = getManager().mtu - 5 - 3;
            // Ceiling division: one more packet when the data does not fill the last one exactly.
            packetCount = this.data.length / mtu2;
            if (this.data.length % mtu2 != 0) packetCount++;
            for (int j = 0; j < packetCount; j++) {
                int mtu3 = mtu2;
                byte[] packet;
                int l = data.length;
                // Only the last packet can be shorter; it takes whatever remains after j full
                // packets.
                if (j == packetCount - 1) {
                    mtu3 = l - (j * mtu2);
                }
                packet = new byte[mtu3 + 5];
                // Byte 0 is j + 97, byte 2 the total count and byte 3 the 1-based position, the
                // same positions that notifyListener reads for incoming data.
                packet[0] = (byte) (j + 97);
                packet[1] = buildHeader(1, false, false);
                packet[2] = (byte) packetCount;
                int k = j + 1;
                packet[3] = (byte) k;
                // Payload length is one byte; mtu values of 136 or more push it past 127, and the
                // receiver reads it as unsigned.
                packet[4] = (byte) mtu3;
                System.arraycopy(data, j * mtu2, packet, 5, mtu3);
                packets.add(packet);
            }
            sendPacket(0);
        }
    }

    public int getConnectState(BleDevice bleDevice) {
        return bleCore.getConnectState(bleDevice);
    }

    public boolean isConnected(BleDevice bleDevice) {
        return bleCore.isConnected(bleDevice);
    }

    public boolean isConnected(String mac) {
        return bleCore.isConnected(mac);
    }

    public BluetoothGatt connect(BleDevice bleDevice, BleGattCallback bleGattCallback) {
        return bleCore.connect(bleDevice, bleGattCallback);
    }

    public BluetoothGatt connect(String mac, BleGattCallback bleGattCallback) {
        return bleCore.connect(mac, bleGattCallback);
    }


    public void disconnect(BleDevice bleDevice) {
        if (bleCore != null) bleCore.disconnect(bleDevice);
    }

    public void disconnectAllDevice() {
        if (bleCore != null) bleCore.disconnectAllDevice();
    }

    /**
     * Stores the device and picks the service and characteristics for it; returns true only if
     * both characteristics were found.
     */
    private boolean bindDevice(BleDevice device, int mode) {
        connectedDevice = device;
        String logJson = String.format("name:%s,mac:%s", device.getName(), device.getMac());
        // Relies on the GATT services having been discovered; the service list is read as it is.
        BluetoothGatt gatt = XMBleManager.getInstance().getBluetoothGatt(device);
        List<BluetoothGattService> bluetoothGattServices = gatt.getServices();
        for (BluetoothGattService service : bluetoothGattServices) {
            String uuid = service.getUuid().toString();
            // No break, so if several services match, the last one in the list is used.
            if (uuid.startsWith("0000fee7")) {
                mainService = service;
            }
            String logJson2 = "uuid -->" + uuid;
        }
        String writeUuid;
        String notifyUuid;
        if (mode == 1) {
            writeUuid = primaryUuids[0];
            notifyUuid = primaryUuids[1];
        } else {
            writeUuid = secondaryUuids[0];
            notifyUuid = secondaryUuids[1];
        }
        return findCharacteristics(writeUuid, notifyUuid);
    }

    /**
     * Returns false with no callback call when any argument is null; for a busy UUID it reports
     * failure 102 through the callback before returning false.
     */
    private boolean registerWriter(String uuid, ChunkWriter writer, XMWriteCallback callback) {
        if (uuid == null || writer == null || callback == null) {
            return false;
        }
        if (writers.containsKey(uuid)) {
            callback.onWriteFailure(new BleException(102, "uuid is busy") {
            });
            return false;
        }
        writers.put(uuid, writer);
        return true;
    }


    /**
     * Matches characteristic UUIDs by prefix inside mainService only; when mainService is null
     * nothing is assigned here.
     */
    private boolean findCharacteristics(String writeUUID, String notifyUUID) {
        if (mainService != null) {
            List<BluetoothGattCharacteristic> characteristics = mainService.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                String uuid = characteristic.getUuid().toString();
                String logJson = "characteristic: " + uuid + " pro:" + characteristic.getProperties() + "  per:" + characteristic.getPermissions();

                if (uuid.startsWith(writeUUID)) {
                    writeCharacteristic = characteristic;
                } else if (uuid.startsWith(notifyUUID)) {
                    notifyCharacteristic = characteristic;
                }
            }
        }
        return writeCharacteristic != null && notifyCharacteristic != null;
    }


    public void initScanRule(BleScanRuleConfig scanRuleConfig) {
        bleCore.initScanRule(scanRuleConfig);
    }

    public void scan(BleScanCallback callback) {
        bleCore.scan(callback);
    }


    public void cancelScan() {
        BleScanner.getInstance().cancelScan();
    }


    public void read(BleDevice bleDevice, String uuid_service, String uuid_read, BleReadCallback callback) {
        bleCore.read(bleDevice, uuid_service, uuid_read, callback);
    }


    public BleDevice convertBleDevice(BluetoothDevice bluetoothDevice) {
        return bleCore.convertBleDevice(bluetoothDevice);
    }

    public BleDevice convertBleDevice(ScanResult scanResult) {
        return bleCore.convertBleDevice(scanResult);
    }


    public List<BleDevice> getAllConnectedDevice() {
        return bleCore.getAllConnectedDevice();
    }


    public BleBluetooth getBleBluetooth(BleDevice bleDevice) {
        return bleCore.getBleBluetooth(bleDevice);
    }

    public List<BluetoothGattService> getBluetoothGattServices(BleDevice bleDevice) {
        return bleCore.getBluetoothGattServices(bleDevice);
    }

    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        return bleCore.getBluetoothGatt(bleDevice);
    }

    /**
     * Returns the singleton so configuration calls can be chained.
     */
    public XMBleManager enableLog(boolean z) {
        bleCore.enableLog(z);
        return instance;
    }


    /**
     * Must run before any method that forwards to bleCore, which stays null until then.
     */
    public void init(Application application) {
        bleCore = BleManagerCore.getInstance();
        bleCore.init(application);

    }

    /**
     * Clears the previous binding first, then binds on the main thread 200 ms later, so bound
     * characteristics are not ready when this returns.
     */
    public void startService(BleDevice bleDevice, int mode) {
        if (bleDevice == null) return;
        // Stops notification on the old device, cancels all pending writes and clears
        // connectedDevice before the new bind.
        stopService();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bindDevice(bleDevice, mode);
            }
        }, 200);
    }

    public void release() {
        if (bleCore != null) bleCore.release();
    }

    public void enableBluetooth() {
        bleCore.enableBluetooth();
    }

    public boolean isBlueEnable() {
        return bleCore.isBlueEnable();
    }

    public boolean isSupportBle() {
        return bleCore.isSupportBle();
    }

    public void disableBluetooth() {
        bleCore.disableBluetooth();
    }

    public void clearCharacterCallback(BleDevice bleDevice) {
        bleCore.clearCharacterCallback(bleDevice);
    }

    public void readRssi(BleDevice bleDevice, BleRssiCallback callback) {
        bleCore.readRssi(bleDevice, callback);
    }


    /**
     * Negotiates MTU through the core only; call updateMtu with the result for packet sizes to
     * change.
     */
    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        bleCore.setMtu(bleDevice, mtu, callback);
    }

    public void setWriteResponseState(boolean state) {
        writeResponse = state;
    }

    public void updateMtu(int mtu) {
        this.mtu = mtu;
    }

    public int getVersion(XMWriteCallback callback) {
        return writeCommand(null, 0, connectedDevice, writeCharacteristic, callback);
    }

    /**
     * Sends a JSON object holding ssid, pwd and cmd 1.
     */
    public int connectWifi(String ssid, String psw, XMWriteCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("ssid", ssid);
            json.put("pwd", psw);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return writeCommand(json, 1, connectedDevice, writeCharacteristic, callback);
    }

    public int closeWifi(XMWriteCallback callback) {
        return writeCommand(null, 2, connectedDevice, writeCharacteristic, callback);
    }

    public int scanWifi(XMWriteCallback callback) {
        return writeCommand(null, 3, connectedDevice, writeCharacteristic, callback);
    }

    /**
     * Waits 300 ms on the main looper; called right after startService, this falls after the 200
     * ms bind, so the characteristic is set. If nothing is bound by then it quietly does nothing.
     */
    public void notify(XMBleNotifyCallback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connectedDevice == null || notifyCharacteristic == null) {
                    return;
                }
                // The callback is stored before subscribing so notifyListener can forward the
                // first events.
                notifyCallback = callback;
                bleCore.notify(connectedDevice,
                        notifyCharacteristic.getService().getUuid().toString(),
                        notifyCharacteristic.getUuid().toString(), notifyListener);
            }
        }, 300);
    }

    public boolean stopIndicate(BleDevice bleDevice, String uuid_service, String uuid_read) {
        return bleCore.stopIndicate(bleDevice, uuid_service, uuid_read);
    }

    public void indicate(BleDevice bleDevice, String uuid_service, String uuid_read, BleIndicateCallback callback) {
        bleCore.indicate(bleDevice, uuid_service, uuid_read, callback);
    }


    public boolean stopNotify(BleDevice bleDevice, String uuid_service, String uuid_notify) {
        String logJson = "stopNotify:" + bleDevice.getName();
        return bleCore.stopNotify(bleDevice, uuid_service, uuid_notify);
    }


    /**
     * Sends raw bytes through the same chunking and busy-service rules as the JSON commands, with
     * no "cmd" field added.
     */
    public int writeCustomBuffer(byte[] buffer, XMWriteCallback callback) {
        if (connectedDevice == null || writeCharacteristic == null) {
            return -1;
        }
        writeCharacteristic.setWriteType(writeResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return enqueueWrite(true, connectedDevice,
                writeCharacteristic.getService().getUuid().toString(),
                writeCharacteristic.getUuid().toString(), buffer, callback);
    }

    public XMBleManager setConnectOverTime(long overTime) {
        bleCore.setConnectOverTime(overTime);
        return instance;
    }


    public XMBleManager setOperateTimeout(int overTime) {
        bleCore.setOperateTimeout(overTime);
        return instance;
    }

    public XMBleManager setReConnectCount(int count) {
        bleCore.setReConnectCount(count);
        return instance;
    }


    public XMBleManager setSplitWriteNum(int num) {
        bleCore.setSplitWriteNum(num);
        return instance;
    }


    public XMBleManager setMaxConnectCount(int count) {
        bleCore.setMaxConnectCount(count);
        return instance;
    }

    public boolean requestConnectionPriority(BleDevice bleDevice, int connectionPriority) {
        return bleCore.requestConnectionPriority(bleDevice, connectionPriority);
    }

    /**
     * Marks every writer cancelled so in-flight success callbacks stop the chain, cancels each in
     * PacketAssembler, then empties the map; exceptions are caught and printed.
     */
    public void cancelWriter() {
        try {
            if (writers.isEmpty()) return;

            for (Map.Entry<String, ChunkWriter> stringChunkWriterEntry : writers.entrySet()) {
                stringChunkWriterEntry.getValue().setCancelled(true);
                PacketAssembler.cancel(stringChunkWriterEntry.getValue());

            }
            writers.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from ChunkWriter when its sequence ends or fails; unknown UUIDs are ignored.
     */
    private void removeWriter(String uuid) {
        if (writers.containsKey(uuid)) {
            PacketAssembler.cancel(writers.get(uuid));
            writers.remove(uuid);
        }
    }

    public int getWifiState(XMWriteCallback callback) {
        return writeCommand(null, 5, connectedDevice, writeCharacteristic, callback);
    }

    public int sendWifiBindSucceed(XMWriteCallback callback) {
        return writeCommand(null, 6, connectedDevice, writeCharacteristic, callback);
    }

    /**
     * Stops notification only when a device and notify characteristic are bound; the
     * characteristic fields are left set.
     */
    public void stopService() {
        if (connectedDevice != null && notifyCharacteristic != null) {
            XMBleManager.getInstance().stopNotify(connectedDevice,
                    notifyCharacteristic.getService().getUuid().toString(), notifyCharacteristic.getUuid().toString());
        }
        cancelWriter();
        connectedDevice = null;
    }
}
