package com.fenrano.api;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Alert dialog whose content is an AlertDialogView. Build it with create() or AlertBuilder: they
 * create the view at once, so alertView is non-null. A fragment made with the bare constructor,
 * including one the framework re-creates, has no view and closes itself in onCreateView.
 */
public class AlertDialogFragment extends BaseAlertDialogFragment {
    /**
     * Null unless the fragment came from create() or the builder.
     */
    public AlertDialogView alertView;

    private OnDismissListener dismissListener;
    private OnCancelListener cancelListener;

    /**
     * Shows through the given manager. Any exception from the base show is logged and dropped, so
     * a failed show does not crash the caller. The stat line with title and message is written
     * only when the base show returned normally.
     */
    @Override
    public void show(final FragmentManager fm, final String tag) {
        try {
            super.show(fm, tag);
            if (alertView != null) {
                LogFacade.log("alert_stat", new StringBuilder()
                        .append("[title").append(alertView.getTitle())
                        .append("][msg=").append(alertView.getMessage())
                        .append("]").toString());
            }
        } catch (Exception e) {
            Log.e("AlertDialogFragment", "show dialog error", e);
        }
    }

    /**
     * Shows through a caller-supplied transaction and returns the base show's result. Returns 0
     * when the guard refuses or the base show throws, since ret keeps its initial 0.
     */
    @Override
    public int show(FragmentTransaction transaction, String tag) {
        int ret = 0;
        try {
            // A fragment that is already added, visible or being removed is not shown a second
            // time. Nothing is committed in that case.
            if (isAdded() || isVisible() || isRemoving()) {
                return 0;
            }
            ret = super.show(transaction, tag);
            if (alertView != null) {
                LogFacade.log("alert_stat", new StringBuilder()
                        .append("[title").append(alertView.getTitle())
                        .append("][msg=").append(alertView.getMessage())
                        .append("]").toString());
            }
        } catch (Exception e) {
            Log.e("AlertDialogFragment", "show dialog error", e);
        }
        return ret;
    }

    /**
     * Best-effort dismiss. Without a fragment manager, for example before show or after detaching,
     * it does nothing. Exceptions from the base dismiss are dropped.
     */
    @Override
    public void dismiss() {
        if (getFragmentManager() == null) {
            return;
        }
        try {
            super.dismiss();
        } catch (Exception ignore) {
        }
    }

    /**
     * Same manager guard as dismiss(). Unlike dismiss(), exceptions from the base call reach the
     * caller here.
     */
    @Override
    public void dismissAllowingStateLoss() {
        if (getFragmentManager() == null) {
            return;
        }
        super.dismissAllowingStateLoss();
    }

    /**
     * Adapts either listener type to a view click. Each constructor sets exactly one listener. The
     * dialog handed to an OnButtonClickListener is whatever setDialog last stored, and null if it
     * was never called.
     */
    public static class ButtonClickListener implements View.OnClickListener {
        private AlertDialogFragment dialog;
        private View.OnClickListener clickListener;
        private OnButtonClickListener buttonListener;

        public ButtonClickListener(OnButtonClickListener listener) {
            this.buttonListener = listener;
        }

        public ButtonClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
        }

        public void setDialog(AlertDialogFragment dialog) {
            this.dialog = dialog;
        }

