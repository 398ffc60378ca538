/*
 * Requests a bind token, encodes it together with the typed Wi‑Fi name and password into a QR
 * image, then polls the server until the bind is confirmed. The generate button calls
 * presenter.requestBindToken with the device time zone, and bindTokenCallback hands the reply to
 * onBindTokenReceived, which draws the code and stores the token. The check button calls
 * checkBindToken with that stored token. onCheckResult either re-checks every 3 seconds through
 * handler or opens HomeActivity and finishes. onDestroy clears the handler so no check fires after
 * the screen is gone.
 */
package com.solvatix.freeCamera.bind;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.home.HomeActivity;
import com.ixlelio.common.base.BaseMvpActivity;

import java.util.TimeZone;

import unnamed.ApiResponse;
import unnamed.BindPresenter;
import unnamed.BindToken;
import unnamed.CheckPayload;
import unnamed.LogUtil;
import unnamed.PreviewView;
import unnamed.QrCodeEncoder;
import unnamed.ResultObserver;
import unnamed.RxObserverHelper;

public class BindActivity extends BaseMvpActivity<Object, BindPresenter> implements PreviewView, View.OnClickListener {
    /**
     * Latest token from the server; every check request sends it, and it stays null until the
     * first token arrives.
     */
    public String bindToken;
    public EditText ssidInput;
    public EditText passwordInput;
    public Gson gson = new Gson();
    public ImageView qrImage;
    public TextView statusText;
    /**
     * Schedules the delayed re-checks on the thread that created the activity.
     */
    public Handler handler = new Handler();

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind;
    }
    @Override
    public BindPresenter createPresenter() {
        return new BindPresenter();
    }
    @Override
    public void init() {
        ssidInput = findViewById(R.id.ssid_input);
        passwordInput = findViewById(R.id.password_input);
        qrImage = findViewById(R.id.qr_iamge);
        statusText = findViewById(R.id.status_text);
    }
    /**
     * Kept as fields, so the same observer instance receives every token reply.
     */
    public ResultObserver<ApiResponse<BindToken>> bindTokenCallback = new ResultObserver<ApiResponse<BindToken>>() {
        @Override
        public void onNext(ApiResponse<BindToken> result) {
            LogUtil.debug("=====","3bindToken==>"+result);
            onBindTokenReceived(result);
        }

        @Override
        public void onError(Throwable e) {
            LogUtil.debug("=====","checkToken== e==>"+e);
            onBindTokenFail();
        }

        @Override
        public void onComplete() {
            RxObserverHelper.onComplete(this);
        }
    };
    public ResultObserver<ApiResponse<CheckPayload>> checkTokenCallback = new ResultObserver<ApiResponse<CheckPayload>>() {
        @Override
        public void onNext(ApiResponse<CheckPayload> result) {
            LogUtil.debug("=====","checkToken==>"+result);
            onCheckResult(result);
        }

        @Override
        public void onError(Throwable e) {
            onCheckFail();
        }

        @Override
        public void onComplete() {
            RxObserverHelper.onComplete(this);
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_gen_qrcode:
                TimeZone tz = TimeZone.getDefault();
                // getRawOffset is in milliseconds and ignores daylight saving; dividing by 1000
                // sends seconds as text, e.g. UTC+8 gives 28800000 / 1000 = "28800".
                presenter.requestBindToken(tz.getRawOffset() / 1000 + "", tz.getID(), bindTokenCallback);
                break;
            case R.id.btn_do_check:
                presenter.checkBindToken(bindToken, checkTokenCallback);
                break;
        }
    }
    public void onBindTokenReceived(ApiResponse<BindToken> result) {
        // The QR code and the stored token both come from the same payload, so the code on screen
        // always carries the token that checks will use.
        generateQrCode(result.getPayload());
        bindToken = result.getPayload().getBindToken();
        statusText.setText(result.toString());
    }
    public void onBindTokenFail() {

    }
    public void onCheckResult(ApiResponse<CheckPayload> result) {
        statusText.setText(result.toString());
        if (!result.isResult()){

            // Bind not confirmed yet: checks again after 3000 ms through the same callback, which
            // repeats until a true result, a failed request, or onDestroy.
            handler.postDelayed(() -> checkBindStatus(),3000);

        }else {
            Intent welIntent = new Intent(this, HomeActivity.class);
            startActivity(welIntent);
            finish();
        }
    }
    @Override
    protected void onDestroy() {
        // The polling posted in onCheckResult ends with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    private void checkBindStatus() {
        presenter.checkBindToken(bindToken, checkTokenCallback);
    }
    /**
     * A failed request only updates the status text and schedules nothing, so polling stops here.
     */
    public void onCheckFail() {
        statusText.setText("==>onCheckFail");
    }

    /**
     * Reads the input fields at the moment the token arrives and serializes the payload to JSON
     * with Gson before encoding it; if encoding throws, the stack trace is printed and the
     * previous image stays.
     */
    public final void generateQrCode(BindToken bindToken) {
        String ssid = ssidInput.getText().toString();
        String password = passwordInput.getText().toString();
        QrPayload qrPayload = new QrPayload(ssid, password, bindToken.getBindToken(),
                3, 86);
        String json = gson.toJson(qrPayload);
        try {
            Bitmap qrCode = QrCodeEncoder.encode(json);
            qrImage.setImageBitmap(qrCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Gson writes the public fields under their own names, so renaming a field changes the JSON
     * key inside the QR code.
     */
    public static class QrPayload {
        public String ssid;
        public String password;
        public String bindToken;
        public int type;
        public int version;
        public QrPayload(String ssid, String password, String bindToken, int type, int version) {
            this.ssid = ssid;
            this.password = password;
            this.bindToken = bindToken;
            this.type = type;
            this.version = version;
        }
    }
}
