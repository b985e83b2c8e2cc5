/*
 * Picker base that places the picker view in a frame, with optional top and bottom views in their
 * own containers. createContent attaches whichever views were set by then, so setTopView and
 * setBottomView must be called before it. Later calls only store the view, and onDestroyView
 * detaches them.
 */
package com.fenrano.api;

import android.view.View;
import android.widget.FrameLayout;

import com.didi.sdk.base.privatelib.R;

public class FramedPickerBase<T extends PickerItem> extends BasePicker<T> {

    private View topView;
    private View bottomView;
    private FrameLayout topContainer;
    private FrameLayout bottomContainer;

    @Override
    public int getLayoutRes() {
        return R.layout.picker_free;
    }

    @Override
    public void createContent() {
        super.createContent();
        topContainer = rootView.findViewById(R.id.time_picker_top);
        bottomContainer = rootView.findViewById(R.id.time_picker_bottom);
        if (topView != null) {
            topContainer.addView(topView);
        }
        if (bottomView != null) {
            bottomContainer.addView(bottomView);
        }
        FrameLayout contentContainer = rootView.findViewById(R.id.time_picker);
        contentContainer.addView(pickerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A view can have only one parent, so clearing these containers lets a retained top or
        // bottom view be added to a fresh layout.
        topContainer.removeAllViews();
        bottomContainer.removeAllViews();
    }

    public void setTopView(View topView) {
        this.topView = topView;
    }

    public void setBottomView(View bottomView) {
        this.bottomView = bottomView;
    }
}
