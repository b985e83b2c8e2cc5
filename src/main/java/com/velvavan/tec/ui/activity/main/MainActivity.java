package com.velvavan.tec.ui.activity.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.velvavan.tec.base.BaseLocationActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.fragment.consult.ConsultFragment;

import app.base.BasePresenter;
import app.base.BaseView;
import app.photo.DeviceUtils2;
import app.photo.LocationHelper;
import app.photo.SpUtils;

/** The home screen: the consultation list, a new consultation, the way to the city, management and settings; it locates the device. */
public class MainActivity extends BaseLocationActivity<BaseView, BasePresenter<BaseView>> {

    /** Sent (e.g. by the city screen) to locate the device again. */
    public static final String LOCATION_UPDATE_ACTION = "com.velvavan.tec.didi.location.update";

    public TextView addressView;
    public ConsultFragment consultFragment;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public void initListener() {
        addressView = findViewById(R.id.tv_address);
        addressView.setOnClickListener(v -> open("com.velvavan.tec.ui.activity.city.CityActivity"));
        findViewById(R.id.btn_settings).setOnClickListener(v -> open("com.velvavan.tec.ui.activity.setting.SettingsActivity"));
        findViewById(R.id.btn_new_consult).setOnClickListener(v -> consultFragment.openChat(0));
        findViewById(R.id.btn_manage).setOnClickListener(v -> startActivity(
                new Intent().setClassName(this, "com.velvavan.tec.ui.activity.consult.ConsultActivity")
                        .putParcelableArrayListExtra("chatItems", consultFragment.chatItems)));
    }

    @Override
    public void initData() {
        setTitleText(getString(R.string.app_name));
        consultFragment = (ConsultFragment) getSupportFragmentManager().findFragmentById(R.id.fl_consult);
        if (consultFragment == null) {
            consultFragment = new ConsultFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fl_consult, consultFragment).commitNow();
        }
    }

    /** Locates the device now when the app may, and whenever another screen asks for it (the city screen does once allowed). */
    @Override
    public void initExtra() {
        locationClient = new LocationHelper(this);
        registerReceiver(startLocationReceiver, new IntentFilter(LOCATION_UPDATE_ACTION));
        if (DeviceUtils2.hasLocationPermission(this)) {
            startLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        addressView.setText(SpUtils.getString("address", "选择城市"));
    }

    private void open(String activity) {
        startActivity(new Intent().setClassName(this, activity));
    }
}
