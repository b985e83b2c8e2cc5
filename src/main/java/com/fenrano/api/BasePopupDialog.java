/*
 * Wraps a plain Dialog as a full-width bottom sheet whose content comes from the subclass's
 * createContentView. Both constructors call init, which builds the dialog, so createContentView
 * runs before any subclass field initializers. The show methods hand their data to a bind hook and
 * then show the dialog. hide dismisses the dialog and drops it, after which every show method
 * returns early. Dismissal from any path reaches onDismissed.
 */
package com.fenrano.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.didi.sdk.base.privatelib.R;

public abstract class BasePopupDialog implements View.OnClickListener {
    public Context mContext;
    private Dialog mDialog;
    /**
     * Read by init, so only the two-argument constructor, which sets it before calling init, can
     * turn off the release-above-content handling.
     */
    private boolean outsideTouchDisabled;

    public BasePopupDialog(Context context) {
        this.mContext = context;
        this.init();
    }

    /**
     * Passing false hides nothing; it only reports false to onVisibilityChanged.
     */
    public void showDialog(boolean show) {
        if (mDialog == null) return;
        if (show) {
            this.mDialog.show();
        }
        this.onVisibilityChanged(show);
    }

    public void showWith4Texts(String text1, String text2, String text3, String text4) {
        if (mDialog == null) return;
        this.onBind4Texts(text1, text2, text3, text4);
        mDialog.show();
    }

    public void onVisibilityChanged(boolean show) {
    }

    public void onBind4Texts(String text1, String text2, String text3, String text4) {
    }

    public Dialog getDialog() {
        return this.mDialog;
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is not showing is
     * kept and can still be shown.
     */
    public void hide() {
        if (this.mDialog != null && this.mDialog.isShowing()) {
            this.mDialog.dismiss();
            this.mDialog = null;
        }
    }

    public void init() {
        final View contentView = this.createContentView();
        this.mDialog = new Dialog(mContext);
        this.mDialog.requestWindowFeature(1);
        this.mDialog.setContentView(contentView);

        if (mDialog.getWindow() != null) {
            Window window = mDialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.getAttributes().windowAnimations = R.style.common_popup_anim_style;
            DisplayMetrics displayMetrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // Width is the full display width in pixels; height wraps the content.
            window.setLayout(displayMetrics.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams attrs = window.getAttributes();
            // Dims the activity behind to 40% and pins the sheet to the bottom edge.
            attrs.dimAmount = 0.4F;
            attrs.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            attrs.gravity = Gravity.BOTTOM;
            window.setAttributes(attrs);
        }

        if (this.outsideTouchDisabled) {
            mDialog.setCanceledOnTouchOutside(false);
        } else {
            // Hide the dialog when a touch is released above its first child
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    View child = null;

                    if (contentView == null)
                        return false;
                    if (contentView instanceof ViewGroup) {
                        child = ((ViewGroup) contentView).getChildAt(0);
                    }

                    if (child == null)
                        return false;

                    // The child's top and the event's y are both in contentView coordinates. For
                    // example, a release at y=40 with the child's top at 120 falls in the area
                    // above the sheet and hides it.
                    int top = child.getTop();

                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < top) {
                            BasePopupDialog.this.hide();
                        }
                    }
                    // Every event is consumed, DOWN included, so the rest of the gesture keeps
                    // arriving and ACTION_UP can be seen.
                    return true;
                }
            });
        }
        // Covers every dismissal path, including hide, back and outside cancel, so onDismissed
        // fires once per dismiss.
        this.mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BasePopupDialog.this.onDismissed();
            }
        });
    }

    public void onDismissed() {
    }

    public abstract View createContentView();

    public void showWithData(Object data) {
        if (this.mDialog == null) return;
        this.onBindData(data);
        this.mDialog.show();
    }

    public abstract void onBindData(Object data);

    public boolean isShown() {
        return this.mDialog != null && this.mDialog.isShowing();
    }

    @Override
    public void onClick(View v) {
    }

    public void showWith3Texts(String text1, String text2, String text3) {
        if (mDialog == null) return;
        this.onBind3Texts(text1, text2, text3);
        this.mDialog.show();
    }

    public void onBind3Texts(String text1, String text2, String text3) {
    }

    /**
     * Sets the flag before init so init can read it.
     */
    public BasePopupDialog(Context context, boolean outsideTouchDisabled) {
        this.mContext = context;
        this.outsideTouchDisabled = outsideTouchDisabled;
        this.init();
    }
}
