package com.velvavan.tec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrano.api.DensityUtil;

/** A row of a list screen: its name (android:text), a second name beside it, and a text on the right. */
public class LocalItemView extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick();
    }

    public final TextView nameView;
    public final TextView secondNameView;
    public final TextView rightView;

    public LocalItemView(Context context) {
        this(context, null);
    }

    public LocalItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(context, 16);
        setPadding(padding, padding, padding, padding);
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        nameView = addText(array.getText(0), 1);
        array.recycle();
        secondNameView = addText(null, 0);
        rightView = addText(null, 0);
    }

    private TextView addText(CharSequence text, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        if (weight == 0) {
            view.setTextColor(0xFF888888);
            view.setPadding(DensityUtil.dip2px(getContext(), 8), 0, 0, 0);
        }
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setSecondName(String text) {
        secondNameView.setText(text);
    }

    public void setRightText(String text) {
        rightView.setText(text);
    }
}
