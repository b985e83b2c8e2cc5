/*
 * Shows a single scrolling wheel in a bottom popup and reports the chosen entry when the right
 * title-bar button is pressed. Callers set data, labels, listeners and a preset index through
 * setters before the dialog's views exist; initViews then copies that state into the wheel and the
 * title bar. Two lists are kept: displayList holds the strings the wheel shows, and dataList or
 * the DataSource supplies the value handed to OnSelectionListener. Both buttons run the caller's
 * listener first and then dismiss the popup.
 */
package com.fenrano.api;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.titlebar.CommonPopupTitleBar;
import com.didi.sdk.view.wheel.Wheel;

import java.util.ArrayList;
import java.util.List;

public class SimpleWheelPopup extends BasePopupDialog2 {

    private Wheel wheel;
    /**
     * dataList holds the values used for results; displayList is what the wheel shows and may be a
     * prefixed or suffixed copy of dataList.
     */
    private List<String> dataList, displayList;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private String leftText;
    private String title;
    private String message;
    private String rightText;
    private CommonPopupTitleBar titleBar;

    private OnSelectionListener selectionListener;
    private DataSource dataSource;
    /**
     * Preset index, where -1 means none; it is read only when the views are built, and by
     * getSelectedIndex before the wheel exists.
     */
    private int selectedIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.simple_wheel_popup;
    }

    public CommonPopupTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void initViews() {
        wheel = contentView.findViewById(R.id.wheel_simple);
        wheel.setData(displayList);
        syncWheelSelection();
        titleBar = contentView.findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        if (!TextUtils.isEmpty(message)) {
            titleBar.setMessage(message);
        }
        wheel.setOnItemSelectedListener(new Wheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Sets the wheel's description to the newly selected value and sends a hover-enter
                // event so accessibility services announce it.
                wheel.setContentDescription(wheel.getSelectedValue());
                wheel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        });
        titleBar.setLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) leftListener.onClick(v);
                SimpleWheelPopup.this.dismiss();
            }
        });
        if (!StringUtils2.isEmpty(leftText)) {
            titleBar.setLeftText(leftText);
        }
        if (!StringUtils2.isEmpty(rightText)) {
            titleBar.setRightText(rightText);
        }
        titleBar.setRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rightListener != null) {
                    rightListener.onClick(view);
                }
                if (null != selectionListener) {
                    // This local shadows the preset field: it holds the wheel's live position at
                    // the moment the user confirms.
                    int selectedIndex = wheel.getSelectedIndex();
                    // A DataSource takes precedence, so the listener receives getItem's object
                    // rather than the display text; without one, the raw dataList string is
                    // passed.
                    if (dataSource != null) {
                        selectionListener.onSelected(selectedIndex, dataSource.getItem(selectedIndex));
                    } else if (dataList != null) {
                        selectionListener.onSelected(selectedIndex, dataList.get(selectedIndex));
                    }
                }
                SimpleWheelPopup.this.dismiss();
            }
        });
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
        // Builds the wheel strings from getItemText and stores them as both lists through setData,
        // while the object for the result still comes from getItem.
        final int count = dataSource.getCount();
        ArrayList<String> strDatas = new ArrayList<String>(count);
        for (int i = 0; i < count; i++) {
            strDatas.add(i, dataSource.getItemText(i));
        }
        setData(strDatas);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setData(List<String> dataList) {
        this.dataList = dataList;
        this.displayList = dataList;
    }

    /**
     * Keeps dataList as given and builds display strings around it. For example, data ["1", "2"]
     * with prefix "No." and a null suffix shows "No.1" and "No.2", while results still report "1"
     * or "2".
     */
    public void setDataWithText(List<String> dataList, String prefix, String suffix) {
        this.dataList = dataList;
        if (StringUtils2.isEmpty(prefix) && StringUtils2.isEmpty(suffix)) {
            displayList = dataList;
        } else if (dataList != null) {
            displayList = new ArrayList<>(dataList.size());
            if (prefix == null) prefix = "";
            if (suffix == null) suffix = "";
            for (int i = 0; i < dataList.size(); i++) {
                displayList.add(i, new StringBuilder(prefix).append(dataList.get(i)).append(suffix).toString());
            }
        }
    }

    public void setSelectionListener(OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getSelectedIndex() {
        if (wheel != null) {
            return wheel.getSelectedIndex();
        } else {
            // Before the views exist, this falls back to the preset index, or to 0 when none has
            // been set.
            if (this.selectedIndex > -1) {
                return this.selectedIndex;
            } else {
                return 0;
            }
        }
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    /**
     * 同步wheel的索引，当wheel与SimpleWheelPopup都创建好的时候调用
     */
    private void syncWheelSelection() {
        if (validSelectedIndex() > -1 && wheel != null) {
            wheel.setSelectedIndex(selectedIndex);
        }
    }

    /**
     * Returns the preset only when it lies in [0, dataList.size()); with three entries, an index
     * of 3 yields -1 and the wheel keeps its own position.
     */
    private int validSelectedIndex() {
        if (dataList != null && selectedIndex >= 0 && selectedIndex < dataList.size()) {
            return selectedIndex;
        } else {
            return -1;
        }
    }

    public void setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public interface DataSource {
        public int getCount();

        public Object getItem(int index);

        public String getItemText(int index);
    }

    public interface OnSelectionListener {
        public void onSelected(int index, Object object);
    }

    /**
     * Looks up the current index in dataList, so it returns the raw value, not the prefixed
     * display text.
     */
    public String getSelectedValue() {
        int pos = getSelectedIndex();
        return dataList.get(pos);
    }
}
