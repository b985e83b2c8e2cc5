/*
 * Time picker dialog that adds to NowTimePicker a title bar with a close icon, a bottom confirm
 * button and a settable background. createContent inflates both bars, binds the confirm button and
 * fills in a default confirm text. It then lets the parent build the picker before applying the
 * stored title, subtitle, background and line limit. The texts, text views and confirmBackground
 * are public, so subclasses such as DisabledDatePicker can read them and restyle the confirm
 * button.
 */
package com.fenrano.api;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;

public class SimplePickerDialog2 extends NowTimePicker {

    public String title;
    public String message;
    public String confirmText;
    public TextView titleView;
    public TextView subtitleView;
    public TextView confirmView;
    public Drawable confirmBackground;
    private Drawable backgroundDrawable;
    private CloseListener closeListener;
    /**
     * Maximum title lines, 1 unless changed. setMaxLines only stores it, so the new limit takes
     * effect at the next createContent.
     */
    private int maxLines = 1;

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        updateConfirmText();

    }

    public void setDialogBackground(Drawable drawable) {
        backgroundDrawable = drawable;
        if (rootView != null && drawable != null) {
            rootView.setBackground(drawable);
        }
    }

    private void updateTitle() {
        if (titleView != null && !StringUtils2.isEmpty(title)) {
            this.titleView.setText(title);
        }
    }

    private void updateSubtitle() {
        if (subtitleView != null) {
            if (!StringUtils2.isEmpty(message)) {
                this.subtitleView.setText(message);
                this.subtitleView.setVisibility(View.VISIBLE);
            } else {
                this.subtitleView.setVisibility(View.GONE);
            }
        }
    }

    private void updateConfirmText() {
        if (confirmView != null && !StringUtils2.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    private void applyMaxLines() {
        if (titleView != null) {
            titleView.setMaxLines(maxLines);
        }
    }

    /**
     * Override to use a different bottom bar. The layout must contain tv_dialog_confirm, because
     * bindConfirmView sets a click listener on it without a null check.
     */
    public int getBottomLayoutRes() {
        return R.layout.v_unified_popup_bottom;
    }

    @Override
    public void createContent() {
        View top = LayoutInflater.from(getContext()).inflate(R.layout.v_unified_popup_titlebar, null);
        setTopView(top);
        View bottom = LayoutInflater.from(getContext()).inflate(getBottomLayoutRes(), null);
        setBottomView(bottom);
        titleView = top.findViewById(R.id.tv_dialog_title);
        subtitleView = top.findViewById(R.id.tv_dialog_subtitle);
        top.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        bindConfirmView(bottom);
        // An empty confirm text is replaced by the confirm string resource and written back to the
        // field, so subclasses that restore confirmText get this default.
        if (TextUtils.isEmpty(confirmText)) {
            confirmText = getString(R.string.confirm);
        }
        updateConfirmText();
        // Title, subtitle, background and line limit are applied after the parent builds its
        // content, so values set before showing are replayed onto the new views.
        super.createContent();

        setDialogBackground(backgroundDrawable);
        updateTitle();
        updateSubtitle();
        applyMaxLines();
    }

    public void setConfirmBackground(Drawable drawable) {
        confirmBackground = drawable;
        // A null drawable is recorded, but the view keeps its current background.
        if (confirmView != null && drawable != null) {
            confirmView.setBackgroundDrawable(drawable);
        }
    }

    public void setMessage(String message) {
        this.message = message;
        updateSubtitle();
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    public void bindConfirmView(View bottom) {
        // A null bottom view leaves confirmView unset and unbound.
        if (bottom != null) {
            confirmView = bottom.findViewById(R.id.tv_dialog_confirm);
            setConfirmBackground(confirmBackground);
            confirmView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirms the current selection before dismissing; only the close icon
                    // notifies the close listener.
                    confirmSelection();
                    dismiss();
                }
            });
        }
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }
}
