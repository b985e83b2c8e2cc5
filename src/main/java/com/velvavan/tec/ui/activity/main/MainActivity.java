package com.velvavan.tec.ui.activity.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.velvavan.tec.base.BaseLocationActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.city.CityActivity;
import com.velvavan.tec.ui.activity.consult.ConsultActivity;
import com.velvavan.tec.ui.activity.setting.SettingsActivity;
import com.velvavan.tec.ui.fragment.consult.ConsultFragment;

import java.util.List;

import app.base.BasePresenter;
import app.base.BaseView;
import app.base.LocationCancelClickListener;
import app.base.LocationSettingsClickListener;
import app.photo.DeviceUtils2;
import app.photo.LocationHelper;
import app.photo.SpUtils;
import dialog.DialogBuilder;
import utils.PermissionUtil;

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
        addressView.setOnClickListener(v -> startActivity(new Intent(this, CityActivity.class)));
        findViewById(R.id.btn_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
        findViewById(R.id.btn_new_consult).setOnClickListener(v -> consultFragment.openChat(0));
        findViewById(R.id.btn_manage).setOnClickListener(v -> startActivity(
                new Intent(this, ConsultActivity.class)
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

    /**
     * Locates the device once the app may (it asks for the permission), and whenever another screen asks for it (the
     * city screen does once allowed).
     */
    @Override
    public void initExtra() {
        locationClient = new LocationHelper(this);
        registerReceiver(startLocationReceiver, new IntentFilter(LOCATION_UPDATE_ACTION));
        PermissionUtil.request(this, new PermissionUtil.OnPermissionCallback() {
            @Override
            public void onGranted() {
                locate();
            }

            @Override
            public void onDenied(List<String> denied, boolean never) {
            }
        }, permissions);
    }

    /** Starts locating; with the system location switch off it offers the settings first (until declined). */
    public void locate() {
        if (DeviceUtils2.isLocationServiceEnabled(this)) {
            startLocation();
        } else if (SpUtils.getBoolean("gps_switch_status_show", true)) {
            new DialogBuilder(this).setTitle("温馨提示").setMessage("需要打开系统定位开关,用于为您精准推荐附近的医生！")
                    .setPositiveButton("去设置", new LocationSettingsClickListener(this))
                    .setNegativeButton("取消", new LocationCancelClickListener(this)).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2005 && DeviceUtils2.isLocationServiceEnabled(this)) {
            startLocation();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        addressView.setText(SpUtils.getString("address", "选择城市"));
    }
}
