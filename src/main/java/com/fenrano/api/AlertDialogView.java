package com.fenrano.api;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;

/**
 * The content of an AlertDialogFragment: icon, title, message, custom view, item action, checkbox,
 * up to three buttons (in a row, or stacked) and a footer. AlertDialogParams.apply fills it; the
 * look set in DialogManager's options (title style, text and divider colours, button height) is
 * applied on top.
 */
public class AlertDialogView {
    private final AlertDialogFragment fragment;
    private final View view;
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView messageView;
    private final FrameLayout customContainer;
    private final FrameLayout footerContainer;
    private final View itemActionLayout;
    private final TextView itemActionView;
    private final CheckBox checkBox;
    private final View divider;
    private final View horizontalButtons;
    private final View verticalButtons;
    private CharSequence title;
    private CharSequence message;

    public AlertDialogView(LayoutInflater inflater, AlertDialogFragment fragment) {
        this.fragment = fragment;
        view = inflater.inflate(R.layout.v_common_dialog, null);
        iconView = view.findViewById(R.id.imgViewIcon);
        titleView = view.findViewById(R.id.txtViewTitle);
        messageView = view.findViewById(R.id.txtViewContent);
        customContainer = view.findViewById(R.id.fl_custom_root);
        footerContainer = view.findViewById(R.id.sub_view);
        itemActionLayout = view.findViewById(R.id.link_layout);
        itemActionView = view.findViewById(R.id.text_link_hint);
        checkBox = view.findViewById(R.id.checkbox);
        divider = view.findViewById(R.id.line_divider_content);
        horizontalButtons = view.findViewById(R.id.ll_btn_area_horizontal);
        verticalButtons = view.findViewById(R.id.ll_btn_area_vertical);
    }

