/*
 * Full-screen preview for one captured photo or video, passed in as a parcelable list. start packs
 * the list into an intent, and init reads it back under the same key and finds the title, info
 * text, action button and container. showPreview renders only the first entry: type 1 as an image
 * layout and any other type as a video layout. The action button deletes that file and closes the
 * page, while the title back arrow only closes it.
 */
package com.solvatix.freeCamera.monitor;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.monitor.bean.MonSourceBean;
import com.solvatix.freeCamera.monitor.layout.MonitorPreviewImageLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorPreviewVideoLayout;
import com.solvatix.freeCamera.monitor.layout.MonitorTitleLayout;
import com.ixlelio.common.base.BaseMvpActivity;

import java.util.ArrayList;

import unnamed.FileUtil;
import com.solvatix.freeCamera.monitor.presenter.MonitorSourcePreviewPresenter;
import com.solvatix.freeCamera.monitor.presenter.MonitorSourcePreviewContract;

public class MonitorSourcePreviewActivity
        extends BaseMvpActivity<MonitorSourcePreviewContract.View, MonitorSourcePreviewPresenter> implements MonitorSourcePreviewContract.View {

    public ArrayList<MonSourceBean> previewList;
    public MonitorTitleLayout titleLayout;
    public TextView infoText;
    public TextView actionButton;
    public FrameLayout previewContainer;

    public static void start(Context context, ArrayList<MonSourceBean> list) {
        Intent starter = new Intent(context, MonitorSourcePreviewActivity.class);
        // The key must match the one read in init, or previewList comes back null.
        starter.putParcelableArrayListExtra("MonSourceList", list);
        context.startActivity(starter);
    }

    @Override
    public void init() {
        previewList = getIntent().getParcelableArrayListExtra("MonSourceList");
        titleLayout = findViewById(R.id.activity_monitor_landscape_monitor_title_layout);
        titleLayout.setTextTitleCompoundDrawables(0);
        titleLayout.setImageViewBack(R.mipmap.icon_exit);
        infoText = findViewById(R.id.activity_preview_info_text);
        actionButton = findViewById(R.id.activity_preview_action_button);
        previewContainer = findViewById(R.id.act_preview_source_container);
        showPreview();
    }

    public final void finishPage() {
        finish();
    }

    /**
     * Static helper that the anonymous click listeners below use to close the page.
     */
    public static void finishFromListener(MonitorSourcePreviewActivity activity) {
        activity.finishPage();
    }

    public void showPreview() {
        // With a null or empty list nothing is rendered and no click handlers are attached.
        if (!(previewList == null || previewList.size() <= 0)) {
            final MonSourceBean source = previewList.get(0);
            titleLayout.setTextTitle("");
            if (source.getType() == 1) {
                // The layout is built with the container and the activity keeps no reference to
                // it.
                new MonitorPreviewImageLayout(this, previewContainer, source);

            } else {
                new MonitorPreviewVideoLayout(this, previewContainer, source);
            }
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file is deleted before the page closes, so the preview is dismissed only
                    // after its source is gone.
                    FileUtil.deleteFile(source.getPath());
                    finishFromListener(MonitorSourcePreviewActivity.this);
                }
            });
            titleLayout.setOnMonitorTitleLayout(new MonitorTitleLayout.TitleClickListener() {
                @Override
                public void onMenu() {

                }

                @Override
                public void onBack() {
                    finishFromListener(MonitorSourcePreviewActivity.this);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_monitor_preview;
    }

    @Override
    public MonitorSourcePreviewPresenter createPresenter() {
        return MonitorSourcePreviewPresenter.getInstance();
    }
}
