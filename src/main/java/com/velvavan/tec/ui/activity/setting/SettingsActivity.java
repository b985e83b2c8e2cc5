/*
 * Runs the settings screen as a set of rows. initListener finds the views and picks which rows
 * show for the current AppConfig.appType. initView then makes this activity the click handler for
 * most rows, and initData fills in the title, the switch state and the cache size. onClick routes
 * each click by view id, mostly to other activities, with an extra that picks the content the
 * target page shows. The recommendation value lives in the personalized_recommendations
 * preference: initData remembers it on entry, and onDestroy broadcasts the new value only when it
 * changed.
 */
package com.velvavan.tec.ui.activity.setting;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.hjq.toast.Toaster;
import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.aboutUs.AboutUsActivity;
import com.velvavan.tec.ui.activity.agreement.AgreementActivity;
import com.velvavan.tec.ui.activity.feedback.FeedBackActivity;
import com.velvavan.tec.ui.activity.permission.PermissionManagerActivity;
import com.velvavan.tec.ui.activity.person.PersonInformationListActivity;
import com.velvavan.tec.ui.activity.report.ReportInformationActivity;
import com.velvavan.tec.ui.receiver.PersonalizationSwitchReceiver;
import com.velvavan.tec.ui.widget.LocalItemView;
import com.velvavan.tec.ui.widget.MultiItemLinearLayout;

import app.person.listeners.SelectionListener;

import com.fenrano.api.NetworkUtils;

import app.photo.LogUtils;
import app.photo.SpUtils;

import dialog.DialogBuilder;

import app.base.BasePresenter;

import config.AppConfig;

import presenter.CommonPresenter;

public class SettingsActivity extends BackBaseActivity implements View.OnClickListener {

    /**
     * These are assigned only in initListener and stay null until then, so initView and onClick
     * depend on initListener having run first.
     */
    public LocalItemView aboutUsItem, userAgreementItem, privacyPolicyItem, feedbackItem, clearCacheItem, versionUpdateItem, businessQualificationsItem, permissionManagerItem, informationItem, userAccountSafeItem, childPrivacyPolicyItem;
    public TextView collectInformationText;
    public TextView thirdShareInformationText;
    public MultiItemLinearLayout multiAddressLayout;
    public LinearLayout recommendLayout;
    public SwitchMaterial personalizeSwitch;
    /**
     * These are the labels for the single-choice dialog opened from the address row;
     * LocationItemListener shows them with index 0 preselected.
     */
    public CharSequence[] options = new CharSequence[]{"swt", "kst", "e聊"};
    public String[] locationValues = new String[]{"30.100000,120.100000,1,示例大道,示例一片,示例城,示例城",
            "100.100000,30.100000,,样本大道,样本一片,样本城,样本州域",
            "110.100000,40.100000,,,测试一域,测试城,测试州"};


    public static final int FLAG_NONE = 0x00000000;

    public NotificationManager notificationManager;
    public Notification notification;

    /**
     * Holds the preference value read in initData; onDestroy compares the stored value against it
     * to decide whether to broadcast a change.
     */
    public boolean recommendEnabled = false;

