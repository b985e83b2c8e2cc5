/*
 * Bottom-sheet list dialog built on BasePopupDialog. createContentView inflates the layout and
 * keeps its views; callers then set an adapter, items and styling before showing. showWithData
 * calls onBindData, which copies the held items into the adapter and re-sizes and refreshes the
 * list only when the copy differs from the old list. Row taps go to the registered listener. A
 * flag set by the confirm button separates confirm from cancel in onDismissed, and setLoadingState
 * swaps the list panel for a caller-supplied loading view.
 */
package com.fenrano.api;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.AdapterScaleImageView;
import com.didi.sdk.view.CommonTitleView;

import java.util.ArrayList;
import java.util.List;

public class BasicListDialog<T> extends BasePopupDialog implements AdapterView.OnItemClickListener {
    /**
     * Kept fractional so the height cap includes half a row.
     */
    private static final float VISIBLE_ROW_COUNT = 5.5F;
    public ItemClickListener itemClickListener;
    public RelativeLayout listContainer;
    public ListView listView;
    private ImageView closeImage;
    private RelativeLayout loadingLayout;
    private RelativeLayout loadingContainer;
    private TextView confirmButton;
    private TextView continueWaitButton;
    private CommonTitleView titleView;
    private RelativeLayout bottomDialogLayout;
    private AdapterScaleImageView topImageView;
    /**
     * Set only by the confirm click; onDismissed reads it to decide whether onCancelled runs.
     */
    private boolean confirmed = false;
    private View lineUp;
    private View lineDown;
    /**
     * Source list for onBindData; the adapter gets a copy, so later changes to this list appear
     * only at the next bind.
     */
    private List<T> items;
    private RelativeLayout loadingToastLayout;
    private TextView loadingToastText;

    public BasicListDialog(Context context) {
        super(context);
    }

