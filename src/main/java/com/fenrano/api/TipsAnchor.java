/*
 * Computes where a tip should sit relative to an anchor view. computePosition starts from the
 * anchor's position summed over its ViewGroup ancestors (via getX and getY) and adds padding and
 * distance. It then shifts top by a TipsAttributes.Placement constant and left by a
 * TipsAttributes.Alignment constant.
 */
package com.fenrano.api;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

class TipsAnchor {
    private View anchor;
    private int offset;

    public TipsAnchor(View anchor, int offset) {
        this.anchor = anchor;
        this.offset = offset;
    }

    /**
     * Constants with no case, including Placement.ALIGN_TOP, leave that coordinate unshifted. For
     * example, Placement.CENTER with anchor height 40 and tipsHeight 20 adds 40/2 - 20/2 = 10 to
     * top.
     */
    public Point computePosition(int padding, int distance, int screenWidth, int tipsHeight, int maxWidth, int alignment, int arrowAlignment) {
        int left = (int) (padding + getX(anchor));
        int top = (int) (distance + getY(anchor));
        switch (alignment) {
            case TipsAttributes.Placement.CENTER:
                top += anchor.getHeight() / 2 - tipsHeight / 2;
                break;
            case TipsAttributes.Placement.ABOVE:
                top -= tipsHeight;
                break;
            case TipsAttributes.Placement.BELOW:
                top += anchor.getHeight();
                break;
            case TipsAttributes.Placement.ALIGN_BOTTOM:
                top += anchor.getHeight() - tipsHeight;
                break;
        }

        // maxWidth is capped at the anchor's width before the ALIGN_LEFT and ALIGN_RIGHT cases use
        // it.
        if (maxWidth > anchor.getWidth()) {
            maxWidth = anchor.getWidth();
        }

        switch (arrowAlignment) {
            case TipsAttributes.Alignment.CENTER:
                left += anchor.getWidth() / 2 - screenWidth / 2;
                break;
            case TipsAttributes.Alignment.LEFT:
                left -= screenWidth;
                break;
            case TipsAttributes.Alignment.RIGHT:
                left += anchor.getWidth();
                break;
            case TipsAttributes.Alignment.ALIGN_LEFT:
                left += maxWidth;
                break;
            case TipsAttributes.Alignment.ALIGN_RIGHT:
                // For example, screenWidth 200, anchor width 80 and maxWidth 30 move left back by
                // 200 - 80 + 30 = 150.
                int offset = screenWidth - anchor.getWidth() + maxWidth;
                left -= offset;
                break;
        }

        return new Point(left, top);
    }

    private float getY(View anchor) {
        float y = 0;
        if (anchor != null) {
            // The offset field is subtracted only from the vertical coordinate, and a null anchor
            // yields 0.
            y = anchor.getTop() + getParentTop(anchor.getParent()) - offset;
        }
        return y;
    }

    private float getX(View anchor) {
        float x = 0;
        if (anchor != null) {
            x = anchor.getLeft() + getParentLeft(anchor.getParent());
        }
        return x;
    }

    // Sums the top positions of all ancestor view groups.
    private float getParentTop(ViewParent parent) {
        if (parent != null && parent instanceof ViewGroup) {
            return ((ViewGroup) parent).getTop() + getParentTop(parent.getParent());
        } else {
            return 0;
        }
    }

    // Sums the left positions of all ancestor view groups.
    private float getParentLeft(ViewParent parent) {
        if (parent != null && parent instanceof ViewGroup) {
            return ((ViewGroup) parent).getLeft() + getParentLeft(parent.getParent());
        } else {
            return 0;
        }
    }
}
