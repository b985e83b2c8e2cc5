package com.fenrano.api;

import android.view.ViewGroup;

import com.didi.sdk.base.privatelib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Day / hour / minute picker on the picker engine. getDayList builds the tree: the appointment days
 * from today (today keeps only the hours after the current one), every hour, minutes in steps of
 * ten. Subclasses adjust the tree in buildDayList and turn a choice into a time in getSelectedTime;
 * confirming hands that time to the OnTimeSelectedListener (0 stands for "now").
 */
public abstract class TimePickerBase extends BasePickerFragment<SimpleItem> {
    /**
     * Days skipped at the start of the list (1 once today has no hours left).
     */
    protected int startDayOffset;
    protected TimeStrategy timeStrategy = new TimeStrategy();
    protected TimeConfig timeConfig = new TimeConfig();
    private OnTimeSelectedListener timeListener;

    public abstract long getSelectedTime(Calendar calendar, List<SimpleItem> items, int[] indexes);

    public List<TreeNode<SimpleItem>> buildDayList(List<TreeNode<SimpleItem>> dayList) {
        return dayList;
    }

    /**
     * Rows before the first real day (a prepended "now" row).
     */
    public int getDayOffset() {
        return 0;
    }

    public int getPickerId() {
        return R.id.time_picker;
    }

    public void setAppointmentDay(int days) {
        timeStrategy.appointmentDay = days;
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        this.timeListener = listener;
    }

    public void setStyleInner(PickerStyle style) {
        setPickerStyle(style);
    }

    public List<TreeNode<SimpleItem>> getDayList() {
        Calendar now = timeStrategy.getNowCalendar();
        Calendar day = (Calendar) now.clone();
        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.time_picker_date_format), Locale.getDefault());
        List<TreeNode<SimpleItem>> days = new ArrayList<>();
        for (int d = 0; d < timeStrategy.getAppointmentDay(); d++) {
            List<TreeNode<SimpleItem>> hours = new ArrayList<>();
            for (int h = d == 0 ? now.get(Calendar.HOUR_OF_DAY) + 1 : 0; h < 24; h++) {
                List<TreeNode<SimpleItem>> minutes = new ArrayList<>();
                for (int m = 0; m < 60; m += 10) {
                    minutes.add(new TreeNode<>(new SimpleItem(String.format(Locale.US, "%02d", m))));
                }
                hours.add(new TreeNode<>(new SimpleItem(String.valueOf(h)), minutes));
            }
            String name = d == 0 ? getString(R.string.today) : format.format(day.getTime());
            days.add(new TreeNode<>(new SimpleItem(name), hours));
            day.add(Calendar.DATE, 1);
        }
        return days;
    }

    @Override
    public void createContent() {
        setPickerTree(buildDayList(getDayList()));
        super.createContent();
    }

    @Override
    public void initPickerViews() {
        super.initPickerViews();
        ((ViewGroup) rootView.findViewById(getPickerId())).addView(pickerView);
    }

    /**
     * The time the given choice stands for, counted from baseTime.
     */
    public long resolveTime(long baseTime, List<SimpleItem> items, int[] indexes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseTime);
        return getSelectedTime(calendar, items, indexes);
    }

    @Override
    public void confirmSelection() {
        super.confirmSelection();
        if (timeListener != null) {
            timeListener.onTimeSelected(resolveTime(timeConfig.getBaseTime(), selectedItems(), selectedIndexes()));
        }
    }

    public void onConfirm() {
        confirmSelection();
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(long timeMillis);
    }

    /**
     * How many days can be picked, and the current time.
     */
    public static class TimeStrategy {
        private int appointmentDay = 3;

        public int getAppointmentDay() {
            return appointmentDay;
        }

        public Calendar getNowCalendar() {
            return Calendar.getInstance();
        }
    }

    public static class TimeConfig {
        /**
         * The current time to the minute: the base the chosen day, hour and minute are added to.
         */
        public long getBaseTime() {
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar.getTimeInMillis();
        }
    }
}
