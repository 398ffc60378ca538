/*
 * Overlay panel shown inside a host container for album downloads, with a title, a progress bar
 * with percentage text and one action button. In progress mode the first tap on the button marks a
 * download as running, relabels the button and notifies downloadCallback. Further taps are ignored
 * while downloading stays true. With progress hidden, every tap goes straight to the callback.
 * setProgressVisible switches between these two modes, and the progress setters update the bar and
 * its text once initContent has built the views.
 */
package com.solvatix.freeCamera.album.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.layout.MonitorBaseLayout;

public class AlbumDownloadLayout extends MonitorBaseLayout {
    public TextView titleText;
    public TextView actionButton;
    public DownloadCallback downloadCallback;
    public TextView progressText;
    public ProgressBar progressBar;

    /**
     * Mirrors the base show and hide calls, so callers can ask whether the panel is on screen.
     */
    public boolean shownFlag = false;
    /**
     * Set on the first tap in progress mode; while it is true, further taps in that mode do
     * nothing.
     */
    public boolean downloading = false;
    public boolean progressVisible = true;

    public AlbumDownloadLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AlbumDownloadLayout(Context context, FrameLayout container, boolean fullScreen) {
        super(context, container, fullScreen);
    }

    @Override
    public void initContent(Context context) {
        // Without a container nothing is inflated, and every view field stays null.
        if (container == null) {
            return;
        }
        // Inflating with this as the root attaches the layout to this view and returns this view,
        // which is then placed in the container.
        View rootView = View.inflate(context, 2131558681, this);
        container.addView(rootView);
        // The panel starts hidden, without animation, until show is called.
        hide(false);
        // Any click listener makes the container clickable, so taps on it are consumed instead of
        // reaching views behind the panel.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        titleText = findViewById(R.id.message_item_day_tip);
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.iv_progress);
        actionButton = findViewById(R.id.pop_send_btn);
        actionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (progressVisible) {
                    if (downloading) {
                        return;
                    }

                    downloading = true;
                    actionButton.setText(getResources().getString(2131886862));
                    if (downloadCallback != null) {
                        downloadCallback.onDownloadClick();
                    }
                } else {
                    if (downloadCallback != null) {
                        downloadCallback.onDownloadClick();
                    }
                }
            }
        });
    }

    @Override
    public void show(boolean fadeInAnim) {
        super.show(fadeInAnim);
        shownFlag = true;
    }

    @Override
    public void hide(boolean fadeOutAnim) {
        super.hide(fadeOutAnim);
        shownFlag = false;
    }


    /**
     * Needs initContent to have run with a container, because the views are used here without a
     * null check.
     */
    public void setProgressVisible(boolean progressVisible) {
        this.progressVisible = progressVisible;
        if (progressVisible) {
            progressBar.setVisibility(View.VISIBLE);
            progressText.setVisibility(View.VISIBLE);
            actionButton.setText(getResources().getString(2131886187));
            actionButton.setTextColor(getResources().getColor(2131099664));
            actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        } else {
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            actionButton.setText(getResources().getString(2131886225));
            actionButton.setTextColor(getResources().getColor(2131099717));
            actionButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
    }

    public void setOnDownloadDialogCallBack(DownloadCallback onDialogBack) {
        this.downloadCallback = onDialogBack;
    }

    /**
     * Shows the raw value as a percentage: 42 sets the bar to 42 and the text to "42%". Does
     * nothing if initContent returned early.
     */
    public void setProgressBar(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }


    /**
     * Makes the same bar and text updates as setProgressBar.
     */
    public void setTextDownLoading(int progress) {
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }
    public interface DownloadCallback {
        void onDownloadClick();

    }
}
