/*
 * Runs the splash screen: each launch resets two stored flags, reads the stored authority status
 * and either shows the privacy dialog or goes on to the config check. The config check sets up the
 * libraries once, waits until an OAID or device id is stored, starts a five-second countdown, then
 * sends either an activation request or the pre-dispatch request through the presenter. The
 * presenter answers through the onActivate and onPreDispatch callbacks, and both pre-dispatch
 * outcomes, the end of the countdown and the start button all lead to goToMainActivity. State is
 * shared through SharedPreferences keys such as app_authority_status, oaid, device_id and user_id,
 * and through the isInitConfig and isStarted flags.
 */
package com.velvavan.tec.ui.activity.splash;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.Toaster;
import com.velvavan.tec.base.BaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.data.base.PreDispatchResponse;
import com.velvavan.tec.ui.activity.main.MainActivity;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;

import config.BuildFlags;
import app.startup.AuthorityStatusOneAltListener;
import app.startup.AuthorityStatusOneListener;
import app.startup.AuthorityStatusTwoListener;
import app.startup.AuthorityStatusZeroListener;
import app.startup.PreDispatchPresenter;
import app.startup.PreDispatchView;
import app.startup.WelcomeAgreementClickListener;
import app.startup.WelcomePrivacyClickListener;
import app.photo.AppInitializer;
import app.photo.LogUtils;
import app.photo.OaidInitializer;
import app.photo.SpUtils;
import app.photo.X5InitCallback;

import io.reactivex.Observable;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.litepal.LitePal;

/**
 * 欢迎页面
 */

public class WelcomeActivity extends BaseActivity<PreDispatchView, PreDispatchPresenter> implements PreDispatchView, AppInitializer.InitListener {
    /**
     * Shows the seconds left: hidden when the screen is bound, shown by the first tick, and
     * removed when the countdown ends.
     */
    public TextView countdownView;
    public Button startButton;
    /**
     * Set the first time checkConfig finds a stored id, so the countdown and start button start
     * only once even though checkConfig runs again from onIdsValid or a retry.
     */
    public boolean isStarted = false;
    /**
     * Activation attempts left: each onActivateError takes one, so the first two failures (3→2,
     * 2→1) call checkAuthority again and the third (1→0) only shows the message.
     */
    public int retryCount = 3;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Guards the one-time library setup in checkConfig, so a later call does not initialise
     * LitePal, OAID, X5 and Bugly a second time.
     */
    public boolean isInitConfig = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public final PreDispatchPresenter createPresenter() {
        return new PreDispatchPresenter();
    }

    @Override
    public final void initView() {
        LogUtils.info("WelcomeActivity", "initView: ");
    }

