package com.fenrano.api;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The arrow bubble popup that PopupConfig configures: the message on a rounded, gradient-filled
 * bubble with a shadow, beside the anchor view on the config's gravity side (Gravity.TOP, BOTTOM,
 * RIGHT, else LEFT), its arrow pointing at the anchor.
 */
public class ArrowPopup {
    private final PopupConfig config;
    private PopupWindow window;

    public ArrowPopup(PopupConfig config) {
        this.config = config;
    }

    public void show() {
        Activity activity = config.getActivity();
        View anchor = config.getAnchorView();
        if (activity == null || anchor == null || activity.isFinishing()) {
            return;
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int gravity = config.getGravity();
        int pad = (int) (8 * density + config.getShadowRadius());
        int arrow = (int) config.getArrowHeight();
        TextView content = new TextView(activity);
        content.setText(config.getMessage());
        content.setTextColor(Color.WHITE);
        content.setPadding(pad + (gravity == Gravity.RIGHT ? arrow : 0), pad + (gravity == Gravity.BOTTOM ? arrow : 0),
                pad + (isLeft(gravity) ? arrow : 0), pad + (gravity == Gravity.TOP ? arrow : 0));
        content.setBackground(new BubbleDrawable());
        content.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, config.isCancelable());
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(config.isOutsideTouchable());
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = content.getMeasuredWidth();
        int h = content.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + (anchor.getWidth() - w) / 2;
        int y = location[1] + (anchor.getHeight() - h) / 2;
        if (gravity == Gravity.TOP) {
            y = location[1] - h;
        } else if (gravity == Gravity.BOTTOM) {
            y = location[1] + anchor.getHeight();
        } else if (gravity == Gravity.RIGHT) {
            x = location[0] + anchor.getWidth();
        } else {
            x = location[0] - w;
        }
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, x + config.getHorizontalOffset(), y + config.getVerticalOffset());
        if (config.getDimAmount() > 0) {
            View root = content.getRootView();
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            lp.dimAmount = config.getDimAmount();
            activity.getWindowManager().updateViewLayout(root, lp);
        }
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) {
            window.dismiss();
        }
    }

    private static boolean isLeft(int gravity) {
        return gravity != Gravity.TOP && gravity != Gravity.BOTTOM && gravity != Gravity.RIGHT;
    }

    /**
     * Rounded bubble inset by the shadow radius, with an arrow on the side that faces the anchor.
     */
    private class BubbleDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            int gravity = config.getGravity();
            float s = config.getShadowRadius();
            float ah = config.getArrowHeight();
            float aw = config.getArrowWidth() / 2;
            RectF body = new RectF(b.left + s + (gravity == Gravity.RIGHT ? ah : 0), b.top + s + (gravity == Gravity.BOTTOM ? ah : 0),
                    b.right - s - (isLeft(gravity) ? ah : 0), b.bottom - s - (gravity == Gravity.TOP ? ah : 0));
            path.reset();
            path.addRoundRect(body, config.getCornerRadius(), config.getCornerRadius(), Path.Direction.CW);
            if (ah > 0 && aw > 0) {
                Path tip = new Path();
                if (gravity == Gravity.TOP || gravity == Gravity.BOTTOM) {
                    float edge = gravity == Gravity.TOP ? body.bottom : body.top;
                    tip.moveTo(body.centerX() - aw, edge);
                    tip.lineTo(body.centerX(), gravity == Gravity.TOP ? edge + ah : edge - ah);
                    tip.lineTo(body.centerX() + aw, edge);
                } else {
                    float edge = gravity == Gravity.RIGHT ? body.left : body.right;
                    tip.moveTo(edge, body.centerY() - aw);
                    tip.lineTo(gravity == Gravity.RIGHT ? edge - ah : edge + ah, body.centerY());
                    tip.lineTo(edge, body.centerY() + aw);
                }
                tip.close();
                path.op(tip, Path.Op.UNION);
            }
            int[] colors = config.getGradientColors();
            if (colors == null || colors.length < 2) {
                colors = config.getStartColor() == 0 && config.getEndColor() == 0
                        ? new int[]{Color.DKGRAY, Color.DKGRAY} : new int[]{config.getStartColor(), config.getEndColor()};
            }
            paint.setShader(new LinearGradient(body.left, 0, body.right, 0, colors, null, Shader.TileMode.CLAMP));
            if (config.getShadowColor() != 0 && s > 0) {
                paint.setShadowLayer(s, 0, config.getShadowDy(), config.getShadowColor());
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
