package com.didi.sdk.view.titlebar;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;

/**
 * Title bar of the bottom popups: a left (cancel) and a right (confirm) button around a title and
 * an optional message under it.
 */
public class CommonPopupTitleBar extends FrameLayout {
    private final TextView leftView;
    private final TextView rightView;
    private final TextView titleView;
    private final TextView messageView;

    public CommonPopupTitleBar(Context context) {
        this(context, null);
    }

    public CommonPopupTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.v_common_popup_title_bar, this, true);
        leftView = findViewById(R.id.tv_cancel);
        rightView = findViewById(R.id.tv_confirm);
        titleView = findViewById(R.id.tv_title);
        messageView = findViewById(R.id.tv_msg);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * An empty message hides the message line.
     */
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
    }

    public void setLeft(View.OnClickListener listener) {
        leftView.setOnClickListener(listener);
    }

    /**
     * The right button shows once it has a listener.
     */
    public void setRight(View.OnClickListener listener) {
        rightView.setOnClickListener(listener);
        rightView.setVisibility(listener == null ? GONE : VISIBLE);
    }

    public void setLeftText(CharSequence text) {
        leftView.setText(text);
    }

    public void setRightText(CharSequence text) {
        rightView.setText(text);
    }
}
