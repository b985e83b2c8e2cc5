/*
 * Shows three linked wheels in a bottom popup, where each level's list depends on the entry chosen
 * in the level above, and reports all three choices when the right title-bar button is pressed.
 * The first list comes from setFirstData, setDataWithText or setDataSource. secondLevelMap maps a
 * first-level string to the second list, and thirdLevelMap maps a second-level string to the third
 * list. Setters only store state: initViews fills the first wheel and wires the title bar in
 * setupButtons. Then setupWheels loads the dependent lists, installs listeners that reload the
 * lower levels on scroll, and applies preset indices in syncSelection.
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

public class TripleWheelPopup extends BasePopupDialog2 {

    /**
     * 第一级滚轮
     */
    private Wheel firstWheel;
    /**
     * 第二级滚轮
     */
    private Wheel secondWheel;
    /**
     * 第三级滚轮
     */
    private Wheel thirdWheel;

    /**
     * 第一级数据列表
     */
    private List<String> firstDataList, firstDisplayList;
    /**
     * 第一级与第二级数据关系Map
     */
    private HashMap<String, List<String>> secondLevelMap;
    /**
     * 第二级与第三级数据关系Map
     */
    private HashMap<String, List<String>> thirdLevelMap;
    /**
     * 第二级数据
     */
    private List<String> secondList;
    /**
     * 第三级数据
     */
    private List<String> thirdList;

    /**
     * 弹窗标题
     */
    private String title;
    /**
     * 弹窗副标题
     */
    private String subTitle;
    /**
     * 弹窗左侧按钮点击事件监听
     */
    private View.OnClickListener leftListener;
    /**
     * 弹窗右侧按钮点击事件监听
     */
    private View.OnClickListener rightListener;

    private SimpleWheelPopup.DataSource dataSource;
    private OnTripleSelectionListener callback;

    private CommonPopupTitleBar titleBar;

    private int firstSelectedIndex = -1;
    private int secondSelectedIndex = -1;
    private int thirdSelectedIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.triple_wheel_popup;
    }

    @Override
    public void initViews() {
        firstWheel = contentView.findViewById(R.id.wheel_first);
        // The wheel shows firstDisplayList, while results and map lookups use firstDataList at the
        // same index.
        firstWheel.setData(firstDisplayList);
        secondWheel = contentView.findViewById(R.id.wheel_second);
        thirdWheel = contentView.findViewById(R.id.wheel_third);

        setupButtons();
        setupWheels();
    }

    private void setupButtons() {
        titleBar = contentView.findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        if (!TextUtils.isEmpty(subTitle)) {
            titleBar.setMessage(subTitle);
        }
        titleBar.setLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                TripleWheelPopup.this.dismiss();
            }
        });
        titleBar.setRight(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rightListener != null) {
                    rightListener.onClick(view);
                }
                // Indices are read live from the wheels; secondList and thirdList are whatever the
                // last cascade loaded, so each index is paired with the list currently on screen.
                if (null != callback) {
                    int fp = firstWheel.getSelectedIndex();
                    int sp = secondWheel.getSelectedIndex();
                    int tp = thirdWheel.getSelectedIndex();
                    String f = firstDataList != null ? firstDataList.get(fp) : null;
                    String s = secondList != null ? secondList.get(sp) : null;
                    String t = thirdList != null ? thirdList.get(tp) : null;
                    // Nothing is reported without first-level data. A missing lower level is
                    // reported as index 0 with an empty string; with only secondLevelMap set, for
                    // example, the call is onSelected(fp, f, sp, s, 0, "").
                    if (firstDataList != null) {
                        if (secondList == null) {
                            callback.onSelected(fp, f, 0, "", 0, "");
                        } else if (thirdList == null) {
                            callback.onSelected(fp, f, sp, s, 0, "");
                        } else {
                            callback.onSelected(fp, f, sp, s, tp, t);
                        }
                    }
                }
                TripleWheelPopup.this.dismiss();
            }
        });
    }

    private void setupWheels() {
        // The initial cascade starts from the first entry, so firstDataList must be non-empty.
        // When thirdLevelMap is set, the first entry's second list must also be non-empty, because
        // element 0 is read here directly, without the placeholder the listeners use.
        if (firstDataList != null) {
            String fs = firstDataList.get(0);
            if (secondLevelMap != null) {
                secondList = secondLevelMap.get(fs);
                secondWheel.setData(secondList);
                if (thirdLevelMap != null) {
                    String ss = secondList.get(0);
                    thirdList = thirdLevelMap.get(ss);
                    thirdWheel.setData(thirdList);
                }
            }
        }

        firstWheel.setOnItemSelectedListener(new Wheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                String fs = firstDataList.get(position);
                if (secondLevelMap != null) {
                    secondList = secondLevelMap.get(fs);
                    // A first-level key that is absent from the map yields a one-item list holding
                    // "", so the second wheel stays non-empty and index 0 stays valid for lookups
                    // and for the result.
                    if (secondList == null) {
                        secondList = new ArrayList<>();
                        secondList.add("");
                    }
                    secondWheel.setData(secondList);
                    if (thirdLevelMap != null) {
                        // The third level is reloaded from the new second list's first entry.
                        String ss = secondList.get(0);
                        thirdList = thirdLevelMap.get(ss);
                        if (thirdList == null) {
                            thirdList = new ArrayList<>();
                            thirdList.add("");
                        }
                        thirdWheel.setData(thirdList);
                    }
                }
                // Sets the description to the selected first-level value and sends a hover-enter
                // event so accessibility services announce it; the other two wheels do the same.
                firstWheel.setContentDescription(getFirstSelectedValue());
                firstWheel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        });
        secondWheel.setOnItemSelectedListener(new Wheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                // Only the third level depends on the second wheel; with no thirdLevelMap, the
                // third wheel is left untouched.
                if (secondList != null && thirdLevelMap != null) {
                    String ss = secondList.get(position);
                    thirdList = thirdLevelMap.get(ss);
                    if (null == thirdList) {
                        thirdList = new ArrayList<>();
                        thirdList.add("");
                    }
                    thirdWheel.setData(thirdList);
                }
                secondWheel.setContentDescription(getSecondSelectedValue());
                secondWheel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        });
        thirdWheel.setOnItemSelectedListener(new Wheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                thirdWheel.setContentDescription(getThirdSelectedValue());
                thirdWheel.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        });

        syncSelection();
    }

    /**
     * 同步wheel的索引，当wheel与TripleWheelPopup都创建好的时候调用
     */
    private void syncSelection() {
        // Presets are applied from top to bottom because each level's list comes from the
        // selection above it; a negative or out-of-range preset is skipped. For example,
        // firstSelectedIndex 2 loads the second list for firstDataList.get(2) and the third list
        // for that list's element 0.
        if (firstDataList != null && firstSelectedIndex >= 0 && firstSelectedIndex < firstDataList.size()) {
            firstWheel.setSelectedIndex(firstSelectedIndex);
            String fs = firstDataList.get(firstSelectedIndex);
            if (secondLevelMap != null) {
                secondList = secondLevelMap.get(fs);
                secondWheel.setData(secondList);
                if (thirdLevelMap != null && secondList != null && !secondList.isEmpty()) {
                    thirdList = thirdLevelMap.get(secondList.get(0));
                    thirdWheel.setData(thirdList);
                }
            }
        }
        // A valid second preset then replaces the third list with the one keyed by
        // secondList.get(secondSelectedIndex), so the third preset is checked against that list.
        if (secondList != null && secondSelectedIndex >= 0 && secondSelectedIndex < secondList.size()) {
            secondWheel.setSelectedIndex(secondSelectedIndex);
            if (thirdLevelMap != null) {
                String ss = secondList.get(secondSelectedIndex);
                thirdList = thirdLevelMap.get(ss);
                thirdWheel.setData(thirdList);
            }
        }
        if (thirdList != null && thirdSelectedIndex >= 0 && thirdSelectedIndex < thirdList.size()) {
            thirdWheel.setSelectedIndex(thirdSelectedIndex);
        }
    }

    /**
     * Wheel strings come from getItemText, and the callback still receives that first-level
     * string, not getItem's object.
     */
    public void setDataSource(SimpleWheelPopup.DataSource dataSource) {
        this.dataSource = dataSource;
        final int count = dataSource.getCount();
        ArrayList<String> strDatas = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            strDatas.add(i, dataSource.getItemText(i));
        }
        setFirstData(strDatas);
    }

    public void setFirstData(List<String> firstData) {
        this.firstDataList = firstData;
        this.firstDisplayList = firstData;
    }

    /**
     * Uses the same prefix and suffix scheme as the single wheel: firstDataList keeps the raw
     * values and only firstDisplayList is decorated, so results carry the undecorated strings.
     */
    public void setDataWithText(List<String> dataList, String prefix, String suffix) {
        this.firstDataList = dataList;
        if (StringUtils2.isEmpty(prefix) && StringUtils2.isEmpty(suffix)) {
            firstDisplayList = dataList;
        } else if (dataList != null) {
            firstDisplayList = new ArrayList<>(dataList.size());
            if (prefix == null) prefix = "";
            if (suffix == null) suffix = "";
            for (int i = 0; i < dataList.size(); i++) {
                firstDisplayList.add(i, new StringBuilder(prefix).append(dataList.get(i)).append(suffix).toString());
            }
        }
    }

    /**
     * Preset indices are read only in syncSelection, so they must be set before the popup's views
     * are created.
     */
    public void setFirstSelectedIndex(int firstSelectedIndex) {
        this.firstSelectedIndex = firstSelectedIndex;
    }

    /**
     * Keys must equal first-level entries exactly, since lookups use firstDataList strings, not
     * display strings.
     */
    public void setSecondLevelMap(HashMap<String, List<String>> secondLevelMap) {
        this.secondLevelMap = secondLevelMap;
    }

    public void setSecondSelectedIndex(int secondSelectedIndex) {
        this.secondSelectedIndex = secondSelectedIndex;
    }

    /**
     * Keyed by second-level strings, so equal second-level names under different first-level
     * entries share one third list.
     */
    public void setThirdLevelMap(HashMap<String, List<String>> thirdLevelMap) {
        this.thirdLevelMap = thirdLevelMap;
    }

    public void setThirdSelectedIndex(int thirdSelectedIndex) {
        this.thirdSelectedIndex = thirdSelectedIndex;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setCallback(OnTripleSelectionListener callback) {
        this.callback = callback;
    }

    /**
     * The objects passed are the selected strings, or "" with index 0 for levels that have no
     * data.
     */
    public interface OnTripleSelectionListener {
        public void onSelected(int firstIndex, Object firstObject, int secondIndex, Object secondObject,
                                           int thirdIndex, Object thirdObject);
    }

    /**
     * These index-to-value lookups work only after initViews has created the wheels; the second
     * and third values come from the lists currently loaded.
     */
    public String getFirstSelectedValue() {
        int pos = getFirstSelectedIndex();
        return firstDataList.get(pos);
    }

    public String getSecondSelectedValue() {
        int pos = getSecondSelectedIndex();
        return secondList.get(pos);
    }

    public String getThirdSelectedValue() {
        int pos = getThirdSelectedIndex();
        return thirdList.get(pos);
    }

    /**
     * Indices are read straight from the wheels, so these getters need the views to exist.
     */
    public int getFirstSelectedIndex() {
        return firstWheel.getSelectedIndex();
    }

    public int getSecondSelectedIndex() {
        return secondWheel.getSelectedIndex();
    }

    public int getThirdSelectedIndex() {
        return thirdWheel.getSelectedIndex();
    }
}
