/*
 * Shows the newest monitor history event and guards the alarm and SD card shortcuts. onStart asks
 * the presenter to load history for the configured device's serial. The presenter answers through
 * onHistoryLoaded, which writes the first entry's time and event name into historyText, or a
 * no-record message. The alarm and SD card icons get both click and touch listeners. Touch shows a
 * hint view while the icon is pressed. Click shows a toast when privacy mode or the alarm is on,
 * and otherwise opens the matching React Native page. The constructor sets mode, and initView
 * hands it to MonitorControl.
 */
package com.solvatix.freeCamera.home.fragment;

import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.solvatix.freeCamera.R;
import com.solvatix.freeCamera.react.RNMainActivity;
import com.ixlelio.common.base.BaseMvpFragment;

import java.util.List;

import unnamed.AppConfigHolder;
import unnamed.DateUtils;
import unnamed.HistoryResponse;
import unnamed.MonitorControl;
import unnamed.MonitorPresenter2;
import unnamed.MonitorView;
import unnamed.ToastUtil;

public class MonitorFuncFragment extends BaseMvpFragment<MonitorView, MonitorPresenter2> implements MonitorView,
      View.OnClickListener, View.OnTouchListener {

  public TextView historyText;
  /**
   * Zero when the no-argument constructor is used; TopMonitorFuncFragment passes 1.
   */
  public int mode = 0;
  public View sdCardHint;
  public View alarmHint;
  public MonitorControl displayController;

  @Override
  public void initView() {
    displayController = new MonitorControl(getContext());
    // hideHint uses displayController and rootView, so it must come after the controller is
    // created.
    hideHint();
    displayController.setMenuMode(mode);
    historyText = (TextView) findView(R.id.t_time);
    sdCardHint = findView(R.id.i_sd_card_hint);
    alarmHint = findView(R.id.i_alarm_set);

    // Each icon id gets both listeners. onTouch returns false, so the click still fires after the
    // press hint.
    int[] hintViewIdList = new int[]{R.id.i_alarm_icon, R.id.i_sd_card_icon};
    for (int i = 0; i < hintViewIdList.length; i++) {
      int position = hintViewIdList[i];
      findView(position).setOnClickListener(this);
      findView(position).setOnTouchListener(this);
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_monitor;
  }

  @Override
  public MonitorPresenter2 createPresenter() {
    return new MonitorPresenter2();
  }

  public MonitorFuncFragment() {
    super();
  }

  public MonitorFuncFragment(int mode) {
    this.mode = mode;
  }

  /**
   * Maps the event type codes "2", "4" and "8" to the first three entries of the history_list
   * array; for example "4" gives typeText[1]. Any other code gives an empty string.
   */
  public final String getEventName(String type) {
    String[] typeText = this.getResources().getStringArray(R.array.history_list);
    String returnText = "";
    switch (type) {
      case "2":
        returnText = typeText[0];
        break;
      case "4":
        returnText = typeText[1];
        break;
      case "8":
        returnText = typeText[2];
        break;
    }
    return returnText;
  }

  @Override
  public void onHistoryLoaded(HistoryResponse historyResponse) {

    List<HistoryResponse.HistoryItem> list = historyResponse.getHistory_list();
    // The default text stays when the list is empty; otherwise only the first item is read.
    String text = getResources().getString(R.string.no_video_record);
    if (list.size() > 0) {
      HistoryResponse.HistoryItem item = list.get(0);
      String type = item.getEvent_type();
      long startTime = item.getStart_time();
      String eventName = getEventName(type);
      // Gives the start time as hours and minutes, a line break, then the event name. An unknown
      // type leaves an empty second line.
      text = DateUtils.formatDate(startTime, "HH:mm") + "\n" + eventName;
    }
    // The response can arrive after the view is torn down. onDestroyView nulls historyText, and
    // viewDestroyed covers the same window.
    if (historyText != null && !viewDestroyed) {
      historyText.setText(text);
    }
  }

  public MonitorControl getDisplayController() {
    return displayController;
  }

  @Override
  public void onHistoryError() {

  }

  /**
   * showHint binds the given view with true; hideHint binds the whole rootView with false.
   */
  public void showHint(View view) {
    displayController.bindViews(view, true);
  }

  public void hideHint() {
    displayController.bindViews(rootView, false);

  }

  @Override
  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.i_alarm_icon) {
      // Privacy mode is checked before the alarm, so with both on only the privacy toast appears.
      // The SD card branch below follows the same order.
      if (displayController.isPrivacyMode()) {
        ToastUtil.show(getContext(), getString(R.string.please_turn_off_privacy_mode));
      } else if (displayController.isAlarmOn()) {
        ToastUtil.show(getContext(), getString(R.string.please_turn_off_alarm));
      } else {
        // Skips the page launch if the view is already gone, for example when a click is handled
        // during teardown.
        if (!viewDestroyed) {
          RNMainActivity.startWithPage(getActivity(), "Alarm");
        }
      }
    } else if (id == R.id.i_sd_card_icon) {
      if (displayController.isPrivacyMode()) {
        ToastUtil.show(getContext(), getString(R.string.please_turn_off_privacy_mode));
      } else if (displayController.isAlarmOn()) {
        ToastUtil.show(getContext(), getString(R.string.please_turn_off_alarm));
      } else {
        if (!viewDestroyed) {
          RNMainActivity.startWithPage(getActivity(), "SDCard");
        }
      }
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    historyText = null;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Runs on every start, so the history text refreshes each time the fragment becomes visible
    // again.
    presenter.loadHistory(AppConfigHolder.getInstance().getDevice().deviceSn, 1);
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    int id = v.getId();
    if (id == R.id.i_alarm_icon) {
      // ACTION_DOWN shows the hint, while UP, CANCEL and OUTSIDE hide it. Moves fall to default,
      // so the hint stays up while the finger drags.
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          alarmHint.setVisibility(View.VISIBLE);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
          alarmHint.setVisibility(View.GONE);
          break;
        default:
          break;
      }
    } else if (id == R.id.i_sd_card_icon) {
      switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          sdCardHint.setVisibility(View.VISIBLE);
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_OUTSIDE:
          sdCardHint.setVisibility(View.GONE);
          break;
        default:
          break;
      }
    }
    // Not consuming the event lets the click listener still run on release.
    return false;
  }
}
