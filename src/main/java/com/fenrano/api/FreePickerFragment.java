/*
 * Picker fragment whose layout leaves free slots above and below the picker. Views given through
 * setTopView and setBottomView are attached to their containers in initPickerViews, after the base
 * class builds the picker, so the setters must run before it.
 */
package com.fenrano.api;

import android.view.View;
import android.widget.FrameLayout;

import com.didi.sdk.base.privatelib.R;

/**
 * 顶部底部自由的通用 picker
 */
public class FreePickerFragment<T extends PickerItem> extends BasePickerFragment<T> {

    private FrameLayout topContainer;
    private FrameLayout bottomContainer;
    private View topView;
    private View bottomView;

    @Override
    public void initPickerViews() {
        super.initPickerViews();

        topContainer = rootView.findViewById(R.id.time_picker_top);
        bottomContainer = rootView.findViewById(R.id.time_picker_bottom);

        if (topView != null) {
            topContainer.addView(topView);
        }

        if (bottomView != null) {
            bottomContainer.addView(bottomView);
        }

        FrameLayout layout = rootView.findViewById(R.id.time_picker);
        layout.addView(pickerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the supplied views lets them be added again if the view is recreated, since
        // Android rejects a child that already has a parent.
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();
    }

    @Override
    public int getLayoutId() {
        return R.layout.picker_free;
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }
}
