/*
 * Draws one title line on a Canvas, optionally with a small rounded gradient tag to the left of
 * it. Callers supply the paint, title, centre and origin through setters, and may call bindTag to
 * prepare the tag's sizes, colours and paints. draw shortens the title with "..." until it fits
 * width minus reservedWidth, then places the tag relative to the title's left edge and vertically
 * centres it in the label height.
 */
package com.fenrano.api;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextUtils;

public class TagLabel {
    /**
     * Bit flags spaced four bits apart (1, 16, 256, ...), so several can be OR-combined into one
     * int; nothing in this class reads them.
     */
    public static final int STYLE_NORMAL = 1 << 0;
    public static final int STYLE_BORDERED = 1 << 4;
    public static final int STYLE_FILLED = 1 << 8;
    public static final int STYLE_SHADOWED = 1 << 12;
    public static final int STYLE_GLOWING = 1 << 16;
    public static final int STYLE_ANIMATED = 1 << 20;
    public static final int STYLE_COUNT = 5;

    private int gradientStartColor;
    private int gradientEndColor;
    private String title;
    private float width;
    private int mHeight;
    private float originX;
    private float originY;
    private float centerX;
    private float textOffsetY;
    private Paint mPaint;
    private Paint gradientPaint;
    private Paint textPaint;
    private String mTag;
    private float cornerRadius;
    /**
     * These defaults apply only until bindTag overwrites them with values from DensityUtil.dip2px.
     */
    private float tagHeight = 60;
    private float tagWidth = 150;
    private float tagGap;
    private float textDescent;
    private Context mContext;
    /**
     * Subtracted from width in draw to get the space the title may take.
     */
    private int reservedWidth;

    public TagLabel(Context context, int width, int height, int rWidth) {
        mContext = context;
        this.width = width;
        mHeight = height;
        this.reservedWidth = rWidth;
    }

    public void bindTag(String tag, int startColor, int endColor, int textColor) {
        mTag = tag;
        // Returns early when the tag is empty or gradientPaint already exists, so only the first
        // call with a non-empty tag sets sizes, colours and paints; later calls change only the
        // tag text.
        if (TextUtils.isEmpty(mTag) || gradientPaint != null) {
            return;
        }
        cornerRadius = DensityUtil.dip2px(mContext, 4.0f);
        tagHeight = DensityUtil.dip2px(mContext, 16.0f);
        tagWidth = DensityUtil.dip2px(mContext, 32.0f);
        tagGap = DensityUtil.dip2px(mContext, 16.0f);
        gradientStartColor = startColor;
        gradientEndColor = endColor;

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(DensityUtil.dip2px(mContext, 12.0f));
        textPaint.setColor(textColor);

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Kept so the tag text's baseline can sit above the tag's bottom edge by exactly the font
        // descent.
        textDescent = fm.descent;

        gradientPaint = new Paint();
    }

    public void draw(Canvas canvas) {
        String text = title;
        // setPaint and setTitle must have been called before draw, since mPaint and title are used
        // without null checks.
        float textWidth = mPaint.measureText(text);
        int count = text.length();
        float availWidth = width - reservedWidth;

        // Shorten the title with an ellipsis until it fits the available width
        do {
            if (textWidth > availWidth) {
                // Each pass keeps one fewer character of the original prefix, because the "..."
                // lies beyond count. For example, "Hello" becomes "Hell..." and then "Hel...", and
                // at count 0 only "..." is left.
                text = text.substring(0, --count) + "...";
                textWidth = mPaint.measureText(text);
            }
        } while (textWidth > availWidth && count > 0);

        if (!TextUtils.isEmpty(mTag) && gradientPaint != null) {
            // The tag's right edge sits tagGap left of the title's left edge. With centerX 300,
            // textWidth 200, tagWidth 64 and tagGap 32, the tag spans 104 to 168.
            float left = centerX - textWidth / 2 - tagWidth - tagGap;
            float right = left + tagWidth;
            // Centres the tag vertically within the label's height, starting from originY.
            float top = originY + (mHeight - tagHeight) / 2;
            float bottom = top + tagHeight;
            // The gradient is rebuilt on every draw because its bounds follow the current title
            // width.
            LinearGradient gradient = new LinearGradient(left, top, right, bottom
                    , gradientStartColor, gradientEndColor, Shader.TileMode.REPEAT);
            gradientPaint.setShader(gradient);
            canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, gradientPaint);
            float tagTextX = left + tagWidth / 2;
            // Lifting the baseline by the descent keeps descenders inside the tag's bottom edge.
            float tagTextY = bottom - textDescent;
            canvas.drawText(mTag, tagTextX, tagTextY, textPaint);
        }

        canvas.drawText(text, centerX, originY + textOffsetY, mPaint);
    }

    public int getHeight() {
        return mHeight;
    }

    public String getTitle() {
        return title;
    }

    public float getWidth() {
        return width;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getTextOffsetY() {
        return textOffsetY;
    }

    public float getOriginX() {
        return originX;
    }

    public float getRight() {
        // The right edge is derived from originX and width, not stored.
        return originX + width;
    }

    public float getOriginY() {
        return originY;
    }

    public void setCenterX(float x) {
        centerX = x;
    }

    public void setTextOffsetY(float offset) {
        textOffsetY = offset;
    }

    public void setOriginX(float x) {
        originX = x;
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
    }

    public void setTitle(String text) {
        title = text;
    }

    public void setOriginY(float y) {
        originY = y;
    }


}
