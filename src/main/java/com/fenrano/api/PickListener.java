/*
 * Receives the chosen items and their indexes, in the same column order.
 */
package com.fenrano.api;

import java.util.List;

/***
 * 选择完成后的回调
 */

public interface PickListener<T extends PickerItem> {
    void onPick(List<T> selectedItems, int[] selectedIndexes);
}
