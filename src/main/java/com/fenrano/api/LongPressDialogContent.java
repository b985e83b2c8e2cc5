/*
 * Shows one button whose text and click listener come from setButton. setButton must run before
 * the view is created, because both values are applied only during onCreateView.
 */
package com.fenrano.api;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.didi.sdk.base.privatelib.R;

public class LongPressDialogContent extends BaseAlertDialogFragment {

    private Button button;
    private View view;
    private String text;
    private View.OnClickListener clickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // With a non-null container, this two-argument inflate attaches the layout to it and
        // returns the container.
        view = inflater.inflate(R.layout.view_long_press_dialog_btn, container);
        button = view.findViewById(R.id.button);
        button.setText(text);
        button.setOnClickListener(clickListener);
        return view;
    }

    public void setButton(String text, View.OnClickListener listener) {
        this.text = text;
        this.clickListener = listener;
    }
}
