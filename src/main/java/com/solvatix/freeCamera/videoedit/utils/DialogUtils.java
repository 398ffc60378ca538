/*
 * Builds and drives a loading dialog that holds a Lottie spinner and one line of text.
 * getLoadingDlg inflates the layout, stores the dialog and its two views in instance fields, and
 * starts the animation. showDialog creates the dialog on first use and reuses it afterwards, the
 * setText variants update the stored text view, and dismissDialog stops the animation and drops
 * the dialog. getInstance returns a new object on every call, so the caller must keep that same
 * instance to update or dismiss what it showed.
 */
package com.solvatix.freeCamera.videoedit.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.solvatix.freeCamera.App;
import com.solvatix.freeCamera.R;
import com.ixlelio.common.utils.ViewUitls;

public class DialogUtils {

    private Dialog downProgressDialog;
    private TextView mTextLoading;
    private LottieAnimationView mP2pAnimationLoading;

    public static DialogUtils getInstance(){
        return new DialogUtils();
    }
    /**
     * Clearing the field after dismiss makes the next showDialog build a fresh dialog instead of
     * reusing the dismissed one.
     */
    public void dismissDialog() {
        hideP2pAnimationLoading();
        if (downProgressDialog != null) {
            downProgressDialog.dismiss();
            downProgressDialog = null;
        }
    }

    /**
     * Each call builds and shows a new dialog and overwrites the stored references, so
     * dismissDialog and the setText methods act only on the most recent dialog.
     */
    public Dialog getLoadingDlg(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_video_edit_loading, null);
        mP2pAnimationLoading = view.findViewById(R.id.mAnimationLoading);
        mTextLoading = (TextView) view.findViewById(R.id.mTextLoading);

        downProgressDialog = new AlertDialog.Builder(context).setView(view)
            .setCancelable(false)
            .create();
        downProgressDialog.show();
        // The window changes below are made after show(), so they apply to the window the dialog
        // has already set up.
        Window window = downProgressDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attributes = window.getAttributes();
        // Width is the screen width minus 180dp, and height wraps the content. For example, on a
        // 1080-pixel screen where 180dp converts to 540 pixels, the dialog is 540 pixels wide.
        attributes.width = ViewUitls.getScreenWidth() - ViewUitls.dp2px(180);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        downProgressDialog.getWindow().setBackgroundDrawableResource(R.drawable.shape_rectangle_fff_6dp);
        window.setAttributes(attributes);
        showP2pAnimationLoading();

        return downProgressDialog;
    }

    /**
     * 影藏通用loading转圈动画
     */
    public void hideP2pAnimationLoading() {
        if (mP2pAnimationLoading != null) {
            mP2pAnimationLoading.cancelAnimation();
        }
    }

    /**
     * These text setters do nothing until getLoadingDlg has inflated the view.
     */
    public void setText(String text) {
        if (mTextLoading == null) return;
        mTextLoading.setText(text);
    }

    public void setTextDownLoading(int imageProgress) {
        if (mTextLoading == null) return;
        // A percent sign is appended to the number before formatting, so a progress of 42 is
        // passed to the downloading string as "42%".
        mTextLoading.setText(App.mApp.getString(R.string.video_album_video_downloading,imageProgress+"%"));
    }

    public void setTextLoading(int imageProgress) {
        if (mTextLoading == null) return;
        mTextLoading.setText(App.mApp.getString(R.string.video_edit_complie_ing,imageProgress+"%"));
    }

    public void setTextLoadingGravity(int gravity) {
        if (mTextLoading != null) mTextLoading.setGravity(gravity);
    }

    public void showDialog(Context context, String progressMessage) {
        if (downProgressDialog == null) {
            downProgressDialog = getLoadingDlg(context);
        }
        // An existing dialog is re-shown only if it is hidden, so repeated calls do not stack
        // dialogs.
        if (!downProgressDialog.isShowing()) {
            downProgressDialog.show();
        }
        // This overrides the setCancelable(false) used when the dialog was built, so a dialog
        // opened through showDialog can be cancelled by the user.
        downProgressDialog.setCancelable(true);
        setText(progressMessage);
    }

    /**
     * 展示通用loading转圈动画
     */
    public void showP2pAnimationLoading() {
        if (mP2pAnimationLoading == null) return;
        mP2pAnimationLoading.setVisibility(View.VISIBLE);
        // The animation file is loaded by asset path each time the spinner is shown, and
        // loop(true) keeps it running until hideP2pAnimationLoading cancels it.
        mP2pAnimationLoading.setAnimation("anim/animation_owl-loading.json");
        mP2pAnimationLoading.loop(true);
        mP2pAnimationLoading.playAnimation();
    }

}
