package com.didi.sdk.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of strings. The selected item sits in the middle row; dragging moves the
 * selection by whole rows and reports the new index to the OnItemSelectedListener. New data starts
 * at its first item. Setting data or an index from code does not report.
 */
public class Wheel extends View {
    private static final int VISIBLE_COUNT = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private List<String> data = new ArrayList<>();
    private int selectedIndex;
    private float downY;
    private float offset;
    private OnItemSelectedListener listener;

    public Wheel(Context context) {
        this(context, null);
    }

    public Wheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        itemHeight = (int) (40 * density);
        paint.setTextSize(17 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        setClickable(true);
    }

    public void setData(List<String> data) {
        this.data = data == null ? new ArrayList<String>() : data;
        selectedIndex = 0;
        invalidate();
    }

    public void setSelectedIndex(int index) {
        selectedIndex = Math.max(0, Math.min(index, data.size() - 1));
        invalidate();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The selected string, or null while the wheel is empty.
     */
    public String getSelectedValue() {
        return data.isEmpty() ? null : data.get(selectedIndex);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * VISIBLE_COUNT, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps = Math.round(-(event.getY() - downY) / itemHeight);
                offset = 0;
                int index = Math.max(0, Math.min(selectedIndex + steps, data.size() - 1));
                invalidate();
                if (index != selectedIndex && !data.isEmpty()) {
                    selectedIndex = index;
                    if (listener != null) {
                        listener.onItemSelected(index);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int shift = Math.round(offset / itemHeight);
        for (int row = -VISIBLE_COUNT / 2 - 1; row <= VISIBLE_COUNT / 2 + 1; row++) {
            int index = selectedIndex + row - shift;
            if (index < 0 || index >= data.size()) {
                continue;
            }
            float y = centerY + row * itemHeight + offset - shift * itemHeight;
            paint.setColor(index == selectedIndex ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            canvas.drawText(data.get(index), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
