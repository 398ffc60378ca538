/*
 * Runnable that, when run, wraps a request id and a header map into a ParcelableHeader and
 * delivers it through ParcelableNetworkListener.onResponseCode.
 */
package unnamed;

import anetwork.channel.aidl.ParcelableNetworkListener;

import android.os.RemoteException;

import anetwork.channel.aidl.ParcelableHeader;

import java.util.Map;

public class HeaderSendTask implements Runnable {
    public final anetwork.channel.entity.c callback;
    public final ParcelableNetworkListener remoteService;
    public final int requestId;
    public final Map headers;

    public HeaderSendTask(anetwork.channel.entity.c cb, ParcelableNetworkListener remoteServ, int reqId, Map headers) {
        this.callback = cb;
        this.remoteService = remoteServ;
        this.requestId = reqId;
        this.headers = headers;
    }

    @Override
    public void run() {
        ParcelableHeader header = new ParcelableHeader(this.requestId, this.headers);
        try {
            // A RemoteException from the listener is swallowed, so a failed delivery is silent and
            // run never propagates it.
            this.remoteService.onResponseCode(this.requestId, header);
        } catch (RemoteException e) {
        }
    }
}
