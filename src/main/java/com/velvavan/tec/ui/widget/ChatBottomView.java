package com.velvavan.tec.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velvavan.tec.men.R;

import listener.OnBottomActionListener;

/** The chat's input bar: a text field and a send button, which reports action 1. */
public class ChatBottomView extends LinearLayout {

    public OnBottomActionListener onActionListener;
    private EditText input;

    public ChatBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        inflate(getContext(), R.layout.layout_chat_bottom, this);
        input = findViewById(R.id.et_chat_input);
        findViewById(R.id.btn_chat_send).setOnClickListener(v -> {
            if (onActionListener != null) {
                onActionListener.onAction(1);
            }
        });
    }

    public String getContent() {
        return input.getText().toString();
    }

    public void setContent(String content) {
        input.setText(content);
    }
}
