/*
 * Draws a text view on top of a rounded rectangle background with an optional drop shadow, a
 * horizontal gradient fill and a stroked border. The constructor reads the styled attributes,
 * saves the XML padding and then widens the padding by the shadow extent on each side flagged in
 * the side bitmask. onMeasure turns the measured size minus those shadow margins into the content
 * rectangle and, when a border width is set, into a border rectangle. onDraw fills the content
 * rectangle, lets the superclass draw the text over it, then strokes the border on top.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.didi.sdk.base.privatelib.R;
import com.fenrano.api.UiJsonExtensionsKt;

/**
 * More changeable text view. Supports Content Size, Content Color, Gradient, Border and Shadow.
 */
public final class ShadowTextView extends AppCompatTextView {

    /**
     * Shadow ShowSide
     */
    private int shadowShowSide = DEFAULT_SHADOW_SIDES;

    /**
     * Shadow Color
     */
    private int shadowColor;

    /**
     * Shadow Blur
     */
    private float shadowBlur;

    /**
     * Shadow Dx
     */
    private float shadowDx;

    /**
     * Shadow Dy
     */
    private float shadowDy;

    /**
     * Border Color
     */
    private int borderColor;

    /**
     * Border Width
     */
    private float borderWidth;

    /**
     * Border Rect
     */
    private RectF borderRect;

    /**
     * Border Enable  If False , Don't draw Border
     */
    private boolean borderEnable = true;

    /**
     * Corner Radius
     */
    private float cornerRadius;

    /**
     * Content  Width
     */
    private float contentWidth;

    /**
     * Content Height
     */
    private float contentHeight;

    /**
     * Content Color ,  When StartColor & End Color is Empty , Use This.
     */
    private int contentColor;

    /**
     * Start Color ,  When becomes Gradient
     */
    private int startColor;

    /**
     * End Color , When becomes Gradient
     */
    private int endColor;

    /**
     * When This View Is Disable ,  It will show this color .
     */
    private int unEnableColor;

    /**
     * Initialization Left Padding
     */
    private int initPaddingLeft;

    /**
     * Initialization Right Padding
     */
    private int initPaddingRight;

    /**
     * Initialization Top Padding
     */
    private int initPaddingTop;

    /**
     * Initialization Bottom Padding
     */
    private int initPaddingBottom;

    /**
     * Paint  Draw as all case
     */
    private Paint mPaint = UiJsonExtensionsKt.createPaint(this);

    /**
     * Content Rect
     */
    private RectF contentRect;

    /**
     * Linear Gradient  When we are in Start Color and End Color , it will be used
     */
    private LinearGradient gradient;


    /**
     * Passes null attributes, so every styled value takes its default from initAttributes.
     */
    public ShadowTextView(@NonNull Context context) {
        this(context, null, 0);
    }

    /**
     * Changing the blur changes the shadow margins, so the padding is recomputed from the saved
     * base padding, and the new value is not added to the old one.
     */
    public final void setShadow(int color, float blur) {
        shadowColor = color;
        shadowBlur = blur;
        updatePadding();
    }


    /**
     * Both arguments are resource ids: a color and a dimension, which is resolved to pixels.
     */
    public final void setShadowRes(int color, int blur) {
        shadowColor = getResources().getColor(color);
        shadowBlur = getResources().getDimension(blur);
        updatePadding();
    }

    /**
     * Takes effect on the next draw, and only when both colors are non-zero.
     */
    public final void setGradientColors(int startColor, int endColor) {
        this.startColor = startColor;
        this.endColor = endColor;
    }

