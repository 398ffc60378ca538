/*
 * Runs a four-step pre-binding walkthrough in which a ViewPager2 shows four illustration pages. As
 * the selected page changes, a content view slides by one step height and the matching step label
 * is highlighted. The last page reveals a bottom panel with a license toggle and a next button.
 * The toggle's boolean tag decides whether next resets device bind and scan state and opens device
 * search. On init, activities recorded by earlier bind flows are finished and the shared list is
 * cleared; this activity adds itself to that list before moving on. Vertical flings also step the
 * pager, and a RebindEvent flips the toggle and returns to page one.
 */
package com.solvatix.freeCamera.bind;

import android.content.Context;
import android.content.Intent;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.solvatix.freeCamera.R;
import com.ixlelio.common.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AppConfigHolder;
import unnamed.DeviceManager;
import unnamed.EventBusHelper;
import unnamed.LocaleUtils;
import unnamed.LogUtil;
import unnamed.RebindEvent;
import unnamed.ToastUtil;

public class PreBindActivity extends BaseActivity {
    private TextView stepOneText;
    private TextView stepTwoText;
    private TextView stepThreeText;
    private TextView stepFourText;
    private ImageView startIcon;
    private ImageView firstIcon;
    private ImageView secondIcon;
    private ImageView thirdIcon;
    private ImageView fourthIcon;
    private ImageView toggleView;
    private ViewPager2 viewPager;
    private View bottomPanel;
    private View contentView;
    GestureDetector gestureDetector;
    private TextView nextButton;
    private TextView hintText;

    private float pageOffset = 0;

    /**
     * Assigned only at the end of onPageSelected, so inside that callback it still holds the
     * previous page; the fling handler keeps it within 0..3.
     */
    private int currentPage = 0;    // 当前页索引

    /**
     * Inverts the Boolean kept in the toggle's tag, which onClick reads as the agreement state,
     * and restyles the next button to match. The tag must already hold a Boolean (init seeds
     * false) or the unboxing cast fails; nothing happens while toggleView is null.
     */
    private void toggleNextButton() {
        if (null != toggleView) {
            toggleView.setTag(!(boolean) toggleView.getTag());
            boolean enabled = (boolean) toggleView.getTag();
            toggleView.setImageResource(enabled ? R.drawable.toggle_open : R.drawable.toggle_close);
            updateNextButton(enabled);
        }
    }

    /**
     * Enabled gives a white background with the bind text colour; disabled gives gray with the
     * unable colour and marks the button not clickable.
     */
    private void updateNextButton(Boolean enabled) {
        nextButton.setBackgroundResource(enabled ? R.drawable.button_rect_white : R.drawable.button_rect_gray);
        nextButton.setTextColor(enabled ? getResources().getColor(R.color.color_next_button_bind) : getResources().getColor(R.color.color_next_button_bind_unable));
        nextButton.setClickable(enabled);
    }



    @Override
    public int getLayoutId() {
        return R.layout.activity_prebid2_left;
    }

