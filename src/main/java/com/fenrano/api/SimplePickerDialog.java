/*
 * Dialog fragment showing a single Wheel of strings with a title and confirm and cancel actions.
 * newInstance stores the items, title and listener on the fragment; onCreateView inflates the
 * layout and wires the wheel and buttons, and setSelectedIndex works both before and after that
 * point. Wheel scrolls go to ItemSelectListener.onItemSelected when the listener implements it,
 * and to onItemChanged otherwise. The back key is always consumed, but it dismisses only when
 * cancelableOnBack is set.
 */
package com.fenrano.api;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.wheel.Wheel;

import java.util.List;

/**
 * 公共的滚轮dialog，可自定义Title。
 * 如果有特殊处理的元素，可以开启 ItemSelectListener 此时会在滑动时触发
 */

public class SimplePickerDialog extends BaseDialogFragment {

    private TextView yesView;
    private TextView cancelView;
    private TextView titleView;
    private Wheel wheel;
    private String title;
    private List<String> items;
    /**
     * Defaults to 0, the first item.
     */
    private int selectedIndex;
    private PickerListener listener;
    private ReadyListener readyListener;
    /**
     * False by default, so back presses are swallowed without closing the dialog.
     */
    private boolean cancelableOnBack;


    public interface PickerListener {
        void onConfirmed(int position);

        void onCanceled();

        void onItemChanged(int position);
    }

    public interface ReadyListener {
        void onReady(View pickerWheel);
    }

    /**
     * Also receives the wheel view; when a listener implements this, onItemChanged is not called
     * for scrolls.
     */
    public interface ItemSelectListener extends PickerListener {
        void onItemSelected(View pickerWheel, int position);
    }

    /**
     * Dismisses first, then reports the index the wheel currently holds.
     */
    private View.OnClickListener yesListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (listener != null) {
                listener.onConfirmed(wheel.getSelectedIndex());
            }
        }
    };
    private View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismiss();
            if (listener != null) {
                listener.onCanceled();
            }
        }
    };

    private void initViews(View view) {
        yesView = (TextView) view.findViewById(R.id.yes);
        cancelView = (TextView) view.findViewById(R.id.cancel);
        titleView = (TextView) view.findViewById(R.id.title);
        wheel = (Wheel) view.findViewById(R.id.simple_picker);

        yesView.setOnClickListener(yesListener);
        cancelView.setOnClickListener(cancelListener);
        wheel.setData(items);
        wheel.setOnItemSelectedListener(new Wheel.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position) {
                if (listener != null) {
                    if (listener instanceof ItemSelectListener) {
                        ((ItemSelectListener) listener).onItemSelected(wheel, position);
                    } else {
                        listener.onItemChanged(position);
                    }
                }
            }
        });
        titleView.setText(title);
        wheel.setSelectedIndex(selectedIndex);
        // Posting defers onReady until after the current work on the UI thread, so it fires after
        // onCreateView has returned the view.
        wheel.post(new Runnable() {
            @Override
            public void run() {
                if (readyListener != null) {
                    readyListener.onReady(wheel);
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applies the PopDialog style with the normal dialog frame.
        setStyle(STYLE_NORMAL, R.style.PopDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        // Returns no view when the fragment has no dialog; setupKeyListener below also depends on
        // getDialog().
        if (dialog == null) {
            return null;
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 makes the window background fully transparent.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));

        View v = inflater.inflate(R.layout.simple_picker_pop, null);
        initViews(v);
        setupKeyListener();
        return v;
    }

    /**
     * Stored for initViews and, once the wheel exists, pushed to it immediately.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        if (wheel != null) {
            wheel.setSelectedIndex(selectedIndex);
        }
    }

    public static SimplePickerDialog newInstance(List<String> items, PickerListener listener) {
        return newInstance(items, "", listener);
    }

    /**
     * The fields are set directly on a new instance rather than through a constructor.
     */
    public static SimplePickerDialog newInstance(List<String> items, String title, PickerListener listener) {
        SimplePickerDialog sp = new SimplePickerDialog();
        sp.items = items;
        sp.listener = listener;
        sp.title = title;
        return sp;
    }

    /**
     * Null until onCreateView has run.
     */
    public Wheel getPickerWheel() {
        return wheel;
    }

    public void setOnReadyListener(ReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    private void setupKeyListener() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                //按返回键
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the back key is handled here; other keys return false and get the
                    // default handling.
                    if (cancelableOnBack) {
                        dismiss();
                    }
                    //自动吞掉事件
                    return true;
                }
                return false;
            }
        });
    }

    public void setCancelableOnBack(boolean cancelable) {
        cancelableOnBack = cancelable;
    }
}
