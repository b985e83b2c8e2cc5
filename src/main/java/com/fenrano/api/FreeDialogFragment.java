/*
 * Shows a dialog whose content and behaviour come from a FreeDialogController. The nested builder
 * fills one FreeDialogParams object; build then creates the fragment and a controller over those
 * params and that fragment, and stores both on the fragment. The fragment forwards its lifecycle
 * to the controller: onCreateView asks it for the view, and onStart and onDismiss pass through
 * after the base class has run. Without a controller, the fragment shows no content view and skips
 * those callbacks.
 */
package com.fenrano.api;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.FragmentManager;

public class FreeDialogFragment extends BaseDialogFragment {
    /**
     * Set only through setController and setParams; neither field is saved, so a fragment that the
     * system re-creates through the no-argument constructor has both fields null.
     */
    private FreeDialogController controller;
    private FreeDialogController.FreeDialogParams params;

    /**
     * Fragment re-creation needs this public no-argument constructor; a fragment made this way
     * without setController shows no content.
     */
    @Deprecated
    public FreeDialogFragment() {

    }

    /**
     * Collects settings into a single params object. build hands that same object to each fragment
     * and controller, so building twice from one builder gives dialogs that share it, and setter
     * calls made after build still change dialogs that were already built.
     */
    public static class FreeDialogBuilder {
        private FreeDialogController.FreeDialogParams params = new FreeDialogController.FreeDialogParams();


        public FreeDialogBuilder(Context context) {
            params.mContext = context;
        }

        public FreeDialogBuilder setTopImage(Drawable drawable) {
            params.topImage = drawable;
            return this;
        }

        public FreeDialogBuilder setBottomImage(Drawable drawable) {
            params.bottomImage = drawable;
            return this;
        }

        public FreeDialogBuilder setTitleText(CharSequence text) {
            getTitleStyle().text = text;
            return this;
        }

        public FreeDialogBuilder setHeaderTitle(String title) {
            getHeaderStyle().title = title;
            return this;

        }

        public FreeDialogBuilder setHeaderIcon(Drawable icon) {
            getHeaderStyle().icon = icon;
            return this;

        }

        /**
         * Creates the title style on first use and centers it. A later setTitleStyle replaces it
         * and drops any text set through setTitleText, and a style passed in that way is not
         * centered here.
         */
        private FreeDialogController.TextStyle getTitleStyle() {
            if (params.titleStyle == null) {
                params.titleStyle = new FreeDialogController.TextStyle.TextStyleBuilder().build();
                params.titleStyle.gravity = Gravity.CENTER;
            }
            return params.titleStyle;
        }

        /**
         * Unlike the title style, a message style created here is given no gravity.
         */
        private FreeDialogController.TextStyle getMessageStyle() {
            if (params.messageStyle == null) {
                params.messageStyle = new FreeDialogController.TextStyle.TextStyleBuilder().build();
            }
            return params.messageStyle;
        }
        private FreeDialogController.HeaderStyle getHeaderStyle() {
            if(params.headerStyle == null) {
                params.headerStyle = new FreeDialogController.HeaderStyle.HeaderStyleBuilder().build();
            }
            return params.headerStyle;
        }

        public FreeDialogBuilder setMessageText(CharSequence text) {
            getMessageStyle().text = text;
            return this;
        }

        public FreeDialogBuilder setCustomView(View view) {
            params.customView = view;
            return this;
        }

        public FreeDialogBuilder setHeaderColor(int color){
            getHeaderStyle().color = color;
            return this;
        }

        public FreeDialogBuilder setBackgroundColor(int color) {
            params.mBackgroundColor = color;
            return this;
        }

        /**
         * The deprecated setters below write fields on the same style objects and create a style
         * if needed, just as the text setters do.
         */
        @Deprecated
        public FreeDialogBuilder setMessageGravity(int gravity) {
            getMessageStyle().gravity = gravity;
            return this;
        }

        @Deprecated
        public FreeDialogBuilder setTitleSize(int titleSize){
            getTitleStyle().size = titleSize;
            return  this;
        }

        @Deprecated
        public FreeDialogBuilder setTitleColor(int color) {
            getTitleStyle().color = color;
            return this;
        }

        @Deprecated
        public FreeDialogBuilder setMessageColor(int color) {
            getMessageStyle().color = color;
            return this;
        }

        @Deprecated
        public FreeDialogBuilder setMessageSize(int messageSize) {
            getMessageStyle().size = messageSize;
            return this;
        }

        @Deprecated
        public FreeDialogBuilder setTitleMaxLines(int maxLines){
            getTitleStyle().maxLines = maxLines;
            return this;
        }
        /**
         * Same effect as setMaxWidth.
         */
        @Deprecated
        public FreeDialogBuilder setMaxWidth2(int width) {
            params.maxWidth = width;
            return this;
        }

        public FreeDialogBuilder setShowButtonBar(boolean isShow){
            params.showButtonBar = isShow;
            return this;
        }

        public FreeDialogBuilder setMaxWidth(int width) {
            params.maxWidth = width;
            return this;
        }

        public FreeDialogBuilder setHeaderClickListener(FreeDialogController.OnHeaderClickListener onClickListener) {
            getHeaderStyle().clickListener = onClickListener;
            return this;
        }