    @Override
    public final void initListener() {
        // Bound here: initListener is the first hook to run, and it already uses startButton.
        countdownView = (TextView) findViewById(R.id.tv_time);
        startButton = (Button) findViewById(R.id.bt_start);
        countdownView.setVisibility(View.INVISIBLE);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling before leaving keeps onFinish from calling goToMainActivity again
                // after this screen has moved on.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                goToMainActivity();
            }
        });
    }

    @Override
    public final void initData() {
        LogUtils.info("WelcomeActivity", "initData: ");
        // Both values are reset on every start of this screen, before the authority check runs.
        SpUtils.putBoolean("virtual_address", false);
        SpUtils.putString("check_hospital", "");
        checkAuthority();
    }

    @Override
    public final void initExtra() {
        LogUtils.info("WelcomeActivity", "setStatusColor: ");
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.info("WelcomeActivity", "onActivityResult: ");
        // Only result code 102 for request 101 is handled: an extra "result" of 0 runs the
        // authority check again, and any other value closes the screen after two seconds.
        if (requestCode == 101 && resultCode == 102) {
            if (data.getExtras().getInt("result") == 0) {
                checkAuthority();
            } else {
                exitAfterDelay();
            }
        }
    }

    @Override
    public final void onPreDispatchSuccess(PreDispatchResponse.PreDispatchInfo preDispatchInfo) {
        // The same hospital id is stored under two keys, once as an int and once as a long.
        SpUtils.putInt("on_key_login", preDispatchInfo.getHospital_id());
        // ChatManager sends the hospital with each new chat.
        SpUtils.putLong("hospital_id", preDispatchInfo.getHospital_id());
        goToMainActivity();
    }

    @Override
    public final void onPreDispatchError() {
        // Only on_key_login is reset to 0; a hospital_id stored on an earlier run is kept.
        SpUtils.putInt("on_key_login", 0);
        goToMainActivity();
    }

    @Override
    public final void onActivateSuccess(ActivateResponse.ActivateInfo activateInfo) {
        LogUtils.info("WelcomeActivity", "loadActivateSuccess: activateInfo=" + activateInfo);
        // With null info nothing is stored or requested, so the screen can only be left through
        // the countdown or the start button, if checkConfig has started them.
        if (activateInfo != null) {
            long userId = activateInfo.getUser_id();
            SpUtils.putBoolean("app_activate", true);
            SpUtils.putLong("user_id", userId);
            presenter.requestPreDispatch();
        }
    }

    @Override
    public final void onActivateError(String msg) {
        LogUtils.info("WelcomeActivity", "loadActivateFail: isRetryActivateCount=" + retryCount);
        if (--retryCount > 0) {
            // checkAuthority reads the status again and, for granted or continue, reaches
            // checkConfig, which sends the activation again only while presenter.ready is true.
            checkAuthority();
            return;
        }
        Toaster.show(msg);
    }

    public final void checkAuthority() {
        LogUtils.info("WelcomeActivity", "checkAuthority: ");
        LogUtils.getInstance();
        // 0: not yet asked, 1: granted, 2: denied, 3: continue
        int status = SpUtils.getInt("app_authority_status");
        // Statuses 1 and 3 take the same path; a value outside 0 to 3 does nothing, and the screen
        // waits.
        if (status == 0) {
            LogUtils.info("WelcomeActivity", "onAuthorityDefault: ");
            // The intro dialog appears after half a second, posted through IntroDialogTask.
            new Handler().postDelayed(new IntroDialogTask(this), 500L);
        } else if (status == 1) {
            LogUtils.info("WelcomeActivity", "onAuthorityGranted: ");
            checkConfig(this);
        } else if (status == 2) {
            LogUtils.info("WelcomeActivity", "onAuthorityDenied: ");
            // The second message uses tag 1, which shows the other bottom layout of the dialog.
            showPrivacyDialog(this, R.string.app_introduction2, 1);
        } else if (status == 3) {
            LogUtils.info("WelcomeActivity", "onAuthorityContinue: ");
            checkConfig(this);
        }
    }

    public static void checkConfig(WelcomeActivity activity) {
        LogUtils.info("WelcomeActivity", "checkConfig: isInitConfig=" + activity.isInitConfig);
        // Library setup runs only on the first call; every call still goes on to the id check
        // below.
        if (!activity.isInitConfig) {
            activity.isInitConfig = true;
            AppInitializer initializer = AppInitializer.Holder.INSTANCE;
            LogUtils.info("u", "initNewProcess...");
            // Registering the activity lets AppInitializer call onIdsValid once the ids are
            // stored, which runs checkConfig again.
            initializer.listener = activity;
            LogUtils.info("u", "initLitePal...");
            LitePal.initialize(activity);
            // The web test tag is written as three true/false flags joined by '&', chosen by the
            // build flag.
            if (BuildFlags.webTestMode.intValue() == 1) {
                SpUtils.putString("sp_key_web_test_tag", "true&true&false");
            } else {
                SpUtils.putString("sp_key_web_test_tag", "false&false&false");
            }
            LogUtils.getInstance();
            LogUtils.info("u", "initOAID: ");
            // The native library is loaded before the OAID initializer is created and started.
            System.loadLibrary("msaoaidsec");
            new OaidInitializer(initializer).init(activity);
            LogUtils.info("u", "initTBSX5: ");
            QbSdk.initX5Environment(activity, new X5InitCallback());
            LogUtils.info("u", "initBugly: ");
            CrashReport.initCrashReport(activity, "YOUR_BUGLY_APP_ID", false);
        }
        String oaid = SpUtils.getString("oaid", "");
        String deviceId = SpUtils.getString("device_id", "");
        // With neither identifier stored, nothing is requested until onIdsValid calls again.
        if (TextUtils.isEmpty(oaid) && TextUtils.isEmpty(deviceId)) {
            return;
        }
        // The countdown moves on to MainActivity should the requests below take too long.
        if (!activity.isStarted) {
            activity.isStarted = true;
            activity.startButton.setVisibility(View.VISIBLE);
            activity.countDownTimer.start();
        }
        // user_id stays 0 until onActivateSuccess stores one, so activation is requested first;
        // once a user id exists the pre-dispatch request goes out directly.
        if (SpUtils.getLong("user_id") == 0L) {
            PreDispatchPresenter presenter = activity.presenter;
            // ready is cleared before sending, so another checkConfig call cannot send a second
            // activation while it stays false.
            if (presenter.ready) {
                presenter.ready = false;
                // The shared "common" entry in the presenter's params is filled with the type
                // app-active and both ids, then put back before the request is built from those
                // params.
                Common common = (Common) presenter.params.get("common");
                common.setType("app-active");
                common.setOaid(oaid);
                common.setDevice_id(deviceId);
                presenter.params.put("common", common);
                Observable observable = presenter.request.loadActivate(presenter.view.putParams(presenter.params));
                presenter.request(observable, Boolean.TRUE, Boolean.TRUE);
            }
        } else {
            activity.presenter.requestPreDispatch();
        }
    }

    /**
     * Builds a dialog that back or an outside touch cannot dismiss; tag 0 shows ll_bottom1 and any
     * other tag shows ll_bottom2, and the message resource is formatted with the app name as its
     * argument.
     */
    public static void showPrivacyDialog(WelcomeActivity activity, int message, int tag) {
        final AlertDialog dialog;
        View alphaDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_welcome, null);
        AlertDialog.Builder alphaDialog = new AlertDialog.Builder(activity, R.style.CustomDialogTheme);
        alphaDialog.setView(alphaDialogView);
        alphaDialog.setCancelable(false);
        dialog = alphaDialog.create();

        if (dialog.getWindow() != null) {
            // A transparent window background lets only the custom layout's own background show.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        //获取屏幕上的控件
        LinearLayout system_layout = (LinearLayout) alphaDialogView.findViewById(R.id.ll_bottom1);
        LinearLayout privacy_layout = (LinearLayout) alphaDialogView.findViewById(R.id.ll_bottom2);
        if (tag == 0) {
            system_layout.setVisibility(View.VISIBLE);
            privacy_layout.setVisibility(View.GONE);
        } else {
            system_layout.setVisibility(View.GONE);
            privacy_layout.setVisibility(View.VISIBLE);
        }
        TextView dialog_Title = (TextView) alphaDialogView.findViewById(R.id.dialog_title);
        dialog_Title.setText("温馨提示");
        TextView dialog_content = (TextView) alphaDialogView.findViewById(R.id.dialog_content);
        String text = activity.getString(message, activity.getString(R.string.app_name));
        SpannableString spanableInfo = new SpannableString(text);
        int color = activity.getResources().getColor(R.color.text_light);
        // Each of the four document titles becomes a link; the agreement and privacy listeners get
        // 0 for the first two titles and 1 for the two children's documents.
        activity.setLinkSpan(spanableInfo, text, "《用户协议》", color, new WelcomeAgreementClickListener(activity,0));
        activity.setLinkSpan(spanableInfo, text, "《隐私政策》", color, new WelcomePrivacyClickListener(activity,0));
        activity.setLinkSpan(spanableInfo, text, "《儿童个人信息保护政策》", color, new WelcomeAgreementClickListener(activity,1));
        activity.setLinkSpan(spanableInfo, text, "《儿童监护人须知》", color, new WelcomePrivacyClickListener(activity,1));
        dialog_content.setText(spanableInfo);
        // Without LinkMovementMethod, taps on the text would not reach the click spans.
        dialog_content.setMovementMethod(LinkMovementMethod.getInstance());
        TextView negativeView = (TextView) alphaDialogView.findViewById(R.id.dialog_negative_btn);
        negativeView.setOnClickListener(new AuthorityStatusTwoListener(activity,dialog));
        TextView positiveView = (TextView) alphaDialogView.findViewById(R.id.dialog_positive_btn);
        positiveView.setOnClickListener(new AuthorityStatusOneListener(activity,dialog));
        TextView exitView = (TextView) alphaDialogView.findViewById(R.id.dialog_negative_btn2);
        exitView.setOnClickListener(new AuthorityStatusZeroListener(activity,dialog));
        TextView agreeView = (TextView) alphaDialogView.findViewById(R.id.dialog_positive_btn_2);
        agreeView.setOnClickListener(new AuthorityStatusOneAltListener(activity,dialog));
        dialog.show();
    }

    /**
     * Runs five seconds with a tick each second; onTick turns the remaining milliseconds into
     * whole seconds by integer division, so 3999 ms shows "3s".
     */
    public CountDownTimer countDownTimer = new CountDownTimer(5 * 1000L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {
            long count = millisUntilFinished / 1000L;
            LogUtils.info("WelcomeActivity", "onTick : " + count + "s 跳过");
            countdownView.setVisibility(View.VISIBLE);
            countdownView.setText(count + "s");
        }

        @Override
        public void onFinish() {
            countdownView.setVisibility(View.GONE);
            goToMainActivity();
        }
    };

    public final void setLinkSpan(SpannableString span, String text, String key, int color, View.OnClickListener listener) {
        // Matches the key with the app name optionally right before it; both parts are quoted, so
        // brackets or other regex characters in them match literally.
        String exceptCompanyString = "(?:" + Pattern.quote(getString(R.string.app_name)) + ")?" + Pattern.quote(key);

        Pattern permissionPattern = Pattern.compile(exceptCompanyString);
        Matcher matcher = permissionPattern.matcher(text);

        // Each match gets a click span and a colour span over the key alone: with an app name
        // "App" and text "App《隐私政策》", the match starts at 0, indexOf moves start to 3 and the
        // spans cover 3 to 9. If the key is absent, nothing is set.
        while (matcher.find()) {
            int start = matcher.start();
            start = text.indexOf(key, start);
            span.setSpan(new LinkClickSpan(listener, color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(color), start, start + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Forwards clicks to the given listener and draws the link in the given colour without an
     * underline.
     */
    public static class LinkClickSpan extends ClickableSpan {
        private View.OnClickListener clickListener;
        private int phoneColor;

        public LinkClickSpan(View.OnClickListener clickListener, int phoneColor) {
            this.clickListener = clickListener;
            this.phoneColor = phoneColor;
        }

        @Override
        public void onClick(View widget) {
            clickListener.onClick(widget);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(phoneColor);
            ds.setUnderlineText(false);
        }
    }

    /** The OAID SDK has reported the ids (AppInitializer stored them): the config check can go on. */
    @Override
    public final void onIdsValid(String oaid) {
        // checkConfig changes views and starts the timer, so it is posted to the UI thread.
        runOnUiThread(() -> checkConfig(this));
    }

    /**
     * Shows a toast, then finishes this screen two seconds later through a posted Runnable.
     */
    public final void exitAfterDelay() {
        LogUtils.info("WelcomeActivity", "exit: ");
        Toaster.show("两秒后退出");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 2000L);
    }

    public final void goToMainActivity() {
        LogUtils.info("WelcomeActivity", "goToMainActivity: ");
        // Cancelling here stops a running countdown from calling this method again, and finish
        // removes the splash from the back stack.
        countDownTimer.cancel();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
