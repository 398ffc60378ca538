/*
 * Draws a title bar with a back icon, a menu area, the main title and a secondary "flow" text that
 * starts hidden. Both clicks are forwarded to the single TitleClickListener, if one is set.
 * Setters change the main title's text, color and trailing drawable. Setting the title from a
 * DeviceBean, or setting the flow color, makes the flow text visible, and getTextTitleFlow lets
 * callers fill in its content.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.jalviViaBean.DeviceBean;

/**
 * Des:监控界面--标题栏
 **/
public class MonitorTitleLayout extends LinearLayout {
    public ImageView backButton;
    public LinearLayout menuButton;
    public TextView titleText;
    public TextView titleFlowText;


    public TitleClickListener listener;

    public MonitorTitleLayout(Context context) {
        this(context, null);
    }

    public MonitorTitleLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MonitorTitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        View root = inflate(context, 2131558693, this);
        backButton = root.findViewById(R.id.icon_back);
        menuButton = root.findViewById(R.id.icon_menu);
        titleText = root.findViewById(R.id.title_text);
        titleFlowText = root.findViewById(R.id.title_text_flow);
        // Hidden until setTextTitle(DeviceBean) or setTextTitleFlowColor reveals it.
        titleFlowText.setVisibility(GONE);
        backButton.setOnClickListener(this::onBackClicked);
        menuButton.setOnClickListener(this::onMenuClicked);
    }

    private void onBackClicked(View v) {
        if (listener != null) listener.onBack();
    }

    private void onMenuClicked(View v) {
        if (listener != null) listener.onMenu();
    }

    /**
     * 标题
     */

    public void setTextTitle(String title) {
        // A null title is ignored, so the previous text stays.
        if (titleText != null && title != null) titleText.setText(title);
    }

    /**
     * Shows the flow text but does not set its content. The title becomes the device name.
     */
    public void setTextTitle(DeviceBean bean) {
        if (titleText != null && bean != null) {
            titleFlowText.setVisibility(VISIBLE);
            titleText.setText(bean.getDevice_name());
        }
    }

    public void setTextTitleFlowColor(int colorId) {
        if (titleFlowText != null) {
            titleFlowText.setVisibility(VISIBLE);
            // colorId is a resource resolved as a ColorStateList, so both plain colors and
            // selector resources work.
            titleFlowText.setTextColor(getContext().getResources().getColorStateList(colorId));
        }
    }

    public TextView getTextTitleFlow() {
        return titleFlowText;
    }

    /**
     * 标题
     */

    public void setTextTitleColor(int colorId) {
        if (titleText != null)
            titleText.setTextColor(getContext().getResources().getColorStateList(colorId));
    }


    /**
     * A resId of 0 clears the right-hand drawable. Otherwise the bounds are set to the drawable's
     * minimum size, because setCompoundDrawables draws using the bounds as given.
     */
    public void setTextTitleCompoundDrawables(int resId) {
        if (resId != 0) {
            Drawable drawable = getContext().getDrawable(resId);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, drawable, null);
        } else {
            titleText.setCompoundDrawables(null, null, null, null);
        }
    }

    public void setImageViewBack(int res) {
        backButton = backButton;
        // res is a drawable resource id applied to the back icon.
        if (backButton != null) backButton.setImageResource(res);
    }

    public void setOnMonitorTitleLayout(TitleClickListener listener) {
        this.listener = listener;
    }

    /**
     * onBack and onMenu fire from taps on the back icon and the menu area, respectively.
     */
    public interface TitleClickListener {
        void onMenu();

        void onBack();
    }
}
