/*
 * Shows a tap-through guide in which image resources are displayed one at a time as the background
 * of a single ImageView laid over a caller-supplied FrameLayout. The three-argument constructor
 * stores the container and image ids, then calls initView, which inflates the layout into this
 * view and adds it to the container. Each tap on the image advances currentIndex, and once the
 * last image has been passed the CallBack's onFinish fires. fadeOut and detach are separate steps
 * for animating and removing the overlay.
 */
package com.solvatix.freeCamera.view.guide;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

public class MXGuideView extends LinearLayout implements View.OnClickListener {
    public int initialStep = 1;
    public View rootView;
    public ImageView imageView;
    public Activity activity;
    public FrameLayout container;
    public CallBack callBack;
    /**
     * This index into imageResIds keeps growing on extra taps, so onFinish fires again on every
     * tap after the end.
     */
    public int currentIndex = 0;
    // 淡出动画是否已开始
    public boolean start = false;
    public Integer[] imageResIds;

    public MXGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only sets start and plays a 500 ms alpha fade from opaque to transparent. The view stays
     * attached, and without fillAfter it is drawn opaque again after the animation, so detach is
     * still needed.
     */
    public void fadeOut() {
        if (rootView != null) {
            start = true;
            Animation animation = new AlphaAnimation(1f, 0f);
            animation.setDuration(500);
            rootView.startAnimation(animation);
        }
    }

    /**
     * 页面初始化
     */
    public final void initView(Context c) {
        // Without a container there is nowhere to attach the guide, so nothing is inflated and
        // imageView stays null.
        if (container == null)
            return;
        // Inflating with this as root attaches guide_layout's children to this LinearLayout and
        // returns this view, so rootView is this object.
        rootView = View.inflate(c, R.layout.guide_layout, this);

        // 指引视图
        imageView = (ImageView) rootView.findViewById(R.id.id_image);
        imageView.setOnClickListener(this);
        currentIndex = 0;
        if (imageResIds != null && imageResIds.length > 0) {
            imageView.setBackgroundResource(imageResIds[currentIndex]);
        }

        // Adding this view to the container is what puts the guide on screen over the container's
        // other children.
        container.addView(rootView);
    }

    public void detach() {
        if (container != null) {
            container.removeView(rootView);
        }
    }

    /**
     * 是否已经开始
     */
    public boolean getIsStart() {
        return start;
    }

    public MXGuideView(Context c, FrameLayout container,
                       Integer[] guideResIds) {
        this(c, null);
        // The cast throws ClassCastException if the context is not an Activity.
        this.activity = (Activity) c;
        this.container = container;
        this.imageResIds = guideResIds;
        // initView must run last because it needs container and imageResIds already set.
        initView(c);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.id_image) {
            currentIndex++;
            // With three ids, initView shows index 0 and the first two taps show 1 and 2. The
            // third tap makes the index 3, which fails this check and calls onFinish. With null
            // ids, the first tap goes straight to onFinish.
            if (imageResIds != null && currentIndex < imageResIds.length) {
                imageView.setBackgroundResource(imageResIds[currentIndex]);
            } else {
                if (callBack != null) {
                    callBack.onFinish();
                }
            }
        }
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public interface CallBack {

        void onFinish();
    }
}