        /**
         * Final, so subclasses cannot change the dispatch. A button listener wins over a plain
         * click listener. If both are null, for example a null argument to the constructor, the
         * click does nothing.
         */
        @Override
        public final void onClick(View v) {
            if (buttonListener != null) {
                buttonListener.onButtonClick(dialog, v);
            } else if (clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

    /**
     * Button action that closes the dialog. A null dialog, which happens when setDialog was never
     * called, is ignored.
     */
    public static class DismissClickListener implements OnButtonClickListener {
        @Override
        public void onButtonClick(AlertDialogFragment dialog, View v) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Collects settings into one params object; build() applies them to a new fragment. Each
     * setter overwrites its earlier value, so the last call for a field wins.
     */
    public static class AlertBuilder {
        public AlertDialogView.AlertDialogParams params;

        /**
         * Creates a builder for an alert dialog.
         *
         * @param context the parent context
         */
        public AlertBuilder(Context context) {
            params = new AlertDialogView.AlertDialogParams(context);
        }

        public Context getContext() {
            return params.mContext;
        }

        /**
         * Sets the title to display in the dialog.
         *
         * @param title the title text
         */
        public AlertBuilder setTitle(CharSequence title) {
            params.mTitle = title;
            return this;
        }

        /**
         * Sets the display message of dialog.
         *
         * @param message the message text
         */
        public AlertBuilder setMessage(CharSequence message) {
            params.mMessage = message;
            return this;
        }

        public AlertBuilder setTitleVisible(boolean visible) {
            params.titleVisible = visible;
            return this;
        }

        /**
         * This flag and the next one can only be switched on through the builder. There is no call
         * to clear them.
         */
        public AlertBuilder setFullWidth() {
            params.fullWidth = true;
            return this;
        }

        public AlertBuilder setVerticalButtons() {
            params.verticalButtons = true;
            return this;
        }

        public AlertBuilder setFullScreen(boolean fullScreen) {
            params.fullScreen = fullScreen;
            return this;
        }

        public AlertBuilder setCustomView(View v) {
            params.customView = v;
            return this;
        }

        /**
         * Returns void, so it cannot appear inside a call chain.
         */
        public void setFooterView(View v) {
            params.footerView = v;
        }

        /**
         * Sets the text of the item action and the listener notified when it is clicked.
         *
         * @param title    the text of the item action
         * @param listener notified when the item action is clicked
         */
        public AlertBuilder setItemAction(CharSequence title,
                                          OnButtonClickListener listener) {
            params.itemActionText = title;
            params.itemActionListener = new ButtonClickListener(listener);
            return this;
        }

        /**
         * Sets a listener to be invoked when an item in the list is selected.
         *
         * @param listener the listener to be invoked
         */
        public AlertBuilder setItemListener(AlertDialogView.DialogItemListener listener) {
            params.itemListener = listener;
            return this;
        }


        /**
         * Variants that take a resource id resolve the text through the context right away, not at
         * build time. Variants without a listener install a DismissClickListener, so that button
         * only closes the dialog. The neutral and negative setters below follow the same rules.
         */
        public AlertBuilder setPositiveButton(int textId,
                                              final View.OnClickListener listener) {
            params.mPositiveButtonText = params.mContext
                    .getText(textId);
            params.positiveButtonListener = new ButtonClickListener(listener);
            return this;
        }

        public AlertBuilder setPositiveButton(int textId, OnButtonClickListener listener) {
            params.mPositiveButtonText = params.mContext
                    .getText(textId);
            params.positiveButtonListener = new ButtonClickListener(listener);
            return this;
        }

        /**
         * Set the button text from a resource; the button dismisses the dialog when clicked.
         *
         * @param textId the resource id of the text to display in the button
         */
        public AlertBuilder setPositiveButtonRes(int textId) {
            params.mPositiveButtonText = params.mContext
                    .getText(textId);
            params.positiveButtonListener = new ButtonClickListener(new DismissClickListener());
            return this;
        }

        /**
         * Set the text for the positive button of the dialog.
         *
         * @param text the text to display on the button
         */
        public AlertBuilder setPositiveButton(CharSequence text) {
            params.mPositiveButtonText = text;
            params.positiveButtonListener = new ButtonClickListener(new DismissClickListener());
            return this;
        }

        public AlertBuilder setPositiveButton(CharSequence text,
                                              final View.OnClickListener listener) {
            params.mPositiveButtonText = text;
            params.positiveButtonListener = new ButtonClickListener(listener);
            return this;
        }

        /**
         * Set the text for the positive button of the dialog and a click
         * listener to do additional processing after a button click.
         *
         * @param text     the text to display on the button
         * @param listener called when button clicked
         */
        public AlertBuilder setPositiveButton(CharSequence text, OnButtonClickListener listener) {
            params.mPositiveButtonText = text;
            params.positiveButtonListener = new ButtonClickListener(listener);
            return this;
        }

        public AlertBuilder setNeutralButton(int textId,
                                             final View.OnClickListener listener) {
            params.mNeutralButtonText = params.mContext
                    .getText(textId);
            params.neutralButtonListener = new ButtonClickListener(listener);
            return this;
        }

        public AlertBuilder setNeutralButton(int textId,
                                             OnButtonClickListener listener) {
            params.mNeutralButtonText = params.mContext
                    .getText(textId);
            params.neutralButtonListener = new ButtonClickListener(listener);
            return this;
        }

        /**
         * Set the button text from a resource; the button dismisses the dialog when clicked.
         *
         * @param textId the resource id of the text to display in the button
         */
        public AlertBuilder setNeutralButtonRes(int textId) {
            params.mNeutralButtonText = params.mContext
                    .getText(textId);
            params.neutralButtonListener = new ButtonClickListener(new DismissClickListener());
            return this;
        }

        /**
         * Set the text for the neutral button of the dialog.
         *
         * @param text the text to display on the button
         */
        public AlertBuilder setNeutralButton(CharSequence text) {
            params.mNeutralButtonText = text;
            params.neutralButtonListener = new ButtonClickListener(new DismissClickListener());
            return this;
        }

        public AlertBuilder setNeutralButton(CharSequence text,
                                             final View.OnClickListener listener) {
            params.mNeutralButtonText = text;
            params.neutralButtonListener = new ButtonClickListener(listener);
            return this;
        }

        public AlertBuilder setNeutralButton(CharSequence text,
                                             OnButtonClickListener listener) {
            params.mNeutralButtonText = text;
            params.neutralButtonListener = new ButtonClickListener(listener);
            return this;
        }

        public AlertBuilder setNegativeButton(int textId,
                                              final View.OnClickListener listener) {
            params.mNegativeButtonText = params.mContext
                    .getText(textId);
            params.negativeButtonListener = new ButtonClickListener(listener);
            return this;
        }

        public AlertBuilder setNegativeButton(int textId, OnButtonClickListener listener) {
            params.mNegativeButtonText = params.mContext
                    .getText(textId);
            params.negativeButtonListener = new ButtonClickListener(listener);
            return this;
        }

        /**
         * Set the button text from a resource; the button dismisses the dialog when clicked.
         *
         * @param textId the resource id of the text to display in the button
         */
        public AlertBuilder setNegativeButtonRes(int textId) {
            params.mNegativeButtonText = params.mContext
                    .getText(textId);
            params.negativeButtonListener = new ButtonClickListener(new DismissClickListener());
            return this;
        }

        /**
         * Set the text for the negative button of the dialog.
         *
         * @param text the text to display on the button
         */
        public AlertBuilder setNegativeButton(CharSequence text) {
            params.mNegativeButtonText = text;
            params.negativeButtonListener = new ButtonClickListener(new DismissClickListener());
            return this;
        }

        public AlertBuilder setNegativeButton(CharSequence text,
                                              final View.OnClickListener listener) {
            params.mNegativeButtonText = text;
            params.negativeButtonListener = new ButtonClickListener(listener);
            return this;
        }

        /**
         * Set the text for the negative button of the dialog and a click listener
         * to do additional processing after a button click.
         */
        public AlertBuilder setNegativeButton(CharSequence text, OnButtonClickListener listener) {
            params.mNegativeButtonText = text;
            params.negativeButtonListener = new ButtonClickListener(listener);
            return this;
        }

        /**
         * Sets whether the dialog is cancelable or not.
         */
        public AlertBuilder setCancelable(boolean cancelable) {
            params.mCancelable = cancelable;
            return this;
        }

        /**
         * Sets the callback that will be called if the dialog is canceled.
         *
         * @param listener The {@link OnCancelListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         * @see #setCancelable(boolean)
         */
        public AlertBuilder setCancelListener(OnCancelListener listener) {
            params.cancelListener = listener;
            return this;
        }

        /**
         * Sets the callback that will be called when the dialog is dismissed.
         *
         * @param listener The {@link OnDismissListener} to use.
         * @return This Builder object to allow for chaining of calls to set methods
         */
        public AlertBuilder setDismissListener(OnDismissListener listener) {
            params.dismissListener = listener;
            return this;
        }

        public AlertBuilder setCheckbox(CharSequence label,
                                        OnCheckedChangeListener listener) {
            params.checkboxText = label;
            params.checkboxListener = listener;
            return this;
        }

        public AlertBuilder setHideButtons(boolean isHideAllBtn) {
            params.hideAllButtons = isHideAllBtn;
            return this;
        }

        /**
         * Resolves the color at call time. Like setTextColor, it overwrites whichever color was
         * set before.
         */
        public AlertBuilder setTextColorRes(int textColorRes) {
            params.textColor = getContext().getResources()
                    .getColor(textColorRes);
            return this;
        }

        public AlertBuilder setTextColor(int textColor) {
            params.textColor = textColor;
            return this;
        }

        public AlertBuilder setIconRes(int iconRes) {
            params.mIconId = iconRes;
            return this;
        }

        public AlertBuilder setIcon(Drawable icon) {
            params.mIcon = icon;
            return this;
        }

        public AlertBuilder setBackgroundRes(int bgRes) {
            params.background = bgRes;
            return this;
        }

        public AlertBuilder showDivider() {
            params.setShowDivider(true);
            return this;
        }

        public AlertBuilder hideDivider() {
            params.setShowDivider(false);
            return this;
        }


        /**
         * Kept for existing callers. Both deprecated setters ignore their arguments and change
         * nothing.
         */
        @Deprecated
        public AlertBuilder setCheckable(boolean checkable,
                                         OnCheckedChangeListener listener) {
            return this;
        }

        @Deprecated
        public AlertBuilder setLegacyFlag(boolean isLegacy) {
            return this;
        }

        public AlertBuilder setPersistent() {
            params.persistent = true;
            return this;
        }

        public AlertBuilder setAutoClose() {
            params.autoClose = true;
            return this;
        }

        /**
         * Order: create() makes the fragment with its view, params fill that view, and then
         * cancelable and the listeners are set on the fragment. Calling build twice gives two
         * fragments that read the same params object.
         */
        public AlertDialogFragment build() {
            AlertDialogFragment dialog = AlertDialogFragment.create(getContext());
            params.apply(dialog, dialog.alertView);
            dialog.setCancelable(params.mCancelable);
            AlertDialogFragment.setDismissListener(dialog, params.dismissListener);
            AlertDialogFragment.setCancelListener(dialog, params.cancelListener);
            return dialog;
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean newVal);
    }

    public interface OnButtonClickListener {
        void onButtonClick(AlertDialogFragment dialog, View v);
    }



    /**
     * Receives the fragment itself rather than the DialogInterface.
     */
    public interface OnDismissListener {
        void onDismiss2(AlertDialogFragment dialog);
    }


    public interface OnCancelListener {
        void onCancel2(AlertDialogFragment dialog);
    }


    /**
     * With no alertView there is nothing to show. The dismiss is posted to run later rather than
     * inside view creation, and null is returned for now.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        if (alertView == null) {
            MainThread.post(new Runnable() {
                @Override
                public void run() {
                    AlertDialogFragment.this.dismiss();
                }
            });
            return null;
        }
        return alertView.getView();
    }

    /**
     * Static entry points the builder uses to reach the private setters.
     */
    public static void setDismissListener(AlertDialogFragment dialog, OnDismissListener listener) {
        dialog.setDismissListener(listener);
    }

    public static void setCancelListener(AlertDialogFragment dialog, OnCancelListener listener) {
        dialog.setCancelListener(listener);
    }

    /**
     * Set the callback to be invoked when the dialog is dismissed.
     *
     * @param listener The dismiss listener.
     */
    private void setDismissListener(OnDismissListener listener) {
        this.dismissListener = listener;
    }

    private void setCancelListener(OnCancelListener listener) {
        this.cancelListener = listener;
    }


    private static AlertDialogFragment createInstance(Context context) {
        AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.init(context);
        return dialog;
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        alertView = new AlertDialogView(inflater, this);
    }


    /**
     * Detaches the root view from its parent. A View that still has a parent cannot be added to
     * another one, so this allows the same alertView content to be attached again later.
     */
    private void removeFromParent() {
        if (getView() == null) {
            return;
        }
        ViewParent parent = getView().getParent();
        if (parent == null) {
            return;
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(getView());
        }
    }


    /**
     * The base dismiss runs first, then the view is detached, and only then is the caller's
     * listener notified.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        removeFromParent();
        if (dismissListener != null) {
            dismissListener.onDismiss2(this);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (cancelListener != null) {
            cancelListener.onCancel2(this);
        }
    }

    public static AlertDialogFragment create(Context context) {
        return createInstance(context);
    }

    public AlertDialogView getAlertView() {
        return this.alertView;
    }

    /**
     * Throws NullPointerException when alertView is null.
     */
    public TextView getTitleView() {
        return alertView.getTitleView();
    }
}
