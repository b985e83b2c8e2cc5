/*
 * Generic base activity that connects a presenter to its view, shows a blocking loading dialog and
 * toasts, and listens for location-change broadcasts. onCreate locks portrait, inflates
 * getLayoutId(), sets up the toolbar and attaches the presenter from createPresenter(). For the
 * class named MainActivity it also starts and binds ChatService through ChatManager's wrapper. It
 * then adds itself to ActivityStack and runs initListener, initData, initView and initExtra in
 * that order. onDestroy undoes this: it disposes the presenter's subscriptions, detaches the view,
 * dismisses the dialog, unregisters the receiver and leaves the stack.
 */
package com.velvavan.tec.base;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.hjq.toast.Toaster;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.receiver.LocationChangeReceiver;

import java.util.HashMap;
import java.util.Map;

import dialog.LoadingDialog;
import app.base.BasePresenter;
import app.base.BaseView;
import app.photo.ActivityStack;
import app.photo.LogUtils;

public abstract class BaseActivity<V extends BaseView, P extends BasePresenter<V>>
        extends AppCompatActivity implements BaseView, ServiceConnection, LocationChangeReceiver.LocationChangeListener {

    public P presenter;
    public TextView titleView;
    public LoadingDialog loadingDialog;
    public Toolbar toolbar;
    /**
     * One shared map per activity. putParams merges into it and returns the same map, so a later
     * key replaces an earlier value with the same name.
     */
    public HashMap<String, Object> params = new HashMap<>();
    /**
     * 需要的权限数组
     */
    public String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
    };
    @Override
    public final Map<String, Object> putParams(Map<String, Object> newParams) {
        params.putAll(newParams);
        return params;
    }
    @CallSuper
    @Override
    public final void showLoading() {
        // The dialog is created lazily on first use and cannot be cancelled with back, so it goes
        // away only through hideLoading or onDestroy.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCancelable(false);
        }
        // Calling showLoading again while the dialog is visible does nothing, so repeated calls
        // still show a single dialog.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @CallSuper
    @Override
    public final void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @CallSuper
    public final void onEmptyCallback() {
    }

    @CallSuper
    @Override
    public final void showToast(String msg) {
        Toaster.show(msg);
    }

    @CallSuper
    @Override
    public final void showMessage(String msg) {
        Toaster.show(msg);
    }

    public final void setTitleText(String title) {
        // The title is written only when the layout supplied both R.id.toolbar and R.id.tv_title;
        // otherwise the call has no effect.
        if (toolbar != null && titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The content view must be set before initToolbar, which looks up the toolbar views in the
        // inflated layout.
        setContentView(getLayoutId());
        initToolbar();
        presenter = createPresenter();
        if (presenter != null) {
            // This unchecked cast assumes the subclass implements its own V type; the presenter
            // calls back through view until onDestroy clears it.
            presenter.view = (V) this;
        }
        // 仅主界面启动并绑定聊天服务
        if (this.getClass().getSimpleName().equals("MainActivity")) {
            LogUtils.info("ChatManager", "bindToService...");
            Activity parent = getParent();
            // When this activity is hosted inside a parent activity, the parent's context starts
            // and binds the service.
            Activity realActivity = parent == null ? this : parent;
            // Any exception from starting or binding is swallowed, so the screen still opens
            // without a chat service.
            try {
                ContextWrapper contextWrapper = new ContextWrapper(realActivity);
                contextWrapper.startService(new Intent(contextWrapper, ChatService.class));
                ChatManager.ServiceConnectionWrapper serviceConnection = new ChatManager.ServiceConnectionWrapper(this);
                // Binding with flags 0 does not create the service, which is why startService runs
                // first. The wrapper is recorded in the weak map only when binding reports
                // success.
                if (contextWrapper.bindService(new Intent().setClass(contextWrapper, ChatService.class), serviceConnection, 0)) {
                    ChatManager.connectionMap.put(contextWrapper, serviceConnection);
                    LogUtils.info("ChatManager", "bindToService...mConnectionMap size =" + ChatManager.connectionMap.size());
                }
            } catch (Exception e) {
            }
        }
        ActivityStack.Holder.instance.activities.add(this);
        initListener();
        initData();
        initView();
        initExtra();
        //注册app切换定位信息监听
        locationReceiver = new LocationChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocationChangeReceiver.LOCATION_CHANGE_ACTION);
        registerReceiver(locationReceiver, filter);
        // The listener is attached right after registration; this activity receives the callbacks
        // as a LocationChangeListener.
        locationReceiver.locationChangeListener = this;
    }

    public LocationChangeReceiver locationReceiver;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // The pending subscriptions are disposed before the view is cleared, so no late result
            // reaches a destroyed activity.
            presenter.disposables.dispose();
            presenter.disposables.clear();
            presenter.view = null;
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (locationReceiver != null) {
            unregisterReceiver(locationReceiver);
            // Nulling the field keeps a second onDestroy pass from unregistering the same receiver
            // again.
            locationReceiver = null;
        }
        ActivityStack.Holder.instance.unregisterActivity(this);
        finish();
        ActivityStack.Holder.instance.activities.remove(this);
    }

    public void initToolbar() {
        // Both views are optional. With no R.id.toolbar, toolbar stays null, and setTitleText and
        // the back-arrow setup then do nothing.
        toolbar = findViewById(R.id.toolbar);
        titleView = findViewById(R.id.tv_title);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    public void initData() {

    }

    public void initView() {

    }

    public void initListener() {

    }

    public void initExtra() {

    }

    /**
     * Left empty. ChatManager.ServiceConnectionWrapper sets ChatManager.service before forwarding
     * to these callbacks.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
    }

    @Override
    public final Resources getResources() {
        // Each call resets the resources to a default configuration before returning them, so
        // settings such as system font scale do not change this activity's text sizes.
        Resources res = super.getResources();
        final Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }

    @LayoutRes
    public abstract int getLayoutId();

    /**
     * May return null. onCreate then attaches no view, and onDestroy skips presenter cleanup.
     */
    public abstract P createPresenter();

}
