/*
 * Shows and edits the signed-in user's profile: avatar, nickname and sex. init loads the stored
 * UserInfo, picks a layout mode from the screen named in the launching intent, fills the views and
 * registers click listeners. Sex changes go to presenter.updateUserInfo; its success callback
 * commits selectedSex into sex, saves and broadcasts the user, and in the check flow after Next
 * moves on to the home or binding screen. An avatar change runs the camera or gallery, stores the
 * file in imagePath, asks the presenter for an upload URL, then onHeadUrlLoaded uploads the file,
 * refreshes the avatar cache and saves the user.
 */
package com.solvatix.freeCamera.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.bind.BindWelActivity;
import com.solvatix.freeCamera.home.HomeActivity;
import com.solvatix.freeCamera.utils.AvatarImageCache;
import com.solvatix.freeCamera.utils.UserInfo;
import com.solvatix.freeCamera.utils.UserInfoStore;
import com.ixlelio.common.base.BaseMvpActivity;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import unnamed.AvatarUploader;
import com.solvatix.freeCamera.jalviViaBean.UploadImageUrlBean;
import unnamed.DialogFactory;
import unnamed.EventBusHelper;
import unnamed.ImageLoader;
import unnamed.LogUtil;
import unnamed.LoginInfoPresenter;
import unnamed.LoginInfoView;
import okhttp3.MediaType;
import unnamed.P2PStreamManager;
import unnamed.PermissionChecker;
import unnamed.ResultObserver;
import unnamed.RxObserverHelper;
import unnamed.StateCallback;
import unnamed.ToastUtil;
import unnamed.UserInfoEvent;
import unnamed.ViewUtils;

public class LoginInfoActivity extends BaseMvpActivity<LoginInfoView, LoginInfoPresenter> implements LoginInfoView, View.OnClickListener {

    /**
     * View references are filled in init and are null before it runs.
     */
    public ImageView avatarView;
    public TextView nicknameView;
    public ImageView sexIcon;
    public TextView nextButton;

    public View bottomPanel;
    public View pickerPanel;
    public View albumPanel;
    public ImageView sexSwitchIcon;
    public View sexSwitchLabel;
    public Dialog tipDialog;
    public UserInfo userInfo;
    /**
     * Confirmed sex as currently saved and shown: 1 is female, 0 is male, any other value shows no
     * icon. selectedSex below is the pending choice, which is copied into sex only when an update
     * succeeds.
     */
    public int sex = 0;
    /**
     * Local file of the image to upload. It is set in onActivityResult and read in
     * onHeadUrlLoaded, which refuses to upload while it is empty.
     */
    public String imagePath = "";
    public int selectedSex = 0;
    /**
     * Also used as the intent extra key that names the launching screen, as well as the log
     * prefix.
     */
    public static String TAG = "LoginInfoActivity";
    /**
     * True when launched from CheckActivity. That mode shows Next, hides back and logout, and
     * saves immediately in init.
     */
    public boolean fromCheck = false;
    public boolean fromSplash = false;
    /**
     * Set by Next, so that the following successful update leaves this screen.
     */
    public boolean submitted = false;

    /**
     * Request code for the camera capture. The gallery pick uses 102.
     */
    private final static int photoWhat = 101;

    /**
     * Views that get this activity as click listener in init. An id missing from the layout is
     * skipped.
     */
    public final int boundIds[] = {R.id.edit_nickname_bar, R.id.gallery, R.id.choose_male, R.id.choose_female, R.id.male_layout, R.id.female_layout, R.id.next};

    @Override
    public LoginInfoPresenter createPresenter() {
        return new LoginInfoPresenter();
    }


