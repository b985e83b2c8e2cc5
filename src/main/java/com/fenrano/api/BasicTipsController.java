/*
 * Places a TipsView in a TipsLayout container next to an anchor view and plays its show animation.
 * bindAnchor must run before showAt, because it records the anchor and tips view, reads the
 * window's visible top edge and builds the TipsAnchor positioner that showAt uses. showAt measures
 * the tips view, asks the positioner for a top-left point, clamps negative coordinates to zero and
 * adds the view through addTipsView. dismiss sets the flag that isVisible reports and clears the
 * container.
 */
package com.fenrano.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.didi.sdk.view.tips.TipsView;

class BasicTipsController implements TipsDisplay {
    private View anchorView;
    private Context mContext;
    private TipsView tipsView;
    private TipsAnchor positioner;
    private TipsLayout container;
    private boolean layoutPending = false;
    private boolean showing = false;
    private boolean dismissed;
    /**
     * Stays 0 unless the decor view has the layout-fullscreen flag set; then it holds
     * ScreenUtils.getStatusBarHeight's value and is added to every y offset in addTipsView.
     */
    private int navBarHeight = 0;

    public BasicTipsController(Context mContext, TipsLayout container) {
        this.mContext = mContext;
        this.container = container;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void bindAnchor(View view, TipsView tipsView) {
        // Both casts to Activity need mContext to be an Activity, or a ClassCastException is
        // thrown.
        this.anchorView = view;
        this.tipsView = tipsView;
        Rect rect = new Rect();
        ((Activity)mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // The top of the window's visible display frame is passed to TipsAnchor when the
        // positioner is built below.
        int statusHeight = rect.top;
        int visibility = ((Activity)mContext).getWindow().getDecorView().getSystemUiVisibility();
        // Both sides are masked, so other UI flags set alongside LAYOUT_FULLSCREEN do not stop the
        // match.
        if ((visibility & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
            navBarHeight = ScreenUtils.getStatusBarHeight(mContext);
        }
        this.positioner = new TipsAnchor(this.anchorView, statusHeight);
    }

    @Override
    public void showAt(int containerWidth, int containerHeight, int tipHeight, int x, int y, boolean isNew) {
        dismissed = false;
        TipsView tips = this.tipsView;
        // A measure spec of 0 is UNSPECIFIED with size 0, so the view reports its unconstrained
        // natural size.
        tips.measure(0, 0);
        int width = tips.getMeasuredWidth();
        int height = tips.getMeasuredHeight();
        Point point = this.positioner.computePosition(x, y, width, height,
                0, containerWidth, containerHeight);
        // Clamping keeps the tip from starting off the container's left or top edge, so a computed
        // (-12, 40) is placed at (0, 40).
        if (point.x < 0) {
            point.x = 0;
        }
        if (point.y < 0) {
            point.y = 0;
        }
        addTipsView(point.x, point.y, width, height);
        // A new tip gets the default layout, and a reused one is laid out against the container
        // size.
        if (isNew) {
            tips.applyDefaultLayout();
        } else {
            tips.applyLayout(containerWidth, containerHeight);
        }
        tips.attachContainer(container);
        tips.startShowAnimation();
    }

    private void addTipsView(int x, int y, int w, int h) {
        TipsView tips = tipsView;
        // With navBarHeight 72 and y 100, the top margin becomes 172 plus the tips view's own top
        // margin.
        y += navBarHeight;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(x + tips.getLeftMargin(), y + tips.getTopMargin(), tips.getRightMargin(), tips.getBottomMargin());
        container.addView(tips, params);
    }

    @Override
    public void dismiss() {
        // The flag is set before the null check, so isVisible reports false even when there is no
        // container.
        dismissed = true;
        if (container != null) {
            container.clear();
        }
    }

    @Override
    public boolean isVisible() {
        // dismissed starts false, so this returns true even before showAt has ever run.
        return !dismissed;
    }
}
