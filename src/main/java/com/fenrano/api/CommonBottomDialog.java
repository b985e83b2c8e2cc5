/*
 * Builds and fills a bottom popup with a title bar, optional HTML body text, either one confirm
 * button or a left/right button pair, an optional caller-supplied view and an optional tips row
 * with a remote image. It is filled in one of two ways: a BottomDialogBuilder passed through
 * onBindData, which create() does right after construction, or the show methods with plain strings
 * and no listeners. On both paths, non-empty left and right texts together select the two-button
 * row; otherwise the single confirm button shows. Button clicks set buttonClicked before hiding,
 * so onDismissed can tell a button close from any other dismissal and report only the latter as a
 * cancel.
 */
package com.fenrano.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.CommonTitleView;

/**
 * Extends BasePopupDialog, which supplies mContext, hide() and the createContentView, onBindData
 * and onDismissed hooks overridden here; this instance is also passed as the click listener for
 * its own buttons.
 */
public class CommonBottomDialog extends BasePopupDialog {

    private LinearLayout container;
    private CommonTitleView titleView;
    private TextView contentText;
    private TextView confirmButton;
    private LinearLayout buttonContainer;
    private TextView leftButton;
    private TextView rightButton;
    /**
     * Set to true by each onClick branch that hides the dialog, and reset in onDismissed; it is
     * public, so outside code can also read or change it.
     */
    public boolean buttonClicked;
    private CancelListener cancelListener;
    private RelativeLayout tipsLayout;
    private TextView tipsText;
    private ImageView tipsImage;
    /**
     * Builder given to onBindData; it stays null on the show path, and onClick relies on that to
     * treat any button there as a plain close.
     */
    private BottomDialogBuilder params;

    @Override
    public void onDismissed() {
        // A dismissal that arrives here with buttonClicked still false, such as one not started
        // from onClick, is reported through onCancel.
        if (!buttonClicked && null != cancelListener) {
            cancelListener.onCancel();
        }
        // Reset so a later showing of the same dialog again starts out as not clicked.
        buttonClicked = false;
    }

    @Override
    public View createContentView() {
        // Inflated with no parent, and each child view is cached in a field; every other method
        // here dereferences these fields, so this must have run before any of them.
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.wait_rsp_common_bottom_dialog, null);

