/*
 * Decides where the app goes at launch: login, pre-login, login info, home or bind welcome, and
 * then finishes itself. startCheck reads the stored phone and, if asked, the token, then loads the
 * stored user. When online it asks the presenter for user info. The callbacks then update the
 * profile and avatar, request the device list and merge it. Every branch ends by setting
 * jumpTarget and calling scheduleJump. userInfo is filled by startCheck, so startCheck must run
 * before the presenter callbacks that read it.
 */
package com.solvatix.freeCamera.home;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.bind.BindWelActivity;
import com.solvatix.freeCamera.bind.usecase.DeviceListManager;
import com.solvatix.freeCamera.person.LoginActivity;
import com.solvatix.freeCamera.person.LoginInfoActivity;
import com.solvatix.freeCamera.person.PreLoginSignupActivity;
import com.solvatix.freeCamera.utils.AvatarImageCache;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.solvatix.freeCamera.utils.h5page.H5BasePageActivity;
import com.solvatix.freeCamera.utils.h5page.OperationWebActivity;
import com.ixlelio.common.base.BaseMvpActivity;

import java.util.List;

import unnamed.ApiResponse;
import unnamed.AppLog;
import unnamed.CheckPresenter;
import unnamed.CheckView;
import unnamed.CheckViewDefaults;
import unnamed.DeviceListResponse;
import unnamed.NetworkUtils;
import unnamed.UserInfoResponse;

public abstract class CheckActivity extends BaseMvpActivity<CheckView, CheckPresenter> implements CheckView {

    public UserInfo userInfo;
    /**
     * Set by the first scheduleJump and never cleared in this class, so an instance performs at
     * most one jump.
     */
    public boolean jumpScheduled = false;
    public String userPhone;

    /**
     * Loads the stored user for userPhone and reports whether startCheck should choose the target
     * itself. Online, it fires the user-info request and returns false, leaving the choice to the
     * callbacks. Offline, if the stored user's checkUser() is true, it schedules the login-info
     * jump and returns false. Otherwise it returns true.
     */
    private boolean checkNetworkAndUser() {
        userInfo = UserInfoStore.getUserInfoByPhone(userPhone);
        if (NetworkUtils.isConnected(false)) {
            AppLog.write("checkActivity", "deviceList:checkUser：有网");
            presenter.requestUserInfo();
            return false;
        } else {
            AppLog.write("checkActivity", "deviceList:checkUser：无网");
            if (userInfo.user.checkUser()) {
                jumpTarget = 1;
                scheduleJump();
                return false;
            }

        }
        return true;
    }

    /**
     * True only for a non-null error whose string form contains both "401" and "Unauthorized".
     * Callers treat such errors as a reason to go to login rather than home.
     */
    public Boolean isUnauthorized(Throwable e) {
        if (e != null && e.toString().contains("401") && e.toString().contains("Unauthorized")) {
            return true;
        }
        return false;
    }



    public String pageUrl;

    // 0 主页，1 登录信息页，2 登录页，3 绑定欢迎页
    public int jumpTarget = -1;

    /**
     * With checkToken true, an empty stored token schedules the login jump and stops here. Only
     * the offline case where checkNetworkAndUser returns true reaches the device test below: no
     * stored devices gives target 3, otherwise 0. Every path returns false.
     */
    public boolean startCheck(boolean checkToken) {
        AppLog.write("checkActivity", "deviceList:check：启动验证开始------------------");
        userPhone = unnamed.NativeValueStore.getString(this, "user_phone");

        // 如果 token 缺失，已经跳转登陆页面
        if (checkToken && !checkToken()) {
            return false;
        }
        if (!checkNetworkAndUser()) {
            return false;
        }
        if (userInfo.device.isEmpty()) {
            jumpTarget = 3;
            scheduleJump();
        } else {
            jumpTarget = 0;
            scheduleJump();
        }
        return false;
    }

    /**
     * An empty or missing token selects target 2 and schedules the jump. The return value tells
     * startCheck whether to continue.
     */
    public final boolean checkToken() {
        String token = unnamed.NativeValueStore.getString(this, "token");
        if (TextUtils.isEmpty(token)) {
            jumpTarget = 2;
            scheduleJump();
            return false;
        }
        return true;
    }

    @Override
    public CheckPresenter createPresenter() {
        return new CheckPresenter();
    }

    /**
     * Only the first call posts a jump. Because the jump is posted rather than run inline, the
     * current callback finishes first, and jumpToTarget reads jumpTarget when it actually runs.
     */
    public void scheduleJump() {
        if (jumpScheduled) {
            return;
        }
        jumpScheduled = true;
        new Handler().post(() -> jumpToTarget());
    }

    /**
     * Starts the page for jumpTarget, then opens pageUrl if set, then finishes this activity so it
     * is not left behind the new page.
     */
    private void jumpToTarget() {
        unnamed.AppLog.write("checkActivity", "jumpTargetDelay:target=" + jumpTarget);
        switch (jumpTarget) {
            case 0:
                jumpToHome();
                break;
            case 1:
                jumpToLoginInfo();
                break;
            // Target 2 picks between the two login pages using the stored loginType. With
            // usePreLogin on, only "phone" goes to LoginActivity; with it off, only "email" goes
            // to the pre-login page. For example, a missing loginType gives the pre-login page
            // when usePreLogin is on and LoginActivity when it is off.
            case 2: {
                String loginType = unnamed.NativeValueStore.getString(this, "loginType");
                if (unnamed.AppConfigHolder.getInstance().usePreLogin) {
                    if (TextUtils.equals(loginType, "phone")) {
                        jumpToLogin();
                    } else {
                        jumpToPreLogin();
                    }
                } else {
                    if (TextUtils.equals(loginType, "email")) {
                        jumpToPreLogin();
                    } else {
                        jumpToLogin();
                    }
                }
                break;
            }
            case 3:
                jumpToBindWel();
                break;
            default:
                new RuntimeException("跳转home页面异常");
        }
        // Started after the target page, so a non-empty pageUrl opens above it.
        openPageUrl();
        finish();
    }

