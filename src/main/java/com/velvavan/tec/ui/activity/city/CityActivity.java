/*
 * Lets the user pick a province and city and shows or refreshes the current location. initView
 * fills the CityPicker's name and code tables from string-array resources, finds the default
 * province and city positions from the picker's selected names, inflates the two-list layout,
 * wires its adapters and item listeners, and then registers a receiver for location-change
 * broadcasts. initListener binds the location text and the button, and a tap on the button decides
 * between broadcasting a location update request, prompting to turn on the location service, and
 * opening the app's settings page. onResume and initData refresh the button label and the location
 * text from permission state and the stored address, and onDestroy unregisters the receiver.
 */
package com.velvavan.tec.ui.activity.city;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import city.CityPresenter;
import city.LocationCancelListener;
import app.base.BasePresenter;
import app.base.LocationSettingsClickListener;
import picker.PickerListAdapter;
import selection.CitySelectListener;
import selection.ProvinceSelectListener;
import app.photo.DeviceUtils2;
import app.photo.LogUtils;
import app.photo.SpUtils;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.receiver.BaiduLocationChangeReceiver;
import com.velvavan.tec.ui.widget.CityPicker;

import dialog.DialogBuilder;

/**
 * Sets itself as the location receiver's callback in initView, so location-change broadcasts can
 * reach this activity until onDestroy unregisters the receiver.
 */
public class CityActivity extends BackBaseActivity implements BaiduLocationChangeReceiver.Callback {
    /**
     * Created and registered in initView; the null check in onDestroy covers an activity that is
     * destroyed before initView ran.
     */
    public BaiduLocationChangeReceiver locationReceiver2;
    /**
     * The picker's tables, indices, list views and adapters are filled in by initView from outside
     * the picker, not by the picker itself.
     */
    public CityPicker cityPicker;
    public static final int DEFAULT_INDEX = 0;
    public TextView currentCityView;
    public TextView openButton;

