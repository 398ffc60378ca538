/*
 * Shows a panel for editing an event's name inside a container that the base class supplies.
 * initContent inflates the views, attaches this panel to the container, calls the base class's
 * hide(false) and asks for the soft keyboard on the name field. Each text change runs
 * updateConfirmState, which restyles the confirm button and copies the text into the preview
 * title. Confirming with non-empty text passes the string to the registered
 * EventInfoUpdateListener and then dismisses the panel and keyboard. Tapping the container or
 * cancel dismisses the panel without a callback.
 */
package com.solvatix.freeCamera.monitor.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.solvatix.freeCamera.R;

import unnamed.KeyboardUtils;

/**
 * Des:事件编辑名称界面
 **/
public class MonitorEventDetailInfoUpdateLayout extends MonitorBaseLayout {

    public TextView cancelButton;
    public EditText nameInput;
    public TextView confirmButton;
    public ImageView backIcon;
    public TextView titlePreview;

    public EventInfoUpdateListener updateListener;


    public MonitorEventDetailInfoUpdateLayout(Context context, FrameLayout container, boolean visibleOnInit) {
        super(context, container, visibleOnInit);
    }

    public MonitorEventDetailInfoUpdateLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public void initContent(Context context) {
        // container is set through the base class. Without it nothing is inflated and every view
        // field stays null, so the other methods that use these views depend on this method having
        // run fully.
        if (container == null) return;
        View root = inflate(context, 2131558683, this);
        backIcon = root.findViewById(R.id.ic_back);
        titlePreview = root.findViewById(2131362569);
        nameInput = root.findViewById(R.id.et_info_name);
        cancelButton = root.findViewById(R.id.cancel_button);
        confirmButton = root.findViewById(R.id.confirm_button);
        container.addView(this);
        hide(false);
        KeyboardUtils.showKeyboard(getContext(), nameInput);
        // Taps on the container that no child view handles dismiss the panel without notifying the
        // listener, the same as cancel.
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyboardUtils.hideKeyboard(getContext(), nameInput);
                hide(false);
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide(false);
                KeyboardUtils.hideKeyboard(getContext(), nameInput);
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With empty text the click does nothing and the panel stays open. With text but
                // no listener, the panel still closes; only the callback is skipped.
                if (!TextUtils.isEmpty(nameInput.getText())) {
                    if (updateListener != null)
                        updateListener.onInfoUpdated(nameInput.getText().toString());
                    hide(false);
                    KeyboardUtils.hideKeyboard(getContext(), nameInput);
                }
            }
        });
        // Only afterTextChanged does work. This includes the setText in setTextEventNameValue,
        // which also runs updateConfirmState through this watcher.
        nameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateConfirmState();
            }
        });
    }

    /**
     * Switches between two looks. With an empty field, the button gets one background and text
     * color and the preview shows a fixed string resource. With text, it gets the other style and
     * the preview mirrors the input, so typing "Door" shows "Door".
     */
    public void updateConfirmState(){
        if (TextUtils.isEmpty(nameInput.getText())) {
            confirmButton.setBackgroundResource(2131230857);
            confirmButton.setTextColor(getResources().getColor(2131099656));
            titlePreview.setText(getResources().getString(2131886572));
        } else {
            confirmButton.setBackgroundResource(2131231335);
            confirmButton.setTextColor(getResources().getColor(2131100434));
            titlePreview.setText(nameInput.getText());
        }
    }


    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public void setOnEventInfoUpdate(EventInfoUpdateListener listener) {
        this.updateListener = listener;
    }

    /**
     * A null or empty name leaves the field's current text in place. updateConfirmState still
     * runs, so the button and preview match whatever the field now holds.
     */
    public void setTextEventNameValue(String name){
        if(nameInput==null) return;
        if(!TextUtils.isEmpty(name))
            nameInput.setText(name);
        updateConfirmState();
    }

    /**
     * Receives the trimmed-free, non-empty text exactly as typed when confirm is pressed.
     */
    public interface EventInfoUpdateListener {
        void onInfoUpdated(String name);
    }
}
