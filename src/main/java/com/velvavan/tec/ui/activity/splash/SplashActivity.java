/*
 * Drives app start-up as a chain of callbacks, each of which re-enters checkAuthority until the
 * user reaches the main screen. Without the app_authority flag it opens LoadingActivity for a
 * result. With the flag, it starts OAID lookup once, activates the device if no user_id is stored,
 * and requests pre-dispatch data once. It then starts a five-second countdown, and either the
 * countdown ending or the start button opens MainActivity. State is shared through SpUtils
 * preferences and boolean fields that stop each step repeating; the ActivatePresenter sends
 * requests and answers through the ActivateView callbacks.
 */
package com.velvavan.tec.ui.activity.splash;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.velvavan.tec.base.BaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.data.base.PreDispatchResponse;
import com.velvavan.tec.ui.activity.LoadingActivity;
import com.velvavan.tec.ui.activity.main.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import app.startup.ActivatePresenter;
import app.startup.ActivateView;
import app.startup.FinishSplashTask;
import app.startup.SplashPreInitCallback;

import io.reactivex.Observable;

import app.base.BasePresenter;
import app.base.BaseView;

import app.photo.OaidInitializer;
import photo.DeviceIdUtils;
import app.photo.LogUtils;
import app.photo.SpUtils;

import config.AppConfig;

public class SplashActivity extends BaseActivity implements ActivateView, OaidInitializer.Callback {


    /**
     * These guard checkAuthority: countdownStarted keeps the timer from starting twice, and
     * preDispatchRequested lets the flow move on after one pre-dispatch attempt, whatever its
     * outcome.
     */
    public boolean countdownStarted = false;
    public boolean preDispatchRequested = false;


    public static final int FLAG_NONE = 0x00000000;

    public Button startButton;
    public TextView timeText;

    /**
     * The countdown lasts five seconds and ticks every second. Example: a tick with 3980 ms left
     * shows "3s" because the division truncates.
     */
    public CountDownTimer skipTimer = new CountDownTimer(5000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            timeText.setVisibility(TextView.VISIBLE);
            long seconds = millisUntilFinished / 1000;
            android.util.Log.d("SplashActivity", "onTick : " + seconds + "s 跳过");
            timeText.setText(seconds + "s");
        }

