/*
 * Time picker with a close image, a confirm button and a "now" choice placed as the first hour of
 * the first day. buildDayList inserts that hour, and getSelectedTime returns 0 when it is picked.
 * Otherwise getSelectedTime builds the time from the strategy's current calendar, not the one
 * passed in. A title and message set before the view exists are stored and applied when
 * onViewCreated binds the views.
 */
package com.fenrano.api;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.titlebar.CommonPopupTitleBar;

import java.util.Calendar;
import java.util.List;

public class TitledTimePicker extends TimePickerBase {
    private CommonPopupTitleBar titleBar;
    private String mMessage;
    private CharSequence title;

    private void bindTitleBar(View mRoot) {
        titleBar = mRoot.findViewById(R.id.title_bar);
        TextView titleBar2 = mRoot.findViewById(R.id.title_bar2);
        mRoot.findViewById(R.id.rl_root);
        View titleContainer = mRoot.findViewById(R.id.containertitle_bar);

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
        View imageView = mRoot.findViewById(R.id.imageClose);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // The title bar is always hidden here, and the separate confirm button and its container
        // are always shown, whatever the dialog type.
        titleBar.setVisibility(View.GONE);
        titleBarButton.setVisibility(View.VISIBLE);
        titleContainer.setVisibility(View.VISIBLE);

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
        // Day 0 with hour 0 is the "now" hour added in buildDayList; with fewer than two indexes
        // this never returns 0.
        if (indexes.length > 1 && indexes[0] == 0 && indexes[1] == 0) {
            return 0;
        }
        // The day index is added straight to the current calendar from timeStrategy, with no
        // startDayOffset; e.g. index 1 is tomorrow at the chosen hour and minute. The calendar
        // argument is not used.
        Calendar now = timeStrategy.getNowCalendar();
        now.add(Calendar.DATE, indexes[0]);
        // Only values passing StringUtils2.isNumeric are applied; otherwise the current hour or
        // minute is kept.
        if (items.size() > 1 && StringUtils2.isNumeric(items.get(1).getValue())) {
            now.set(Calendar.HOUR_OF_DAY, Integer.valueOf(items.get(1).getValue()));
        }
        if (items.size() > 2 && StringUtils2.isNumeric(items.get(2).getValue())) {
            now.set(Calendar.MINUTE, Integer.valueOf(items.get(2).getValue()));
        }
        return now.getTimeInMillis();
    }

    @Override
    public List<TreeNode<SimpleItem>> buildDayList(List<TreeNode<SimpleItem>> dayList) {
        // add "now" item
        TreeNode<SimpleItem> now = new TreeNode<>(new SimpleItem(getResources().getString(R.string.now)));
        // Needs a non-empty dayList whose first day has a non-null hour list that allows add; the
        // "now" node is built without children.
        dayList.get(0).children.add(0, now);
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
        // The minute column gets an empty input pattern, unlike the hour column's digits-only one.
        PickerStyle style = new PickerStyle.PickerStyleBuilder()
                .setColumnWeights(2, 1, 1)
                .setLabels("", getString(R.string.time_picker_hour), getString(R.string.time_picker_min))
                .setInputPatterns("", "^[0-9]*$", "")
                .setPadding(DensityUtil.dip2px(getContext(), 25), DensityUtil.dip2px(getContext(), 25)).build();
        setStyleInner(style);
    }

    public void setMessage(String message) {
        // Before the view exists the message is only stored; an empty message never reaches the
        // bar and just replaces the stored one.
        if (titleBar != null && !TextUtils.isEmpty(message)) {
            titleBar.setMessage(message);
        } else {
            mMessage = message;
        }
    }

    public void setTitle(CharSequence title) {
        // A title set while the bar exists goes straight to both title views and is not stored, so
        // a later bind reapplies the older stored title.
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
}
