/*
 * Drives one BLE link through BleCore. connectDevice picks a GATT service and a write/notify
 * characteristic pair. write splits outgoing data into frames with a 5-byte header and sends them
 * one at a time. gattCallback reassembles incoming frames that use the same header and passes each
 * complete message to connectCallback. The connected device, the characteristics and the pending
 * send tasks live in the shared instance. Call init first, because several methods use bleClient
 * without a null check. Then connect before setCallbackDelayed and write, since both do nothing
 * while the device or the needed characteristic is null.
 */
package unnamed;

import android.app.Application;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.xm.ble.data.BleDevice;
import com.xm.ble.scan.BleScanner;
import com.xm.ble.utils.PacketAssembler;
import com.xm.ble.utils.PacketBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManager {
    public static DeviceManager instance;
    public BleCore bleClient;
    /**
     * Receives connect events, errors and reassembled messages. setCallbackDelayed sets it and
     * resetBindState clears it; while it is null, gattCallback ignores everything.
     */
    public BleConnectCallback connectCallback;
    /**
     * Set by connectDevice and cleared by disconnect.
     */
    public BleDevice connectedDevice;
    public Handler handler = new Handler(Looper.getMainLooper()); // 用于切换到主线程
    public BluetoothGattService gattService;
    public BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Filled by findCharacteristics. disconnect does not clear these characteristics, so they keep
     * the last link's values.
     */
    public BluetoothGattCharacteristic writeCharacteristic;

    /**
     * Each outgoing frame is at most mtuSize - 3 bytes and carries at most mtuSize - 8 payload
     * bytes after its 5-byte header; with 20, that is 17 and 12.
     */
    public int mtuSize  = 20;
    /**
     * Send tasks are keyed by service UUID, so at most one write per service is pending.
     * registerTask refuses a second, and cancelTask and cancelAllTasks remove entries.
     */
    public Map<String, PacketSender> pendingTasks = new HashMap<>();
    public boolean writeWithResponse = false; // 默认为false，选择BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
    /**
     * connectDevice uses this pair when type is 1, and matches each entry as a UUID prefix.
     */
    public final String[] primaryUuids = new String[]{"0000feca", "0000fec9"}; // 顺序:写/通知
    /**
     * connectDevice uses this pair for any type other than 1.
     */
    public final String[] fallbackUuids = new String[]{"0000fec7", "0000fec8"}; // 顺序:写/通知
    public BleGattCallback gattCallback = new BleGattCallback() {
        // Collects the payloads of one incoming message across notifications until its last frame
        // arrives.
        public PacketBuffer assembler = new PacketBuffer();

        @Override
        public void onConnected() {
            if (connectCallback == null) return;
            connectCallback.onConnected();
        }

        @Override
        public void onError(BleErrorInfo errorInfo) {
            if (connectCallback == null) return;
            connectCallback.onError(errorInfo);
            // Drops any partial message so that the next one starts from an empty buffer.
            assembler.clear();
        }

        @Override
        public void onData(byte[] data) {
            //分包解析
            if (connectCallback == null) return;
            // Anything shorter than the 5-byte header is reported as error 102 and is not
            // buffered.
            if (data == null || data.length < 5){
                connectCallback.onError(new BleErrorInfo(102, "data error"){});
                return;
            }
            try {
                byte[] tmp = new byte[5];
                System.arraycopy(data, 0, tmp, 0, 5);
                StringBuilder builder = new StringBuilder();
                builder.append(" total:")
                        .append(tmp[2])
                        .append(" cur:")
                        .append(tmp[3])
                        .append(" size:")
                        .append(data.length)
                        .append(" len")
                        .append(tmp[4]);
                // Header byte 4 is the payload length, read unsigned. If it claims more bytes than
                // follow, arraycopy throws and the catch below drops the frame.
                int len = tmp[4] & 0xFF;
                byte[] payload = new byte[len];
                System.arraycopy(data, 5, payload, 0, len);
                // Frame index 1 starts a new message, so leftovers of an unfinished one are
                // discarded.
                if (tmp[3] == 0x01) {
                    assembler.clear();
                }
                assembler.append(payload);
                // Frames are appended in arrival order, and only index 1 and the total are
                // checked. For a total of 3, frames 1, 2 and 3 arrive, and after frame 3 all
                // buffered bytes are read out as one array and delivered.
                if (tmp[2] == tmp[3]) {
                    int size = assembler.size();
                    data = assembler.read(size, true);
                    connectCallback.onData(data);
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
    };
    public String commandName = "cmd"; // 默认等于"cmd"
    public static synchronized DeviceManager getInstance() {
        if (instance == null) {
            instance = new DeviceManager();
        }
        return instance;
    }

    /**
     * Must run before addConnectListener, isConnected, setScanCallback, stopNotify, connectGatt,
     * getConnectedGatt or getConnectionState, which use bleClient without a null check.
     */
    public void init(Application application){
        bleClient = BleCore.getInstance();
        bleClient.init(application);
    }
    public void addConnectListener(BleConnectListener listener){
        bleClient.addConnectListener(listener);
    }
    public boolean isConnected(BleDevice device) {
        return bleClient.isConnected(device);
    }
    public void stopScan() {
        if (bleClient != null) {
            bleClient.stopScan();
        }
    }
    public void setScanCallback(BleScanCallback callback) {
        bleClient.setScanCallback(callback);
    }

    /** Starts a scan reporting to the callback; one already running is stopped first. */
    public void startScan(BleScanCallback callback) {
        if (bleClient == null) {
            bleClient = BleCore.getInstance();
        }
        setScanCallback(callback);
    }

    /** Before a new bind: the link of an earlier one and its listener are dropped. */
    public void resetBindState() {
        disconnect();
        connectCallback = null;
        closeConnections();
    }

    /** Before a new search: a running scan stops and the devices it found are forgotten. */
    public void resetScanState() {
        stopScan();
        clearCache();
    }
    public void setWriteWithResponse(boolean b) {
        writeWithResponse = b;
    }

    /**
     * Drops the current link, then after 200 ms on the main thread resolves the device's service
     * and characteristics via connectDevice. Its boolean result is not passed on, and a null
     * device does nothing.
     */
    public void connect(BleDevice device, final int type) {
        if (device == null) return;
        disconnect();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                connectDevice(device, type);
            }
        }, 200);
    }

    public boolean stopNotify(BleDevice device, String serviceUuid, String characteristicUuid) {
        String message = "stopNotify:" + device.getName();
        return bleClient.stopNotify(device, serviceUuid, characteristicUuid);
    }

    /**
     * After 300 ms on the main thread, if connectDevice has set a device and a notify
     * characteristic by then, stores the callback and enables notifications routed to
     * gattCallback. Otherwise the callback is never stored.
     */
    public void setCallbackDelayed(final BleConnectCallback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (connectedDevice == null || notifyCharacteristic == null) return;
                // 启用通知，获取数据回调
                connectCallback = callback;
                bleClient.enableNotify(
                        connectedDevice,
                        notifyCharacteristic.getService().getUuid().toString(),
                        notifyCharacteristic.getUuid().toString(),
                        gattCallback
                );
            }
        }, 300);

    }

    public BluetoothGatt connectGatt(BleDevice device, BleConnectOptions options) {
        return bleClient.connectGatt(device, options);
    }

    public void disconnectDevice(BleDevice device) {
        if (bleClient != null) {
            bleClient.disconnect(device);
        }
    }

    /**
     * Stops notifications, cancels every pending send and forgets the device. It does not call
     * bleClient.disconnect; disconnectDevice and closeConnections do that.
     */
    public void disconnect() {
        if (null != connectedDevice && null != notifyCharacteristic){
            DeviceManager deviceManager = DeviceManager.getInstance();
            deviceManager.stopNotify(connectedDevice,
                    notifyCharacteristic.getService().getUuid().toString(),
                    notifyCharacteristic.getUuid().toString());
        }
        cancelAllTasks();
        connectedDevice = null;
    }

    public void closeConnections() {
        if (bleClient != null) {
            bleClient.closeConnections();
        }
    }

    public BluetoothGatt getConnectedGatt(BleDevice device) {
        return bleClient.getConnectedGatt(device);
    }

    public int getConnectionState(BleDevice device) {
        return bleClient.getConnectionState(device);
    }

    /**
     * Returns -1 when no device or write characteristic is set, or when a send on the same service
     * is still pending, and returns 1 once the task is submitted. The write type is reapplied from
     * writeWithResponse on each call.
     */
    public int write(byte[] data, BleWriteCallback callback){
        if (connectedDevice == null || writeCharacteristic == null) {
            return -1;
        }
        writeCharacteristic.setWriteType(writeWithResponse ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        return writeInternal(
                true,
                connectedDevice,
                writeCharacteristic.getService().getUuid().toString(),
                writeCharacteristic.getUuid().toString(),
                data,
                callback
        );
    }

    public final int writeInternal(boolean cmd,
                               BleDevice device,
                               String serviceUuid,
                               String characteristicUuid,
                               byte[] data,
                               BleWriteCallback callback
    ) {
        PacketSender task = new PacketSender(
            device,
            serviceUuid,
            characteristicUuid,
            callback,
            data,
            2
        );
        // The key is the service UUID, so a second write before the first finishes is refused with
        // "uuid is busy".
        boolean flag = registerTask(serviceUuid, task, callback);
        if (flag) {
            PacketAssembler.submit(task);
            return 1;
        }
        return -1;
    }

    /**
     * A task calls this after its last frame is written or when a write fails, which frees the
     * service UUID for the next write.
     */
    public final void cancelTask(String k) {
        if (pendingTasks.containsKey(k)) {
            PacketSender task = pendingTasks.get(k);
            PacketAssembler.cancel(task);
            pendingTasks.remove(k);
        }
    }

    /**
     * Expects bleClient to already hold a GATT for this device. Services are matched by prefix,
     * and the last match wins; type then picks the UUID pair.
     */
    public final boolean connectDevice(BleDevice device, int type){
        connectedDevice = device;
        String tmp = String.format("name:%s,mac:%s", device.getName(), device.getMac());
        DeviceManager deviceManager = DeviceManager.getInstance();
        BluetoothGatt gatt = deviceManager.getConnectedGatt(device);
        List<BluetoothGattService> list = gatt.getServices();
        for (BluetoothGattService service : list){
            String sUuid = service.getUuid().toString();
            if (sUuid.startsWith("0000fee7")){
                gattService = service;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("uuid -->")
                    .append(sUuid);
        }
        String[] uuids = (type == 1 ? primaryUuids : fallbackUuids);
        return findCharacteristics(uuids[0], uuids[1]);
    }

    /**
     * A null key, task or callback returns false without notifying the callback, while a busy key
     * reports error 102 to the callback.
     */
    public final boolean registerTask(String k, PacketSender task, BleWriteCallback callback){
        boolean flag = false;
        if (k == null || task == null || callback == null){
            return false;
        }
        if (pendingTasks.containsKey(k)) {
            callback.onError(new BleErrorInfo(102, "uuid is busy"){});
        } else {
            pendingTasks.put(k, task);
            flag = true;
        }
        return flag;
    }

    /**
     * Assigns write and notify by UUID prefix. The fields are not cleared first, so values from an
     * earlier search stay when this one finds no match, and with no gattService only those earlier
     * values decide the result.
     */
    public final boolean findCharacteristics(String writeSuffix, String notifySuffix) {
        boolean flag = false;
        if (gattService != null) {
            for (BluetoothGattCharacteristic characteristic : gattService.getCharacteristics()) {
                String sUuid = characteristic.getUuid().toString();
                int pro = characteristic.getProperties();
                int per = characteristic.getPermissions();
                StringBuilder builder = new StringBuilder();
                builder.append("characteristic: ")
                        .append(sUuid)
                        .append(" pro:")
                        .append(pro)
                        .append("  per:")
                         .append(per);
                if (sUuid.startsWith(writeSuffix)) {
                    writeCharacteristic = characteristic;
                } else if (sUuid.startsWith(notifySuffix)) {
                    notifyCharacteristic = characteristic;
                }
            }
        }
        flag = (writeCharacteristic != null && notifyCharacteristic != null)
                ? true : false;
        return flag;
    }

    public void clearCache() {
        BleScanner.getInstance().clear();
    }

    /**
     * Marks each task cancelled, so a write completion that arrives later sends no further frame,
     * then empties the map.
     */
    public void cancelAllTasks(){
        try {
            if (pendingTasks.isEmpty()) {
                return;
            }
            for (Map.Entry<String, PacketSender> entry : pendingTasks.entrySet()) {
                PacketSender task = entry.getValue();
                task.setCancelled(true);
                PacketAssembler.cancel(task);
            }
            pendingTasks.clear();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Represents one outgoing message. run splits data into frames and sends the first, and
     * writeListener sends each next frame only after the previous one reports completion.
     */
    public class PacketSender implements Runnable {
        public BleDevice device;
        public String serviceUuid;
        public String characteristicUuid;
        public BleWriteCallback callback;
        public byte[] data;
        public List<byte[]> packets = new ArrayList<>();
        /**
         * 0-based index of the frame most recently handed to bleClient.
         */
        public int currentIndex;
        public int totalPackets;
        public boolean cancelled;
        public PacketSender(BleDevice device, String serviceUuid, String characteristicUuid, BleWriteCallback callback, byte[] data, int writeModel){
            this.device = device;
            this.serviceUuid = serviceUuid;
            this.characteristicUuid = characteristicUuid;
            this.callback = callback;
            this.data = data;
        }
        /**
         * Builds the flags byte: a base of 0x02 for type 2, 0x01 for type 1 and 0x03 otherwise,
         * plus 0x04 when isRaw and 0x08 when isLength, so (2, true, true) gives 0x0E. run calls it
         * with (1, false, false), so each frame carries 0x01.
         */
        public final byte buildHeader(int writeType, boolean isRaw, boolean isLength) {
            int type = 0;
            switch (writeType){
                case 2:
                    type = 0x02;
                    break;
                case 1:
                    type = 0x01;
                    break;
                default:
                    type = 0x03;
            }
            if (isRaw){
                type += 0x04;
            }
            if (isLength) {
                type += 0x08;
            }
            return (byte) type;
        }


        public void setCancelled(boolean b) {
            this.cancelled = b;
        }

        @Override
        public void run(){
            // With mtuSize 20 a frame holds 12 payload bytes. For 30 bytes, 30 / 12 = 2 with
            // remainder 6, so there are 3 frames of 17, 17 and 11 bytes carrying 12, 12 and 6.
            int pkgLen = (mtuSize - 5) - 3;
            int length = data.length;
            totalPackets = length / pkgLen;
            if (data.length % pkgLen != 0){
                ++totalPackets;
            }
            for (int i = 0; i < totalPackets; ++i) {
                byte[] bytes;
                if (i == totalPackets - 1){
                    bytes = new byte[length - pkgLen * i + 5];
                } else {
                    bytes = new byte[pkgLen + 5];
                }
                bytes[0] = (byte) (i + 97); // 'a' + index
                bytes[1] = buildHeader(1, false, false); // header
                // Bytes 2, 3 and 4 are the same total, 1-based index and length fields that
                // gattCallback.onData reads from incoming frames.
                bytes[2] = (byte) totalPackets; // total
                bytes[3] = (byte) (i + 1); // current, 1-based
                bytes[4] = (byte) (bytes.length - 5); // length
                // The source offset is pkgLen * i, so frames hold consecutive slices and the last
                // one copies only the remainder.
                System.arraycopy(data, pkgLen * i, bytes, 5, bytes.length - 5);
                packets.add(bytes);
            }
            sendPacket(0);
        }

        public BleWriteProgressCallback writeListener = new BleWriteProgressCallback() {
            @Override
            public void onProgress(int partCount, int totalCount, byte[] data) {
                StringBuilder builder = new StringBuilder();
                builder.append("current:")
                        .append(partCount)
                        .append(" total:")
                        .append(totalCount);
                // The next frame goes out only when the reported part count reaches the total for
                // the frame just written.
                if (partCount == totalCount){
                    int sentCount = currentIndex + 1;
                    if (currentIndex < totalPackets - 1) { // 发送逻辑判断
                        sendPacket(currentIndex + 1);
                    } else {
                        // After the last frame the task unregisters, so the service UUID accepts a
                        // new write.
                        cancelTask(serviceUuid);
                    }
                    // Reported 1-based once the task is done with it: after the first of 3
                    // packets the callback gets (1, 3).
                    callback.onProgress(sentCount, totalPackets);
                }
            }

            @Override
            public void onFailure(BleErrorInfo exception) {
                StringBuilder builder = new StringBuilder("onWriteFailure:");
                builder.append(exception.toString());
                // The task is marked cancelled and unregistered before the caller is told, so no
                // further frames go out and the caller can write again at once.
                setCancelled(true);
                cancelTask(serviceUuid);
                callback.onError(exception);
            }
        };

        public final void sendPacket(int index) {
            // This check is how cancelAllTasks and a failed write stop the chain of frames.
            if (cancelled) return;
            currentIndex = index;
            bleClient.writeData(device, serviceUuid, characteristicUuid, packets.get(index), writeListener);
        }
    }
}
