/*
 * Single-column string picker dialog with a title bar, a confirm button, optional fixed side
 * labels and an optional custom view that replaces the wheel. Setters save their value in a field
 * and push it to the view only if that view exists. createContent inflates the title and bottom
 * bars and hands them to FramedPickerBase. It then replays every saved value, so settings made
 * before the dialog is shown still apply. setPickListener maps the picked result back to the main
 * column.
 */
package com.fenrano.api;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;

import java.util.ArrayList;
import java.util.List;

public class PickerDialog extends FramedPickerBase {

    private ViewGroup customContainer;
    private String title;
    private String secondTitle;
    private TextView titleView;
    private TextView secondTitleView;
    private TextView subtitleView;
    private List<SimpleItem> leftItems;
    private List<SimpleItem> rightItems;
    /**
     * Position of the main column within the picker data: 1 when a left label column exists, else
     * 0. setPickListener reads it to skip the left column.
     */
    private int columnOffset;

    private String message;
    private TextView confirmView;
    private String confirmText;
    private Drawable confirmBackground;
    private Drawable backgroundDrawable;
    private boolean confirmClickable = true;
    private View customView;
    private CloseListener closeListener;
    private View.OnClickListener secondTitleListener;

    public void setConfirmClickable(boolean confirmClickable) {
        this.confirmClickable = confirmClickable;
        if (confirmView != null) {
            confirmView.setClickable(confirmClickable);
        }
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        updateConfirmText();

    }

    public void setItems(List<String> items) {
        // Null or empty input returns early and leaves the current picker data untouched.
        if (CollectionUtil.isEmpty(items)) {
            return;
        }
        List<SimpleItem> list = new ArrayList<>(items.size());
        for (String item : items) {
            list.add(new SimpleItem(item));
        }
        List<List<? extends PickerItem>> data = new ArrayList<>();
        // Side labels become single-item columns around the main one, so setLeftText and
        // setRightText must be called before setItems to take part. Example: left "Today", items
        // ["1","2"] and right "h" give columns [Today] [1,2] [h], with columnOffset 1.
        if (!CollectionUtil.isEmpty(leftItems)) {
            data.add(leftItems);
            columnOffset = 1;
        }
        data.add(list);
        if (!CollectionUtil.isEmpty(rightItems)) {
            data.add(rightItems);
        }
        setPickerData(data);
        refreshPicker();
    }

    public void setDialogBackground(Drawable drawable) {
        backgroundDrawable = drawable;
        if (rootView != null && drawable != null) {
            rootView.setBackground(drawable);
        }
    }

    private void updateTitle() {
        // An empty title is skipped, leaving whatever text the view already shows.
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

    @Override
    public void createContent() {
        // Both bars are created and registered before super.createContent, because
        // FramedPickerBase attaches them only during that call.
        View top = LayoutInflater.from(getContext()).inflate(R.layout.v_unified_popup_titlebar, null);
        setTopView(top);
        View bottom = LayoutInflater.from(getContext()).inflate(R.layout.v_unified_popup_bottom, null);
        setBottomView(bottom);
        titleView = top.findViewById(R.id.tv_dialog_title);
        subtitleView = top.findViewById(R.id.tv_dialog_subtitle);
        secondTitleView = top.findViewById(R.id.tv_dialog_title_2);
        confirmView = bottom.findViewById(R.id.tv_dialog_confirm);
        customContainer = rootView.findViewById(R.id.custom_view);
        top.findViewById(R.id.iv_dialog_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then notifies. Confirm clicks never reach the close listener.
                dismiss();
                if (closeListener != null) {
                    closeListener.onClose();
                }
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSelection();
                dismiss();
            }
        });
        // From here each saved setting is re-applied now that the views exist; setters called
        // earlier only stored their values.
        super.createContent();
        updateTitle();
        setSecondTitle(secondTitle, secondTitleListener);
        updateSubtitle();
        updateConfirmText();
        setConfirmBackground(confirmBackground);
        setConfirmClickable(confirmClickable);
        setCustomView(customView);
        setDialogBackground(backgroundDrawable);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.common_simple_picker;
    }

    public void setConfirmBackground(Drawable drawable) {
        confirmBackground = drawable;
        if (confirmView != null && drawable != null) {
            confirmView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Only stores the three texts. Unlike setTitle, setMessage and setConfirmText, it leaves the
     * views unchanged until the next createContent.
     */
    public void setTexts(String title, String message, String confirmText) {
        this.title = title;
        this.message = message;
        this.confirmText = confirmText;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the custom view so it can be added again when the content is recreated.
        customContainer.removeAllViews();
    }

    public void setCustomView(View contentView) {
        // Before the views exist, the view is kept and attached later by createContent.
        if (customContainer == null) {
            customView = contentView;
            return;
        }
        customContainer.removeAllViews();
        // A non-null view shows the container and hides the wheel; null does the reverse. Either
        // way, exactly one of the two is visible after this call.
        if (contentView != null) {
            customContainer.addView(contentView);
            customContainer.setVisibility(View.VISIBLE);
            pickerView.setVisibility(View.GONE);
        } else {
            customContainer.setVisibility(View.GONE);
            pickerView.setVisibility(View.VISIBLE);
        }
    }

    public void setLeftText(String text) {
        if (!StringUtils2.isEmpty(text)) {
            leftItems = new ArrayList<>(1);
            leftItems.add(new SimpleItem(text));
        }
    }

    public void setMessage(String message) {
        this.message = message;
        updateSubtitle();
    }

    public void setRightText(String text) {
        if (!StringUtils2.isEmpty(text)) {
            rightItems = new ArrayList<>(1);
            rightItems.add(new SimpleItem(text));
        }
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    public void setPickListener(final SimpleWheelPopup.OnSelectionListener selectionListener) {
        setPickerListener(new PickListener<SimpleItem>() {
            @Override
            public void onPick(List<SimpleItem> selectedItems, int[] selectedIndexes) {
                // Example: with a left label, picking [Today, "2", h] at indexes [0,1,0] reports
                // index 1 and the value of "2". The listener passed in must not be null when a
                // pick happens.
                selectionListener.onSelected(selectedIndexes[columnOffset], selectedItems.get(columnOffset).getValue());
            }
        });
    }

    public void setSecondTitle(String szvalue, View.OnClickListener listener) {
        this.secondTitle = szvalue;
        this.secondTitleListener = listener;
        // An empty text leaves the view and its click handler unchanged, though both are still
        // stored for the next createContent.
        if (secondTitleView != null && !StringUtils2.isEmpty(szvalue)) {
            secondTitleView.setText(szvalue);
            secondTitleView.setOnClickListener(listener);
        }
    }

    public void setCloseListener(CloseListener listener) {
        this.closeListener = listener;
    }

}
