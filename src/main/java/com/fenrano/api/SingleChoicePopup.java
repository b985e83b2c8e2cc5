/*
 * Shows a list of choice rows in a bottom popup; tapping a row forwards the click to the caller's
 * listener and then dismisses the dialog. Title, message, left-button listener, adapter and
 * highlighted index are stored by setters and applied only when initViews builds the views, so
 * they must be set before the popup is shown. ChoiceAdapter draws ChoiceItem rows with a recycled
 * ViewHolder, showing the optional sub-text and icon. It colors the row at selectedIndex
 * differently from the rest.
 */
package com.fenrano.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.titlebar.CommonPopupTitleBar;

import java.util.List;

public class SingleChoicePopup extends BasePopupDialog2 {
    private String title, mMessage;
    private CommonPopupTitleBar titleBar;
    private ListView listView;
    private ChoiceAdapter adapter;
    private View.OnClickListener leftListener;
    private AdapterView.OnItemClickListener onItemClickListener;

    private int selectedIndex = -1;

    @Override
    public int getLayoutId() {
        return R.layout.v_common_single_choice_popup;
    }

    @Override
    public void initViews() {
        setupViews(contentView);
    }

    private void setupViews(View view) {
        titleBar = view.findViewById(R.id.title_bar);
        titleBar.setTitle(title);
        if (!TextUtils.isEmpty(mMessage)) {
            titleBar.setMessage(mMessage);
        }

        // A caller-supplied left listener replaces the default one, so in that case this button
        // does not dismiss the popup unless the listener does it.
        titleBar.setLeft(leftListener == null ? new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleChoicePopup.this.dismiss();
            }
        } : leftListener);

        // Without an adapter the list view is never configured, and no item clicks are handled.
        if (adapter != null) {
            // Pushes the preset index into the adapter so the matching row is drawn in the
            // highlight color.
            adapter.setSelectedIndex(selectedIndex);

            listView = view.findViewById(R.id.lv_content_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(parent, view, position, id);
                    }
                    SingleChoicePopup.this.dismiss();
                }
            });
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.mMessage = message;
    }

    public void setAdapter2(ChoiceAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    public static class ChoiceAdapter extends BaseAdapter {
        /**
         * Position of the row drawn in the highlight color; -1 highlights none.
         */
        public int selectedIndex = -1;
        public Context mContext;
        public LayoutInflater mInflater;
        public List<ChoiceItem> items;

        public ChoiceAdapter(Activity actiivty, List<ChoiceItem> list) {
            mContext = actiivty;
            mInflater = LayoutInflater.from(mContext);
            items = list;
        }

        /**
         * Bounds-checked access: returns null for a null list or an out-of-range position instead
         * of throwing.
         */
        public ChoiceItem getItemAt(int position) {
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            } else {
                return null;
            }
        }

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        /**
         * Gravity applied to each row's root layout; subclasses can override it to change the
         * alignment.
         */
        public int getGravity() {
            return Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means no recycled row is available, so a new row is inflated and
            // its holder is cached in the tag; otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.v_common_pop_list_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ChoiceItem item = getItemAt(position);
            if (item != null) {
                holder.textView.setText(item.text);
                // Both branches set visibility explicitly because a recycled row may still show
                // the sub-text or icon of a previous item.
                if (!TextUtils.isEmpty(item.subText)) {
                    holder.minTextView.setVisibility(View.VISIBLE);
                    holder.minTextView.setText(item.subText);
                } else {
                    holder.minTextView.setVisibility(View.GONE);
                }
                if (item.iconResId > 0) {
                    holder.iconView.setImageResource(item.iconResId);
                    holder.iconView.setVisibility(View.VISIBLE);
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }

                // The cast assumes the row's root sits inside a FrameLayout, where the gravity
                // from getGravity positions it.
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) holder.rootLayout.getLayoutParams();
                layoutParams.gravity = getGravity();
                holder.rootLayout.setLayoutParams(layoutParams);

                //是否选中了此项
                if (position == selectedIndex) {
                    holder.textView.setTextColor(mContext.getResources().getColor(R.color.common_dialog_recommend_option_txt_color));
                } else {
                    holder.textView.setTextColor(mContext.getResources().getColor(R.color.dark_gray));
                }
            }
            return convertView;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        /**
         * Caches the four child views of a row so getView avoids repeated findViewById calls.
         */
        public static class ViewHolder {
            public LinearLayout rootLayout;
            public ImageView iconView;
            public TextView textView;
            public TextView minTextView;

            public ViewHolder(View view) {
                rootLayout = view.findViewById(R.id.ll_root);
                iconView = view.findViewById(R.id.iv_icon);
                textView = view.findViewById(R.id.tv_content);
                minTextView = view.findViewById(R.id.tv_min_content);
            }
        }
    }

    /**
     * Data for one row: text defaults to empty, a null or empty subText hides the second line, and
     * an iconResId of 0 or less hides the icon.
     */
    public static class ChoiceItem {
        public String subText;
        public String text = "";
        public int iconResId = 0;
    }
}