    /**
     * The order sets the layers: the background goes behind the text and the border goes over it.
     */
    @Override
    public void onDraw(@Nullable Canvas canvas) {
        if (canvas == null) {
            return;
        }
        drawContent(canvas);
        super.onDraw(canvas);
        drawBorder(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpec = MeasureSpec.getMode(heightMeasureSpec);
        // 1073741824 is MeasureSpec.EXACTLY. A positive content size forces an exact size equal to
        // padding plus content, which already includes the shadow margins.
        if (contentWidth > 0 && widthSpec != 1073741824) {
            widthSpec = 1073741824;
            width = (int) (getPaddingLeft() + getPaddingRight() + contentWidth);
        }
        if (contentHeight > 0 && heightSpec != 1073741824) {
            heightSpec = 1073741824;
            height = (int) (getPaddingTop() + getPaddingBottom() + contentHeight);
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, widthSpec), MeasureSpec.makeMeasureSpec(height, heightSpec));
        // Rebuilds the content rectangle inside the measured bounds, one shadow margin in on each
        // flagged side. Example: width 100, blur 6, dx 2 and both horizontal flags set give left 8
        // and right 92.
        float low = UiJsonExtensionsKt.containsFlags(shadowShowSide, 8) ? shadowBlur + Math.abs(shadowDx) : 0f;
        float top = UiJsonExtensionsKt.containsFlags(shadowShowSide, 1) ? shadowBlur + Math.abs(shadowDy) : 0f;
        float right = UiJsonExtensionsKt.containsFlags(shadowShowSide, 2) ? (getMeasuredWidth() - shadowBlur) - Math.abs(shadowDx) : getMeasuredWidth();
        float bottom = UiJsonExtensionsKt.containsFlags(shadowShowSide, 4) ? (getMeasuredHeight() - shadowBlur) - Math.abs(shadowDy) : (float) getMeasuredHeight();
        contentRect = new RectF(low, top, right, bottom);
        // With a zero border width, no border rectangle is made, so drawBorder skips drawing even
        // when the border is enabled.
        if (borderWidth > 0f) {
            // The border is drawn slightly outside the content rect
            float inset = borderWidth / 3;
            RectF rectF = contentRect;
            float borderLeft = rectF.left - inset;
            float borderTop = rectF.top - inset;
            float borderRight = rectF.right + inset;
            // Uses the local bottom here, which equals contentRect.bottom.
            borderRect = new RectF(borderLeft, borderTop, borderRight, bottom + inset);
        }
    }


    /**
     * Zeroing both gradient colors makes drawContent fall back to this solid color.
     */
    public final void setContentColor(int color) {
        contentColor = color;
        startColor = 0;
        endColor = 0;
    }

    public final void setContentColorRes(int color) {
        contentColor = getResources().getColor(color);
        startColor = 0;
        endColor = 0;
    }

    /**
     * As with setShadow, the padding is recomputed so the offset gets room on the flagged sides.
     */
    public final void setDx(float dx) {
        shadowDx = dx;
        updatePadding();
    }

    public final void setDy(float dy) {
        shadowDy = dy;
        updatePadding();
    }


