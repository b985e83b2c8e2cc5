package com.velvavan.tec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The settings block of the address choice: one "地理位置" row that reports its clicks and shows the choice. */
public class MultiItemLinearLayout extends LinearLayout {

    private final LocalItemView item;

    public MultiItemLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        item = new LocalItemView(context);
        item.nameView.setText("地理位置");
        addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnItemClickListener(LocalItemView.OnItemClickListener listener) {
        item.setOnClickListener(view -> listener.onItemClick());
    }

    public void setRightText(String text) {
        item.setRightText(text);
    }
}
