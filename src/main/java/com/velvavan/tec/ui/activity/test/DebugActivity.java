/*
 * Debug menu screen titled 调试: initListener binds four item rows, and a click on each one opens a
 * separate tool screen (web debug, virtual position, location search or channel config) through
 * launchActivity. It uses a plain BasePresenter and keeps no state beyond the bound views.
 */
package com.velvavan.tec.ui.activity.test;

import android.content.Intent;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.test.debug.DebugChannelActivity;
import com.velvavan.tec.ui.activity.test.debug.DebugSearchLocationActivity;
import com.velvavan.tec.ui.activity.test.debug.DebugWebActivity;
import com.velvavan.tec.ui.activity.virtual.VirtualPositionActivity;
import com.velvavan.tec.ui.widget.LocalItemView;

import app.base.BasePresenter;
import app.base.BaseView;

public class DebugActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>> {
    public LocalItemView debugItem;
    public LocalItemView choiceLocationItem;
    public LocalItemView searchLocationItem;
    public LocalItemView configItem;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_local_debug;
    }

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final void initData() {
        this.setTitleText("调试");
    }

    @Override
    public final void initListener() {
        // The rows are looked up here, in initListener, so each one is bound just before it gets
        // its click listener.
        debugItem = (LocalItemView) findViewById(R.id.liv_debug);
        choiceLocationItem = (LocalItemView) findViewById(R.id.liv_choice_location);
        searchLocationItem = (LocalItemView) findViewById(R.id.liv_search_location);
        configItem = (LocalItemView) findViewById(R.id.liv_config);
        debugItem.setOnClickListener(v -> launchActivity(DebugActivity.this, DebugWebActivity.class));
        choiceLocationItem.setOnClickListener(v -> launchActivity(DebugActivity.this, VirtualPositionActivity.class));
        searchLocationItem.setOnClickListener(v -> launchActivity(DebugActivity.this, DebugSearchLocationActivity.class));
        configItem.setOnClickListener(v -> launchActivity(DebugActivity.this, DebugChannelActivity.class));
    }

    /**
     * Starts the given activity class with an explicit Intent that carries no extras; this screen
     * does not finish, so back returns to the menu.
     */
    public static void launchActivity(DebugActivity activity, Class activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }
}
