/*
 * Shows one image from a MonSourceBean inside a host FrameLayout. The three-argument constructor
 * stores the container and source, then initView inflates the view, loads the source path into the
 * image only when the source type is 1, and adds itself to the container. The empty click listener
 * on the container makes it clickable, so it consumes taps rather than letting them reach views
 * beneath.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.bean.MonSourceBean;

import unnamed.ImageLoader;

/**
 * Des:预览图片界面
 **/
public class MonitorPreviewImageLayout extends LinearLayout {

    public ImageView imageView;
    public int displayMode = 1;

    public Activity activity;
    public FrameLayout container;
    public MonSourceBean source;

    /**
     * The context must be an Activity, or the cast throws. source must be non-null because
     * initView reads its type.
     */
    public MonitorPreviewImageLayout(Context context, FrameLayout container, MonSourceBean source) {
        this(context, null);
        this.activity = (Activity) context;
        this.container = container;
        this.source = source;
        initView(context);
    }

    public MonitorPreviewImageLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    public final void initView(Context context) {
       if(container==null) return;
       View root = View.inflate(context, 2131558689, this);
       imageView=root.findViewById(R.id.image_view);
       // Any source type other than 1 leaves the image view without content.
       if(source.getType()==1) ImageLoader.loadImage(getContext(), source.getPath(), imageView);
       container.addView(this);
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    public void setOnPreviewVideoClick(PreviewClickListener listener) {
    }

    public interface PreviewClickListener {
    }
}