        @Override
        public void onFinish() {
            timeText.setText("0s");
            // Leaves the splash through the presenter's view rather than through this activity
            // directly; if the presenter or its view is null, nothing happens and the splash
            // stays.
            BasePresenter activePresenter = presenter;

            if (null != activePresenter) {
                BaseView view = ((ActivatePresenter) activePresenter).view;
                if (view != null) {
                    ((ActivateView) view).onActivateStart();
                }
            }
        }
    };


    @Override
    public final int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public final void initView() {
        // startButton is assigned in initListener, so that must run first. The timer is cancelled
        // before leaving so onFinish cannot open MainActivity a second time.
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skipTimer != null) {
                    skipTimer.cancel();
                }

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public final void initData() {
        // check_hospital is cleared on every launch, so a URL stored by an earlier run cannot let
        // the flow skip the pre-dispatch request.
        SpUtils.putBoolean("virtual_address", false);
        SpUtils.putString("check_hospital", "");
    checkAuthority();
    }

    @Override
    public final void initListener() {
        this.timeText = (TextView)this.findViewById(R.id.tv_time);
        this.startButton = (Button)this.findViewById(R.id.bt_start);
        this.timeText.setVisibility(TextView.INVISIBLE);
    }

    @Override
    public final BasePresenter createPresenter() {
        return new ActivatePresenter();
    }

    @Override
    public final void initExtra() {
        ImmersionBar.with(this).fitsSystemWindows(true).init();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 returning result code 102 is handled. That pairing must carry an
        // extras bundle with "result". A result of 0 repeats the authority check; any other value
        // shows a notice and finishes after two seconds through FinishSplashTask.
        if (requestCode != 101 || resultCode != 102) {
            return;
        }

        int result = data.getExtras().getInt("result");
        if (result == 0) {

            checkAuthority();
        } else {
            Toaster.show("两秒后退出");
            (new Handler()).postDelayed(new FinishSplashTask(this), 2000);
        }
    }


    /**
     * Re-entered after every asynchronous step, so each branch depends on the preferences and
     * flags left by earlier passes.
     */
    public final void checkAuthority() {
        android.util.Log.d("SplashActivity", "checkAuthority: ");
        if (SpUtils.getBoolean("app_authority", false)) {

            // Runs on every pass but acts only once; its callback onIdsValid sets deviceIdReady
            // and calls back into this method.
            initOAID();

            long userId = SpUtils.getLong("user_id");
            // With no user yet, activate() sends nothing until the device id is ready.
            // onActivateSuccess then stores user_id and re-enters here.
            if (userId == 0) {
                activate();
                return;
            }


            String checkHospital = SpUtils.getString("check_hospital", "");
            // Reaching the countdown needs either a stored check URL or a finished pre-dispatch
            // attempt. Example: the first pass after activation finds check_hospital empty and
            // preDispatchRequested false, so it requests pre-dispatch. The success or error
            // callback then re-enters with the flag true and proceeds.
            if (!TextUtils.isEmpty(checkHospital) || preDispatchRequested) {


                QbSdk.initX5Environment(this, new SplashPreInitCallback());

                if (!countdownStarted) {
                    skipTimer.start();
                    countdownStarted = true;

                    timeText.setVisibility(TextView.VISIBLE);


                    // With appType 3 there is no start button, so only the timer can leave the
                    // splash.
                    if (AppConfig.appType != 3) {
                        startButton.setVisibility(Button.VISIBLE);
                    } else {
                        startButton.setVisibility(Button.GONE);
                    }

                }

            } else {

                preDispatchRequested = true;
                preDispatch();
            }


        } else {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    // Without authority, LoadingActivity opens after half a second with request
                    // code 101, and its answer arrives in onActivityResult.
                    Intent i = new Intent(SplashActivity.this, LoadingActivity.class);
                    startActivityForResult(i, 101);
                }
            }, 500);
        }

    }

    @Override
    public final void onActivateStart() {

        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        finish();


    }

    @Override
    public final void onActivateSuccess(ActivateResponse.ActivateInfo activateInfo) {
        // A null info is ignored, leaving the flow where it was. Otherwise the stored user_id
        // makes the next pass skip activation.
        if (null != activateInfo) {
            long id = activateInfo.getUser_id();
            SpUtils.putBoolean("app_activate", true);
            SpUtils.putLong("user_id", id);
            checkAuthority();
        }
    }

    @Override
    public final void onActivateError(String msg) {
        // Only the message is shown; the flow does not re-enter checkAuthority from here.
        Toaster.show(msg);
    }

    /**
     * oaidInitialized limits initOAID to one run; deviceIdReady is set in onIdsValid and gates
     * activate().
     */
    public boolean oaidInitialized = false;
    public boolean deviceIdReady = false;

    private void initBugly() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
    private void initOAID() {
        LogUtils.logInfo("SplashActivity", "initOAID...isInitOaid=" + this.oaidInitialized);
        if (!this.oaidInitialized) {
            OaidInitializer helper = new OaidInitializer(this);
            helper.init(this);
            initBugly();
            this.oaidInitialized = true;
        }
    }


    private void activate() {
        // Before the ids arrive this returns silently. onIdsValid re-runs checkAuthority, which
        // calls here again.
        if (deviceIdReady) {
            String oaid = SpUtils.getString("oaid", "");
            String device_id = SpUtils.getString("device_id", "");
            ActivatePresenter activatePresenter = (ActivatePresenter) this.presenter;
            // The activation request is only sent once per presenter
            if (activatePresenter.ready) {
                activatePresenter.ready = false;
                // The Common object held in the presenter params is updated in place with the type
                // and both ids before the request is built.
                Common common = (Common) activatePresenter.params.get("common");
                common.setType("app-active");
                common.setOaid(oaid);
                common.setDevice_id(device_id);
                activatePresenter.params.put("common", common);
                Observable observable = activatePresenter.request.loadActivate(
                        activatePresenter.view.putParams(activatePresenter.params));
                Boolean showLoading = Boolean.FALSE;
                activatePresenter.request(observable, showLoading, showLoading);
            }
        }

    }

    private void preDispatch() {
        // Reuses the same Common entry as activation, overwriting its type and setting user_id;
        // the answer comes back through onPreDispatchSuccess or onPreDispatchError.
        ActivatePresenter activatePresenter = (ActivatePresenter) this.presenter;
        long userId = SpUtils.getLong("user_id");
        Common common = (Common) activatePresenter.params.get("common");
        common.setUser_id(userId);
        common.setType("pre-dispatch");
        activatePresenter.params.put("common", common);
        Observable observable = activatePresenter.request.preDispatch(
                activatePresenter.view.putParams(activatePresenter.params));
        Boolean showLoading = Boolean.FALSE;
        activatePresenter.request(observable, showLoading, showLoading);
    }

    @Override
    public final void onIdsValid(String oaid) {
        LogUtils.logInfo("SplashActivity", "msg onIdsValid...oaid=" + oaid);

        String deviceId = "";
        // An empty OAID, or either all-zero form, counts as unavailable: the device id then comes
        // from DeviceIdUtils.getDeviceId and the stored oaid is cleared. Otherwise the device id
        // is derived from the OAID.
        if (!TextUtils.isEmpty(oaid) && !"00000000-0000-0000-0000-000000000000".equals(oaid) && !"00000000000000000000000000000000".equals(oaid)) {
            SpUtils.putString("oaid", oaid);
            deviceId = DeviceIdUtils.getDeviceIdFromOaid(oaid);
        } else {
            deviceId = DeviceIdUtils.getDeviceId(this);
            SpUtils.putString("oaid", "");
        }

        LogUtils.logInfo("SplashActivity", "msg onIdsValid...device_id=" + deviceId);
        SpUtils.putString("device_id", deviceId);

        deviceIdReady = true;
        // checkAuthority changes views, so it is posted to the UI thread instead of being called
        // directly from this callback.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                checkAuthority();
            }
        });
    }


    @Override
    public final void onPreDispatchError() {
        // An error still re-enters checkAuthority, where preDispatchRequested is already true, so
        // the countdown can start.
        checkAuthority();
    }

    @Override
    public final void onPreDispatchSuccess(PreDispatchResponse.PreDispatchInfo preDispatchInfo) {
        // A positive hospital_id needs no check page. Otherwise the URL is stored as
        // base?uuid=U&addrdetail=D.
        // ChatManager sends the hospital with each new chat.
        SpUtils.putLong("hospital_id", preDispatchInfo.getHospital_id());
        // hospital_id is stored in either case. A URL written to check_hospital also satisfies the
        // countdown condition on the next pass.
        if (preDispatchInfo.getHospital_id() > 0) {
            SpUtils.putString("check_hospital", "");
        } else {
            String url = preDispatchInfo.getUrl();
            String addrDetail = preDispatchInfo.getJin_wei_val();
            url =url + "?uuid=" + preDispatchInfo.getUuid() + "&addrdetail=" + addrDetail;
            SpUtils.putString("check_hospital", url);
        }

        checkAuthority();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();


        // The timer is cancelled and dropped so onFinish cannot start MainActivity after this
        // activity is gone.
        if (skipTimer != null) {
            skipTimer.cancel();
            skipTimer = null;
        }
    }
}
