/*
 * Landing screen that greets the user with nickname and avatar, fills in a default nickname when
 * none is set, and switches the visible guide items on the isOverseas setting. Clicks lead to
 * pre-binding, the message list or guide web pages. A logout broadcast clears the stored user and
 * opens a login screen. A DeviceListRefreshEvent from EventBus only sets a flag, and the next
 * onResume uses it to move to HomeActivity. init adds the screen to ActivityStack, so a later step
 * can close it, and registers the receiver and EventBus subscriber that onDestroy releases.
 */
package com.solvatix.freeCamera.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.Glide;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.home.HomeActivity;
import com.solvatix.freeCamera.person.LoginActivity;
import com.solvatix.freeCamera.person.PreLoginSignupActivity;
import com.solvatix.freeCamera.react.RNMainActivity;
import com.solvatix.freeCamera.utils.AvatarImageCache;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.solvatix.freeCamera.utils.h5page.AdvertisingActivity;
import com.solvatix.freeCamera.utils.h5page.H5BasePageActivity;
import com.ixlelio.common.base.BaseMvpActivity;

import org.greenrobot.eventbus.Subscribe;

import unnamed.ActivityStack;
import unnamed.AppConfigHolder;
import unnamed.AppState;
import unnamed.DensityUtil;
import unnamed.DeviceBaseInfoUtils;
import unnamed.DeviceListRefreshEvent;
import unnamed.EventBusHelper;
import unnamed.LogUtil;
import unnamed.DeviceListResult;
import unnamed.UserInfoEvent;
import unnamed.ViewUtils;
import unnamed.WelPresenter;
import unnamed.WelView;

