/*
 * Contract for picker entries: a label, a value, and a disabled-state text.
 */
package com.fenrano.api;

public interface PickerItem {

    String getLabel();
    String getValue();

    void setDisabledText(String text);
}
