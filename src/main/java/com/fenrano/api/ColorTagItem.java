/*
 * Plain holder for one coloured tag; equality and hash code depend only on index, so items sharing
 * an index collide in sets and maps.
 */
package com.fenrano.api;

public class ColorTagItem {
    public int index;
    public String tag;
    public int startColor;
    public int endColor;
    public int textColor;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ColorTagItem) {
            return index == ((ColorTagItem) obj).index;
        }

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return index;
    }
}
