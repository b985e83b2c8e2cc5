/*
 * A full-screen transparent FrameLayout added to an Activity's content to host tips. Each show
 * call attaches the layout if needed, replaces the controller with a new BasicTipsController or
 * TipsController bound to the anchor and TipsView, and raises a static count shared by every
 * instance. isShowing reports whether count is nonzero. clear removes the children, detaches the
 * layout, notifies the DismissListener and resets count, while hide only detaches. The addView
 * overrides skip any child that already has a parent.
 */
package com.fenrano.api;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.tips.TipsView;

public class TipsLayout extends FrameLayout {

    private Activity mActivity;
    /**
     * Guards showContainer and hide, so the layout is added to or removed from the Activity at
     * most once per show-hide cycle.
     */
    private boolean attached = false;
    private TipsDisplay controller;
    private VisibilityListener visibilityListener;
    private DismissListener clearListener;
    private static int count = 0;

    public TipsLayout(Activity context, VisibilityListener listener) {
        super(context);
        visibilityListener = listener;
        initView(context);
    }

    public TipsLayout(Activity context) {
        super(context);
        initView(context);
    }

    private void initView(Activity context) {
        mActivity = context;
        setBackgroundColor(getResources().getColor(R.color.transparent));
    }

    @Deprecated
    private void dismiss() {
        if (null != controller) {
            controller.dismiss();
        }
        this.removeAllViews();
        count = 0;
    }

    /**
     * Repeated shows while attached return early, so addContentView and the VisibilityListener's
     * onShow run once per attach.
     */
    private void showContainer() {
        if (attached) {
            return;
        }
        attached = true;
        mActivity.addContentView(this,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (visibilityListener != null) {
            visibilityListener.onShow();
        }

    }

    public void show(TipsView tipsView, View anchor, int centerCoordinateX, int spacing) {
        showWithOffset(tipsView, anchor, centerCoordinateX, spacing, 0, 0);
    }

    public void showWithOffset(TipsView tipsView, View anchor, int centerCoordinateX, int spacing, int xOffset, int bottomOffset) {
        showWithAnimation(tipsView, anchor, centerCoordinateX, spacing, xOffset, bottomOffset, false);
    }

    public void showWithAnimation(TipsView tipsView, View anchor, int centerCoordinateX, int spacing,
                                  int xOffset, int bottomOffset, boolean isAnimated) {
        if (tipsView == null || anchor == null) {
            return;
        }
        showContainer();

        // A fresh controller replaces the previous reference, so dismissController afterwards
        // reaches only the most recent one.
        controller = new BasicTipsController(mActivity, this);
        controller.bindAnchor(anchor, tipsView);
        // The arguments map positionally onto showAt(alignment, placement, appearMS,
        // xOffsetMargin, yOffsetMargin, isMargin): centerCoordinateX becomes alignment, spacing
        // becomes placement, and appearMS is 0.
        controller.showAt(centerCoordinateX, spacing, 0, xOffset, bottomOffset, isAnimated);
        count++;
    }

    public void showWithPadding(TipsView tipsView, View anchor, int centerCoordinateX, int spacing, int xOffset, int bottomOffset, int collapsePadding) {
        // xOffset fills showTimed's alignment slot and bottomOffset its yOffset slot, with
        // duration 0 and an empty prefix.
        showTimed(tipsView, anchor, centerCoordinateX, spacing, xOffset, bottomOffset, collapsePadding, 0, "");
    }

    public void showTimed(TipsView tipsView, View anchor, int centerCoordinateX, int bottomCoordinateY, int alignment, int yOffset, int collapsePadding, long duration, String durationTextPrefix) {
        if (tipsView == null || anchor == null) {
            return;
        }
        showContainer();

        controller = new TipsController(mActivity, this);
        controller.bindAnchor(anchor, tipsView);
        ((TipsController) controller).setDuration(duration, durationTextPrefix);
        // Passed positionally, centerCoordinateX becomes alignment, bottomCoordinateY becomes
        // placement, alignment becomes appearMS, yOffset becomes xOffsetMargin, and
        // collapsePadding becomes yOffsetMargin.
        controller.showAt(centerCoordinateX, bottomCoordinateY, alignment, yOffset, collapsePadding, false);
        count++;
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    /**
     * Children are removed before hide detaches the layout. The DismissListener fires even when
     * the layout was not attached, and count drops to 0 regardless of tips counted by other
     * instances.
     */
    public void clear() {
        this.removeAllViews();
        hide();

        if (clearListener != null) {
            clearListener.onDismiss();
        }
        count = 0;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child that already has a parent is ignored instead of reaching FrameLayout, which
        // would throw IllegalStateException for it.
        if (child.getParent() != null) {
            return;
        }
        super.addView(child, index, params);
    }

    @Override
    public void addView(View child, int index) {
        if (child.getParent() != null) {
            return;
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (child.getParent() != null) {
            return;
        }
        super.addView(child, width, height);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if (child.getParent() != null) {
            return;
        }
        super.addView(child, params);
    }

    public void showAtPosition(TipsView tipsView, View anchor, int centerCoordinateX, int bottomCoordinateY, int yOffset) {
        // yOffset fills showTimed's alignment slot, while showTimed's yOffset, collapsePadding and
        // duration are all passed as 0.
        showTimed(tipsView, anchor, centerCoordinateX, bottomCoordinateY, yOffset, 0, 0, 0, "");
    }

    public void showTimedAt(TipsView tipsView, View anchor, int centerCoordinateX, int bottomCoordinateY, int alignment, long duration, String durationTextPrefix) {
        showTimed(tipsView, anchor, centerCoordinateX, bottomCoordinateY, alignment, 0, 0, duration, durationTextPrefix);
    }

    public void dismissController() {
        if (controller != null) {
            controller.dismiss();
        }
    }

    public void hide() {
        // attached is cleared even when there is no ViewGroup parent, and in that case onDetach
        // does not fire.
        if (!attached) {
            return;
        }
        attached = false;
        ViewParent parent = this.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);

            if (visibilityListener != null) {
                visibilityListener.onDetach();
            }
        }
    }

    public interface VisibilityListener {
        void onShow();

        void onDetach();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public void setOnClearListener(DismissListener listener) {
        clearListener = listener;
    }

    public static boolean isShowing() {
        return count != 0;
    }

    public static void decrementCount() {
        count--;
    }
}
