package com.fenrano.api;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.wheel.Wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The picker engine: a bottom popup whose pickerView holds one Wheel per column. Columns are either
 * independent lists (setPickerData) or the levels of a tree (setPickerTree), where each column
 * shows the children of the item chosen in the column before it. PickerStyle gives the column
 * weights, the label after each column and the vertical padding. confirmSelection reports the
 * chosen item and index of every column to the PickListener.
 */
public class BasePicker<T extends PickerItem> extends BaseDialogFragment {
    public View rootView;
    public LinearLayout pickerView;
    private List<List<? extends PickerItem>> columns = new ArrayList<>();
    private List<TreeNode<T>> tree;
    private final List<Wheel> wheels = new ArrayList<>();
    private PickerStyle style;
    private PickListener<T> pickListener;

    public int getLayoutRes() {
        return R.layout.picker_free;
    }

    /**
     * The layout of one column; its root must be a Wheel.
     */
    public int getWheelLayoutRes() {
        return R.layout.picker_wheel;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutRes(), container, false);
        pickerView = new LinearLayout(getContext());
        pickerView.setOrientation(LinearLayout.HORIZONTAL);
        createContent();
        return rootView;
    }

    /**
     * Builds the wheels; subclasses place pickerView and their own views around it.
     */
    public void createContent() {
        refreshPicker();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
            window.setDimAmount(0.4f);
            window.getAttributes().windowAnimations = R.style.common_popup_anim_style;
        }
    }

    public void setPickerData(List<List<? extends PickerItem>> data) {
        columns = data == null ? new ArrayList<List<? extends PickerItem>>() : data;
        tree = null;
    }

    protected void setPickerTree(List<TreeNode<T>> tree) {
        this.tree = tree;
    }

    protected void setPickerStyle(PickerStyle style) {
        this.style = style;
    }

    public void setPickerListener(PickListener<T> listener) {
        this.pickListener = listener;
    }

    /**
     * Rebuilds the columns from the data; does nothing before the view exists.
     */
    public void refreshPicker() {
        if (pickerView == null) {
            return;
        }
        pickerView.removeAllViews();
        wheels.clear();
        if (style != null && style.paddingTop >= 0) {
            pickerView.setPadding(0, style.paddingTop, 0, Math.max(style.paddingBottom, 0));
        }
        int count = tree != null ? treeDepth(tree) : columns.size();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            final int column = i;
            Wheel wheel = (Wheel) inflater.inflate(getWheelLayoutRes(), pickerView, false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT,
                    style != null && style.columnWeights != null && i < style.columnWeights.length ? style.columnWeights[i] : 1);
            LinearLayout cell = new LinearLayout(getContext());
            cell.setGravity(Gravity.CENTER_VERTICAL);
            cell.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            String label = style != null && style.labels != null && i < style.labels.length ? style.labels[i] : null;
            if (!TextUtils.isEmpty(label)) {
                TextView labelView = new TextView(getContext());
                labelView.setText(label);
                cell.addView(labelView);
            }
            pickerView.addView(cell, params);
            wheels.add(wheel);
            wheel.setOnItemSelectedListener(new Wheel.OnItemSelectedListener() {
                @Override
                public void onItemSelected(int index) {
                    fillColumns(column + 1);
                    notifySelection();
                }
            });
        }
        fillColumns(0);
        notifySelection();
    }

    /**
     * The depth of the deepest branch: a column for each of its levels.
     */
    private int treeDepth(List<TreeNode<T>> level) {
        int depth = 0;
        if (level != null) {
            for (TreeNode<T> node : level) {
                depth = Math.max(depth, treeDepth(node.children) + 1);
            }
        }
        return depth;
    }

    private List<? extends PickerItem> itemsOf(int column) {
        if (tree == null) {
            return columns.get(column);
        }
        List<TreeNode<T>> level = tree;
        for (int i = 0; i < column && level != null && !level.isEmpty(); i++) {
            level = level.get(Math.min(wheels.get(i).getSelectedIndex(), level.size() - 1)).children;
        }
        List<T> items = new ArrayList<>();
        if (level != null) {
            for (TreeNode<T> node : level) {
                items.add(node.value);
            }
        }
        return items;
    }

    /**
     * Loads the wheels from the given column on, each from the choice in the column before it.
     */
    private void fillColumns(int from) {
        for (int i = from; i < wheels.size(); i++) {
            List<String> texts = new ArrayList<>();
            for (PickerItem item : itemsOf(i)) {
                texts.add(TextUtils.isEmpty(item.getLabel()) ? item.getValue() : item.getValue() + " " + item.getLabel());
            }
            wheels.get(i).setData(texts);
        }
    }

    @SuppressWarnings("unchecked")
    protected List<T> selectedItems() {
        List<T> items = new ArrayList<>();
        for (int i = 0; i < wheels.size(); i++) {
            List<? extends PickerItem> column = itemsOf(i);
            items.add(column.isEmpty() ? null : (T) column.get(wheels.get(i).getSelectedIndex()));
        }
        return items;
    }

    protected int[] selectedIndexes() {
        int[] indexes = new int[wheels.size()];
        for (int i = 0; i < indexes.length; i++) {
            indexes[i] = wheels.get(i).getSelectedIndex();
        }
        return indexes;
    }

    private void notifySelection() {
        onSelectionChanged(selectedItems(), selectedIndexes());
    }

    /**
     * Called whenever a column changes, and once when the wheels are built.
     */
    public void onSelectionChanged(List<T> items, int[] indexes) {
    }

    public void confirmSelection() {
        if (pickListener != null) {
            pickListener.onPick(selectedItems(), selectedIndexes());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pickerView != null && pickerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) pickerView.getParent()).removeView(pickerView);
        }
    }
}