public class BindWelActivity extends BaseMvpActivity<WelView, WelPresenter> implements WelView {
    /**
     * Loaded from UserInfoStore in init; saveNickName writes the fallback nickname back into it.
     */
    public UserInfo userInfo;
    public TextView nicknameText;
    public ImageView avatarImage;
    /**
     * Name shown on screen; saveNickName, the WelView callback, persists this same value.
     */
    public String nickName;
    public boolean pendingHome = false;
    public LogoutReceiver logoutReceiver;
    public class LogoutReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Overseas builds go to PreLoginSignupActivity, others to LoginActivity tagged with
            // this screen's name; either way this screen finishes after the stored user is
            // cleared.
            if (intent.getAction().equals("com.solvatix.freeCamera.logout")) {
                // 退出登录
                LogUtil.debug("LogoutReceiver","onReceive: ");
                // 清除缓存
                UserInfoStore.clearUserInfo();
                if (AppConfigHolder.getInstance().isOverseas) {
                    Intent intentLogin = new Intent(context, PreLoginSignupActivity.class);
                    startActivity(intentLogin);
                } else {
                    Intent intentLogin = new Intent(context, LoginActivity.class);
                    intentLogin.putExtra(LoginActivity.TAG, "BindWelActivity");
                    startActivity(intentLogin);
                }
                finish();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The event may arrive while the screen is in the background, so navigation waits for
        // onResume; posting the work lets onResume return before the next activity starts.
        if (sharedDeviceReceived) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AppState.getInstance().deviceListChanged = true;
                    Intent welIntent = new Intent(BindWelActivity.this, HomeActivity.class);
                    startActivity(welIntent);
                    overridePendingTransition(0,0);//禁用动画
                    finish();
                }
            });

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_wel;
    }

    @Override
    public void init() {
        super.init();
        ActivityStack.getInstance().add(this);
        userInfo = UserInfoStore.getStoredUserInfo();
        // Only the "loginInfo" source shows the back button with a 20 dp top margin; any other
        // value, or none, hides it and uses 100 dp.
        String activityTag = getIntent().getStringExtra("source");

        ImageView backBtn = findViewById(R.id.back_btn);
        ConstraintLayout constraintLayout = findViewById(R.id.content_view);
        View viewItemEra = findViewById(R.id.view_item_era);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) constraintLayout.getLayoutParams();
        if ("loginInfo".equals(activityTag)) {
            ViewUtils.show(backBtn);
            params.topMargin = DensityUtil.dp2px(this, 20.0F);
        } else {
            ViewUtils.hide(backBtn);
            params.topMargin = DensityUtil.dp2px(this, 100.0F);
        }
        constraintLayout.setLayoutParams(params);

        nicknameText = findViewById(R.id.wel_nickname);
        avatarImage = findViewById(R.id.wel_avatar);
        nickName = userInfo.user.getNickName();
        LogUtil.info("userInfo:"+userInfo.toString());
        // Falls back when the nickname is empty or sex is -1: overseas uses the device name,
        // others use the phone_num_tail text plus the last four phone digits, e.g. a phone ending
        // in 5678 gives that text followed by "5678".
        if (TextUtils.isEmpty(nickName)||userInfo.user.sex==-1) {
            if (AppConfigHolder.getInstance().isOverseas){
                nickName =DeviceBaseInfoUtils.getDeviceName();
            }else {
                nickName =getString(R.string.phone_num_tail) +userInfo.user.phone.substring(userInfo.user.phone.length()-4);
            }
            // Sends the fallback to the server with sex 2, the same value saveNickName stores
            // locally.
            updateNickName(nickName, 2);
        }
        // Shows the fallback at once, without waiting for the server.
        nicknameText.setText(nickName);
        // Overseas shows view_item_era and hides the four guide items, with larger guide text;
        // otherwise the reverse.
        if (AppConfigHolder.getInstance().isOverseas){
            TextView connect_guide_desc = findViewById(R.id.connect_guide_desc);
            connect_guide_desc.setText(R.string.connect_guide_desc1);
            connect_guide_desc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18.0F);
            ViewUtils.show(viewItemEra);
            ViewUtils.hide(findViewById(R.id.item_era));
            ViewUtils.hide(findViewById(R.id.item_guide_video));
            ViewUtils.hide(findViewById(R.id.item_guide_activate));
            ViewUtils.hide(findViewById(R.id.item_guide));

        }else {
            ViewUtils.show(findViewById(R.id.connect_guide_desc));
            ViewUtils.show(findViewById(R.id.item_era));
            ViewUtils.show(findViewById(R.id.item_guide_video));
            ViewUtils.show(findViewById(R.id.item_guide_activate));
            ViewUtils.show(findViewById(R.id.item_guide));
            ViewUtils.hide(viewItemEra);
        }

        // A non-empty headIcon only triggers the load; the image itself comes from the cached
        // avatar URI, with the default icon while loading and on error.
        if (!TextUtils.isEmpty(userInfo.user.headIcon)) {
            Glide.with(this).load(AvatarImageCache.getAvatarUri())
                    .placeholder(R.drawable.my_user_icon)
                    .error(R.drawable.my_user_icon).into(avatarImage);
        }
        avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RNMainActivity.startWithPage(BindWelActivity.this,"Setting");
            }
        });
        // Both registrations are undone in onDestroy.
        EventBusHelper.register(this);
        logoutReceiver = new BindWelActivity.LogoutReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.solvatix.freeCamera.logout");
        registerReceiver(logoutReceiver, intentFilter);
    }

    @Override
    public WelPresenter createPresenter() {
        return new WelPresenter();
    }

    /**
     * Persists the fallback name and posts a UserInfoEvent so other subscribers see the new user
     * data.
     */
    @Override
    public void saveNickName() {
        userInfo.user.nickName = nickName;
        userInfo.user.sex = 2;
        UserInfoStore.saveUserInfo(userInfo);
        EventBusHelper.post(new UserInfoEvent(userInfo.user));
    }

    /**
     * These WelView callbacks are left empty; this screen does not react to them.
     */
    @Override
    public void onPrepared() {

    }

    @Override
    public void onMessage(String message) {

    }

    @Override
    public void onError(DeviceListResult result) {

    }

    public final void openH5Page(String url) {
        H5BasePageActivity.startWithUrl(this, url, AdvertisingActivity.class);
    }

    /**
     * The back button handled here is visible only when source is "loginInfo"; the three guide
     * items open their pages in AdvertisingActivity through openH5Page.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item_pre_bind:
                Intent preBindIntent = new Intent(BindWelActivity.this, PreBindActivity.class);
                startActivity(preBindIntent);
                break;
            case R.id.item_page_news:
                RNMainActivity.startWithPage(this, "MessageListPage");
                break;
            case R.id.item_guide:
                String details = "https://camera-maker.example/products/mao1/details.html";
                openH5Page(details);
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.item_guide_video:
                String intro = "https://camera-maker.example/products/mao1/guide/index.html#guide-intro-video";
                openH5Page(intro);
                break;
            case R.id.item_guide_activate:
                String activate = "https://camera-maker.example/products/mao1/guide/index.html#guide-register-video";
                openH5Page(activate);
                break;
            default:
                break;
        }
    }

    public void updateNickName(String newName, int sex) {
        presenter.updateNickName(newName, sex);
    }
    public boolean sharedDeviceReceived;

    /**
     * Only raises sharedDeviceReceived; onResume does the navigation.
     */
    @Subscribe
    public void acceptSharedDevice(DeviceListRefreshEvent event) {
        sharedDeviceReceived = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusHelper.unregister(this);
        unregisterReceiver(logoutReceiver);
    }
}
