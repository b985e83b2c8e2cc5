package com.didi.sdk.view.tips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.fenrano.api.TipsAttributes;
import com.fenrano.api.TipsLayout;

/**
 * The bubble of a tip (layout v_common_tips): its text and a close button, with the arrow on the
 * side that faces the anchor. TipsLayout's controllers place it, lay it out and show it.
 */
public class TipsView extends LinearLayout {
    private final TextView textView;
    private View arrowView;
    private int showAnimation;
    private ViewGroup container;
    private OnClickListener mRemoveListener;

    public TipsView(Context context) {
        this(context, null);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.v_common_tips, this, true);
        textView = findViewById(R.id.tv_tips_content_container);
        // Closing goes through the remove listener when one is set (TipsController plays its line's
        // exit first), else it clears the tips layout.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            if (mRemoveListener != null) {
                mRemoveListener.onClick(v);
            } else if (container instanceof TipsLayout) {
                ((TipsLayout) container).clear();
            } else if (container != null) {
                container.removeView(this);
            }
        });
        applyDefaultLayout();
    }

    public void setTipsText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Above its anchor, centred, arrow down.
     */
    public void applyDefaultLayout() {
        applyLayout(TipsAttributes.Placement.ABOVE, TipsAttributes.Alignment.CENTER);
    }

    /**
     * Shows the arrow that points from the given placement (TipsAttributes.Placement) and
     * alignment (TipsAttributes.Alignment) toward the anchor, with the matching show animation.
     */
    public void applyLayout(int placement, int alignment) {
        int arrow;
        if (placement == TipsAttributes.Placement.ABOVE || placement == TipsAttributes.Placement.BELOW) {
            boolean above = placement == TipsAttributes.Placement.ABOVE;
            if (alignment == TipsAttributes.Alignment.ALIGN_LEFT) {
                arrow = above ? R.id.iv_bl : R.id.iv_tl;
                showAnimation = above ? R.anim.tips_anima_bottom_align_left_in : R.anim.tips_anima_top_align_left_in;
            } else if (alignment == TipsAttributes.Alignment.ALIGN_RIGHT) {
                arrow = above ? R.id.iv_br : R.id.iv_tr;
                showAnimation = above ? R.anim.tips_anima_bottom_align_right_in : R.anim.tips_anima_top_align_right_in;
            } else {
                arrow = above ? R.id.iv_bc : R.id.iv_tc;
                showAnimation = above ? R.anim.tips_anima_bottom_center_in : R.anim.tips_anima_top_center_in;
            }
        } else if (alignment == TipsAttributes.Alignment.LEFT) {
            arrow = R.id.iv_rc;
            showAnimation = R.anim.tips_anima_center_right_in;
        } else {
            arrow = R.id.iv_lc;
            showAnimation = R.anim.tips_anima_center_left_in;
        }
        if (arrowView != null) {
            arrowView.setVisibility(GONE);
        }
        arrowView = findViewById(arrow);
        arrowView.setVisibility(VISIBLE);
    }

    public void attachContainer(ViewGroup container) {
        this.container = container;
    }

    public void startShowAnimation() {
        startAnimation(AnimationUtils.loadAnimation(getContext(), showAnimation));
    }

    public void setmRemoveListener(OnClickListener listener) {
        mRemoveListener = listener;
    }

    /**
     * The arrows lie inside the bubble's own bounds, so no extra margin is added around it.
     */
    public int getLeftMargin() {
        return 0;
    }

    public int getTopMargin() {
        return 0;
    }

    public int getRightMargin() {
        return 0;
    }

    public int getBottomMargin() {
        return 0;
    }
}
