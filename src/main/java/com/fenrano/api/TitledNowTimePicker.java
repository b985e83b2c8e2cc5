/*
 * Time picker with a title bar and an optional "now" entry that takes the whole first day slot.
 * buildDayList drops today when it has no hours and prepends the "now" day. getDayOffset and
 * getSelectedTime undo that shift when turning indexes back into a time, and return 0 for "now".
 * onViewCreated binds the title bar, applying any title or message stored before the view existed.
 * It picks between the bar and a separate confirm button based on the dialog type from
 * DialogManager.
 */
package com.fenrano.api;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.titlebar.CommonPopupTitleBar;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class TitledNowTimePicker extends TimePickerBase {
    //是否支持现在
    private boolean supportNow;
    private CommonPopupTitleBar titleBar;
    private String mMessage;
    private CharSequence title;

    private void bindTitleBar(View mRoot) {
        titleBar = mRoot.findViewById(R.id.title_bar);
        TextView titleBar2 = mRoot.findViewById(R.id.title_bar2);
        mRoot.findViewById(R.id.rl_root);
        View titleContainer = mRoot.findViewById(R.id.containertitle_bar);
        // title and mMessage hold values given before the view existed; they are applied only
        // here.
        if (title != null) {
            titleBar.setTitle(title.toString());
            titleBar2.setText(title.toString());
        }
        if (!TextUtils.isEmpty(mMessage)) {
            titleBar.setMessage(mMessage);
        }
        titleBar.setRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
                dismiss();
            }
        });

        TextView titleBarButton = mRoot.findViewById(R.id.tv_confirm2);
        DialogOptions popupOptions = DialogManager.getInstance().getOptions();
        // Global dialogs hide the title bar and use the separate tv_confirm2 button and its
        // container; any other type shows the title bar and hides both.
        if (popupOptions.getDialogType() == PopupStyle.Global) {
            titleBar.setVisibility(View.GONE);
            titleBarButton.setVisibility(View.VISIBLE);
            titleContainer.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            titleBarButton.setVisibility(View.GONE);
            titleContainer.setVisibility(View.GONE);
        }

        // Both confirm controls call onConfirm and then dismiss, while the title bar's left action
        // only dismisses.
        mRoot.findViewById(R.id.tv_confirm2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
                dismiss();
            }
        });
        titleBar.setLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    @Override
    public long getSelectedTime(Calendar calendar, List<SimpleItem> items, int[] indexes) {
        // With supportNow, day index 0 is the "now" day and returns 0 whatever hour or minute
        // index is set.
        if (supportNow && (indexes[0] == 0)) {
            return 0;
        }
        // Example: supportNow true with today kept (startDayOffset 0), day index 1 adds 1 + 0 - 1
        // = 0 days, so it is today; with today dropped (startDayOffset 1) the same index adds 1
        // day.
        calendar.add(Calendar.DATE, indexes[0] + startDayOffset - getDayOffset());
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
        // dayList must not be null here. If the first day has no hours, today is skipped by
        // raising the appointment day, taking a new list from getDayList and removing its first
        // entry. startDayOffset 1 keeps the date mapping in getSelectedTime right.
        if (!dayList.isEmpty() && (dayList.get(0).children == null || dayList.get(0).children.isEmpty())) {
            //disable today if every hour of today is unavailable
            startDayOffset = 1;
            setAppointmentDay(timeStrategy.getAppointmentDay() + 1);
            dayList = getDayList();
            dayList.remove(0);
        }
        if (supportNow) {
            // The "now" day carries one "--" hour with one "--" minute so the hour and minute
            // wheels still have a row; these singleton lists can't be modified.
            List<TreeNode<SimpleItem>> disabledMinutes = Collections.singletonList(new TreeNode<SimpleItem>(new SimpleItem("--")));
            List<TreeNode<SimpleItem>> disabledHours = Collections.singletonList(new TreeNode<>(new SimpleItem("--"), disabledMinutes));
            dayList.add(0, new TreeNode<>(new SimpleItem(getResources().getString(R.string.now)), disabledHours));
        }
        return dayList;
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        bindTitleBar(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hour and minute input accepts digits only; the top and bottom padding are both 25dp
        // converted to pixels.
        PickerStyle style = new PickerStyle.PickerStyleBuilder()
                .setColumnWeights(2, 1, 1)
                .setLabels("", getString(R.string.time_picker_hour), getString(R.string.time_picker_min))
                .setInputPatterns("", "^[0-9]*$", "^[0-9]*$")
                .setPadding(DensityUtil.dip2px(getContext(), 25), DensityUtil.dip2px(getContext(), 25)).build();
        setStyleInner(style);
    }

    public void setMessage(String message) {
        // Before the view exists the message is only stored. An empty message never reaches the
        // bar; it just replaces the stored one.
        if (titleBar != null && !TextUtils.isEmpty(message)) {
            titleBar.setMessage(message);
        } else {
            mMessage = message;
        }
    }

    public void setTitle(CharSequence title) {
        // A title set while the bar exists goes straight to both title views and is not stored, so
        // a later view creation reapplies whatever title was stored before.
        if (titleBar != null && title != null) {
            titleBar.setTitle(title.toString());
            TextView titleBar2 = rootView.findViewById(R.id.title_bar2);
            titleBar2.setText(title.toString());
        } else {
            this.title = title;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.picker_local_global;
    }

    @Override
    public int getPickerId() {
        return R.id.time_picker;
    }

    @Override
    public int getDayOffset() {
        // 1 when the "now" day is prepended, so the first real day is at index 1.
        return supportNow ? 1 : 0;
    }

    public void setIsSupportNow(boolean supportNow) {
        this.supportNow = supportNow;
    }
}
