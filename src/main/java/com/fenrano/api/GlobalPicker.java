/*
 * Shows a picker fragment whose header always uses the separate global style. After the base
 * class's onViewCreated step, bindViews looks up the header views, applies any title and message
 * stored earlier, wires the close and confirm actions, hides the common title bar and puts the
 * inherited pickerView into the time_picker frame. Confirm hands the selection over through
 * deliverSelection and then dismisses. setTitle and setMessage write straight to the views once
 * titleBar is bound, and otherwise store the value for bindViews.
 */
package com.fenrano.api;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.titlebar.CommonPopupTitleBar;

public class GlobalPicker<T extends PickerItem>  extends BasePickerFragment<T> {
    /**
     * Stays null until bindViews runs; setTitle and setMessage check it to choose between writing
     * now and storing for later.
     */
    private CommonPopupTitleBar titleBar;
    private CharSequence title;
    private String mMessage;

    private void bindViews(View rootView) {

        titleBar = (CommonPopupTitleBar) rootView.findViewById(R.id.title_bar);
        TextView titleBar2 = (TextView) rootView.findViewById(R.id.title_bar2);
        rootView.findViewById(R.id.rl_root);
        View containertitle_bar = rootView.findViewById(R.id.containertitle_bar);
        // A title stored before binding goes to both the common bar and the separate header.
        if (title != null) {
            titleBar.setTitle(title.toString());
            titleBar2.setText(title.toString());
        }
        if (!TextUtils.isEmpty(mMessage)) {
            titleBar.setMessage(mMessage);
        }
        // The bar's right action and the tv_confirm2 button below both confirm through
        // handleConfirm.
        titleBar.setRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalPicker.handleConfirm(GlobalPicker.this);
            }
        });
        TextView rightTextView = (TextView) rootView.findViewById(R.id.tv_confirm2);
        View imageClose = rootView.findViewById(R.id.imageClose);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalPicker.this.dismiss();
            }
        });
        // Always the global style: hide the title bar, show the separate header
        titleBar.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        containertitle_bar.setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tv_confirm2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalPicker.handleConfirm(GlobalPicker.this);
            }
        });
        titleBar.setLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalPicker.this.dismiss();
            }
        });

        FrameLayout pickerContainer = (FrameLayout) rootView.findViewById(R.id.time_picker);
        pickerContainer.addView(pickerView);
    }

    private void confirm() {
        deliverSelection();
        dismiss();
    }

    @Override
    public int getLayoutId() {
        return R.layout.picker_local_global;
    }

    @Override
    public void onViewCreated() {
        // super runs first, then bindViews reads the inherited contentView and pickerView.
        super.onViewCreated();
        bindViews(contentView);
    }

    public void setMessage(String mMessage) {
        // A null or empty message is stored rather than shown, so calling setMessage(null) after
        // binding leaves the bar's current message unchanged.
        if (titleBar != null && !TextUtils.isEmpty(mMessage)) {
            titleBar.setMessage(mMessage);
        } else {
            this.mMessage = mMessage;
        }
    }

    /**
     * After binding, the title reaches both headers, and a null is stored instead of shown.
     */
    public void setTitle(CharSequence mTitle) {
        if (titleBar != null && mTitle != null) {
            titleBar.setTitle(mTitle.toString());
            ((TextView) contentView.findViewById(R.id.title_bar2)).setText(mTitle.toString());
        } else {
            this.title = mTitle;
        }
    }

    /**
     * Both confirm listeners call this; it only forwards to the private confirm.
     */
    public static void handleConfirm(GlobalPicker localGlobalPicker) {
        localGlobalPicker.confirm();
    }
}
