/*
 * Wraps an Android Scroller and negates every coordinate, flipping values on the way in and
 * flipping the getters back. Callers start a scroll, then poll computeScrollOffset each frame and
 * read getCurrX or getCurrY.
 */
package com.fenrano.api;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class ScrollHelper {
    private Scroller scroller;

    public ScrollHelper(Context context) {
        scroller = new Scroller(context);
    }

    public ScrollHelper(Context context, Interpolator interpolator) {
        scroller = new Scroller(context, interpolator);
    }

    public void scrollBy(int dx, int dy, int duration) {
        // The start point is the raw, already negated position, so the scroll continues from
        // wherever it is. For example, at reported x 40 (raw -40), scrollBy(10, ...) ends at raw
        // -50, which getFinalX reports as 50.
        scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(),-dx,-dy,duration);
    }

    public int getCurrX() {
        return -scroller.getCurrX();
    }

    public int getCurrY() {
        return -scroller.getCurrY();
    }

    public int getFinalX() {
        return -scroller.getFinalX();
    }

    public int getFinalY() {
        return -scroller.getFinalY();
    }

    public boolean computeScrollOffset() {
        return scroller.computeScrollOffset();
    }

    public void forceFinish() {
        scroller.forceFinished(true);
    }

    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        scroller.startScroll(-startX, -startY,-dx,-dy,duration);
    }
}
