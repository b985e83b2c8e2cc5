/*
 * Draws a rounded, filled content area with a soft drop shadow behind a ConstraintLayout and clips
 * child views to that rounded area. The constructor reads the corner radius, blur, shadow color,
 * shown sides, offsets and fill color from attributes. It then pads the layout so children sit
 * inside the shadow margin. onSizeChanged turns the view size into contentRect, and dispatchDraw
 * paints the shadow shape before drawing the children clipped to it. setShadowSide reruns both the
 * padding step and the rectangle step so the two stay in step.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.didi.sdk.base.privatelib.R;

public final class ShadowConstraintLayout extends ConstraintLayout {
    // Bit flags for the sides that show a shadow
    private static final int SHADOW_SIDE_TOP = 1;
    private static final int SHADOW_SIDE_RIGHT = 1 << 1;
    private static final int SHADOW_SIDE_BOTTOM = 1 << 2;
    private static final int SHADOW_SIDE_LEFT = 1 << 3;
    /**
     * The value is 15, with all four bits set, and it is the default when the attribute is absent.
     */
    private static final int SHADOW_SIDE_ALL =
            SHADOW_SIDE_TOP | SHADOW_SIDE_RIGHT | SHADOW_SIDE_BOTTOM | SHADOW_SIDE_LEFT;

    public static final Companion Companion = new Companion();

    /**
     * Fills contentRect with contentBgColor and carries the shadow layer, so the shadow and the
     * background come from one drawRoundRect call.
     */
    @NonNull
    public Paint shadowPaint;

    public ShadowConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowConstraintLayout);
        cornerRadius = ta.getDimension(R.styleable.ShadowConstraintLayout_sc_clipCornerRadius, 20f);
        mShadowBlur = ta.getDimension(R.styleable.ShadowConstraintLayout_sc_blur, 8f);
        // The default 0x000000 has zero alpha and equals 0, which drawShadow treats as no shadow.
        setShadowColor(ta.getColor(R.styleable.ShadowConstraintLayout_sc_shadowColor, 0x000000));
        shadowSide = ta.getInt(R.styleable.ShadowConstraintLayout_sc_shadowShowSide, SHADOW_SIDE_ALL);
        shadowDx = ta.getDimension(R.styleable.ShadowConstraintLayout_sc_dx, 0f);
        shadowDy = ta.getDimension(R.styleable.ShadowConstraintLayout_sc_dy, 0f);
        contentBgColor = ta.getColor(R.styleable.ShadowConstraintLayout_sc_contentBgColor, Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(contentBgColor);
        paint.setStyle(Paint.Style.FILL);
        shadowPaint = paint;
        ta.recycle();
        updatePadding();
        // Software rendering is set because shadow layers on shapes other than text are not drawn
        // under hardware acceleration on older Android versions.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @NonNull
    private Path path = new Path();
    @NonNull
    private RectF rectF = new RectF();

    @NonNull
    public final Paint getShadowPaint() {
        return shadowPaint;
    }

    /**
     * This is the rounded area used for both the fill and the clip. It is set in onSizeChanged and
     * stays null until the first size change.
     */
    private RectF contentRect;

    private float cornerRadius;

    private float mShadowBlur;

    private int shadowColor;

    private int shadowSide = SHADOW_SIDE_ALL;

    private int contentBgColor = -1;

    private float shadowDx;

    private float shadowDy;

    private static int basePaddingLeft;

    private static int basePaddingRight;

    private static int basePaddingTop;

    private static int basePaddingBottom;

    /**
     * Returns true only when every bit of flag is already in flags. For flags 5 (top and bottom)
     * and flag 8 (left), 5 | 8 = 13, which differs from 5, so the result is false.
     */
    private final boolean hasFlag(int flags, int flag) {
        return (flags | flag) == flags;
    }

    private void drawShadow(Canvas canvas) {
        // A shadow color of 0 removes any earlier shadow layer from the shared paint.
        if (shadowColor != 0) {
            shadowPaint.setShadowLayer(mShadowBlur, shadowDx, shadowDy, shadowColor);
        } else {
            shadowPaint.clearShadowLayer();
        }

        canvas.drawRoundRect(
                contentRect,
                cornerRadius,
                cornerRadius,
                shadowPaint
        );
    }

    private final void updatePadding() {
        // Each shadowed side is padded by the blur plus the absolute offset on that axis. For
        // example, blur 8 and dx -3 give left and right padding of 11. The sum is truncated to
        // int.
        int left = hasFlag(shadowSide, SHADOW_SIDE_LEFT)
                ? (int) (mShadowBlur + Math.abs(shadowDx) + basePaddingLeft)
                : basePaddingLeft;
        int right = hasFlag(shadowSide, SHADOW_SIDE_RIGHT)
                ? (int) (mShadowBlur + Math.abs(shadowDx) + basePaddingRight)
                : basePaddingRight;
        int top = hasFlag(shadowSide, SHADOW_SIDE_TOP)
                ? (int) (mShadowBlur + Math.abs(shadowDy) + basePaddingTop)
                : basePaddingTop;
        int bottom = hasFlag(shadowSide, SHADOW_SIDE_BOTTOM)
                ? (int) (mShadowBlur + Math.abs(shadowDy) + basePaddingBottom)
                : basePaddingBottom;
        setPadding(left, top, right, bottom);
    }

    @Override
    public void dispatchDraw(@Nullable Canvas canvas) {
        if (canvas != null) {
            drawShadow(canvas);
            // The shadow is drawn before the clip is set, or it would be cut off at the rounded
            // edge. save and restore keep the clip from applying to anything drawn after the
            // children.
            canvas.save();
            path.reset();
            path.addRoundRect(contentRect, cornerRadius, cornerRadius, Path.Direction.CCW);
            canvas.clipPath(path);
            super.dispatchDraw(canvas);
            canvas.restore();
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        RectF rect = rectF;
        rect.left = getLeft();
        rect.right = w;
        rect.top = getTop();
        rect.bottom = h;
        // Shadowed sides are inset by the same blur plus offset as the padding: a view 200 px wide
        // with blur 8 and dx 2 gets left 10 and right 190. Sides without a shadow reach the view
        // edge, less the base padding at the top and bottom.
        float left = hasFlag(shadowSide, SHADOW_SIDE_LEFT) ? mShadowBlur + Math.abs(shadowDx) : 0f;
        float top = hasFlag(shadowSide, SHADOW_SIDE_TOP) ? mShadowBlur + Math.abs(shadowDy) : basePaddingTop;
        float right = hasFlag(shadowSide, SHADOW_SIDE_RIGHT) ? ((float) getMeasuredWidth() - mShadowBlur) - Math.abs(shadowDx) : (float) getMeasuredWidth();
        float bottom = hasFlag(shadowSide, SHADOW_SIDE_BOTTOM) ? ((float) getMeasuredHeight() - mShadowBlur) - Math.abs(shadowDy) : (float) getMeasuredHeight() - basePaddingBottom;
        contentRect = new RectF(left, top, right, bottom);
    }

    public final int getShadowSide() {
        return shadowSide;
    }

    public final void setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        updatePadding();
        // Passes the current size again so contentRect is rebuilt for the new sides without
        // waiting for a real size change.
        onSizeChanged(getWidth(), getHeight(), getWidth(), getHeight());
        invalidate();
    }

    public final int getContentBgColor() {
        return contentBgColor;
    }

    public final void setContentBgColor(int contentBgColor) {
        this.contentBgColor = contentBgColor;
        // The fill color lives on the same paint as the shadow layer.
        shadowPaint.setColor(contentBgColor);
        invalidate();
    }

    public final int getShadowColor() {
        return shadowColor;
    }

    public final void setShadowColor(int value) {
        shadowColor = value;
        invalidate();
    }

    @NonNull
    public final Path getPath() {
        return this.path;
    }

    public final void setPath(@NonNull Path path) {
        this.path = path;
    }

    @NonNull
    public final RectF getRectF() {
        return this.rectF;
    }

    public final void setRectF(@NonNull RectF rectF) {
        this.rectF = rectF;
    }

    public final void setShadowPaint(@NonNull Paint paint) {
        this.shadowPaint = paint;
    }

    public final float getCornerRadius() {
        return this.cornerRadius;
    }

    public final void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public final float getMShadowBlur() {
        return this.mShadowBlur;
    }

    public final void setMShadowBlur(float mShadowBlur) {
        this.mShadowBlur = mShadowBlur;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