    @Override
    public final BasePresenter createPresenter() {
        return new CityPresenter(0);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The field is set to null after unregistering, so a second pass through this block cannot
        // unregister the same receiver twice.
        if (this.locationReceiver2 != null) {
            unregisterReceiver(this.locationReceiver2);
            this.locationReceiver2 = null;
            LogUtils.log("CityActivity", "unRegisterReceiver: ");
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtils.log("CityActivity", "onResume: ");
        // updateUI writes to openButton, so initListener must already have bound it, or this
        // throws a NullPointerException.
        updateUI();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_city;
    }

    @Override
    public final void initData() {
        LogUtils.log("CityActivity", "initData: ");
        setTitleText("选择地区");
        // currentCityView is bound in initListener, which runs before this.
        updateLocationUI();
    }

    @Override
    public final void initListener() {
        LogUtils.log("CityActivity", "initListener: ");
        // initListener runs first of the hooks, so the views initListener and initData use are bound here.
        currentCityView = findViewById(R.id.tv_current_city);
        openButton = findViewById(R.id.tv_open);
        // Checks permission first and the system location switch second. The dialog therefore
        // appears only when permission is granted but the location service is off. With no
        // permission, the settings page opens whatever the switch state is.
        this.openButton.setOnClickListener(view -> {
            if (DeviceUtils2.hasLocationPermission(this)) {
                if (DeviceUtils2.isLocationServiceEnabled(this)) {
                    // This only broadcasts the request. Nothing here reads the result or refreshes
                    // the text directly.
                    Intent intent = new Intent("com.velvavan.tec.didi.location.update");
                    sendBroadcast(intent);
                } else {
                    ImageView iconView = new ImageView(this);
                    iconView.setImageResource(R.drawable.icon_loading_disprivacy);
                    DialogBuilder builder = new DialogBuilder(this);
                    builder.setTitle("温馨提示");
                    builder.setView(iconView);
                    builder.setMessage("需要打开系统定位开关,用于为您精准推荐附近的医生！");
                    // The dialog is not cancelable, so back presses and outside taps do not
                    // dismiss it. It closes only through its cancel or confirm listener.
                    builder.setCancelable(false);
                    builder.setNegativeButton("取消", new LocationCancelListener());
                    builder.setPositiveButton("确定", new LocationSettingsClickListener(this));
                    builder.show();
                }
            } else {
                // 无定位权限时打开应用详情设置页
                Context context = this;
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The package: scheme with this app's own package name selects this app's details
                // page rather than a general settings screen.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intent);
            }
        });
    }

    @Override
    public final void initView() {
        LogUtils.log("CityActivity", "initView...");
        this.cityPicker = findViewById(R.id.city_picker);
        // The activity is handed to the picker before its tables are filled.
        this.cityPicker.setActivity(this);
        CityPicker picker = this.cityPicker;
        // provinceNames and provinceCodes are parallel arrays, so position i in each refers to the
        // same province.
        picker.provinceNames = picker.context.getResources().getStringArray(R.array.cities);
        picker.provinceCodes = picker.context.getResources().getStringArray(R.array.cities_code);
        // Row i holds the cities of province i, so these 34 arrays must follow the same order as
        // the province resource array. cityCodes below repeats that order with the matching code
        // arrays.
        picker.cityNames = new String[][]{picker.context.getResources().getStringArray(R.array.city_beijing_child),
                picker.context.getResources().getStringArray(R.array.city_shanghai_child),
                picker.context.getResources().getStringArray(R.array.city_tianjin_child),
                picker.context.getResources().getStringArray(R.array.city_guangdong_child),
                picker.context.getResources().getStringArray(R.array.city_fujian_child),
                picker.context.getResources().getStringArray(R.array.city_hainan_child),
                picker.context.getResources().getStringArray(R.array.city_anhui_child),
                picker.context.getResources().getStringArray(R.array.city_guizhou_child),
                picker.context.getResources().getStringArray(R.array.city_gansu_child),
                picker.context.getResources().getStringArray(R.array.city_guangxi_child),
                picker.context.getResources().getStringArray(R.array.city_hebei_child),
                picker.context.getResources().getStringArray(R.array.city_henan_child),
                picker.context.getResources().getStringArray(R.array.city_heilongjiang_child),
                picker.context.getResources().getStringArray(R.array.city_hubei_child),
                picker.context.getResources().getStringArray(R.array.city_hunan_child),
                picker.context.getResources().getStringArray(R.array.city_jilin_child),
                picker.context.getResources().getStringArray(R.array.city_jiangsu_child),
                picker.context.getResources().getStringArray(R.array.city_jiangxi_child),
                picker.context.getResources().getStringArray(R.array.city_liaoning_child),
                picker.context.getResources().getStringArray(R.array.city_neimenggu_child),
                picker.context.getResources().getStringArray(R.array.city_ningxia_child),
                picker.context.getResources().getStringArray(R.array.city_qinghai_child),
                picker.context.getResources().getStringArray(R.array.city_shandong_child),
                picker.context.getResources().getStringArray(R.array.city_shanxi_child),
                picker.context.getResources().getStringArray(R.array.city_shanxi_sx_child),
                picker.context.getResources().getStringArray(R.array.city_sichuan_child),
                picker.context.getResources().getStringArray(R.array.city_xizang_child),
                picker.context.getResources().getStringArray(R.array.city_xinjiang_child),
                picker.context.getResources().getStringArray(R.array.city_yunnan_child),
                picker.context.getResources().getStringArray(R.array.city_zhejiang_child),
                picker.context.getResources().getStringArray(R.array.city_chongqing_child),
                picker.context.getResources().getStringArray(R.array.city_xianggang_child),
                picker.context.getResources().getStringArray(R.array.city_taiwan_child),
                picker.context.getResources().getStringArray(R.array.city_aomen_child)};
        picker.cityCodes = new String[][]{picker.context.getResources().getStringArray(R.array.city_beijing_child_code),
                picker.context.getResources().getStringArray(R.array.city_shanghai_child_code),
                picker.context.getResources().getStringArray(R.array.city_tianjin_child_code),
                picker.context.getResources().getStringArray(R.array.city_guangdong_child_code),
                picker.context.getResources().getStringArray(R.array.city_fujian_child_code),
                picker.context.getResources().getStringArray(R.array.city_hainan_child_code),
                picker.context.getResources().getStringArray(R.array.city_anhui_child_code),
                picker.context.getResources().getStringArray(R.array.city_guizhou_child_code),
                picker.context.getResources().getStringArray(R.array.city_gansu_child_code),
                picker.context.getResources().getStringArray(R.array.city_guangxi_child_code),
                picker.context.getResources().getStringArray(R.array.city_hebei_child_code),
                picker.context.getResources().getStringArray(R.array.city_henan_child_code),
                picker.context.getResources().getStringArray(R.array.city_heilongjiang_child_code),
                picker.context.getResources().getStringArray(R.array.city_hubei_child_code),
                picker.context.getResources().getStringArray(R.array.city_hunan_child_code),
                picker.context.getResources().getStringArray(R.array.city_jilin_child_code),
                picker.context.getResources().getStringArray(R.array.city_jiangsu_child_code),
                picker.context.getResources().getStringArray(R.array.city_jiangxi_child_code),
                picker.context.getResources().getStringArray(R.array.city_liaoning_child_code),
                picker.context.getResources().getStringArray(R.array.city_neimenggu_child_code),
                picker.context.getResources().getStringArray(R.array.city_ningxia_child_code),
                picker.context.getResources().getStringArray(R.array.city_qinghai_child_code),
                picker.context.getResources().getStringArray(R.array.city_shandong_child_code),
                picker.context.getResources().getStringArray(R.array.city_shanxi_child_code),
                picker.context.getResources().getStringArray(R.array.city_shanxi_sx_child_code),
                picker.context.getResources().getStringArray(R.array.city_sichuan_child_code),
                picker.context.getResources().getStringArray(R.array.city_xizang_child_code),
                picker.context.getResources().getStringArray(R.array.city_xinjiang_child_code),
                picker.context.getResources().getStringArray(R.array.city_yunnan_child_code),
                picker.context.getResources().getStringArray(R.array.city_zhejiang_child_code),
                picker.context.getResources().getStringArray(R.array.city_chongqing_child_code),
                picker.context.getResources().getStringArray(R.array.city_xianggang_child_code),
                picker.context.getResources().getStringArray(R.array.city_taiwan_child_code),
                picker.context.getResources().getStringArray(R.array.city_aomen_child_code)};
        // Pairs province i with city row i. A province array longer than the 34 rows throws
        // ArrayIndexOutOfBoundsException. A province name that appears twice keeps only the row of
        // its last occurrence.
        int provinceNameCount = picker.provinceNames.length;
        for (int index = 0; index < provinceNameCount; index++) {
            picker.provinceCityMap.put(picker.provinceNames[index], picker.cityNames[index]);
        }
        // 查找默认省份的位置
        int provinceCount = (picker.provinces = picker.provinceNames).length;
        for (int index = 0; index < provinceCount; index++) {
            if (picker.provinces[index].equals(picker.selectedProvinceName)) {
                picker.selectedProvinceIndex = index;
                break;
            }
        }
        // 查找默认城市的位置
        int provinceIndex = picker.selectedProvinceIndex;
        // Cities are searched only for a non-negative province index. A null selectedCityName
        // matches nothing and leaves selectedCityIndex unchanged.
        if (provinceIndex >= 0) {
            String province = picker.provinces[provinceIndex];
            String[] cities = picker.provinceCityMap.get(province);
            int cityCount = cities.length;
            for (int index = 0; index < cityCount; index++) {
                String city = cities[index];
                String selectedCityName = picker.selectedCityName;
                if (selectedCityName != null && city.equals(selectedCityName)) {
                    picker.selectedCityIndex = index;
                    break;
                }
            }
        }
        // With the picker as root, the layout is attached to the picker and the picker itself is
        // returned, so both list views are looked up inside it.
        View view = LayoutInflater.from(picker.context).inflate(R.layout.layout_choose_city, picker);
        picker.provinceListView = view.findViewById(R.id.lv_left);
        picker.cityListView = view.findViewById(R.id.lv_right);
        PickerListAdapter provinceAdapter = new PickerListAdapter(picker.context, picker.provinces, Boolean.FALSE);
        // Marks the default province in the left list. A negative index leaves no item marked.
        provinceAdapter.selectedPosition = picker.selectedProvinceIndex;
        picker.provinceListView.setAdapter(provinceAdapter);
        String[] noCities = new String[0];
        int selectedProvince = picker.selectedProvinceIndex;
        // The right list is filled only when both indices are non-negative. For example, if the
        // province at index 3 matched but selectedCityIndex is -1, the list starts as the empty
        // array.
        String[] cityItems = selectedProvince >= 0 && picker.selectedCityIndex >= 0 ? picker.provinceCityMap.get(picker.provinces[selectedProvince]) : noCities;
        PickerListAdapter cityAdapter = new PickerListAdapter(picker.context, cityItems, Boolean.TRUE);
        // The city adapter is kept on the picker. The province adapter is only passed to its click
        // listener.
        picker.cityAdapter = cityAdapter;
        cityAdapter.selectedPosition = picker.selectedCityIndex;
        picker.cityListView.setAdapter(cityAdapter);
        // Both listeners get the picker, so taps act on the same tables and indices filled above.
        picker.provinceListView.setOnItemClickListener(new ProvinceSelectListener(picker, provinceAdapter));
        picker.cityListView.setOnItemClickListener(new CitySelectListener(picker));

        locationReceiver2 = new BaiduLocationChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BaiduLocationChangeReceiver.BAIDU_LOCATION_CHANGE_ACTION);
        // Listens only for the location-change action. The matching unregister is in onDestroy.
        registerReceiver(locationReceiver2, intentFilter);   //注册监听函数
        locationReceiver2.callback = this;
    }

    public final void updateLocationUI() {
        LogUtils.log("CityActivity", "updateLocationUI: ");
        // Shows the address last stored under the "address" key through SpUtils, or the fixed
        // placeholder text when nothing is stored there.
        String address = SpUtils.getString("address", "未获取到定位");
        currentCityView.setText("当前定位 : " + address);
    }

    public final void updateUI() {
        LogUtils.log("CityActivity", "updateUI: ");
        // INVISIBLE hides the button but keeps its layout space. This branch leaves the text as it
        // was.
        if (!DeviceUtils2.isLocationAvailable()) {
            openButton.setVisibility(View.INVISIBLE);
        } else {
            boolean hasLocationPermission = DeviceUtils2.hasLocationPermission(CityActivity.this);
            // The label follows permission only. Whether the location service is on is checked
            // later, when the button is tapped.
            if (hasLocationPermission) {
                openButton.setText("刷新定位");
            }else{
                openButton.setText("开启定位");
            }
        }
    }
}
