/*
 * Shows a picker fragment whose header style follows the dialog type in DialogManager's options,
 * read once while binding. After the base onViewCreated step, bindViews applies any stored title
 * and message and wires close and confirm. It then shows the separate header with its tv_confirm2
 * button for PopupStyle.Global, or the common title bar for any other type. Last, it puts the
 * inherited pickerView into the time_picker frame. Confirm delivers the selection and then
 * dismisses.
 */
package com.fenrano.api;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.titlebar.CommonPopupTitleBar;

public class LocalGlobalPicker<T extends PickerItem> extends BasePickerFragment<T> {
    /**
     * Null until bindViews runs, which is how setTitle and setMessage tell whether to write now or
     * store.
     */
    private CommonPopupTitleBar titleBar;
    private CharSequence title;
    private String mMessage;

    private void bindViews(View rootView) {

        titleBar = (CommonPopupTitleBar) rootView.findViewById(R.id.title_bar);
        TextView titleBar2 = (TextView) rootView.findViewById(R.id.title_bar2);
        rootView.findViewById(R.id.rl_root);
        View containertitle_bar = rootView.findViewById(R.id.containertitle_bar);
        // Sets both headers, since which one is visible is only decided further down.
        if (title != null) {
            titleBar.setTitle(title.toString());
            titleBar2.setText(title.toString());
        }
        if (!TextUtils.isEmpty(mMessage)) {
            titleBar.setMessage(mMessage);
        }
        // Confirm is wired on both the bar's right action and tv_confirm2, so it works with
        // whichever header ends up visible.
        titleBar.setRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalGlobalPicker.handleConfirm(LocalGlobalPicker.this);
            }
        });
        View imageClose = rootView.findViewById(R.id.imageClose);
        imageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalGlobalPicker.this.dismiss();
            }
        });
        TextView viewById = (TextView) rootView.findViewById(R.id.tv_confirm2);

        // The global style uses the separate header with its own confirm button
        if (DialogManager.getInstance().getOptions().getDialogType() == PopupStyle.Global) {
            titleBar.setVisibility(View.GONE);
            viewById.setVisibility(View.VISIBLE);
            containertitle_bar.setVisibility(View.VISIBLE);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            viewById.setVisibility(View.GONE);
            containertitle_bar.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.tv_confirm2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalGlobalPicker.handleConfirm(LocalGlobalPicker.this);
            }
        });
        titleBar.setLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LocalGlobalPicker.this.dismiss();
            }
        });

        FrameLayout pickerContainer = (FrameLayout) rootView.findViewById(R.id.time_picker);
        pickerContainer.addView(pickerView);
    }

    /**
     * Delivers the selection first, then dismisses the fragment.
     */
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
        // bindViews runs after super, using the inherited contentView and pickerView.
        super.onViewCreated();
        bindViews(contentView);
    }

    public void setMessage(String mMessage) {
        // Only a non-empty message is written to a bound bar; otherwise the value is stored, and
        // bindViews also skips a stored message if it is empty.
        if (titleBar != null && !TextUtils.isEmpty(mMessage)) {
            titleBar.setMessage(mMessage);
        } else {
            this.mMessage = mMessage;
        }
    }

    /**
     * Before binding, the title is stored for bindViews. After binding, it reaches both the common
     * title bar and the separate header, and a null is stored instead of shown.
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
     * Static forwarder that both confirm listeners use to reach the private confirm.
     */
    public static void handleConfirm(LocalGlobalPicker localGlobalPicker) {
        localGlobalPicker.confirm();
    }
}
