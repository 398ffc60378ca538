package unnamed;

import com.ixlelio.common.base.BaseView;

/**
 * The welcome screen (no camera bound yet) as WelPresenter reports to it.
 */
public interface WelView extends BaseView {
    /** The new nickname is stored on the server: keep it locally too. */
    void saveNickName();

    void onPrepared();

    void onMessage(String message);

    void onError(DeviceListResult result);
}