    /**
     * Only message code 3 and codes outside 0 to 4 do anything; codes 0, 1, 2 and 4 are received
     * and ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 3:
                    // Both the manager and the notification must be set, otherwise the progress
                    // message is dropped. arg1 is a percentage: arg1 = 42 sets the text to "42%"
                    // and fills the bar to 42 of 100, then reposts under id 0 so the same
                    // notification entry is updated rather than a new one added.
                    if (null != notificationManager && null != notification) {
                        notification.contentView.setTextViewText(R.id.content_view_text_rate, msg.arg1 + "%");
                        notification.contentView.setProgressBar(R.id.content_view_progress_1, 100, msg.arg1, false);
                        notificationManager.notify(0, notification);
                    }
                    break;
                case 4:
                    break;
                default:
                    // Any message code other than 0-4 reports that no newer version exists
                    Toast.makeText(SettingsActivity.this, "当前版本已经是最新版本", Toast.LENGTH_SHORT).show();
                    break;
            }

        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    public final void initView() {


        aboutUsItem.setOnClickListener(this);
        userAgreementItem.setOnClickListener(this);
        privacyPolicyItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        clearCacheItem.setOnClickListener(this);
        versionUpdateItem.setOnClickListener(this);
        permissionManagerItem.setOnClickListener(this);
        businessQualificationsItem.setOnClickListener(this);
        informationItem.setOnClickListener(this);
        collectInformationText.setOnClickListener(this);
        thirdShareInformationText.setOnClickListener(this);
        userAccountSafeItem.setOnClickListener(this);
        childPrivacyPolicyItem.setOnClickListener(this);

        recommendLayout.setOnClickListener(this);
        // multiAddressLayout is set to GONE in initListener, so this listener only fires if that
        // row is made visible again.
        multiAddressLayout.setOnItemClickListener(new LocationItemListener(this));
        personalizeSwitch.setOnCheckedChangeListener(new RecommendSwitchListener());
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // The stored value is read with the same default of true used in initData and onClick, so
        // a missing key counts as enabled everywhere. Example: entering with true and switching
        // off stores false, which differs, so a broadcast with switch_status=false goes out;
        // switching off and back on ends equal and sends nothing.
        boolean newStatus = SpUtils.getBoolean("personalized_recommendations", true);

        if (newStatus != recommendEnabled) {

            Intent broadcastIntent = new Intent(PersonalizationSwitchReceiver.ACTION);
            broadcastIntent.putExtra("switch_status", newStatus);
            sendBroadcast(broadcastIntent);

            LogUtils.logInfo("SettingsActivity", "个性化推荐状态已变更，发送广播通知");
        }
    }

    @Override
    public final void initData() {
        setTitleText(getResources().getString(R.string.menu_settings));
        recommendEnabled = SpUtils.getBoolean("personalized_recommendations", true);
        LogUtils.logInfo("SettingsActivity", "initData: status=" + recommendEnabled);
        // If RecommendSwitchListener is already attached and this changes the switch state, the
        // listener writes the same value back to the preference, so nothing is lost.
        personalizeSwitch.setChecked(recommendEnabled);

        // The cache row shows the computed size as its second text; the clear-cache click
        // recomputes it the same way after deleting.
        String cacheSize = LogUtils.getCacheSize(this);
        clearCacheItem.setSecondName(cacheSize);
    }


    @Override
    public final void initListener() {

        aboutUsItem = findViewById(R.id.liv_about_us);
        userAgreementItem = findViewById(R.id.liv_user_agreement);
        privacyPolicyItem = findViewById(R.id.liv_privacy_policy);
        feedbackItem = findViewById(R.id.liv_feedback);
        clearCacheItem = findViewById(R.id.liv_clear_cache);
        versionUpdateItem = findViewById(R.id.liv_version_update);
        multiAddressLayout = findViewById(R.id.multi_address);
        multiAddressLayout.setVisibility(View.GONE);
        permissionManagerItem = findViewById(R.id.liv_permission_manager);
        businessQualificationsItem = findViewById(R.id.liv_business_qualifications);
        informationItem = findViewById(R.id.liv_information);
        collectInformationText = findViewById(R.id.tv_collect_information);
        thirdShareInformationText = findViewById(R.id.tv_third_share_information);
        userAccountSafeItem = findViewById(R.id.liv_user_account_safe);
        childPrivacyPolicyItem = findViewById(R.id.liv_child_privacy_policy);
        recommendLayout = findViewById(R.id.liv_recommend);
        personalizeSwitch = findViewById(R.id.switch_personalize);


        // These defaults apply before the appType branch: About Us is shown and the information
        // row is hidden. Example: appType 4 keeps About Us, shows the information row and hides
        // business qualifications. A type not listed below, such as 2, only forces business
        // qualifications to be visible.
        aboutUsItem.setVisibility(View.VISIBLE);
        informationItem.setVisibility(View.GONE);

        if (AppConfig.appType == 8 || AppConfig.appType == 7) {
            aboutUsItem.setVisibility(View.GONE);
            informationItem.setVisibility(View.VISIBLE);
        } else if (AppConfig.appType == 1 || AppConfig.appType == 6) {
            informationItem.setVisibility(View.VISIBLE);
            feedbackItem.setVisibility(View.GONE);
        } else if (AppConfig.appType == 4) {
            informationItem.setVisibility(View.VISIBLE);
            businessQualificationsItem.setVisibility(View.GONE);
        } else {
            businessQualificationsItem.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public final BasePresenter createPresenter() {
        return new CommonPresenter(2);
    }


    @Override
    public void onClick(View v) {
        Intent i;
        switch (v.getId()) {
            case R.id.liv_about_us:
                i = new Intent(this, AboutUsActivity.class);
                startActivity(i);
                break;
            case R.id.liv_user_agreement:
                i = new Intent(this, AgreementActivity.class);
                i.putExtra("params_flag", 1);
                startActivity(i);
                break;
            case R.id.liv_privacy_policy:
                i = new Intent(this, AgreementActivity.class);
                i.putExtra("params_flag", 2);
                startActivity(i);
                break;
            case R.id.liv_child_privacy_policy:

                i = new Intent(this, AgreementActivity.class);
                i.putExtra("params_flag", 6);
                startActivity(i);
                break;
            case R.id.liv_feedback:
                i = new Intent(this, FeedBackActivity.class);
                startActivity(i);
                break;

            case R.id.liv_clear_cache:
                // The internal cache is always deleted, and the external cache only when storage
                // reports mounted, because getExternalCacheDir can return null when external
                // storage is unavailable. The size is then recomputed rather than set to zero, so
                // whatever could not be removed is still shown.
                LogUtils.deleteDir(getCacheDir());

                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    LogUtils.deleteDir(getExternalCacheDir());
                }

                String cacheSize = LogUtils.getCacheSize(this);

                clearCacheItem.setSecondName(cacheSize);
                Toaster.show("完成清理");
                break;
            case R.id.liv_version_update:
                // Only connectivity is checked here. Offline returns early with a prompt; online
                // shows the up-to-date toast.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    Toaster.show("请检查网络");
                    return;
                } else {
                    Toaster.show("已经是最新版本了！");
                }

                break;
            case R.id.liv_permission_manager:
                i = new Intent(this, PermissionManagerActivity.class);
                startActivity(i);
                break;
            case R.id.liv_business_qualifications:
                i = new Intent(this, AgreementActivity.class);
                i.putExtra("params_flag", 3);
                startActivity(i);
                break;
            case R.id.liv_information:
                i = new Intent(this, ReportInformationActivity.class);
                startActivity(i);
                break;

            case R.id.tv_collect_information:
                // The three personal-information rows share PersonInformationListActivity and
                // differ only in the show_type string passed as an extra.
                i = new Intent(this, PersonInformationListActivity.class);
                i.putExtra("show_type", "collect_information");
                startActivity(i);
                break;
            case R.id.tv_third_share_information:
                i = new Intent(this, PersonInformationListActivity.class);
                i.putExtra("show_type", "third_share_information");
                startActivity(i);
                break;
            case R.id.liv_user_account_safe:
                i = new Intent(this, PersonInformationListActivity.class);
                i.putExtra("show_type", "user_account_safe");
                startActivity(i);
                break;
            case R.id.liv_recommend:
                // The row flips the value read from the preference rather than the switch.
                // setChecked then triggers RecommendSwitchListener, which writes the new value, so
                // a row tap and a direct toggle end in the same stored state.
                boolean currentStatus = SpUtils.getBoolean("personalized_recommendations", true);
                personalizeSwitch.setChecked(!currentStatus);
                break;


        }
    }

    /** The address row: a single choice of options, taken by SelectionListener. */
    public static final class LocationItemListener implements LocalItemView.OnItemClickListener {
        /**
         * Holds the activity, which supplies the dialog's context and the options array.
         */
        public final SettingsActivity activity;

        public LocationItemListener(SettingsActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick() {
            // Cancel has no listener, so it only closes the dialog. The confirm button passes this
            // listener on to SelectionListener.
            DialogBuilder builder = new DialogBuilder(activity);
            builder.setTitle("地理位置");
            builder.setPositiveButton("确定", new SelectionListener(this, 1));
            builder.setNegativeButton("取消", null);
            builder.setSingleChoiceItems(activity.options, 0, null);
            builder.show();
        }
    }
}
