/*
 * A popup dialog with a title bar, one wheel of strings, and prefix and suffix labels around it;
 * it reports the chosen index when the title bar's right button is pressed. Each setter stores its
 * value in a field and, once the views exist, also pushes it to them. initViews copies the stored
 * fields into the views, so setters called before or after the views are built both take effect.
 * The left button runs an optional listener and then dismisses, and tapping the root view also
 * dismisses.
 */
package com.fenrano.api;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.titlebar.CommonPopupTitleBar;
import com.didi.sdk.view.wheel.Wheel;

import java.util.List;

@Deprecated
public class SimpleWheelDialog  extends BasePopupDialog2 {
    private CommonPopupTitleBar titleBar;
    private TextView leftTextView;
    private TextView rightTextView;
    /**
     * Kept so that an index set before the wheel exists can be applied in initViews.
     */
    private int selectedIndex = 0;
    private Wheel wheel;
    private List<String> data;

    private View.OnClickListener leftListener;

    private String title;
    private String message;
    private String leftText;

    private String rightText;

    private SelectListener selectListener;

    /**
     * The data must be set on the wheel before the selected index, so that the index refers to the
     * loaded list.
     */
    private void initViews(View dialogView) {
        dialogView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SimpleWheelDialog.this.dismiss();
                    }
                }
        );
        titleBar = (CommonPopupTitleBar) dialogView.findViewById(R.id.title_bar);

        if (title != null) {
            titleBar.setTitle(title);
        }
        // A message is shown only when a title is also present; a message set with no title stays
        // hidden.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(message)) {
            titleBar.setMessage(message);
        }

        titleBar.setLeft(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (leftListener != null) {
                    leftListener.onClick(v);
                }
                dismiss();
            }
        });
        titleBar.setRight(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (selectListener != null) {
                    // Reports the wheel's current position, not the cached selectedIndex field.
                    selectListener.onSelected(getSelectedIndex());
                }
                dismiss();
            }
        });

        leftTextView = (TextView) dialogView.findViewById(R.id.prefix_tv);
        rightTextView = (TextView) dialogView.findViewById(R.id.suffix_tv);
        leftTextView.setText(leftText);
        rightTextView.setText(rightText);

        wheel = (Wheel) dialogView.findViewById(R.id.wheel_simple);

        wheel.setData(data);
        wheel.setSelectedIndex(selectedIndex);

        leftTextView = (TextView) dialogView.findViewById(R.id.prefix_tv);
        rightTextView = (TextView) dialogView.findViewById(R.id.suffix_tv);

    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        if (wheel != null) {
            wheel.setSelectedIndex(index);
        }

    }

    public void setData(List<String> data) {
        this.data = data;
        if (wheel != null) {
            wheel.setData(data);
        }

    }


    public interface SelectListener {
        void onSelected(int index);
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
        if (leftTextView != null) {
            leftTextView.setText(leftText);
        }
    }

    /**
     * Once the title bar exists, a non-empty message goes straight to the bar without updating the
     * field. An empty or null message is only stored and does not clear what the bar already
     * shows.
     */
    public void setMessage(String message) {
        if (titleBar != null && !TextUtils.isEmpty(message)) {
            titleBar.setMessage(message);
        } else {
            this.message = message;
        }
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
        if (rightTextView != null) {
            rightTextView.setText(rightText);
        }
    }

    /**
     * Works the same way as setMessage: a non-empty title goes to an existing bar, and anything
     * else is only cached.
     */
    public void setTitle(String title) {
        if (titleBar != null && !TextUtils.isEmpty(title)) {
            titleBar.setTitle(title);
        } else {
            this.title = title;
        }
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setLeftListener(View.OnClickListener listener) {
        this.leftListener = listener;

    }

    @Override
    public int getLayoutId() {
        return R.layout.time_picker_data_str;
    }

    @Override
    public void initViews() {
        initViews(contentView);
    }

    /**
     * Before the wheel exists this returns 0, even after setSelectedIndex(3), because it reads the
     * wheel and not the field.
     */
    public int getSelectedIndex() {
        return wheel != null ? wheel.getSelectedIndex() : 0;
    }

}
