/*
 * Contract for a tip controller: bind an anchor and a TipsView, show with position arguments,
 * dismiss, and report visibility.
 */
package com.fenrano.api;

import android.view.View;

import com.didi.sdk.view.tips.TipsView;

interface TipsDisplay {
    void bindAnchor(View anchor, TipsView v);

    void showAt(int alignment, int placement, int appearMS, int xOffsetMargin, int yOffsetMargin, boolean isMargin);

    void dismiss();

    boolean isVisible();
}
