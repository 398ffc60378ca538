/*
 * Bottom bar that inflates its layout into itself and forwards taps on its three labels to one
 * listener. Taps made before a listener is set are dropped. setTextVideoVolume only changes the
 * sound label; switching the sound is left to the listener.
 */
package com.solvatix.freeCamera.videoedit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

/** The editor's bottom bar: music, filter and the video's own sound (on / off). */
public class VideoEditBottomLayout extends VideoEditBaseLayout {
    private TextView musicText;
    private TextView filterText;
    private TextView volumeText;
    private OnVideoEditBottomLayout listener;

    public VideoEditBottomLayout(Context context) {
        super(context);
    }

    public VideoEditBottomLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView(Context context) {
        // Inflated with this view as the parent, so the layout's views become children of the bar.
        // This runs from the base constructor.
        View root = View.inflate(context, R.layout.view_video_edit_bottom, this);
        musicText = root.findViewById(R.id.tv_edit_music);
        filterText = root.findViewById(R.id.tv_edit_filter);
        volumeText = root.findViewById(R.id.tv_edit_volume);
        musicText.setOnClickListener(v -> {
            if (listener != null) listener.onMusicClick();
        });
        filterText.setOnClickListener(v -> {
            if (listener != null) listener.onFilterClick();
        });
        volumeText.setOnClickListener(v -> {
            if (listener != null) listener.onVolumeClick();
        });
    }

    public void setOnVideoEditBottomLayout(OnVideoEditBottomLayout listener) {
        this.listener = listener;
    }

    /** 1: the video's sound is on, 0: off. */
    public void setTextVideoVolume(int volume) {
        // Any value other than 1, such as 2 or -1, shows the "off" text.
        volumeText.setText(volume == 1 ? R.string.video_edit_sound_on : R.string.video_edit_sound_off);
    }

    public interface OnVideoEditBottomLayout {
        void onMusicClick();

        void onFilterClick();

        void onVolumeClick();
    }
}