    public final void jumpToLogin() {//进入登录页
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(LoginActivity.TAG, "CheckActivity");
        startActivity(intent);
    }

    public void jumpToLoginInfo() {
        Intent intent = new Intent(this, LoginInfoActivity.class);
        intent.putExtra(LoginInfoActivity.TAG, "CheckActivity");
        startActivity(intent);
    }

    public final void jumpToPreLogin() {//进入登录前页
        Intent intent = new Intent(this, PreLoginSignupActivity.class);
        startActivity(intent);
    }


    public final void jumpToHome() {//进入主页
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
    }

    public final void jumpToBindWel() {//进入绑定欢迎页
        Intent intent = new Intent(this, BindWelActivity.class);
        startActivity(intent);
    }

    public final void openPageUrl() {
        if (!TextUtils.isEmpty(pageUrl)) {
            H5BasePageActivity.start(this, pageUrl, OperationWebActivity.class);
        }
    }

    /**
     * Both list callbacks are delegated unchanged to CheckViewDefaults.
     */
    @Override
    public void onListLoaded(List list) {
        CheckViewDefaults.onListLoaded(this, list);
    }

    @Override
    public void onListFailed() {
        CheckViewDefaults.onListFailed(this);
    }

    @Override
    public void onUserInfoSuccess(UserInfoResponse response) {
        AppLog.write("checkActivity", "deviceUser:userInfoSucc：" + response.toString());

        // The server user id is stored before the avatar refresh, so it is kept even when the
        // avatar callback does not run.
        unnamed.NativeValueStore.put(App.instance2, "user_id", response.user_id);


        // Name and sex are copied into the in-memory user only. They reach storage together with
        // the avatar data inside the callback below.
        UserInfo.User user = userInfo.user;
        user.niceName = response.nice_name;
        user.nickName = response.nick_name;
        user.sex = response.sex;

        AvatarImageCache.refreshAvatar(response.avatar_time, true, new AvatarImageCache.AvatarCallback() {
            @Override
            public void onResult(String headIcon, String avatarPath) {
                UserInfo.User avatarUser = userInfo.user;
                avatarUser.headIcon = headIcon;
                avatarUser.avatarPath = avatarPath;
                avatarUser.avatarTime = response.avatar_time;

                // Saves the whole user, including the fields set above. A true checkUser() on the
                // response then sends the user to login info. Otherwise the device list is
                // requested, and the flow continues in onDeviceListSuccess or onDeviceListFail.
                UserInfoStore.saveUserInfo(userInfo);
                AppLog.write("checkActivity", "deviceUser:onAvatar");

                if (response.checkUser()) {
                    jumpTarget = 1;
                    scheduleJump();
                } else {
                    AppLog.write("checkActivity", "get device List");
                    presenter.requestDeviceList();
                }
            }
        });
    }

    /**
     * Any failure other than a 401 falls back to the stored devices: none gives bind welcome (3),
     * any gives home (0).
     */
    @Override
    public void onUserInfoFail(Throwable e) {
        AppLog.write("checkActivity", "deviceList:userInfoFail" + e.toString());
        if (isUnauthorized(e)) {
            jumpTarget = 2;
        } else {
            if (userInfo.device.isEmpty()) {
                jumpTarget = 3;
            } else {
                jumpTarget = 0;
            }
        }
        scheduleJump();
    }

    /**
     * Same decision as onUserInfoFail, applied to a failed device-list request.
     */
    @Override
    public void onDeviceListFail(Throwable e) {
        AppLog.write("checkActivity", "deviceList:deviceListFail" + e.toString());
        if (isUnauthorized(e)) {
            jumpTarget = 2;
        } else {
            if (userInfo.device.isEmpty()) {
                jumpTarget = 3;
            } else {
                jumpTarget = 0;
            }
        }
        scheduleJump();
    }

    @Override
    public void onDeviceListSuccess(ApiResponse<DeviceListResponse> response) {
        AppLog.write("checkActivity", "deviceList:" + response.toString());
        // A missing payload, or a total of zero or less, is merged as a null list with total -1;
        // otherwise the returned list and total are passed in. The target is then chosen from
        // userInfo.device as it stands after the merge.
        if (response.getPayload() == null || response.getPayload().getTotal() <= 0) {
            DeviceListManager.newInstance().mergeDeviceList(null, userInfo, userPhone, -1);
        } else {
            DeviceListManager.newInstance().mergeDeviceList(response.getPayload().getDeviceList(), userInfo, userPhone, response.getPayload().getTotal());
        }
        if (userInfo.device.isEmpty()) {
            jumpTarget = 3;
        } else {
            jumpTarget = 0;
        }
        scheduleJump();


    }
}
