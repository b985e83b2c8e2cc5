package com.fenrano.api;

import android.os.Bundle;
import android.view.View;

/**
 * The picker engine under its fragment names: getLayoutId for the layout, initPickerViews to place
 * pickerView, the no-argument onViewCreated hook and deliverSelection to report the choice.
 */
public class BasePickerFragment<T extends PickerItem> extends BasePicker<T> {
    public View contentView;

    public int getLayoutId() {
        return super.getLayoutRes();
    }

    @Override
    public int getLayoutRes() {
        return getLayoutId();
    }

    @Override
    public void createContent() {
        contentView = rootView;
        super.createContent();
        initPickerViews();
    }

    /**
     * Places pickerView into the layout; the base leaves it to subclasses.
     */
    public void initPickerViews() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated();
    }

    public void onViewCreated() {
    }

    public void deliverSelection() {
        confirmSelection();
    }
}
