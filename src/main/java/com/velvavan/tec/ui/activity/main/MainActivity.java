package com.velvavan.tec.ui.activity.main;

import android.content.Intent;
import android.widget.TextView;

import com.velvavan.tec.base.BaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.fragment.consult.ConsultFragment;

import app.base.BasePresenter;
import app.base.BaseView;
import app.photo.SpUtils;

/** The home screen: the consultation list, a new consultation, and the way to the city, management and settings. */
public class MainActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> {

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

    @Override
    public void onResume() {
        super.onResume();
        addressView.setText(SpUtils.getString("address", "选择城市"));
    }

    private void open(String activity) {
        startActivity(new Intent().setClassName(this, activity));
    }
}
