/*
 * Extends the shared time picker with an optional "now" choice and two host views placed above and
 * below the wheels. buildDayList shapes the day, hour and minute tree. In MODE_PREPEND it puts a
 * "now" day with placeholder hour and minute first. In MODE_NESTED it puts a "now" hour first
 * under the first day. getSelectedTime reads the chosen indexes back, returning 0 for "now" and
 * otherwise moving the given calendar, with getDayOffset keeping both sides in step. For that
 * reason mode and supportNow should be set before the list is built.
 */
package com.fenrano.api;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.didi.sdk.base.privatelib.R;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class NowTimePicker extends TimePickerBase {
    public static final int MODE_PREPEND = 1;
    public static final int MODE_NESTED = 2;

    private View topView;
    private View bottomView;
    private FrameLayout topContainer;
    private FrameLayout bottomContainer;
    /**
     * Expected to be MODE_PREPEND or MODE_NESTED; it decides both where "now" is placed and how
     * day indexes map to dates.
     */
    private int mode = MODE_PREPEND;
    //是否支持现在
    public boolean supportNow;

    @Override
    public long getSelectedTime(Calendar calendar, List<SimpleItem> items, int[] indexes) {
        boolean isDay0 = indexes[0] == 0;
        boolean isHour0 = indexes[1] == 0;
        // 0 is the "now" result: in MODE_PREPEND the whole first day is "now", while in
        // MODE_NESTED only the first hour of the first day is.
        if (supportNow && isDay0 && mode == MODE_PREPEND) {
            return 0;
        }
        if (supportNow && mode == MODE_NESTED && isDay0 && isHour0) {
            return 0;
        }
        // Example: MODE_PREPEND with supportNow, startDayOffset 0, day index 2 adds 2 + 0 - 1 = 1
        // day; if today was dropped (startDayOffset 1) the same index adds 2 days. The passed
        // calendar is changed in place.
        calendar.add(Calendar.DATE, indexes[0] + startDayOffset - getDayOffset());
        // Only values passing StringUtils2.isNumeric are parsed, so non-numeric entries such as
        // the "--" placeholders and absent columns leave the calendar's hour and minute as they
        // were.
        if (items.size() > 1 && StringUtils2.isNumeric(items.get(1).getValue())) {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.valueOf(items.get(1).getValue()));
        }
        if (items.size() > 2 && StringUtils2.isNumeric(items.get(2).getValue())) {
            calendar.set(Calendar.MINUTE, Integer.valueOf(items.get(2).getValue()));
        }
        return calendar.getTimeInMillis();
    }

    @Override
    public List<TreeNode<SimpleItem>> buildDayList(List<TreeNode<SimpleItem>> dayList) {
        // When the first day has no hours, today is skipped: the appointment day is raised by one,
        // a new list is taken from getDayList and its first entry removed. startDayOffset becomes
        // 1 so getSelectedTime still adds the right number of days.
        if (dayList != null && !dayList.isEmpty() && (dayList.get(0).children == null || dayList.get(0).children.isEmpty())) {
            //disable today if every hour of today is unavailable
            startDayOffset = 1;
            setAppointmentDay(timeStrategy.getAppointmentDay() + 1);
            dayList = getDayList();
            dayList.remove(0);
        }
        if (supportNow && dayList != null && !dayList.isEmpty()) {
            String nowText = getResources().getString(R.string.now);
            if (mode == MODE_NESTED) {
                List<TreeNode<SimpleItem>> hourList = dayList.get(0).children;
                if (hourList != null && !hourList.isEmpty()) {
                    hourList.add(0, new TreeNode<>(new SimpleItem(nowText), null));
                }
            } else {
                // The "now" day gets one "--" hour holding one "--" minute so the other wheels
                // still show a row; Collections.singletonList makes these lists unmodifiable.
                List<TreeNode<SimpleItem>> disabledMinutes = Collections.singletonList(new TreeNode<SimpleItem>(new SimpleItem("--")));
                List<TreeNode<SimpleItem>> disabledHours = Collections.singletonList(new TreeNode<>(new SimpleItem("--"), disabledMinutes));
                dayList.add(0, new TreeNode<>(new SimpleItem(nowText), disabledHours));
            }
        }
        return dayList;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        topContainer = (FrameLayout) rootView.findViewById(R.id.time_picker_top);
        bottomContainer = (FrameLayout) rootView.findViewById(R.id.time_picker_bottom);
        // The host views are attached only here, so setTopView and setBottomView must be called
        // before the view is created to take effect.
        if (topView != null) {
            topContainer.addView(topView);
        }
        if (bottomView != null) {
            bottomContainer.addView(bottomView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PickerStyle style = new PickerStyle.PickerStyleBuilder().setColumnWeights(2, 1, 1).
                setLabels("", getString(R.string.time_picker_hour), getString(R.string.time_picker_min)).
                setInputPatterns("", "^[0-9]*$", "^[0-9]*$").build();
        setStyleInner(style);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching them lets the same top and bottom views be added again on the next
        // onViewCreated, since an Android view can have only one parent.
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.picker_free;
    }

    @Override
    public int getPickerId() {
        return R.id.time_picker;
    }

    @Override
    public int getDayOffset() {
        // 1 only when a "now" day sits in front of the real days, so day index 1 maps to the first
        // real day.
        return supportNow && mode == MODE_PREPEND ? 1 : 0;
    }

    public void setIsSupportNow(boolean supportNow) {
        this.supportNow = supportNow;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }
}
