package com.fenrano.api;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the view of a FreeDialogFragment from its params (top image, header, title, message,
 * custom view, bottom image, action list) and applies the window settings when it starts.
 */
public class FreeDialogController {
    private final FreeDialogParams params;
    private final FreeDialogFragment fragment;
    private View view;

    public FreeDialogController(FreeDialogParams params, FreeDialogFragment fragment) {
        this.params = params;
        this.fragment = fragment;
    }

    public View getView() {
        if (view == null) {
            view = createView(LayoutInflater.from(params.mContext));
        }
        return view;
    }

    private View createView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.layout_common_free_dialog, null);
        if (params.mBackgroundColor != 0) {
            root.setBackgroundColor(params.mBackgroundColor);
        }
        setImage((ImageView) root.findViewById(R.id.image_fill), params.topImage);
        setImage((ImageView) root.findViewById(R.id.image_inside), params.bottomImage);
        bindHeader(root);
        root.findViewById(R.id.layoutTitleContent).setPadding(params.padding[0], params.padding[1], params.padding[2], params.padding[3]);
        bindText((TextView) root.findViewById(R.id.text_title), params.titleStyle);
        bindText((TextView) root.findViewById(R.id.text_message), params.messageStyle);
        if (params.customView != null) {
            FrameLayout custom = root.findViewById(R.id.fl_custom_root);
            if (params.customView.getParent() instanceof ViewGroup) {
                ((ViewGroup) params.customView.getParent()).removeView(params.customView);
            }
            custom.addView(params.customView);
            custom.setVisibility(View.VISIBLE);
        }
        root.findViewById(R.id.line_divider_content).setVisibility(params.showDivider ? View.VISIBLE : View.GONE);
        LinearLayout actions = root.findViewById(R.id.ll_btn_area_vertical);
        actions.setVisibility(params.showButtonBar ? View.VISIBLE : View.GONE);
        for (int i = 0; i < params.actions.size(); i++) {
            actions.addView(createAction(inflater, actions, params.actions.get(i), i));
        }
        return root;
    }

    private void bindHeader(View root) {
        final HeaderStyle header = params.headerStyle;
        View closeView = root.findViewById(R.id.image_close);
        if (header == null && params.closeListener == null) {
            return;
        }
        View headerView = root.findViewById(R.id.ll_title_content_area);
        headerView.setVisibility(View.VISIBLE);
        if (header != null) {
            TextView title = root.findViewById(R.id.tv_title);
            title.setText(header.title);
            if (header.color != 0) {
                title.setTextColor(header.color);
            }
            setImage((ImageView) root.findViewById(R.id.image_icon), header.icon);
            headerView.setOnClickListener(header.clickListener == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    header.clickListener.onHeaderClick(fragment, v);
                }
            });
            headerView.setOnLongClickListener(header.longClickListener == null ? null : new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    header.longClickListener.onHeaderLongClick(fragment, v);
                    return true;
                }
            });
        }
        if (params.closeListener != null) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fragment.dismiss();
                    params.closeListener.onClose(fragment);
                }
            });
        }
    }

    private View createAction(LayoutInflater inflater, ViewGroup parent, final ActionItem item, final int index) {
        TextView button = (TextView) inflater.inflate(R.layout.btn_common_free_dialog, parent, false);
        button.setText(item.text);
        if (item.red) {
            button.setTextColor(params.mContext.getResources().getColor(R.color.global_red));
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.clickListener != null) {
                    item.clickListener.onActionClick(fragment, v);
                }
                if (params.itemCallback != null) {
                    params.itemCallback.onItemClick(fragment, index, item);
                }
            }
        });
        return button;
    }

    private static void setImage(ImageView imageView, Drawable drawable) {
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
            imageView.setVisibility(View.VISIBLE);
        }
    }

    private static void bindText(TextView textView, TextStyle style) {
        if (style == null || TextUtils.isEmpty(style.text)) {
            return;
        }
        textView.setText(style.text);
        textView.setVisibility(View.VISIBLE);
        if (style.gravity != 0) textView.setGravity(style.gravity);
        if (style.size > 0) textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.size);
        if (style.color != 0) textView.setTextColor(style.color);
        if (style.maxLines > 0) textView.setMaxLines(style.maxLines);
    }

    /**
     * Applies cancelable, the dim and the maximum size to the started dialog, then reports onShow.
     */
    public void onStart() {
        fragment.setCancelable(params.mCancelable);
        Dialog dialog = fragment.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!params.dimBehind) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            int width = params.maxWidth > 0 ? params.maxWidth : WindowManager.LayoutParams.WRAP_CONTENT;
            int height = WindowManager.LayoutParams.WRAP_CONTENT;
            if (params.maxHeight > 0) {
                View root = getView();
                root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                if (root.getMeasuredHeight() > params.maxHeight) {
                    height = params.maxHeight;
                }
            }
            window.setLayout(width, height);
        }
        if (params.callback != null) {
            params.callback.onShow(fragment);
        }
    }

    public void onDismiss() {
        if (params.callback != null) {
            params.callback.onDismiss(fragment);
        }
    }

    /**
     * What FreeDialogFragment.FreeDialogBuilder collects.
     */
    public static class FreeDialogParams {
        public Context mContext;
        public Drawable topImage;
        public Drawable bottomImage;
        public TextStyle titleStyle;
        public TextStyle messageStyle;
        public HeaderStyle headerStyle;
        public View customView;
        public int mBackgroundColor;
        public int maxWidth;
        public int maxHeight;
        public boolean showButtonBar = true;
        /**
         * Padding of the text area: left, top, right, bottom, in pixels.
         */
        public int[] padding = new int[4];
        public List<ActionItem> actions = new ArrayList<>();
        public OnCloseListener closeListener;
        public boolean mCancelable = true;
        public DialogCallback callback;
        public ItemCallback itemCallback;
        public boolean showDivider = true;
        public boolean dimBehind = true;
    }

    public static class TextStyle {
        public CharSequence text;
        public int gravity;
        /**
         * In sp; 0 keeps the layout's size.
         */
        public int size;
        public int color;
        public int maxLines;

        public static class TextStyleBuilder {
            private final TextStyle style = new TextStyle();

            public TextStyle build() {
                return style;
            }
        }
    }

    public static class HeaderStyle {
        public String title;
        public Drawable icon;
        public int color;
        public OnHeaderClickListener clickListener;
        public OnHeaderLongClickListener longClickListener;

        public static class HeaderStyleBuilder {
            private final HeaderStyle style = new HeaderStyle();

            public HeaderStyle build() {
                return style;
            }
        }
    }

    public static class ActionItem {
        public CharSequence text;
        public boolean red;
        public ActionClickListener clickListener;

        public static class ActionItemBuilder {
            private final ActionItem item = new ActionItem();

            public ActionItemBuilder(CharSequence text) {
                item.text = text;
            }

            public ActionItemBuilder setClickListener(ActionClickListener listener) {
                item.clickListener = listener;
                return this;
            }

            public ActionItemBuilder markRed() {
                item.red = true;
                return this;
            }

            public ActionItem build() {
                return item;
            }
        }
    }

    public interface ActionClickListener {
        void onActionClick(FreeDialogFragment dialog, View v);
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(FreeDialogFragment dialog, View v);
    }

    public interface OnHeaderLongClickListener {
        void onHeaderLongClick(FreeDialogFragment dialog, View v);
    }

    public interface OnCloseListener {
        void onClose(FreeDialogFragment dialog);
    }

    public interface DialogCallback {
        void onShow(FreeDialogFragment dialog);

        void onDismiss(FreeDialogFragment dialog);
    }

    public interface ItemCallback {
        void onItemClick(FreeDialogFragment dialog, int index, ActionItem item);
    }
}
