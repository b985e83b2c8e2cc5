/*
 * Date picker dialog that blocks chosen dates. When the day columns are built, each day whose
 * resolved time is in disabledTimes gets disabledItemText as its disabled text. Each time
 * onSelectionChanged runs, the current selection is resolved the same way, and the confirm button
 * either switches to a disabled look and text or is restored. Times are matched after dividing
 * resolveTime's result by 1000, so setDisabledTimes must receive values in that unit.
 */
package com.fenrano.api;

import com.didi.sdk.base.privatelib.R;

import java.util.ArrayList;
import java.util.List;

public class DisabledDatePicker extends SimplePickerDialog2 {

    /**
     * Matched with List.contains. Duplicate entries still match, but they keep the countdown in
     * buildDayList from reaching zero.
     */
    private List<Long> disabledTimes= new ArrayList<>();
    private String disabledButtonText = "";
    private String disabledItemText = "";

    public DisabledDatePicker() {
    }

    @Override
    public int getLayoutRes() {
        return R.layout.custom_picker_free;
    }

    @Override
    public int getWheelLayoutRes() {
        return R.layout.custom_picker_wheel;
    }

    @Override
    public void onSelectionChanged(List<SimpleItem> list, int[] ints) {
        super.onSelectionChanged(list, ints);
        // Integer division truncates: a resolved 1700000000999 becomes 1700000000, so any
        // remainder under a thousand is ignored when matching.
        long t = resolveTime(timeConfig.getBaseTime(), list, ints)/1000;
        if (disabledTimes.contains(t)) {
            confirmView.setText(disabledButtonText);
            if (getContext() != null ) {
                confirmView.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.common_button_8dp_disable_bg));
            }
            confirmView.setEnabled(false);
        } else {
            // Restores the normal text, background and clickability from the parent dialog's
            // fields.
            confirmView.setText(confirmText);
            setConfirmBackground(confirmBackground);
            confirmView.setEnabled(true);
        }
    }

    public void setDisabledTimes(List<Long> times) {
        // A null list is ignored and the previous times stay. Otherwise the entries are copied, so
        // later changes to the caller's list have no effect until this is called again.
        if (times != null) {
            disabledTimes.clear();
            disabledTimes.addAll(times);
        }
    }

    @Override
    public List<TreeNode<SimpleItem>> buildDayList(List<TreeNode<SimpleItem>> dayList) {
        List<TreeNode<SimpleItem>> nodeList = super.buildDayList(dayList);
        if (nodeList == null) {
            return null;
        }
        // Countdown of disabled times not yet found. Once it hits zero, the current day loop stops
        // early.
        int size = disabledTimes.size();
        if (size == 0) {
            return nodeList;
        }
        for (int i = 0; i < nodeList.size(); i++) {
            TreeNode<SimpleItem> year = nodeList.get(i);
            if (year == null || year.children == null) {
                continue;
            }
            for (int j = 0; j < year.children.size(); j++) {
                TreeNode<SimpleItem> month = year.children.get(j);
                if (month == null || month.children == null) {
                    continue;
                }
                for (int k = 0; k < month.children.size(); k++) {
                    TreeNode<SimpleItem> day = month.children.get(k);
                    // Rebuilds a year/month/day selection with indexes {i, j, k}, so that
                    // resolveTime computes the same value it would for that wheel position.
                    List<SimpleItem> timeStampList = new ArrayList<>();
                    timeStampList.add(year.value);
                    timeStampList.add(month.value);
                    timeStampList.add(day.value);
                    int[] index = {i, j, k};
                    long t = resolveTime(timeConfig.getBaseTime(), timeStampList, index)/1000;
                    if (disabledTimes.contains(t)) {
                        day.value.setDisabledText(disabledItemText);
                        size --;
                    }
                    if (size == 0) {
                        break;
                    }
                }
            }

        }
        return nodeList;
    }

    public void setDisabledButtonText(String disabledButtonText) {
        this.disabledButtonText = disabledButtonText;
    }

    public void setDisabledItemText(String disabledItemText) {
        this.disabledItemText = disabledItemText;
    }
}
