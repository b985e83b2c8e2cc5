/*
 * Caps the height of a RelativeLayout: when a positive maximum is set, the parent's height spec is
 * replaced by an AT_MOST spec of that size before the children are measured.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

public final class MaxHeightRelativeLayout extends RelativeLayout {

    /**
     * -1, or any value up to 0, disables the cap.
     */
    private int maxHeight = -1;

    public MaxHeightRelativeLayout(@Nullable Context context) {
        this(context, null);
    }

    public MaxHeightRelativeLayout(@Nullable Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRelativeLayout(
            @Nullable Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When capping, the parent's own height limit is dropped, so a 500 px cap applies even if
        // the parent offers only 300.
        super.onMeasure(
                widthMeasureSpec,
                (maxHeight > 0) ?
                        MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) :
                        heightMeasureSpec);
    }

    public final int getMaxHeight() {
        return maxHeight;
    }

    public final void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }
}
