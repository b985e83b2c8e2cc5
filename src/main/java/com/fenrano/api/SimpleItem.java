/*
 * A PickerItem whose name serves as getValue and toString. Its second string, set by the
 * two-argument constructor or setDisabledText, is returned by getLabel.
 */
package com.fenrano.api;

public class SimpleItem implements PickerItem {
    private String name;
    private String value;

    public SimpleItem(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj){
            return true;
        }
        // Matches on names only, through the other item's getValue; a failed cast, a null obj or a
        // null name throws, and the catch returns false.
        try {
            SimpleItem ot = (SimpleItem) obj;
            if (name.equals(ot.getValue())) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the name alone, in line with equals.
        return name == null ? 0 : name.hashCode();
    }

    public SimpleItem(String name, String value) {
        this.name = name;
        this.value = value;
    }

    @Override
    public void setDisabledText(String disabledText) {
        this.value = disabledText;
    }

    @Override
    public String getValue() {
        return name;
    }

    @Override
    public String getLabel() {
        return value;
    }

    @Override
    public String toString() {
        return name;
    }
}
