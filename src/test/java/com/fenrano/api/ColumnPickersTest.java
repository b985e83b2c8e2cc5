package com.fenrano.api;

import static com.fenrano.api.WheelPickersTest.drag;
import static com.fenrano.api.WheelPickersTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.didi.sdk.base.privatelib.R;
import com.didi.sdk.view.wheel.Wheel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The column picker and the time/date pickers on the picker engine. */
@RunWith(RobolectricTestRunner.class)
public class ColumnPickersTest {
    private AppCompatActivity activity;
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    private static Wheel column(BasePicker<?> picker, int index) {
        return (Wheel) ((ViewGroup) picker.pickerView.getChildAt(index)).getChildAt(0);
    }

    private void show(BasePicker<?> picker) {
        picker.show(activity.getSupportFragmentManager(), "picker");
        idle();
    }

    @Test
    public void columnPickerReportsTheMiddleColumnChoice() {
        PickerDialog picker = new PickerDialog();
        picker.setTexts("提醒间隔", null, "确定");
        picker.setLeftText("每");
        picker.setItems(Arrays.asList("1", "2", "3"));
        picker.setRightText("天");
        picker.setPickListener((index, value) -> results.add(index + " " + value));
        show(picker);
        assertEquals("提醒间隔", ((TextView) picker.rootView.findViewById(R.id.tv_dialog_title)).getText().toString());
        drag(column(picker, 1), 1);
        picker.rootView.findViewById(R.id.tv_dialog_confirm).performClick();
        idle();
        assertEquals(Arrays.asList("1 2"), results);
        assertFalse(picker.isAdded());
    }

    @Test
    public void nowIsOfferedFirstAndConfirmsAsZero() {
        SimplePickerDialog2 picker = new SimplePickerDialog2();
        picker.setIsSupportNow(true);
        picker.setOnTimeSelectedListener(results::add);
        show(picker);
        assertEquals("现在", column(picker, 0).getSelectedValue());
        picker.rootView.findViewById(R.id.tv_dialog_confirm).performClick();
        assertEquals(Arrays.asList(0L), results);
    }

    @Test
    public void nestedNowPickerConfirmsTheChosenMinute() {
        NowTimePicker picker = new NowTimePicker();
        picker.setIsSupportNow(true);
        picker.setMode(NowTimePicker.MODE_NESTED);
        picker.setOnTimeSelectedListener(results::add);
        show(picker);
        assertEquals("现在", column(picker, 1).getSelectedValue());
        drag(column(picker, 1), 1);
        drag(column(picker, 2), 1);
        picker.onConfirm();
        Calendar chosen = Calendar.getInstance();
        chosen.setTimeInMillis((Long) results.get(0));
        assertEquals(10, chosen.get(Calendar.MINUTE));
    }

    @Test
    public void aDisabledDayCannotBeConfirmed() {
        Calendar day = Calendar.getInstance();
        // Late at night today has no hours left and the list starts tomorrow.
        day.add(Calendar.DATE, day.get(Calendar.HOUR_OF_DAY) == 23 ? 2 : 1);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        DisabledDatePicker picker = new DisabledDatePicker();
        picker.setDisabledTimes(Collections.singletonList(day.getTimeInMillis() / 1000));
        picker.setDisabledButtonText("已约满");
        picker.setOnTimeSelectedListener(results::add);
        show(picker);
        TextView confirm = picker.rootView.findViewById(R.id.tv_dialog_confirm);
        assertTrue(confirm.isEnabled());

        drag(column(picker, 0), 1);
        assertEquals("0", column(picker, 1).getSelectedValue());
        assertFalse(confirm.isEnabled());
        assertEquals("已约满", confirm.getText().toString());

        drag(column(picker, 2), 1);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        assertEquals(Arrays.asList(day.getTimeInMillis() + 10 * 60_000L), results);
    }

    @Test
    public void columnPickerRefilledWithItemsStillReportsTheMiddleColumn() {
        PickerDialog picker = new PickerDialog();
        picker.setLeftText("每");
        picker.setItems(Arrays.asList("1", "2", "3"));
        picker.setItems(Arrays.asList("4", "5", "6"));
        picker.setPickListener((index, value) -> results.add(index + " " + value));
        show(picker);
        picker.rootView.findViewById(R.id.tv_dialog_confirm).performClick();
        idle();
        assertEquals(Arrays.asList("0 4"), results);
    }
}
