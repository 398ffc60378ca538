/*
 * Callbacks a sign-up presenter uses: onResult with the parsed server reply, onFail without
 * detail.
 */
package unnamed;

import com.ixlelio.common.base.BaseView;

/**
 * What RegisterPresenter reports: the sign-up reply (the access token once the account exists),
 * or a failed request.
 */
public interface RegisterView extends BaseView {
    void onResult(ApiResponse<StatusResult> response);

    void onFail();
}
