package com.velvavan.tec.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import picker.PickerListAdapter;

/** Two columns, provinces and their cities; the screen that holds it fills the data and the lists. */
public class CityPicker extends LinearLayout {

    public Context context;
    public Activity activity;
    public String[] provinceNames;
    public String[] provinceCodes;
    public String[] provinces;
    public String[][] cityNames;
    public String[][] cityCodes;
    public Map<String, String[]> provinceCityMap = new HashMap<>();
    public String selectedProvinceName;
    public String selectedCityName;
    public int selectedProvinceIndex = -1;
    public int selectedCityIndex = -1;
    public ListView provinceListView;
    public ListView cityListView;
    public PickerListAdapter cityAdapter;

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