    @Override
    public void init() {
        super.init();
        toggleView = findViewById(R.id.toggle_view);
        bottomPanel = findViewById(R.id.bottom_panel);
        startIcon = findViewById(R.id.iv_start_icon);
        firstIcon = findViewById(R.id.iv_first_icon);
        secondIcon = findViewById(R.id.iv_second_icon);
        thirdIcon = findViewById(R.id.iv_third_icon);
        fourthIcon = findViewById(R.id.iv_fourth_icon);
        stepOneText = findViewById(R.id.tv_step_one);
        stepTwoText = findViewById(R.id.tv_step_two);
        stepThreeText = findViewById(R.id.tv_step_three);
        stepFourText = findViewById(R.id.tv_step_four);
        contentView = findViewById(R.id.content_test);
        hintText = findViewById(R.id.tv_hint);

        // Seeds the agreement flag as false so the license starts unaccepted and later (boolean)
        // casts always find a value.
        toggleView.setTag(false);
        nextButton = findViewById(R.id.tv_next);
        PreBindPagerAdapter preBindPagerAdapter = new PreBindPagerAdapter(this);
        viewPager =  findViewById(R.id.view_pager);
        viewPager.setAdapter(preBindPagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                LogUtil.trace("onPageScrolled preBid:", " position:" + position + " positionOffset:" + positionOffset);

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // One step height is the vertical gap between the first two step icons, so it
                // depends on layout having run; the content view moves by multiples of it.
                int pageHeight = secondIcon.getTop() - firstIcon.getTop();
                // Forward moves animate from the previous multiple to the new one; backward moves
                // start one step further down. Only a single step is ever animated, so a jump such
                // as resetToFirstPage going from 3 to 0 slides from h to 0. With h = 100, going
                // from page 1 to 2 animates 100 to 200.
                if (currentPage < position) {
                    if (0 != position) {
                        animateTranslation(pageHeight * (position - 1), pageHeight * position);
                    }
                } else {
                    if (3 != position) {
                        animateTranslation(pageHeight * (position + 1), pageHeight * position);
                    }
                }

                currentPage = position;
                updateStepColors();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // Finishes every still-alive activity that earlier bind flows registered (see the tv_next
        // case in onClick), then empties the shared list so dead references do not pile up.
        if (!AppConfigHolder.getInstance().bindActivities.isEmpty()) {
            Iterator it = AppConfigHolder.getInstance().bindActivities.iterator();
            while (it.hasNext()){
                WeakReference<BaseActivity> wr= (WeakReference<BaseActivity>) it.next();
                if(wr != null && wr.get() != null){
                    wr.get().finish();
                }
            }
        }
        AppConfigHolder.getInstance().bindActivities.clear();
        initGestureDetector();

        // Subscribes to RebindEvent; onDestroy unregisters it.
        EventBusHelper.register(this);

    }

    /**
     * Offsets are pixels relative to the view's laid-out position. fillAfter keeps the view at
     * toYDelta after the 200 ms run, so each animation has to start where the last ended, which
     * onPageSelected achieves by deriving both ends from page multiples.
     */
    private void animateTranslation(float fromYDelta, float toYDelta) {
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        contentView.startAnimation(translateAnimation);
    }

    /**
     * First resets all four labels to unselected and hides the last-page controls. The switch then
     * re-enables only what belongs to currentPage, and page 3 swaps the start icon and hint for
     * the bottom panel and next button. Any other index leaves every label unselected.
     */
    private void updateStepColors() {
        stepOneText.setTextColor(getResources().getColor(R.color.color_step_text_unselect));
        stepTwoText.setTextColor(getResources().getColor(R.color.color_step_text_unselect));
        stepThreeText.setTextColor(getResources().getColor(R.color.color_step_text_unselect));
        stepFourText.setTextColor(getResources().getColor(R.color.color_step_text_unselect));
        bottomPanel.setVisibility(View.GONE);
        nextButton.setVisibility(View.GONE);
        startIcon.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.VISIBLE);
        switch (currentPage) {
            case 0:
                stepOneText.setTextColor(getResources().getColor(R.color.color_step_text_select));
                break;
            case 1:
                stepTwoText.setTextColor(getResources().getColor(R.color.color_step_text_select));
                break;
            case 2:
                stepThreeText.setTextColor(getResources().getColor(R.color.color_step_text_select));
                break;
            case 3:
                bottomPanel.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
                startIcon.setVisibility(View.GONE);
                hintText.setVisibility(View.GONE);
                stepFourText.setTextColor(getResources().getColor(R.color.color_step_text_select));
                break;
        }
    }

