/*
 * A download prompt built on MonitorBaseLayout. Its button asks the DownloadCallback to start a
 * download once, and the caller then pushes progress values into the bar and the percentage text.
 * The downloading flag is set to true by show and to false by hide, and isDownloading reads it
 * back.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

public class MonitorEventDetailDownloadLayout extends MonitorBaseLayout {

    public DownloadCallback callback;
    public TextView downloadButton;
    public TextView statusText;
    public TextView progressText;
    public ProgressBar progressBar;
    /**
     * Like downloadRequested, this field initialiser runs after initContent returns, so it is set
     * here only after the constructor's hide(false) has run.
     */
    public boolean downloading = false;
    /**
     * Once true, every further tap is ignored; nothing in this class sets it back to false.
     */
    public boolean downloadRequested = false;

    public MonitorEventDetailDownloadLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MonitorEventDetailDownloadLayout(Context context, FrameLayout container, boolean fullScreen) {
        super(context, container, fullScreen);
    }

    @Override
    public void initContent(Context context) {
        if (container == null) {
            return;
        }
        View view = View.inflate(context, R.layout.monitor_event_detail_download_layout, this);
        container.addView(view);
        hide(false);
        // Consumes backdrop taps, so unlike the delete panel this one cannot be closed by tapping
        // outside it.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 拦截点击，不做处理
            }
        });

        // findViewById on this works because inflate attached the layout to this view.
        statusText = findViewById(R.id.tv_page_status_text);
        progressText = findViewById(R.id.tv_progress_text);
        progressBar = findViewById(R.id.downl_progress);
        downloadButton = findViewById(R.id.et_device_bind_code);
        downloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks repeat taps, so onDownload runs at most once per instance.
                if (downloadRequested){
                    return;
                }
                downloadRequested = true;
                // The label changes even when no callback is set.
                downloadButton.setText(getResources().getString(R.string.download_progress));
                if (callback!=null){
                    callback.onDownload();
                }
            }
        });
    }

    @Override
    public void hide(boolean hasAnimate) {
        super.hide(hasAnimate);
        // Cleared after the base hide, even when the base did nothing.
        downloading = false;
    }

    @Override
    public void show(boolean hasAnimate) {
        super.show(hasAnimate);
        downloading = true;
    }

    public boolean isDownloading(){
        return this.downloading;
    }

    public void setOnDownloadDialogCallBack(DownloadCallback callback){
        this.callback = callback;
    }

    public void setProgressBar(int progress){
        // progressBar is null when initContent returned early, so calls then do nothing.
        if (progressBar == null){
            return;
        }
        progressBar.setProgress(progress);
        // Shows the raw value as a percentage, for example 42 becomes "42%".
        progressText.setText(progress + "%");
    }

    /**
     * Has the same body as setProgressBar.
     */
    public void setTextDownLoading(int progress){
        if (progressBar == null){
            return;
        }
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    public interface DownloadCallback{
        void onDownload();
    }
}