        container = view.findViewById(R.id.container);
        titleView = view.findViewById(R.id.common_title);
        contentText = view.findViewById(R.id.common_content);
        confirmButton = view.findViewById(R.id.common_confirm);
        buttonContainer = view.findViewById(R.id.btn_container);
        leftButton = view.findViewById(R.id.left_btn);
        rightButton = view.findViewById(R.id.right_btn);
        tipsLayout = view.findViewById(R.id.rl_tips);
        tipsText = view.findViewById(R.id.tv_tips);
        tipsImage = view.findViewById(R.id.iv_tips);
        return view;
    }

    /**
     * Switches to the orange button drawables and fake-bold text; nothing in this class calls it,
     * so it takes effect only when a caller invokes it after the views exist, and whichever of
     * this and rectShadow runs last sets the container background.
     */
    public void applyButtonStyles() {
        container.setBackgroundResource(R.drawable.bg_dialog_bottom_range_shadow);
        confirmButton.setBackgroundResource(R.drawable.bottom_dialog_button_selector_orange);
        confirmButton.getPaint().setFakeBoldText(true);
        rightButton.setBackgroundResource(R.drawable.bottom_dialog_button_selector_orange);
        rightButton.getPaint().setFakeBoldText(true);
        leftButton.setBackgroundResource(R.drawable.disagree_btn_bg_orange_style);
        leftButton.getPaint().setFakeBoldText(true);
    }

    @Override
    public void onBindData(Object obj) {
        // Any argument that is not a BottomDialogBuilder is ignored, leaving the views as
        // inflated.
        if (obj instanceof BottomDialogBuilder) {
            params = (BottomDialogBuilder) obj;
            bindParams(params);

            // The close button hides the dialog, runs the onDismissed2 hook and then the builder's
            // dismiss listener; it never sets buttonClicked.
            titleView.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    onDismissed2();
                    if (params.dismissListener != null) {
                        params.dismissListener.onDismissed();
                    }
                }
            });

            // Margins are given in dp and converted to pixels; 0 or less keeps the layout's own
            // margins. Inside this block the local params hides the field, so this.params names
            // the builder.
            if (params.contentMarginTop > 0) {
                // The cast requires contentText's layout params to be LinearLayout.LayoutParams;
                // any other type throws ClassCastException.
                ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) contentText.getLayoutParams();
                params.setMargins(dp(18), dp(this.params.contentMarginTop), dp(18), 0);
                contentText.setLayoutParams(params);
            }

            // The size is in scaled pixels; 0, the builder default, keeps the layout's size.
            if (params.contentTextSize > 0) {
                contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, params.contentTextSize);
            }

            // contentTextColor is a color resource id that is resolved through
            // getResources().getColor, not a color value; 0 means unset.
            if (params.contentTextColor != 0) {
                contentText.setTextColor(mContext.getResources().getColor(params.contentTextColor));
            }

            // This is the same test bindParams uses to choose the visible buttons, so listeners go
            // only on buttons that are shown. For example, leftText "No" with rightText null wires
            // only the confirm button.
            if (TextUtils.isEmpty(params.leftText) || TextUtils.isEmpty(params.rightText)) {
                confirmButton.setOnClickListener(this);
            } else {
                leftButton.setOnClickListener(this);
                rightButton.setOnClickListener(this);
            }

            // The same top margin, with 18dp sides and bottom, goes on both the button row and the
            // confirm button because only one of them is visible.
            if (params.buttonMarginTop > 0) {
                ViewGroup.MarginLayoutParams params = (LinearLayout.LayoutParams) buttonContainer.getLayoutParams();
                params.setMargins(dp(18), dp(this.params.buttonMarginTop), dp(18), dp(18));
                buttonContainer.setLayoutParams(params);

                params = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
                params.setMargins(dp(18), dp(this.params.buttonMarginTop), dp(18), dp(18));
                confirmButton.setLayoutParams(params);
            }
            // rectShadow replaces the container background with the rectangular shadow drawable.
            if (params.rectShadow) {
                container.setBackgroundResource(R.drawable.bg_confirm_rect_shadow);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // On the builder path a set ButtonListener takes priority: only the left and right ids
        // react, and the confirm listener is not consulted. Clicks on any other id leave the
        // dialog open. Each branch sets buttonClicked before hide() so the dismissal is not
        // reported as a cancel, then calls back.
        int id = v.getId();
        // The show* path has no builder and so no listeners: a button there just closes the dialog.
        if (params == null) {
            buttonClicked = true;
            hide();
            return;
        }
        if (params.buttonListener != null) {
            if (id == R.id.left_btn) {
                buttonClicked = true;
                hide();
                this.params.buttonListener.onLeftClick();
            } else if (id == R.id.right_btn) {
                buttonClicked = true;
                hide();
                this.params.buttonListener.onRightClick();
            }
        } else if (params.confirmListener != null) {
            if (id == R.id.common_confirm) {
                buttonClicked = true;
                hide();
                // The confirm callback is always given action 1 from this class.
                params.confirmListener.onConfirm(1);
            }
        }
    }

    /**
     * Empty hook run by the builder path's close button after hide(), for subclasses to override.
     */
    public void onDismissed2() {

    }

    /**
     * Called by the builder path's close button after the dialog is hidden.
     */
    public interface DismissListener {
        void onDismissed();
    }

    /**
     * Called from onDismissed for a dismissal that did not come from a button click.
     */
    public interface CancelListener {
        void onCancel();
    }

    public interface ConfirmListener {
        void onConfirm(int action);
    }

    /**
     * Receives taps on the two-button row, after the dialog has been hidden.
     */
    public interface ButtonListener {
        void onLeftClick();
        void onRightClick();
        void onExtraClick();
    }

    /**
     * Holds every option for one dialog. Setters only store values, and most return the builder
     * for chaining; nothing reaches the views until create() binds it. Numeric options left at 0
     * keep the layout defaults.
     */
    public static class BottomDialogBuilder {

        private String title;
        /**
         * Defaults to a single title line unless setTitleMaxLine changes it.
         */
        private int titleMaxLine = 1;
        private String titleHint;
        private String content;
        private String subTitle;
        private String leftText;
        private String rightText;
        private String confirmText;
        private Context context;
        /**
         * Both margins are in dp; contentTextSize is in sp, and contentTextColor is a color
         * resource id.
         */
        private int contentMarginTop;
        private int buttonMarginTop;
        private int contentTextSize;
        private int contentTextColor;
        private boolean showLine;
        private boolean rectShadow;
        private ButtonListener buttonListener;
        private ConfirmListener confirmListener;
        private DismissListener dismissListener;
        private String tipsImageUrl;
        private String tipsText;
        private View contentView;
        private int extraSpacing;

        public BottomDialogBuilder(Context context) {
            this.context = context;
        }

        public BottomDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BottomDialogBuilder setTitleMaxLine(int maxLines) {
            this.titleMaxLine = maxLines;
            return this;
        }

        public BottomDialogBuilder setExtraSpacing(int spacing) {
            this.extraSpacing = spacing;
            return this;
        }

        /**
         * Unlike the other setters this returns void, so it cannot sit inside a chain.
         */
        public void setContentTextSize(int textSize) {
            this.contentTextSize = textSize;
        }

        public BottomDialogBuilder setSubTitle(String subTitle) {
            this.subTitle = subTitle;
            return this;
        }

        public BottomDialogBuilder setTitleHint(String titleHint) {
            this.titleHint = titleHint;
            return this;
        }

        public BottomDialogBuilder setContentTextColor(int color) {
            this.contentTextColor = color;
            return this;
        }

        public BottomDialogBuilder setContentMarginTop(int marginTop) {
            this.contentMarginTop = marginTop;
            return this;
        }

        public BottomDialogBuilder setButtonMarginTop(int marginTop) {
            this.buttonMarginTop = marginTop;
            return this;
        }

        public BottomDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * The confirm listener is consulted only when no ButtonListener is set.
         */
        public BottomDialogBuilder setConfirm(String content, ConfirmListener listener) {
            this.confirmText = content;
            this.confirmListener = listener;
            return this;
        }

        /**
         * Both texts must be non-empty to get the two-button row; otherwise the confirm button is
         * shown instead.
         */
        public BottomDialogBuilder setButtons(String left, String right,
                                              ButtonListener listener) {
            this.leftText = left;
            this.rightText = right;
            buttonListener = listener;
            return this;
        }

        public BottomDialogBuilder setShowLine(boolean isShow) {
            showLine = isShow;
            return this;
        }

        public BottomDialogBuilder setRectShadow(boolean isRect) {
            rectShadow = isRect;
            return this;
        }

        /**
         * When it is bound, the view is removed from any current parent and then inserted into the
         * dialog's container.
         */
        public BottomDialogBuilder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        public BottomDialogBuilder setDismissListener(DismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public BottomDialogBuilder setTipsImageUrl(String tipsImageUrl) {
            this.tipsImageUrl = tipsImageUrl;
            return this;
        }

        public BottomDialogBuilder setTipsText(String tipsText) {
            this.tipsText = tipsText;
            return this;
        }

        /**
         * The new dialog uses the builder's context and has this builder bound into it
         * immediately.
         */
        public CommonBottomDialog create() {
            CommonBottomDialog dialog = new CommonBottomDialog(context);
            dialog.onBindData(this);
            return dialog;
        }
    }

    /**
     * useFloating is handed straight to the base class.
     */
    public CommonBottomDialog(Context context, boolean useFloating) {
        super(context, useFloating);
    }

    public CommonBottomDialog(Context context) {
        super(context);
    }

    /**
     * Same as the full show, with no extra content view.
     */
    public void show(String title, String titleHint, String content,
                     String confirmText, String leftText, String rightText, String subTitle) {
        show(title, titleHint, content, confirmText, leftText, rightText, subTitle, null);
    }

    /**
     * Fills the already inflated views straight from the arguments, with no builder, so params
     * stays null and every button only closes the dialog. All three buttons get this as their
     * listener whichever of them are visible, and the close button only hides.
     */
    public void show(String title, String titleHint, String content,
                     String confirmText, String leftText, String rightText, String subTitle,
                     View contentView) {
        titleView.setTitleWithHighlight(title, subTitle);
        titleView.setSubTitle(titleHint, 0);
        if (!TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.VISIBLE);
            // The content is parsed as HTML markup before display.
            contentText.setText(HtmlUtil.fromHtml(content));
        } else {
            contentText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(leftText) || TextUtils.isEmpty(rightText)) {
            buttonContainer.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(confirmText);
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            this.leftButton.setText(leftText);
            this.rightButton.setText(rightText);
        }
        confirmButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        titleView.setCloseClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
        // The view is added again on every call, after removing it if an earlier call left it in
        // this container. It must not have any other parent, because ViewGroup.addView throws
        // for a view that is still attached elsewhere.
        if (contentView != null) {
            if (contentView.getParent() == container) {
                container.removeView(contentView);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Index 1 places the view directly after the container's first child.
            container.addView(contentView, 1, params);
        }
    }

    /**
     * Builder-path counterpart of show: it uses the same visibility rules for body text and
     * buttons, and also applies the title options, the external content view and the tips row.
     */
    private void bindParams(BottomDialogBuilder params) {
        titleView.setTitleWithHighlight(params.title, params.subTitle);
        titleView.setShowLine(params.showLine);
        titleView.setTitleMaxLine(params.titleMaxLine);
        titleView.setSubTitle(params.titleHint, 0);
        if (!TextUtils.isEmpty(params.content)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(HtmlUtil.fromHtml(params.content));
        } else {
            contentText.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(params.leftText) || TextUtils.isEmpty(params.rightText)) {
            buttonContainer.setVisibility(View.GONE);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(params.confirmText);
        } else {
            buttonContainer.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            this.leftButton.setText(params.leftText);
            this.rightButton.setText(params.rightText);
        }
        if (null != params.contentView) {
            // 外部传入布局文件View
            if (params.contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) params.contentView.getParent()).removeView(params.contentView);
            }
            // The insertion index counts one for a non-empty title and one for a non-empty title
            // hint. Both set gives 2, only a title gives 1, and neither gives 0, which puts the
            // view first in the container.
            container.addView(params.contentView,
                    ((TextUtils.isEmpty(params.title)) ? 0 : 1)
                            + ((TextUtils.isEmpty(params.titleHint)) ? 0 : 1));
        }

        // 处理提示图片和文本
        if (!TextUtils.isEmpty(params.tipsImageUrl)
                && !TextUtils.isEmpty(params.tipsText)) {
            // The tips row appears only when both the image URL and the text are non-empty, and is
            // hidden otherwise. Glide loads the URL as a bitmap into tipsImage, with resource 0
            // passed for placeholder and error.
            tipsLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext).asBitmap().load(new GlideUrl(params.tipsImageUrl)).error(0)
                    .placeholder(0).into(tipsImage);
            tipsText.setText(params.tipsText);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the plain show and then applies the same tips-row rule that bindParams uses.
     */
    public void showWithTips(String title, String titleHint, String content,
                             String confirmText, String leftText, String rightText, String subTitle,
                             String tipsImageUrl, String tipsText) {

        show(title, titleHint, content, confirmText, leftText, rightText, subTitle);

        // 处理提示图片和文本
        if (!TextUtils.isEmpty(tipsImageUrl)
                && !TextUtils.isEmpty(tipsText)) {
            tipsLayout.setVisibility(View.VISIBLE);
            Glide.with(mContext).asBitmap().load(new GlideUrl(tipsImageUrl)).error(0)
                    .placeholder(0).into(tipsImage);
            this.tipsText.setText(tipsText);

        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts a two-button builder with this dialog's context; it is not tied to this instance, so
     * calling create() on it makes a new dialog.
     */
    public BottomDialogBuilder createBuilder(String title, String titleHint,
            String left, String right, ButtonListener listener) {
        return new CommonBottomDialog.BottomDialogBuilder(mContext)
                .setTitle(title)
                .setTitleHint(titleHint)
                .setButtons(left, right, listener);
    }

    /**
     * Single-confirm counterpart of the builder above; it likewise makes a new dialog when
     * create() is called.
     */
    public BottomDialogBuilder createBuilder(String title, String titleHint,
                                             String confirmText, ConfirmListener listener) {
        return new CommonBottomDialog.BottomDialogBuilder(mContext)
                .setTitle(title)
                .setTitleHint(titleHint)
                .setConfirm(confirmText, listener);
    }

    /**
     * The only way to set the cancel listener, since the builder has no option for it.
     */
    public void setCancelListener(CancelListener listener) {
        cancelListener = listener;
    }

    /**
     * Converts dp to pixels with the dialog's context, as in dp(18) for the fixed side margins.
     */
    private int dp(int dp) {
        return DensityUtil.dip2px(mContext, dp);
    }

    /**
     * A null content hides the body text; with both texts non-empty this gives the two-button row.
     */
    public void showTwoButtons(String title, String titleHint, String leftText, String rightText) {
        this.show(title, titleHint, null, null, leftText, rightText, null);
    }

    /**
     * Null left and right texts select the single confirm button.
     */
    public void showConfirm(String title, String titleHint, String confirmText) {
        this.show(title, titleHint, null, confirmText,
                null, null, null);
    }
}