    @Override
    public void init() {
        super.init();
        // Loaded before the views are looked up, because refreshUserInfo and the check-flow save
        // below both read it.
        userInfo = UserInfoStore.getStoredUserInfo();
        String source = getIntent().getStringExtra(TAG);
        fromSplash = "SplashActivity".equals(source);
        fromCheck = "CheckActivity".equals(source);
        avatarView = findViewById(R.id.avatarImage);
        nicknameView = findViewById(R.id.nickName);
        sexIcon = findViewById(R.id.sex);
        nextButton = findViewById(R.id.next);
        bottomPanel = findViewById(R.id.bottomPanel);
        pickerPanel = findViewById(R.id.phone_pick);
        albumPanel = findViewById(R.id.album_pick);
        sexSwitchIcon = findViewById(R.id.chosen_sex);
        sexSwitchLabel = findViewById(R.id.chosen_sex_bg);
        TextView title = findViewById(R.id.title);
        TextView description = findViewById(R.id.description);
        ImageView back = findViewById(R.id.back);
        // Check flow versus normal profile editing. The two modes differ only in title texts and
        // in which of logout, Next and back are visible.
        if (fromCheck) {
            title.setText(R.string.checkTitle);
            description.setText(R.string.maleDescription);
            ViewUtils.gone(findViewById(R.id.logout));
            ViewUtils.visible(nextButton);
            ViewUtils.gone(back);
        } else {
            title.setText(R.string.loginTitle);
            description.setText(R.string.logoutDescription);
            ViewUtils.visible(findViewById(R.id.logout));
            ViewUtils.gone(nextButton);
            ViewUtils.visible(back);
        }

        // Runs after the views are found. refreshUserInfo skips its work while nicknameView is
        // null.
        refreshUserInfo();
        for (int id : boundIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }

        // In the check flow the profile is saved at once with selectedSex still 0 (male).
        // submitted is false at this point, so the success callback saves the user but does not
        // navigate.
        if (fromCheck) {
            String nickname = nicknameView.getText().toString();
            if (TextUtils.isEmpty(nickname)) {
                // Fallback nickname: the default-user text plus the last four characters of the
                // phone. For a phone ending in 1234 it is that text followed by 1234. The phone
                // must have at least four characters for substring to succeed.
                nickname = getString(R.string.defaultUser) + userInfo.user.phone.substring(userInfo.user.phone.length() - 4);
            }
            presenter.updateUserInfo(nickname, selectedSex);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored and imagePath keeps its previous value.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == photoWhat) {
                //拍照
                try {
                    // A camera intent with no output file returns a small thumbnail bitmap in the
                    // "data" extra. Any failure here falls to the outer catch, and then no upload
                    // URL is requested.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    //创建文件
                    String filename = System.currentTimeMillis() + ".jpg";
                    File imgFile = new File(getCacheDir(), filename);
                    OutputStream stream = null;
                    try {
                        stream = new FileOutputStream(imgFile);
                        //bitmap转file
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        // The stream is flushed and closed in finally, so the JPEG is complete on
                        // disk before its path is recorded.
                        if (stream != null) {
                            try {
                                stream.flush();
                                stream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    imagePath = imgFile.getAbsolutePath();
                    // Continues asynchronously in onHeadUrlLoaded or onUploadHeadUrlFail.
                    presenter.requestHeadUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 102) {
                try {
                    //获取选中图片的路径
                    Uri uri = data.getData();
                    Cursor cursor = null;
                    String picturePath;
                    // The DATA column of the media store holds the file path behind the returned
                    // content Uri.
                    String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA};
                    cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    // With no cursor or no columns, imagePath stays unchanged but a URL is still
                    // requested. onHeadUrlLoaded then rejects an empty path.
                    if (null != cursor && cursor.getColumnCount() > 0) {
                        cursor.moveToFirst();
                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                        picturePath = cursor.getString(columnIndex);
                        cursor.close();
                        imagePath = picturePath;
                    }
                    presenter.requestHeadUrl();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final void showAvatarImage(String imageUrl) {
        // Also called from asynchronous upload callbacks that may arrive after the activity is
        // gone.
        if (!isDestroyed()) {
            ImageLoader.load(LoginInfoActivity.this, imageUrl, 35, 0, avatarView);
        }
    }

    /**
     * Resource id 0 clears the icon for unset values such as -1.
     */
    public final void updateSexIcon(int sex) {
        if (sex == 1) {
            sexIcon.setImageResource(R.mipmap.picture_female);
        } else if (sex == 0) {
            sexIcon.setImageResource(R.mipmap.picture_male);
        } else {
            sexIcon.setImageResource(0);
        }
    }

    /**
     * Moves the selection marker onto the chosen button by re-anchoring its constraints. For
     * selectedSex 1 both views anchor to choose_female. The icon sits at that button's end and
     * bottom, while the label is pinned on all four sides so it overlays the button.
     */
    public final void layoutSexSwitch() {
        int endToEnd = selectedSex == 1 ? R.id.choose_female : R.id.choose_male;
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) sexSwitchIcon.getLayoutParams();
        layoutParams.endToEnd = endToEnd;
        layoutParams.bottomToBottom = endToEnd;
        sexSwitchIcon.setLayoutParams(layoutParams);
        layoutParams = (ConstraintLayout.LayoutParams) sexSwitchLabel.getLayoutParams();
        layoutParams.endToEnd = endToEnd;
        layoutParams.bottomToBottom = endToEnd;
        layoutParams.topToTop = endToEnd;
        layoutParams.startToStart = endToEnd;
        sexSwitchLabel.setLayoutParams(layoutParams);
    }

    public final void refreshUserInfo() {
        LogUtil.print(TAG + "userInfo:" + userInfo);
        // Each field is checked because this runs from init and onRestart, with whatever the store
        // returned.
        if (userInfo != null && userInfo.user != null && nicknameView != null) {
            LogUtil.print(TAG + "userInfo.user.headIcon:" + userInfo.user.headIcon);
            // The avatar is shown from the local cache URI, and only when the user has a head icon
            // URL.
            if (!TextUtils.isEmpty(userInfo.user.headIcon)) {
                LogUtil.print(TAG + "userInfo.user.headIcon:" + userInfo.user.headIcon);
                showAvatarImage(AvatarImageCache.getAvatarUri());

            }
            nicknameView.setText(userInfo.user.getNickName());
            sex = userInfo.user.sex;
            // -1 means the sex is unset. The check flow shows it as male, without changing the
            // stored value.
            if (sex == -1 && fromCheck) {
                sex = 0;
            }
            updateSexIcon(sex);
        }
    }

    @Override
    public void onUpdateUserInfoSuccess() {
        // Commits the pending choice only now, so a failed update leaves sex at its last saved
        // value.
        sex = selectedSex;
        userInfo.user.sex = sex;
        updateSexIcon(sex);
        UserInfoStore.saveUserInfo(userInfo);
        EventBusHelper.post(new UserInfoEvent(userInfo.user));
        // Navigation only happens in the check flow after Next. A user with devices goes home; a
        // user without devices goes to binding, tagged with a source extra. finish keeps back from
        // returning here.
        if (fromCheck && submitted) {
            if (userInfo.device != null && !userInfo.device.isEmpty()) {
                startActivity(new Intent(this, HomeActivity.class));
            } else {
                Intent intent = new Intent(this, BindWelActivity.class);
                intent.putExtra("source", "loginInfo");
                startActivity(intent);
            }
            finish();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_info;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_nickname_bar:
                startActivity(new Intent(LoginInfoActivity.this, SetUserNameActivity.class));
                break;
            // Camera path. A null permission array means there is nothing to request, and the
            // callback returns. If the user grants, the capture is launched with photoWhat; if the
            // user denies, the settings tip is shown.
            case R.id.choose_photo:
                bottomPanel.setVisibility(View.GONE);
                pickerPanel.setVisibility(View.GONE);
                PermissionChecker.checkImagePermissions(this, new StateCallback<String[]>() {
                    @Override

                    public void invoke(String[] permisson) {
                        if (permisson == null) {
                            return;
                        }
                        final RxPermissions rxPermissions = new RxPermissions(LoginInfoActivity.this);
                        rxPermissions.request(permisson)
                                .subscribe(granted -> {
                                    // The from-permission flag is reset on every result, whether
                                    // granted or not.
                                    P2PStreamManager.getInstance().setFromPermission(false);
                                    if (granted) {
                                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                        startActivityForResult(intent, photoWhat);
                                    } else {
                                        showTipDialog();
                                    }
                                });
                    }
                });
                break;
            // Same flow as the camera case, but it launches the gallery picker with request code
            // 102.
            case R.id.choose_gallery:
                bottomPanel.setVisibility(View.GONE);
                pickerPanel.setVisibility(View.GONE);
                PermissionChecker.checkImagePermissions(this, new StateCallback<String[]>() {
                    @Override
                    public void invoke(String[] permisson) {
                        if (permisson == null) {
                            return;
                        }
                        final RxPermissions rxPermissions = new RxPermissions(LoginInfoActivity.this);
                        rxPermissions.request(permisson)
                                .subscribe(granted -> {
                                    P2PStreamManager.getInstance().setFromPermission(false);
                                    if (granted) {
                                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        startActivityForResult(intent, 102);
                                    } else {
                                        showTipDialog();
                                    }
                                });
                    }
                });
                break;
            // Choosing a sex only moves the marker. Nothing is saved until female_layout or Next.
            case R.id.choose_female:
                selectedSex = 1;
                layoutSexSwitch();
                break;
            case R.id.choose_male:
                selectedSex = 0;
                layoutSexSwitch();
                break;
            // Closes whichever sheet is open, checking the photo picker first.
            case R.id.cancel:
            case R.id.bottomPanel:
                if (ViewUtils.isVisible(pickerPanel)) {
                    hideWithAnimation(pickerPanel);
                } else if (ViewUtils.isVisible(albumPanel)) {
                    hideWithAnimation(albumPanel);
                }
                break;
            case R.id.avatarImage:
                bottomPanel.setVisibility(View.VISIBLE);
                pickerPanel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_bottom));
                pickerPanel.setVisibility(View.VISIBLE);
                break;
            // Opens the sex sheet with the marker reset to the saved sex, dropping any earlier
            // unsaved choice.
            case R.id.gallery:
                selectedSex = sex;
                layoutSexSwitch();
                showPanel(albumPanel);
                break;
            // Confirm action of the sex sheet. The icon is updated before the server answers, and
            // onUpdateUserInfoFail puts it back from sex.
            case R.id.female_layout:
                hideWithAnimation(albumPanel);
                String nickname = nicknameView.getText().toString();
                if (TextUtils.isEmpty(nickname)) {
                    nickname = getString(R.string.defaultUser) + userInfo.user.phone.substring(userInfo.user.phone.length() - 4);
                }
                updateSexIcon(selectedSex);
                presenter.updateUserInfo(nickname, selectedSex);
                break;
            // Closes the sheet without saving. The pending choice is reset the next time gallery
            // opens the sheet.
            case R.id.male_layout:
                hideWithAnimation(albumPanel);
                break;
            case R.id.next:
                // Set before the update so that onUpdateUserInfoSuccess navigates onward.
                submitted = true;
                String nickname1 = nicknameView.getText().toString();
                if (TextUtils.isEmpty(nickname1)) {
                    nickname1 = getString(R.string.defaultUser) + userInfo.user.phone.substring(userInfo.user.phone.length() - 4);
                }
                presenter.updateUserInfo(nickname1, selectedSex);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.logout:
                startActivity(new Intent(this, UserInfoLogoutActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * The panel and the shared bottom overlay become GONE only when the slide-out ends, so the
     * animation stays visible while it runs.
     */
    public final void hideWithAnimation(View panel) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_out_bottom);
        panel.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomPanel.setVisibility(View.GONE);
                panel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * Views are made visible before the slide-in starts, so the animation can be seen.
     */
    public final void showPanel(View panel) {
        bottomPanel.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);
        panel.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_bottom));
    }

    public void showTipDialog() {
        // The dialog is built once and reused. Its action button dismisses it and opens the app
        // settings so the user can grant the image permissions.
        if (tipDialog == null) {
            tipDialog = DialogFactory.createTipDialog(LoginInfoActivity.this, getString(R.string.picture_jurisdiction), new DialogFactory.DialogAction() {
                @Override
                public void first() {
                    tipDialog.dismiss();
                    PermissionChecker.openAppSettings(LoginInfoActivity.this);
                }
            });
        }
        // Guards against showing the dialog twice when several denials arrive.
        if (!tipDialog.isShowing()) {
            tipDialog.show();
        }
    }


    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads from the store when returning from other screens, for example after
        // SetUserNameActivity changes the nickname.
        userInfo = UserInfoStore.getStoredUserInfo();
        refreshUserInfo();
    }

    @Override
    public void onUploadHeadUrlFail(String msg) {
        LogUtil.log(TAG, "uploadHeadUrlFail massage:" + msg);
        // Falls back to the generic avatar failure text when the server gives no message.
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.show(getResources().getString(R.string.avatar_save_fail), LoginInfoActivity.this);
        } else {
            ToastUtil.show(msg, LoginInfoActivity.this);
        }
    }

    @Override
    public void onUpdateUserInfoFail() {
        // Undoes the early icon change made by female_layout, using the last confirmed sex.
        updateSexIcon(sex);
        ToastUtil.show(getResources().getString(R.string.save_fail), LoginInfoActivity.this);
    }

    @Override
    public void onHeadUrlLoaded(UploadImageUrlBean urlBean) {
        // An upload needs both the target URL from the server and a local file.
        if (urlBean == null || TextUtils.isEmpty(imagePath)) {
            ToastUtil.show(getResources().getString(R.string.avatar_save_fail), LoginInfoActivity.this);
            return;
        }
        LogUtil.log(TAG, "uploadHeadUrl  urlBean.avatar_url:" + urlBean.avatar_url);
        // The file is sent as image/jpeg whether it came from the camera or the gallery.
        AvatarUploader.upload(MediaType.parse("image/jpeg"), urlBean.avatar_url, imagePath, new ResultObserver<String>() {
            @Override
            public void onFailure(Throwable error) {
                // Failures are only logged, and the user's stored avatar is left as it was.
                LogUtil.log(LoginInfoActivity.TAG, "uploadHeadUrl onFailure error:" + error);
            }

            @Override
            public void onSuccess(String url) {
                LogUtil.log(LoginInfoActivity.TAG, "uploadHeadUrl onSuccess:");
                // The avatar time from the URL response is kept so it can be stored with the new
                // avatar.
                final long time = urlBean.avatar_time;
                AvatarImageCache.refreshAvatar(time, false, (url1, path) -> onAvatarRefreshed(time, url1, path));
            }

            private void onAvatarRefreshed(long time, String url1, String path) {
                if (TextUtils.isEmpty(imagePath)) {
                    ToastUtil.show(getResources().getString(R.string.avatar_save_fail), LoginInfoActivity.this);
                } else {
                    // The just-uploaded file is decoded so the cache can save it locally.
                    // applyAvatar recycles this bitmap after it is used.
                    final Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
                    AvatarImageCache.saveAvatarAsync(bitmap, url1, (url2, localPath) -> {
                                applyAvatar(url1, time, bitmap, url2, localPath);
                            }
                    );
                }
            }

            // Stores the URL passed to the refresh callback as headIcon together with the cache's
            // local path. The user is saved before the view and listeners read it back through
            // getAvatarUri and the event.
            private void applyAvatar(String avatar, long avatarTime, Bitmap bitmap, String localUrl, String localPath) {
                userInfo.user.headIcon = avatar;
                userInfo.user.avatarPath = localPath;
                userInfo.user.avatarTime = avatarTime;
                UserInfoStore.saveUserInfo(userInfo);
                showAvatarImage(AvatarImageCache.getAvatarUri());
                EventBusHelper.post(new UserInfoEvent(userInfo.user));
                try {
                    // The isRecycled check avoids recycling the same bitmap twice.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete() {
                // Completion is handed to RxObserverHelper.
                RxObserverHelper.onComplete(this);
            }
        });
    }
}
