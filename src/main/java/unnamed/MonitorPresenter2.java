/*
 * Builds a history request for one device serial and posts it through ApiClient, then hands the
 * payload to the attached MonitorView or reports an error.
 */
package unnamed;

import com.ixlelio.common.base.BasePresenter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The monitor tab's presenter: asks the server for the device's latest recorded events.
 */
public class MonitorPresenter2 extends BasePresenter<MonitorView> {

    /** The newest count events of the device, up to now. */
    public void loadHistory(String deviceSn, int count) {
        DeviceRequest request = new DeviceRequest();
        DeviceRequest.SnItem item = new DeviceRequest.SnItem();
        item.camera_sn = deviceSn;
        // Copied into an ArrayList because singletonList is fixed-size.
        request.sn_list = new ArrayList<>(Collections.singletonList(item));
        request.count = count;
        // Epoch seconds with the remainder truncated, e.g. 5123 ms becomes 5.
        request.search_time = System.currentTimeMillis() / 1000L;
        ApiClient.getInstance().postBean(request, new ResultObserver<ApiResponse<HistoryResponse>>() {
            @Override
            public void onSuccess(ApiResponse<HistoryResponse> response) {
                // A reply after the view detached is dropped; a null payload counts as an error.
                if (!isAttached()) {
                    return;
                }
                if (response.getPayload() != null) {
                    view.get().onHistoryLoaded(response.getPayload());
                } else {
                    view.get().onHistoryError();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (isAttached()) {
                    view.get().onHistoryError();
                }
            }

            @Override
            public void onComplete() {
                // The observer is released to RxObserverHelper once the call completes.
                RxObserverHelper.release(this);
            }
        });
    }
}
