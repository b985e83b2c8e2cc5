package com.velvavan.tec.ui.activity.permission;

import android.Manifest;

import androidx.core.app.NotificationManagerCompat;

import com.fenrano.api.PermissionManager;
import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.widget.LocalItemView;

import app.base.BasePresenter;
import app.base.BaseView;
import app.photo.PermissionUtils;
import utils.PermissionUtil;

/** Whether each permission the app uses is granted; a row opens the system's page of this app to change it. */
public class PermissionManagerActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>> {
    public final int[] rows = {R.id.liv_location_permission, R.id.liv_camera_permission, R.id.liv_photo_permission,
            R.id.liv_phone_permission, R.id.liv_notification_permission};
    public final String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
            PermissionUtils.READ_PHOTOS, Manifest.permission.CALL_PHONE, null};

    @Override
    public final int getLayoutId() {
        return R.layout.activity_permission_manager;
    }

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    public final void initListener() {
        for (int row : rows) {
            findViewById(row).setOnClickListener(v -> PermissionUtil.openSettings(this, null));
        }
    }

    @Override
    public final void initData() {
        setTitleText("权限管理");
    }

    /** Read again on each return, as the user may have changed them in the system's settings. */
    @Override
    public void onResume() {
        super.onResume();
        for (int i = 0; i < rows.length; i++) {
            boolean granted = permissions[i] == null ? NotificationManagerCompat.from(this).areNotificationsEnabled()
                    : PermissionManager.hasPermission(this, permissions[i]);
            ((LocalItemView) findViewById(rows[i])).setRightText(granted ? "已开启" : "去设置");
        }
    }
}