    public ShadowTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
        // Must run after super() has applied the XML padding and before updatePadding, which adds
        // the shadow margins to these saved values.
        getInitPadding();
        updatePadding();
        // Software rendering is used so that the shadow layer set on the paint for the rounded
        // rectangle is rendered. Hardware acceleration on older API levels does not draw shadow
        // layers for non-text shapes.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * contentRect is null until the first onMeasure, so nothing is drawn before layout.
     */
    private void drawContent(Canvas canvas) {
        if (contentRect == null) {
            return;
        }
        int start;
        if (isEnabled()) {
            start = shadowColor;
            // A shadow color of 0 means no shadow layer is set.
            if (start != 0) {
                mPaint.setShadowLayer(shadowBlur, shadowDx, shadowDy, start);
            }
            mPaint.setColor(contentColor);
            // The gradient shader replaces the solid contentColor only when both endpoint colors
            // are non-zero.
            if (!(startColor == 0 || endColor == 0)) {

                // The gradient runs horizontally from x 0 to the view width minus the left and
                // right padding, and it clamps beyond that.
                LinearGradient linearGradient = new LinearGradient(0.0f, 0.0f, ((float) (getWidth() - getPaddingLeft())) - getPaddingRight(), 0.0f, startColor, endColor, Shader.TileMode.CLAMP);
                gradient = linearGradient;
                mPaint.setShader(linearGradient);
            }
        } else {
            // A disabled view gets neither a shadow nor a gradient, only the flat disabled color.
            mPaint.setColor(unEnableColor);
        }
        RectF rectF = contentRect;
        float radius = cornerRadius;
        canvas.drawRoundRect(rectF, radius, radius, mPaint);
        // Resets the shared paint so the shadow, shader and color do not carry over into
        // drawBorder.
        UiJsonExtensionsKt.resetPaint(mPaint);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ShadowTextView);
        shadowColor = ta.getColor(R.styleable.ShadowTextView_st_shadowColor, 0);
        shadowBlur = ta.getDimension(R.styleable.ShadowTextView_st_shadowBlur, 0.0f);
        shadowDx = ta.getDimension(R.styleable.ShadowTextView_st_dx, 0.0f);
        shadowDy = ta.getDimension(R.styleable.ShadowTextView_st_dy, 0.0f);
        cornerRadius = ta.getDimension(R.styleable.ShadowTextView_st_cornerRadius, 0.0f);
        borderWidth = ta.getDimension(R.styleable.ShadowTextView_st_borderWidth, 0.0f);
        // The default border color equals COLOR_BLACK, and the content color default below equals
        // COLOR_WHITE.
        borderColor = ta.getColor(R.styleable.ShadowTextView_st_borderColor, -16777216);
        contentWidth = ta.getDimension(R.styleable.ShadowTextView_st_content_width, 0.0f);
        contentHeight = ta.getDimension(R.styleable.ShadowTextView_st_content_height, 0.0f);
        contentColor = ta.getColor(R.styleable.ShadowTextView_st_content_color, -1);
        startColor = ta.getColor(R.styleable.ShadowTextView_st_start_color, 0);
        endColor = ta.getColor(R.styleable.ShadowTextView_st_end_color, 0);
        // This is a bitmask with top 1, right 2, bottom 4 and left 8. The default 15 selects all
        // four sides.
        shadowShowSide = ta.getInt(R.styleable.ShadowTextView_st_shadowShowSide, DEFAULT_SHADOW_SIDES);
        unEnableColor = ta.getColor(R.styleable.ShadowTextView_st_unEnableColor, COLOR_GRAY);
        borderEnable = ta.getBoolean(R.styleable.ShadowTextView_st_borderEnable, true);
        // The TypedArray is recycled after all reads and must not be used afterwards.
        ta.recycle();
    }

    /**
     * Draws after the text, with a stroke of the full border width on the rectangle grown by a
     * third of that width.
     */
    private void drawBorder(Canvas canvas) {
        RectF rectF;
        if (borderEnable && (rectF = borderRect) != null) {
            mPaint.setStrokeWidth(borderWidth);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(borderColor);
            float radius = cornerRadius;
            canvas.drawRoundRect(rectF, radius, radius, mPaint);
            TextPaint paint = getPaint();
            UiJsonExtensionsKt.resetPaint(mPaint);
        }
    }

    /**
     * Captures the padding that was set before any shadow margins were added. It is the fixed base
     * that updatePadding always starts from.
     */
    private void getInitPadding() {
        initPaddingLeft = getPaddingLeft();
        initPaddingRight = getPaddingRight();
        initPaddingTop = getPaddingTop();
        initPaddingBottom = getPaddingBottom();
    }

    /**
     * Each flagged side gets its base padding plus blur plus the absolute offset on that axis.
     * Example: base left 10, blur 6, dx -2 and the left flag set give a left padding of 18.
     * Unflagged sides keep their base.
     */
    private void updatePadding() {
        setPadding(UiJsonExtensionsKt.containsFlags(shadowShowSide, 8) ? (int) (initPaddingLeft + shadowBlur + Math.abs(shadowDx)) : initPaddingLeft, UiJsonExtensionsKt.containsFlags(shadowShowSide, 1) ? (int) (initPaddingTop + shadowBlur + Math.abs(shadowDy)) : initPaddingTop, UiJsonExtensionsKt.containsFlags(shadowShowSide, 2) ? (int) (initPaddingRight + shadowBlur + Math.abs(shadowDx)) : initPaddingRight, UiJsonExtensionsKt.containsFlags(shadowShowSide, 4) ? (int) (initPaddingBottom + shadowBlur + Math.abs(shadowDy)) : initPaddingBottom);
    }

    /**
     * Delegates with defStyle 0.
     */
    public ShadowTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final float getCornerRadius() {
        return cornerRadius;
    }

    public final void setBorderEnable(boolean enable) {
        borderEnable = enable;
    }

    public final void setCornerRadius(float radius) {
        cornerRadius = radius;
    }

    /**
     * Returns the rectangle from the last measure, or null before the first one.
     */
    public static RectF getContentRect(ShadowTextView view) {
        return view.contentRect;
    }

    /**
     * A rectangle set here is replaced on the next onMeasure.
     */
    public static void setContentRect(ShadowTextView view, RectF rect) {
        view.contentRect = rect;
    }

    /**
     * Holds no members. Its only instance is the static Companion field.
     */
    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Default All Side
     */
    public static final int DEFAULT_SHADOW_SIDES = 15;

    /**
     * Default Color
     */
    public static final int COLOR_BLACK = -16777216;
    /**
     * COLOR_GRAY is the default disabled color in initAttributes.
     */
    public static final int COLOR_GRAY = -3355444;
    public static final int COLOR_WHITE = -1;

    /**
     * Top Side
     */
    private static final int SIDE_TOP = 1;

    /**
     * Bottom Side
     */
    private static final int SIDE_BOTTOM = 1 << 2;

    /**
     * All Sides
     */
    private static final int SIDE_ALL = DEFAULT_SHADOW_SIDES;

    /**
     * Right Side
     */
    private static final int SIDE_RIGHT = 1 << 1;
    /**
     * The side bits combine by OR, and SIDE_ALL is the sum of all four bits.
     */
    private static final int SIDE_LEFT = 1 << 3;

    /**
     * This is the single Companion instance. Its private constructor prevents creating any other.
     */
    public static final Companion Companion = new Companion();
}
