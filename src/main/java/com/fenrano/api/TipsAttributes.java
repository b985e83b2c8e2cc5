/*
 * Holds the int constants that TipsAnchor.computePosition switches on: Alignment moves the tip
 * horizontally and Placement moves it vertically. SOURCE retention drops the annotations after
 * compilation.
 */
package com.fenrano.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class TipsAttributes {
    @Retention(RetentionPolicy.SOURCE)
    public @interface Alignment {
        int CENTER = 0;
        int LEFT = 1;
        int RIGHT = 2;
        int ALIGN_LEFT = 3;
        int ALIGN_RIGHT = 4;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Placement {
        int CENTER = 0;
        int ABOVE = 1;
        int BELOW = 2;
        int ALIGN_TOP = 3;
        int ALIGN_BOTTOM = 4;
    }
}
