package com.fenrano.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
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
import java.util.HashMap;
import java.util.List;

/** Choosing on the wheels (a drag by whole rows) and confirming reports index and value. */
@RunWith(RobolectricTestRunner.class)
public class WheelPickersTest {
    private AppCompatActivity activity;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the wheel up by the given number of rows, as a finger would. */
    static void drag(Wheel wheel, int rows) {
        float row = 40 * wheel.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 300 - rows * row / 2, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 300 - rows * row, 0));
    }

    private View show(BaseDialogFragment popup) {
        popup.show(activity.getSupportFragmentManager(), "popup");
        idle();
        return popup.getDialog().getWindow().getDecorView();
    }

    @Test
    public void singleWheelReportsTheChosenIndexAndValue() {
        SimpleWheelPopup popup = new SimpleWheelPopup();
        popup.setTitle("性别");
        popup.setData(Arrays.asList("男", "女", "保密"));
        popup.setSelectionListener((index, value) -> results.add(index + " " + value));
        View root = show(popup);
        assertEquals("性别", ((TextView) root.findViewById(R.id.tv_title)).getText().toString());
        drag((Wheel) root.findViewById(R.id.wheel_simple), 2);
        root.findViewById(R.id.tv_confirm).performClick();
        idle();
        assertEquals(Arrays.asList("2 保密"), results);
        assertFalse(popup.isAdded());
    }

    @Test
    public void cascadingWheelsFollowTheFirstChoice() {
        HashMap<String, List<String>> cities = new HashMap<>();
        cities.put("北京", Arrays.asList("北京"));
        cities.put("广东", Arrays.asList("广州", "深圳", "珠海"));
        DoubleWheelPopup popup = new DoubleWheelPopup();
        popup.setItems(Arrays.asList("北京", "广东"));
        popup.setDataMap(cities);
        popup.setConfirmListener((i1, o1, i2, o2) -> results.add(i1 + " " + o1 + " " + i2 + " " + o2));
        View root = show(popup);
        drag((Wheel) root.findViewById(R.id.wheel_first), 1);
        Wheel second = root.findViewById(R.id.wheel_second);
        drag(second, 1);
        assertEquals("深圳", second.getSelectedValue());
        root.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Arrays.asList("1 广东 1 深圳"), results);
    }

    @Test
    public void tripleWheelsAgreeAfterTheFirstMoves() {
        HashMap<String, List<String>> cities = new HashMap<>();
        cities.put("江苏", Arrays.asList("南京", "苏州"));
        cities.put("浙江", Arrays.asList("杭州", "宁波"));
        HashMap<String, List<String>> districts = new HashMap<>();
        districts.put("南京", Arrays.asList("玄武"));
        districts.put("苏州", Arrays.asList("姑苏"));
        districts.put("杭州", Arrays.asList("西湖"));
        districts.put("宁波", Arrays.asList("海曙"));
        TripleWheelPopup popup = new TripleWheelPopup();
        popup.setFirstData(Arrays.asList("江苏", "浙江"));
        popup.setSecondLevelMap(cities);
        popup.setThirdLevelMap(districts);
        popup.setCallback((i1, o1, i2, o2, i3, o3) -> results.add(o1 + " " + o2 + " " + o3));
        View root = show(popup);
        drag((Wheel) root.findViewById(R.id.wheel_second), 1);
        drag((Wheel) root.findViewById(R.id.wheel_first), 1);
        root.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Arrays.asList("浙江 杭州 西湖"), results);
    }

    @Test
    public void singleChoiceReportsTheClickedRow() {
        SingleChoicePopup popup = new SingleChoicePopup();
        List<SingleChoicePopup.ChoiceItem> items = new ArrayList<>();
        for (String text : new String[]{"拍照", "从相册选择"}) {
            SingleChoicePopup.ChoiceItem item = new SingleChoicePopup.ChoiceItem();
            item.text = text;
            items.add(item);
        }
        popup.setAdapter2(new SingleChoicePopup.ChoiceAdapter(activity, items));
        popup.setOnItemClickListener((parent, view, position, id) -> results.add("row " + position));
        View root = show(popup);
        ListView list = root.findViewById(R.id.lv_content_list);
        list.measure(0, 0);
        list.layout(0, 0, 480, 400);
        assertEquals("从相册选择", ((TextView) list.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        list.performItemClick(list.getChildAt(1), 1, 0);
        idle();
        assertEquals(Arrays.asList("row 1"), results);
    }

    @Test
    public void tripleWheelWithOnlyAFirstLevelKeepsItsPresetChoice() {
        TripleWheelPopup popup = new TripleWheelPopup();
        popup.setFirstData(Arrays.asList("江苏", "浙江"));
        popup.setFirstSelectedIndex(1);
        popup.setCallback((i1, o1, i2, o2, i3, o3) -> results.add(i1 + " " + o1));
        View root = show(popup);
        root.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Arrays.asList("1 浙江"), results);
    }
}