        public FreeDialogBuilder setHeaderLongClickListener(FreeDialogController.OnHeaderLongClickListener onHeaderLongClickListener) {
            getHeaderStyle().longClickListener = onHeaderLongClickListener;
            return this;
        }

        public FreeDialogBuilder setMaxHeight(int height) {
            params.maxHeight = height;
            return this;
        }

        /**
         * Fills all four padding slots, and missing values repeat the first one. For setPadding(8,
         * 16) the loop stores 8 and 16, then slots 2 and 3 fall back to pads[0], giving 8, 16, 8,
         * 8. At least one value is required: with none, pads[0] throws
         * ArrayIndexOutOfBoundsException. Values past the fourth are ignored.
         */
        public FreeDialogBuilder setPadding(int... pads) {
            for (int i = 0; i < 4; i++) {
                if (pads.length > i) {
                    params.padding[i] = pads[i];
                } else {
                    params.padding[i] = pads[0];
                }
            }
            return this;
        }

        /**
         * Actions are appended to params.actions in call order, duplicates included.
         */
        public FreeDialogBuilder addAction(FreeDialogController.ActionItem actionItem){
            params.actions.add(actionItem);
            return this;
        }

        public FreeDialogBuilder addAction(CharSequence actionTitle, FreeDialogController.ActionClickListener actionClickListener) {
            return addAction(actionTitle,false,actionClickListener);
        }

        /**
         * Builds an ActionItem from the title and listener, marks it red only when isRed is true,
         * then appends it.
         */
        public FreeDialogBuilder addAction(CharSequence actionTitle,boolean isRed,FreeDialogController.ActionClickListener actionClickListener){
            FreeDialogController.ActionItem.ActionItemBuilder actionItemBuilder = new FreeDialogController.ActionItem.ActionItemBuilder(actionTitle).setClickListener(actionClickListener);
            if (isRed) {
                actionItemBuilder.markRed();
            }
            return this.addAction(actionItemBuilder.build());
        }

        public FreeDialogBuilder setCloseListener(FreeDialogController.OnCloseListener listener){
            params.closeListener = listener;
            return this;
        }

        public FreeDialogBuilder setCancelable(boolean isCancelable){
            params.mCancelable = isCancelable;
            return this;
        }

        public FreeDialogBuilder setCallback(FreeDialogController.DialogCallback callback){
            params.callback = callback;
            return this;
        }

        public FreeDialogBuilder setHeaderStyle(FreeDialogController.HeaderStyle headerStyle) {
            params.headerStyle = headerStyle;
            return this;
        }


        public FreeDialogBuilder setTitleStyle(FreeDialogController.TextStyle textStyle){
            params.titleStyle = textStyle;
            return this;
        }


        public FreeDialogBuilder setMessageStyle(FreeDialogController.TextStyle textStyle){
            params.messageStyle = textStyle;
            return this;
        }

        public FreeDialogBuilder setItemCallback(FreeDialogController.ItemCallback callback) {
            params.itemCallback = callback;
            return this;
        }

        public FreeDialogBuilder setShowDivider(boolean isShowDivider) {
            params.showDivider = isShowDivider;
            return this;
        }
        public FreeDialogBuilder setDimBehind(boolean isDimBehind) {
            params.dimBehind = isDimBehind;
            return this;
        }

        /**
         * Each build makes a new fragment, but its controller and params both point to this
         * builder's single params object.
         */
        public FreeDialogFragment build() {
            FreeDialogFragment dialogFragment = new FreeDialogFragment();
            setController(dialogFragment,new FreeDialogController(params, dialogFragment));
            setParams(dialogFragment,params);
            return dialogFragment;
        }

    }

    /**
     * Static, so the builder can reach the private field; returns the params it stored.
     */
    public static FreeDialogController.FreeDialogParams setParams(FreeDialogFragment freeDialogFragment, FreeDialogController.FreeDialogParams params) {
        freeDialogFragment.params = params;
        return params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in onCreate, before the dialog is created, so the no-title flag and the theme apply
        // to that dialog.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
    }

    public Window getWindow2() {
        return getDialog().getWindow();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Requested again on the dialog itself, because window features must be set before content
        // is attached, and that happens after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Stays null without a controller, leaving the dialog with no content view.
        View view = null;
        if (controller != null) {
            view = controller.getView();
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The base class runs first, then the controller is told of the dismissal.
        super.onDismiss(dialog);
        if (controller != null) {
            controller.onDismiss();
        }
    }


    @Override
    public void onStart() {
        // The controller runs only after super.onStart has started the dialog.
        super.onStart();
        if (controller != null) {
            controller.onStart();
        }
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An empty or null tag is replaced by a fixed default, so every dialog shown without a tag
        // uses the same tag in the manager.
        if (TextUtils.isEmpty(tag)) {
            tag = "__didi_FreeDialog";
        }
        super.show(manager, tag);
    }

    /**
     * Static, so the builder can set the private field; returns its argument.
     */
    public static FreeDialogController setController(FreeDialogFragment freeDialogFragment, FreeDialogController controller) {
        freeDialogFragment.controller = controller;
        return controller;
    }
}
