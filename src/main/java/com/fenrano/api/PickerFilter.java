package com.fenrano.api;

import java.util.List;

/**
 * Narrows the items shown in a column to those returned by filter.
 */
public interface PickerFilter<T extends PickerItem> {

    /**
     * 过滤要显示的项目
     *
     * @param items 待显示的原始数据
     * @return 实际上要显示的数据
     */
    List<T> filter(List<T> items);

}