    /**
     * 初始化手势操作
     */
    public void initGestureDetector() {

        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling counts once the vertical travel exceeds 50 pixels; a positive e1.getY()
                // - e2.getY() means the finger moved up. For example, starting at 400 and ending
                // at 300 gives 100, which advances one page. The fling is consumed even on an end
                // page where the pager does not move.
                if (e1.getY() - e2.getY() > 50) {
                    // 上滑：下一页
                    if (currentPage < 3) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    }

                    return true;
                } else if (e2.getY() - e1.getY() > 50) {
                    // 下滑：上一页
                    if (currentPage > 0) {
                        viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    }
                    return true;
                }
                // Flings with 50 pixels or less of vertical travel are only logged and left
                // unhandled.
                LogUtil.log("TAG", e2.getX() + " " + e2.getY());
                return false;
            }
        });
    }

    /**
     * Dispatches on view id; the toggle image and its label share one action.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toggle_view:
            case R.id.tv_toggle_view:
                toggleNextButton();
                break;
            case R.id.btn_back:
                this.onBackPressed();
                break;
            case R.id.tv_next:
                // Next proceeds only when the tag is true; otherwise a toast asks the user to
                // agree to the license. Before device search starts, bind and scan states are
                // reset and this activity is stored weakly so the next PreBindActivity init can
                // finish it.
                if ((boolean) toggleView.getTag()) {
                    DeviceManager.getInstance().resetBindState();
                    DeviceManager.getInstance().resetScanState();
                    AppConfigHolder.getInstance().bindActivities.add(new WeakReference<>(this));
                    Intent intent = new Intent(this, SearchDeviceActivity.class);
                    startActivity(intent);

                } else {
                    ToastUtil.show(this, getString(R.string.agree_license));
                }

                break;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in init so the bus stops delivering RebindEvent to a
        // destroyed activity.
        EventBusHelper.unregister(this);

    }

    /**
     * Delivered on the main thread because the handler changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRebind(RebindEvent rebindEvent) {
        resetToFirstPage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The activity only receives touches that no child view consumed, so gestures over the
        // pager itself may never reach this detector.
        return gestureDetector.onTouchEvent(event);
    }

    /**
     * Flips the toggle rather than clearing it, so it ends unchecked only if it was checked when
     * the event arrived.
     */
    private void resetToFirstPage () {
        toggleNextButton();
        if (null != viewPager) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Supplies the walkthrough pages, and the page count is the length of imageResIds, four
     * entries matching the four steps the activity tracks.
     */
    public static class PreBindPagerAdapter extends RecyclerView.Adapter<PreBindPagerAdapter.PageViewHolder> {
        private final LayoutInflater inflater;
        private Context context;
        private int[] imageResIds = {
            R.drawable.img_pre4_1, R.drawable.img_pre4_2,
            R.drawable.img_pre4_3, R.drawable.img_pre4_4};


        public PreBindPagerAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @NonNull
        @Override
        public PreBindPagerAdapter.PageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.item_pre_bid, parent, false);
            return new PageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PreBindPagerAdapter.PageViewHolder holder, int position) {
            // Indexes imageResIds directly, so positions must stay below getItemCount.
            holder.imageView.setImageResource(imageResIds[position]);
            // Only pages 2 and 3 show an overlay caption, placed through constraint biases, and
            // page 3's horizontal bias depends on LocaleUtils.checkLocale. The else branch hides
            // the caption, which matters because a recycled holder may still carry one from
            // another page.
            if (position == 2) {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(R.string.pre_bid_view_4_2);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)holder.textView.getLayoutParams();
                params.horizontalBias = 0.91f;
                params.verticalBias = 0.005f;
                holder.textView.setLayoutParams(params);
            } else if (position == 3) {

                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(R.string.pre_bid_view_4_3);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)holder.textView.getLayoutParams();
                if (LocaleUtils.checkLocale(context)) {
                    params.horizontalBias = 0.15f;
                } else {
                    params.horizontalBias = 0.03f;
                }
                params.verticalBias = 0.57f;
                holder.textView.setLayoutParams(params);
            }
            else {
                holder.textView.setVisibility(View.GONE);
            }

        }

        @Override
        public int getItemCount() {
            return imageResIds.length;
        }

        /**
         * Looks up the image and caption views once per inflated item so binding does not repeat
         * findViewById.
         */
        public static class PageViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            TextView textView;

            public PageViewHolder(@NonNull View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_image);
                textView = itemView.findViewById(R.id.tv_1);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A click only logs the holder's position and does not change the page.
                        int position = getPosition();
                        LogUtil.log("ViewHolder", "onClick--> position = " + position);
                    }
                });
            }
        }

    }


}