    /**
     * A null or empty message keeps the text already shown.
     */
    private void setLoadingToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            this.loadingToastText.setText(msg);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The margin goes through DensityUtil.dip2px before it is set. The view's params must be
     * RelativeLayout.LayoutParams for the cast to hold.
     */
    public void setLineUpTopMargin(int margin) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.lineUp.getLayoutParams();
        layoutParams.topMargin = DensityUtil.dip2px(this.mContext, margin);
        this.lineUp.setLayoutParams(layoutParams);
    }

    public void showLoading(String msg) {
        this.loadingToastLayout.setVisibility(View.VISIBLE);
        this.startLoading();
        this.setLoadingToast(msg);
    }

    public void showContinueWait(String text) {
        this.continueWaitButton.setText(text);
        continueWaitButton.setVisibility(View.VISIBLE);
    }

    /**
     * Every dismissal arrives here; without a prior confirm click it counts as a cancel.
     */
    @Override
    public void onDismissed() {
        if (!confirmed) {
            this.onCancelled();
        }
    }

    public void onCancelled() {
    }

    public void hideLoadingToast() {
        this.loadingToastLayout.setVisibility(View.GONE);
    }

    /**
     * Called from the superclass constructor, before this class's field initializers. A field
     * assigned here must therefore have no initializer, or it would be overwritten afterwards.
     */
    @Override
    public View createContentView() {
        View contentView = LayoutInflater.from(mContext).inflate(
                R.layout.wait_rsp_basic_list_bottom_dialog, null);
        titleView = (CommonTitleView) contentView.findViewById(R.id.basic_list_title);
        listView = (ListView) contentView.findViewById(R.id.lv_basic_list);
        listView.setOnItemClickListener(this);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_basic_list_confirm);
        continueWaitButton = (TextView) contentView.findViewById(R.id.tv_basic_list_continue_wait);
        bottomDialogLayout = (RelativeLayout) contentView.findViewById(R.id.rl_basic_list_bottom_dialog);
        loadingLayout = (RelativeLayout) contentView.findViewById(R.id.rl_basic_list_loading);
        loadingContainer = (RelativeLayout) contentView.findViewById(R.id.rl_loading_container);
        closeImage = (ImageView) contentView.findViewById(R.id.iv_loading_dialog_close);
        confirmButton.setOnClickListener(this);
        continueWaitButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
        // The title's close button is routed to onClick as well.
        titleView.setCloseClickListener(this);
        lineUp = contentView.findViewById(R.id.view_line_up);
        lineDown = contentView.findViewById(R.id.view_line_down);
        loadingContainer = (RelativeLayout) contentView.findViewById(R.id.rl_loading_container);
        loadingToastLayout = (RelativeLayout) contentView.findViewById(R.id.rl_loading_toast);
        listContainer = (RelativeLayout) contentView.findViewById(R.id.rl_basic_list);
        loadingToastText = (TextView) contentView.findViewById(R.id.loading_toast_tv);
        topImageView = (AdapterScaleImageView) contentView.findViewById(R.id.basic_list_top_image_view);
        return contentView;
    }

    public void hideLines() {
        this.lineUp.setVisibility(View.GONE);
        this.lineDown.setVisibility(View.GONE);
    }

    public void setLoadingContent(View contentView) {
        loadingContainer.removeAllViews();
        loadingContainer.addView(contentView);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        // Close buttons dismiss without setting confirmed, so onCancelled follows.
        if (viewId == R.id.iv_dialog_close || viewId == R.id.iv_loading_dialog_close) {
            this.hide();
        } else if (viewId == R.id.tv_basic_list_confirm) {
            // Set before hide triggers the dismiss listener, so onDismissed sees the confirm and
            // skips onCancelled.
            confirmed = true;
            onConfirm();
            hide();
        } else if (viewId == R.id.tv_basic_list_continue_wait) {
            this.hide();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the adapter. Null items and an unset listener are ignored.
        Object item = parent.getItemAtPosition(position);
        if (item != null && this.itemClickListener != null) {
            // The listener field is a raw type, so the item reaches onItemClick2 as a plain
            // Object.
            this.itemClickListener.onItemClick2(item, view);
        }
    }

    public void setLoadingState(boolean showLoading, View loadingContent) {
        // The loading panel shows only when loading is requested and a view is supplied; any other
        // combination returns to the list panel.
        if (showLoading && loadingContent != null) {
            this.setLoadingContent(loadingContent);
            loadingLayout.setVisibility(View.VISIBLE);
            bottomDialogLayout.setVisibility(View.GONE);
        } else {
            bottomDialogLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindData(Object data) {
        // Nothing happens until both setAdapter and setItems have been called.
        if (listView.getAdapter() == null || items == null) {
            return;
        }

        // Unchecked cast: the adapter set on the list must be a BasicListAdapter.
        BasicListAdapter<T> adapter = (BasicListAdapter<T>) listView.getAdapter();
        List<T> oldItems = adapter.items;
        List<T> copiedItems = new ArrayList<>();
        copiedItems.addAll(items);
        adapter.setData(copiedItems);

        // Only re-measure and refresh when the items actually changed
        if (!copiedItems.equals(oldItems)) {
            // The height is recomputed before the refresh, so the list lays out with the new cap.
            adjustListHeight(listView, adapter);
            adapter.notifyDataSetChanged();
        }
    }

    public void setTopImage(String imageUrl, float scale) {
        // The image shows only with a non-empty URL and a positive scale; otherwise it is hidden.
        if (!TextUtils.isEmpty(imageUrl) && scale > 0.0F) {
            this.topImageView.setVisibility(View.VISIBLE);
            this.topImageView.setScale(scale);
            this.topImageView.loadUrl(imageUrl);
        } else {
            this.topImageView.setVisibility(View.GONE);
        }
    }

    private void startLoading() {

    }

    public void setConfirmBackground(int res) {
        this.confirmButton.setBackgroundResource(res);
    }

    public void setSubTitle(String text) {
        this.titleView.setSubTitle(text, 0);
    }

    public void setConfirmTextColor(int color) {
        this.confirmButton.setTextColor(color);
    }

    public void setSubTitleTopMargin(int topMargin) {
        this.titleView.setSubTitleTopMargin(topMargin);
    }

    public void setContinueWaitBackground(int res) {
        this.continueWaitButton.setBackgroundResource(res);
    }

    public void setContinueWaitTextColor(int color) {
        this.continueWaitButton.setTextColor(color);
    }

    public void setTitle(String title) {
        this.titleView.setTitle(title);
    }

    public void setBottomDialogBackground(int res) {
        this.bottomDialogLayout.setBackgroundResource(res);
    }

    public void setConfirmEnabled(boolean enabled) {
        this.confirmButton.setEnabled(enabled);
    }

    public void setTitleMaxLine(int maxLine) {
        this.titleView.setTitleMaxLine(maxLine);
    }

    public void setAdapter(BasicListAdapter<T> adapter) {
        // A null adapter is ignored and any earlier adapter stays in place.
        if (adapter == null) {
            return;
        }
        this.listView.setAdapter(adapter);
    }

    // Caps the list height at VISIBLE_ROW_COUNT rows; otherwise wraps its content
    public void adjustListHeight(ListView listView, final BasicListAdapter<T> adapter) {
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();

        if (layoutParams == null) {
            return;
        }
        int listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        // For example, 5 items stay WRAP_CONTENT, while 6 items exceed 5.5 and get a fixed height
        // from one measured row.
        float itemCount = adapter.getCount();
        if (itemCount > VISIBLE_ROW_COUNT) {
            listHeight = this.measureListHeight((ViewGroup) listView, adapter);
        }

        // A zero measurement falls back to wrapping instead of collapsing the list.
        if (listHeight <= 0) {
            listHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // The params are reassigned only on change; setLayoutParams requests a new layout each
        // time it is called.
        if (layoutParams.height != listHeight) {
            layoutParams.height = listHeight;
            listView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Inflates one fresh row and measures it once; every row is assumed to share that height.
     */
    private int measureListHeight(ViewGroup parent, final BasicListAdapter<T> adapter) {
        View itemView = adapter.createItemView(parent);
        final ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        int height;
        // Uses a positive fixed height from the row's own params; any other value lets the row
        // wrap.
        if (layoutParams != null && layoutParams.height > 0) {
            height = layoutParams.height;
        } else {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        int itemWidthSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        // The width spec is also used as the parent spec, with no padding; a positive row height
        // becomes an exact spec of that size.
        int itemHeightSpec = ViewGroup.getChildMeasureSpec(itemWidthSpec, 0, height);
        itemView.measure(itemWidthSpec, itemHeightSpec);
        // For example, a 48 px row gives (int)(48 × 5.5) = 264 px.
        return (int) (itemView.getMeasuredHeight() * VISIBLE_ROW_COUNT);
    }

    public void setConfirmTypeface(Typeface typeface) {
        this.confirmButton.setTypeface(typeface);
    }

    public void setContinueWaitTypeface(Typeface typeface) {
        this.continueWaitButton.setTypeface(typeface);
    }

    public void setItems(List<T> items) {
        // Stored by reference; it takes effect at the next showWithData.
        this.items = items;
    }

    public void setConfirmText(String text) {
        this.confirmButton.setText(text);
    }

    /**
     * Hook that runs on confirm, after the flag is set and before the dialog is hidden.
     */
    public void onConfirm() {
    }

    public void hideLineDown() {
        this.lineDown.setVisibility(View.GONE);
    }

    public void onReady() {
    }

    /**
     * bindView runs once when a row view is created, and bindItem runs on every getView, including
     * recycled rows.
     */
    public interface ItemViewBinder<T> {
        void bindView(View view, T t);

        void bindItem(T t);

    }

    public interface ItemClickListener<T> {
        void onItemClick2(T t, View view);
    }

    /**
     * Inner non-static class, so an instance needs an enclosing BasicListDialog. Its own T shadows
     * the dialog's.
     */
    public abstract class BasicListAdapter<T> extends BaseAdapter {
        /**
         * Replaced as a whole by setData on each bind, never edited in place.
         */
        public List<T> items;

        public abstract ItemViewBinder createViewHolder(View itemView);

        public abstract View createItemView(ViewGroup parent);

        public int getCount() {
            return this.items != null ? this.items.size() : 0;
        }

        public T getItem(int position) {
            // Only a null list is guarded; a position outside the list throws from List.get.
            return this.items != null ? this.items.get(position) : null;
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = this.getItem(position);
            BasicListDialog.ItemViewBinder viewHolder;
            if (convertView != null) {
                // Recycled rows reuse the binder kept in the tag, so only new rows go through
                // createItemView and bindView.
                viewHolder = (BasicListDialog.ItemViewBinder) convertView.getTag();
            } else {
                convertView = this.createItemView(parent);
                viewHolder = this.createViewHolder(convertView);
                viewHolder.bindView(convertView, item);
                convertView.setTag(viewHolder);
            }

            viewHolder.bindItem(item);
            return convertView;
        }

        /**
         * Equality follows the item lists: two adapters of the same class with equal lists are
         * equal. The list must be non-null here.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (obj != null && this.getClass() == obj.getClass()) {
                BasicListAdapter adapter = (BasicListAdapter) obj;
                return this.items.equals(adapter.items);
            } else {
                return false;
            }
        }

        public int hashCode() {
            return this.items.hashCode();
        }

        public int indexOf(T item) {
            // A null list, a null item or an absent item all map to 0, so a result of 0 cannot be
            // told apart from the first item.
            int idx = this.items != null && item != null ? this.items.indexOf(item) : 0;
            return idx != -1 ? idx : 0;
        }

        /**
         * Private, yet onBindData can call it because both live in the same top-level class.
         */
        private void setData(List<T> items) {
            this.items = items;
        }

        public List<T> getItems() {
            return this.items;
        }
    }
}
