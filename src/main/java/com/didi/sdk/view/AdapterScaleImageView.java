/*
 * Shows an image in a rounded image view and, when a width-to-height ratio is set, derives one
 * side from the other during measurement. The ratio comes from the siv_scale attribute in the
 * constructor or from setScale. onMeasure applies it only when exactly one dimension is fixed.
 * loadUrl fetches the image through Glide and remembers the last URL, so repeated calls do not
 * reload it.
 */
package com.didi.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.didi.sdk.base.privatelib.R;

public class AdapterScaleImageView extends RoundImageView {

    private float scale;
    private Context mContext;
    private String mUrl;

    public AdapterScaleImageView(Context context) {
        this(context, null);
    }

    public AdapterScaleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdapterScaleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs, defStyle);
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                R.styleable.AdapterScaleImageView, defStyle, 0);

        // 宽高比，为 0 时不按比例调整尺寸
        scale = a.getFloat(R.styleable.AdapterScaleImageView_siv_scale, 0);

        a.recycle();
    }

    public void loadUrl(final String url) {
        // Empty URLs are ignored, and a URL equal to the last one requested is skipped, so binding
        // the same item again does not restart the load.
        if (!TextUtils.isEmpty(url)
                && !TextUtils.equals(url, mUrl)) {
            mUrl = url;
            Glide.with(getContext())
                    .load(new GlideUrl(url))
                    .error(0)
                    .into(this);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int newHeightMeasureSpec, newWidthMeasureSpec;
        // Example: a width that is EXACTLY 300 with scale 1.5 gives an exact height of 300 / 1.5 =
        // 200, and a height that is EXACTLY 200 gives an exact width of 300. When both sides or
        // neither side is exact, the specs pass through unchanged.
        if (widthMode == MeasureSpec.EXACTLY
                && heightMode != MeasureSpec.EXACTLY
                && scale != 0) {
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / scale), MeasureSpec.EXACTLY);
            newWidthMeasureSpec = widthMeasureSpec;
        } else if (widthMode != MeasureSpec.EXACTLY
                && heightMode == MeasureSpec.EXACTLY
                && scale !=0) {
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * scale), MeasureSpec.EXACTLY);
            newHeightMeasureSpec = heightMeasureSpec;
        } else {
            newWidthMeasureSpec = widthMeasureSpec;
            newHeightMeasureSpec = heightMeasureSpec;
        }

        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec);
    }

    public void setScale(float scale) {
        // Measurement depends on scale, so a new layout pass is requested rather than only a
        // redraw.
        this.scale = scale;
        requestLayout();
        invalidate();
    }
}
