/*
 * Shows two linked wheels in a popup: choosing an entry in the first wheel looks that value up in
 * dataMap and loads its list into the second wheel. Callers set the items (plain, with display
 * affixes, or from a DataSource), dataMap, titles, listeners and initial indices before initViews
 * runs. initViews reads them once, through initTitleBar, initWheels and restoreSelection in that
 * order. The right title-bar action reports the current indices and raw items to the
 * SelectionListener, and both title-bar actions then dismiss.
 */
package com.fenrano.api;

import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.titlebar.CommonPopupTitleBar;
import com.didi.sdk.view.wheel.Wheel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DoubleWheelPopup extends BasePopupDialog2 {

    private Wheel firstWheel;
    private Wheel secondWheel;

    /**
     * Raw values, which are used as dataMap keys and reported to the listener; displayFirstItems
     * is what the wheel shows, possibly with a prefix and suffix added.
     */
    private List<String> firstItems;
    private List<String> displayFirstItems;
    private List<String> secondItems;
    /**
     * -1 means no initial selection; restoreSelection skips any index outside its list.
     */
    private int initialFirstIndex = -1;
    private int initialSecondIndex = -1;
    /**
     * Maps each first-wheel value to the entries for the second wheel.
     */
    private HashMap<String, List<String>> dataMap;
    private String title;
    private String subTitle;
    private SelectionListener confirmListener;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;
    private CommonPopupTitleBar titleBar;
    private SimpleWheelPopup.DataSource wheelAdapter;

    public interface SelectionListener {
        void onSelected(int firstIndex, Object firstItem,
                int secondIndex, Object secondItem);
    }

    @Override
    public int getLayoutId() {
        return R.layout.double_wheel_popup;
    }

    private void initTitleBar() {
        titleBar = (CommonPopupTitleBar) contentView.findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        // The subtitle is shown only when a title is also set.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)) {
            titleBar.setMessage(subTitle);
        }
        titleBar.setLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                dismiss();
            }
        });
        titleBar.setRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rightListener != null) {
                    rightListener.onClick(v);
                }
                // The indices come from the wheels, but the items come from firstItems, the raw
                // values rather than the display strings. When secondItems is null, second index 0
                // and a null item are reported.
                if (confirmListener != null) {
                    int firstSelected = firstWheel.getSelectedIndex();
                    int secondSelected = secondWheel.getSelectedIndex();
                    if (firstItems != null) {
                        if (secondItems == null) {
                            confirmListener.onSelected(firstSelected,
                                    firstItems.get(firstSelected), 0, null);
                        } else {
                            confirmListener.onSelected(firstSelected,
                                firstItems.get(firstSelected),
                                secondSelected,
                                secondItems.get(secondSelected));
                        }
                    }
                }
                dismiss();
            }
        });
    }

    private void initWheels() {
        firstWheel.setOnItemSelectedListener(new Wheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // The lookup uses the raw item, so display affixes do not affect it. A key with no
                // entry yields a one-item list holding an empty string, so the second wheel still
                // has one row.
                String key = firstItems.get(position);
                List<String> dataSet = dataMap.get(key);
                if (dataSet == null) {
                    dataSet = new ArrayList<>();
                    dataSet.add("");
                }
                secondWheel.setData(dataSet);
                secondItems = dataSet;
                // 滚动选择时
                firstWheel.setContentDescription(getFirstSelectedText());
                // The content description is set to the raw selected value, and a hover-enter
                // event is sent so accessibility services announce the new choice.
                firstWheel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        });

        // Seeds the second wheel from the first item's list before any scroll; reading
        // firstItems.get(0) requires a non-empty first list.
        String key = firstItems.get(0);
        List<String> dataSet = dataMap.get(key);
        secondWheel.setData(dataSet);
        secondItems = dataSet;

        secondWheel.setOnItemSelectedListener(new Wheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // 滚动选择事件
                secondWheel.setContentDescription(getSecondSelectedText());
                secondWheel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        });

    }

    /**
     * The first index is applied before the second because it replaces secondItems, which the
     * second index is then checked against. For example, setFirstIndex(5) with 3 items is skipped,
     * which keeps the seeded second list.
     */
    private void restoreSelection() {
        if (firstItems != null
                && initialFirstIndex >= 0
                && initialFirstIndex < firstItems.size()) {
            firstWheel.setSelectedIndex(initialFirstIndex);
            String key = firstItems.get(initialFirstIndex);
            secondItems = dataMap.get(key);
            secondWheel.setData(secondItems);
        }
        if (secondItems != null
                && initialSecondIndex >= 0
                && initialSecondIndex < secondItems.size()) {
            secondWheel.setSelectedIndex(initialSecondIndex);
        }
    }

    @Override
    public void initViews() {
        firstWheel = (Wheel) contentView.findViewById(R.id.wheel_first);
        firstWheel.setData(displayFirstItems);

        secondWheel = (Wheel) contentView.findViewById(R.id.wheel_second);

        initTitleBar();
        initWheels();
        restoreSelection();
    }

    /**
     * The same list serves as both the lookup keys and the display entries.
     */
    public void setItems(List<String> items) {
        this.firstItems = items;
        this.displayFirstItems = items;
    }

    /**
     * Each item's text is copied into a new list once, so later changes to the adapter are not
     * seen.
     */
    public void setAdapter(SimpleWheelPopup.DataSource adapter) {
        wheelAdapter = adapter;
        int count = adapter.getCount();
        List<String> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            items.add(i, adapter.getItemText(i));
        }
        setItems(items);
    }

    public void setDataMap(HashMap<String, List<String>> data) {
        dataMap = data;
    }

    /**
     * 设置第一个滚轮的数据，支持前后缀
     *
     * @param items 需要真实展示的数据
     * @param prefixStr 前缀
     * @param suffixStr 后缀
     */
    public void setItemsWithAffix(List<String> items, String prefixStr, String suffixStr) {
        // The raw list always becomes firstItems. When StringUtils2.isEmpty holds for both
        // affixes, the display list is the same list; a null list leaves the display list as it
        // was. Otherwise each entry becomes prefix + item + suffix, with a null affix counting as
        // "", so a suffix of "min" turns "5" into "5min".
        firstItems = items;
        if (StringUtils2.isEmpty(prefixStr) && StringUtils2.isEmpty(suffixStr)) {
            displayFirstItems = items;
            return;
        }
        if (items == null) {
            return;
        }
        displayFirstItems = new ArrayList<>(items.size());
        if (prefixStr == null) {
            prefixStr = "";
        }
        if (suffixStr == null) {
            suffixStr = "";
        }
        StringBuilder sb;
        for (int i = 0; i < items.size(); i++) {
            sb = new StringBuilder(prefixStr).append(items.get(i)).append(suffixStr);
            displayFirstItems.add(i, sb.toString());
        }
    }

    public void setConfirmListener(SelectionListener listener) {
        confirmListener = listener;
    }

    public void setLeftListener(View.OnClickListener listener) {
        leftListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setRightListener(View.OnClickListener listener) {
        rightListener = listener;
    }

    /**
     * Read only by restoreSelection during initViews, so it must be set before that.
     */
    public void setFirstIndex(int index) {
        initialFirstIndex = index;
    }

    public void setSecondIndex(int index) {
        initialSecondIndex = index;
    }

    /**
     * Returns the raw value, without display affixes.
     */
    public String getFirstSelectedText() {
        int index = getFirstSelectedIndex();
        return firstItems.get(index);
    }

    public int getFirstSelectedIndex() {
        return firstWheel.getSelectedIndex();
    }

    /**
     * Returns an empty string while there is no second list.
     */
    public String getSecondSelectedText() {
        if (secondItems == null) {
            return "";
        }
        int index = getSecondSelectedIndex();
        return secondItems.get(index);
    }

    public int getSecondSelectedIndex() {
        return secondWheel.getSelectedIndex();
    }
}
