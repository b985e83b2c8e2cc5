package com.didi.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.didi.sdk.base.privatelib.R;

/**
 * ImageView with rounded corners: roundWidth x roundHeight radii, each corner switched by
 * showLeftUp, showRightUp, showLeftDown and showRightDown (all on by default).
 */
public class RoundImageView extends ImageView {
    private final Path clipPath = new Path();
    private final float[] radii = new float[8];

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView, defStyle, 0);
        float rx = a.getDimension(R.styleable.RoundImageView_roundWidth, 0f);
        float ry = a.getDimension(R.styleable.RoundImageView_roundHeight, 0f);
        boolean[] corners = {
                a.getBoolean(R.styleable.RoundImageView_showLeftUp, true),
                a.getBoolean(R.styleable.RoundImageView_showRightUp, true),
                a.getBoolean(R.styleable.RoundImageView_showRightDown, true),
                a.getBoolean(R.styleable.RoundImageView_showLeftDown, true)};
        a.recycle();
        for (int i = 0; i < 4; i++) {
            radii[2 * i] = corners[i] ? rx : 0f;
            radii[2 * i + 1] = corners[i] ? ry : 0f;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clipPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radii, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
