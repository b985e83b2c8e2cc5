package com.didi.sdk.util.tips;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.fenrano.api.TipsShownStore;

/**
 * Spotlight guide over the whole activity: the screen dims in the background colour but for a
 * circle of light around the target view, ringed in the circle colour, and a title, a description
 * and a button (layout tips_guide_view, or the caller's show view) close it. A guide set to display
 * one time is remembered by its id in TipsShownStore and does not show again.
 */
public class TipsView extends FrameLayout {
    private final Activity activity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private View showView;
    private View anchorView;
    private int offsetX;
    private int offsetY;
    private int gravity = Gravity.BOTTOM;
    private String title;
    private String description;
    private String buttonText;
    private int title_color = Color.WHITE;
    private int description_color = Color.WHITE;
    private int background_color = 0xB3000000;
    private int circleColor = Color.WHITE;
    private int delay;
    private boolean displayOneTime;
    private int displayOneTimeID;

    public TipsView(Activity activity) {
        super(activity);
        this.activity = activity;
        setWillNotDraw(false);
        // The hole is cleared out of this view's own layer. A tap outside the text closes the guide.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setOnClickListener(v -> dismiss());
    }

    public void setDisplayOneTime(boolean displayOneTime) {
        this.displayOneTime = displayOneTime;
    }

    public void setDisplayOneTimeID(int id) {
        this.displayOneTimeID = id;
    }

    /**
     * Places the text below the view (or above it for Gravity.TOP), shifted by the offsets.
     */
    public void anchorTo(View view, int offsetX, int offsetY, int gravity) {
        this.anchorView = view;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.gravity = gravity;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setTitle_color(int color) {
        this.title_color = color;
    }

    public void setDescription_color(int color) {
        this.description_color = color;
    }

    public void setBackground_color(int color) {
        this.background_color = color;
    }

    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setTarget(View target) {
        this.target = target;
    }

    public void setShowView(View showView) {
        this.showView = showView;
    }

    /**
     * Shows the guide after its delay (milliseconds), unless it displays one time and was shown.
     */
    public void show() {
        final TipsShownStore store = new TipsShownStore(activity);
        if (displayOneTime && store.isShown(displayOneTimeID)) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || getParent() != null) {
                    return;
                }
                if (displayOneTime) {
                    store.markShown(displayOneTimeID);
                }
                removeAllViews();
                addView(createContent(), contentParams(decor));
                decor.addView(TipsView.this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }, delay);
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private View createContent() {
        if (showView != null) {
            return showView;
        }
        View content = LayoutInflater.from(activity).inflate(R.layout.tips_guide_view, this, false);
        TextView titleView = content.findViewById(R.id.text_title);
        titleView.setText(title);
        titleView.setTextColor(title_color);
        TextView descriptionView = content.findViewById(R.id.text_message);
        descriptionView.setText(description);
        descriptionView.setTextColor(description_color);
        TextView button = content.findViewById(R.id.button_one);
        if (buttonText != null) {
            button.setText(buttonText);
        }
        button.setOnClickListener(v -> dismiss());
        return content;
    }

    private LayoutParams contentParams(ViewGroup decor) {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        View anchor = anchorView != null ? anchorView : target;
        if (anchor == null) {
            params.gravity = Gravity.CENTER;
            return params;
        }
        int[] at = locationIn(anchor, decor);
        params.leftMargin = Math.max(0, at[0] + offsetX);
        if (gravity == Gravity.TOP) {
            params.gravity = Gravity.BOTTOM | Gravity.LEFT;
            params.bottomMargin = Math.max(0, decor.getHeight() - at[1] - offsetY);
        } else {
            params.topMargin = Math.max(0, at[1] + anchor.getHeight() + offsetY);
        }
        return params;
    }

    private static int[] locationIn(View view, View parent) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        parent.getLocationInWindow(origin);
        at[0] -= origin[0];
        at[1] -= origin[1];
        return at;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(background_color);
        if (target == null) {
            return;
        }
        int[] at = locationIn(target, this);
        float cx = at[0] + target.getWidth() / 2f;
        float cy = at[1] + target.getHeight() / 2f;
        float radius = Math.max(target.getWidth(), target.getHeight()) / 2f + 8 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.FILL);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setColor(circleColor);
        canvas.drawCircle(cx, cy, radius, paint);
    }
}