    public View getView() {
        return view;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getMessage() {
        return message;
    }

    public TextView getTitleView() {
        return titleView;
    }

    private void bind(final AlertDialogParams params) {
        title = params.mTitle;
        message = params.mMessage;
        DialogOptions options = DialogManager.getInstance().getOptions();
        if (params.background != 0) {
            view.setBackgroundResource(params.background);
        }
        if (params.mIcon != null) {
            iconView.setImageDrawable(params.mIcon);
            iconView.setVisibility(View.VISIBLE);
        } else if (params.mIconId != 0) {
            iconView.setImageResource(params.mIconId);
            iconView.setVisibility(View.VISIBLE);
        }
        titleView.setText(title);
        titleView.setVisibility(params.titleVisible && !TextUtils.isEmpty(title) ? View.VISIBLE : View.GONE);
        DialogOptions.TitleStyle titleStyle = options == null ? null : options.getTitleStyle();
        if (titleStyle != null) {
            if (titleStyle.getTitleColor() != 0) titleView.setTextColor(titleStyle.getTitleColor());
            if (titleStyle.getTitleSize() != 0) titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleStyle.getTitleSize());
            if (titleStyle.getTitleGravity() != 0) titleView.setGravity(titleStyle.getTitleGravity());
        }
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        if (params.textColor != 0) {
            messageView.setTextColor(params.textColor);
        }
        setContent(customContainer, params.customView);
        setContent(footerContainer, params.footerView);
        if (!TextUtils.isEmpty(params.itemActionText)) {
            itemActionView.setText(params.itemActionText);
            itemActionLayout.setVisibility(View.VISIBLE);
            itemActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.itemActionListener != null) {
                        params.itemActionListener.setDialog(fragment);
                        params.itemActionListener.onClick(v);
                    }
                    if (params.itemListener != null) {
                        params.itemListener.onItemClick(fragment, v);
                    }
                }
            });
        }
        if (!TextUtils.isEmpty(params.checkboxText)) {
            checkBox.setText(params.checkboxText);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (params.checkboxListener != null) {
                        params.checkboxListener.onCheckedChanged(isChecked);
                    }
                }
            });
        }
        divider.setVisibility(params.showDivider ? View.VISIBLE : View.INVISIBLE);
        if (options != null && options.getDividerColor() != 0) {
            divider.setBackgroundColor(options.getDividerColor());
        }
        boolean vertical = params.verticalButtons;
        horizontalButtons.setVisibility(params.hideAllButtons || vertical ? View.GONE : View.VISIBLE);
        verticalButtons.setVisibility(params.hideAllButtons || !vertical ? View.GONE : View.VISIBLE);
        int primary = options == null ? 0 : options.getPrimaryTextColor();
        int secondary = options == null ? 0 : options.getSecondaryTextColor();
        int height = options == null ? 0 : options.getButtonHeight();
        setButton(vertical ? R.id.button_top_bottom_1 : R.id.btnThird, params.mPositiveButtonText, params.positiveButtonListener, primary, height, params.autoClose);
        setButton(vertical ? R.id.button_top_bottom_2 : R.id.btnSecond, params.mNeutralButtonText, params.neutralButtonListener, secondary, height, params.autoClose);
        setButton(vertical ? R.id.button_top_bottom_3 : R.id.btnFirst, params.mNegativeButtonText, params.negativeButtonListener, secondary, height, params.autoClose);
    }

    private static void setContent(FrameLayout container, View content) {
        if (content == null) {
            return;
        }
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        container.addView(content);
        container.setVisibility(View.VISIBLE);
    }

    private void setButton(int id, CharSequence text, final AlertDialogFragment.ButtonClickListener listener,
                           int textColor, int height, final boolean autoClose) {
        TextView button = view.findViewById(id);
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        if (textColor != 0) button.setTextColor(textColor);
        if (height != 0) button.getLayoutParams().height = height;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.setDialog(fragment);
                    listener.onClick(v);
                }
                if (autoClose) {
                    fragment.dismiss();
                }
            }
        });
    }

    /**
     * Notified when the item action is clicked, after its own listener.
     */
    public interface DialogItemListener {
        void onItemClick(AlertDialogFragment dialog, View v);
    }

    /**
     * Everything AlertDialogFragment.AlertBuilder collects.
     */
    public static class AlertDialogParams {
        public final Context mContext;
        public CharSequence mTitle;
        public CharSequence mMessage;
        public boolean titleVisible = true;
        public boolean fullWidth;
        public boolean verticalButtons;
        public boolean fullScreen;
        public View customView;
        public View footerView;
        public CharSequence itemActionText;
        public AlertDialogFragment.ButtonClickListener itemActionListener;
        public DialogItemListener itemListener;
        public CharSequence mPositiveButtonText;
        public AlertDialogFragment.ButtonClickListener positiveButtonListener;
        public CharSequence mNeutralButtonText;
        public AlertDialogFragment.ButtonClickListener neutralButtonListener;
        public CharSequence mNegativeButtonText;
        public AlertDialogFragment.ButtonClickListener negativeButtonListener;
        public boolean mCancelable = true;
        public AlertDialogFragment.OnCancelListener cancelListener;
        public AlertDialogFragment.OnDismissListener dismissListener;
        public CharSequence checkboxText;
        public AlertDialogFragment.OnCheckedChangeListener checkboxListener;
        public boolean hideAllButtons;
        public int textColor;
        public int mIconId;
        public Drawable mIcon;
        public int background;
        /**
         * A persistent dialog is not cancelled by a touch outside it.
         */
        public boolean persistent;
        /**
         * With autoClose every button closes the dialog after its listener ran.
         */
        public boolean autoClose;
        private boolean showDivider = true;

        public AlertDialogParams(Context context) {
            this.mContext = context;
        }

        public void setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
        }

        public void apply(AlertDialogFragment fragment, AlertDialogView view) {
            fragment.fullWidth = fullWidth;
            fragment.fullScreen = fullScreen;
            fragment.persistent = persistent;
            view.bind(this);
        }
    }
}
