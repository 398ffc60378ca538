/*
 * The start-up screen implements this, and CheckPresenter drives the profile and device pairs.
 * Each failure carries a Throwable, either the network error or one built from a rejected reply.
 */
package unnamed;

import com.ixlelio.common.base.BaseView;

import java.util.List;

/**
 * What the start-up check hears back: the user's profile, the device list, and the splash list,
 * each with its failure. The splash-list pair has defaults in CheckViewDefaults.
 */
public interface CheckView extends BaseView {
    void onUserInfoSuccess(UserInfoResponse response);

    void onUserInfoFail(Throwable e);

    void onDeviceListSuccess(ApiResponse<DeviceListResponse> response);

    void onDeviceListFail(Throwable e);

    void onListLoaded(List list);

    void onListFailed();
}
