package com.velvavan.tec.ui.activity.virtual;

import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;

import app.base.BasePresenter;
import app.base.BaseView;
import app.photo.SpUtils;

/**
 * Debug: makes one of the preset places (R.array.location_info) the app's location, which the real
 * location then leaves alone (virtual_address), or turns that off again.
 */
public class VirtualPositionActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>> {
    public TextView currentView;
    public ListView locationList;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_virtual_position;
    }

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    public final void initListener() {
        currentView = findViewById(R.id.tv_current_location);
        locationList = findViewById(R.id.lv_location);
        String[] places = getResources().getStringArray(R.array.location_info);
        locationList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, places));
        locationList.setOnItemClickListener((parent, view, position, id) -> {
            setVirtualLocation(places[position]);
            showCurrent();
        });
        findViewById(R.id.btn_close_virtual).setOnClickListener(v -> {
            SpUtils.putBoolean("virtual_address", false);
            showCurrent();
        });
    }

    @Override
    public final void initData() {
        setTitleText("虚拟定位");
        showCurrent();
    }

    public final void showCurrent() {
        boolean virtual = SpUtils.getBoolean("virtual_address", false);
        currentView.setText((virtual ? "虚拟定位：" : "真实定位：") + SpUtils.getString("address", "") + "\n" + SpUtils.getString("location", ""));
    }

    /**
     * The place, as "lng,lat,street number,street,district,city,province", becomes the stored
     * location and its "city district" the address; returns that address.
     */
    public static String setVirtualLocation(String location) {
        String[] parts = location.split(",", -1);
        String address = parts.length >= 6 ? parts[5] + " " + parts[4] : location;
        SpUtils.putBoolean("virtual_address", true);
        SpUtils.putString("location", location);
        SpUtils.putString("address", address);
        return address;
    }
}
