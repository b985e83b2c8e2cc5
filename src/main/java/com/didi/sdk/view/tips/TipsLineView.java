package com.didi.sdk.view.tips;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.didi.sdk.base.privatelib.R;

/**
 * The guide line between a tip and its ring. It grows up from the ring once attached (the enter
 * listener hears the end) and shrinks back on startExitAnimation (the exit listener hears the end).
 */
public class TipsLineView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Animator.AnimatorListener enterListener;
    private Animator.AnimatorListener exitListener;

    public TipsLineView(Context context) {
        super(context);
        paint.setColor(getResources().getColor(R.color.guide_line_color));
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setEnterAnimatorListener(Animator.AnimatorListener listener) {
        enterListener = listener;
    }

    public void setExitAnimatorLiener(Animator.AnimatorListener listener) {
        exitListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animateScale(0f, 1f, getResources().getInteger(R.integer.tips_anim_in_duration_1), enterListener);
    }

    public void startExitAnimation(long duration) {
        animateScale(1f, 0f, duration, exitListener);
    }

    private void animateScale(float from, float to, long duration, Animator.AnimatorListener listener) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, View.SCALE_Y, from, to);
        animator.setDuration(duration);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setPivotY(h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawLine(getWidth() / 2f, 0, getWidth() / 2f, getHeight(), paint);
    }
}
