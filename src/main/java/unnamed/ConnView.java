/*
 * Callbacks ConnPresenter drives on the bind finish screen, from loading through to the device
 * list or a failure.
 */
package unnamed;

import com.ixlelio.common.base.BaseView;

/**
 * The bind finish screen as ConnPresenter reports to it.
 */
public interface ConnView extends BaseView {
    /** The camera is bound under its name: the account's device list is to be loaded. */
    void showLoading();

    /**
     * Receives the server's answer for the account's device list, wrapped as an ApiResponse.
     */
    void onDeviceListResult(ApiResponse<DeviceListResponse> result);

    /** The server refused the binding. */
    void onBindFail();

    /** The request failed (network, server). */
    void onError();
}
