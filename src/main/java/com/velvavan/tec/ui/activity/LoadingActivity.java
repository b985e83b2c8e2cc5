/*
 * Shows a consent screen whose description text has tappable document titles, and reports the
 * user's choice back to the caller as an activity result. initListener must run before initView,
 * because initView attaches click handlers to the buttons that initListener looks up. Agreeing
 * stores true under "app_authority" in SpUtils. Both buttons then finish with result code 102 and
 * a "result" extra of 0 for agree or 1 for decline. The back key is swallowed, so the screen can
 * only be left through the two buttons.
 */
package com.velvavan.tec.ui.activity;

import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.velvavan.tec.base.BaseActivity;
import com.velvavan.tec.men.R;
import com.velvavan.tec.ui.activity.agreement.AgreementActivity;
import com.velvavan.tec.ui.activity.splash.WelcomeActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.base.BasePresenter;
import app.base.BaseView;
import app.photo.SpUtils;

public class LoadingActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> {
    public TextView descriptionText;
    public Button declineButton, agreeButton;

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_dialog_authority;
    }

    @Override
    public final void initListener() {

        // These lookups fill the fields that initView and initData dereference, so they must
        // happen first.
        declineButton = findViewById(R.id.tv_no_used);
        agreeButton = findViewById(R.id.tv_commit);
        descriptionText = findViewById(R.id.tv_sdk_desc);
    }


    @Override
    public final void initView() {
        agreeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is written before finish so it is stored by the time the caller handles
                // the result. Declining never writes it, so any earlier stored value stays as it
                // was.
                SpUtils.put("app_authority", true);
                Intent intent = new Intent();
                intent.putExtra("result", 0);
                // Both buttons use the same result code 102, so the caller can only tell them
                // apart by the "result" extra.
                setResult(102, intent);
                finish();
            }
        });

        declineButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("result", 1);
                setResult(102, intent);
                finish();
            }
        });
    }

    @Override
    public final void initData() {

        // The app name is passed as the format argument, so the introduction text can contain the
        // app name directly before a keyword; addClickableSpan relies on this.
        String app_introduction = getString(R.string.app_introduction, getString(R.string.app_name));
        SpannableString spannableString = new SpannableString(app_introduction);

        int color = getResources().getColor(R.color.text_light);

        // 用户协议
        String agreement = "\u300a\u7528\u6237\u534f\u8bae\u300b";
        // Each keyword opens AgreementActivity, and its params_flag picks the document: 1 here, 2
        // for the second keyword and 6 for the third.
        addClickableSpan(spannableString, app_introduction, agreement, color,
                v -> {
                    Intent intent = new Intent(LoadingActivity.this, AgreementActivity.class);
                    intent.putExtra("params_flag", 1);
                    LoadingActivity.this.startActivity(intent);
                });

        // 隐私政策
        String privacy = "\u300a\u9690\u79c1\u653f\u7b56\u300b";
        addClickableSpan(spannableString, app_introduction, privacy, color,
                v -> {
                    Intent intent = new Intent(LoadingActivity.this, AgreementActivity.class);
                    intent.putExtra("params_flag", 2);
                    LoadingActivity.this.startActivity(intent);
                });

        // 儿童个人信息保护政策
        String protection = "\u300a\u513f\u7ae5\u4e2a\u4eba\u4fe1\u606f\u4fdd\u62a4\u653f\u7b56\u300b";
        addClickableSpan(spannableString,app_introduction,protection,color,
                v ->{
                    Intent intent = new Intent(LoadingActivity.this, AgreementActivity.class);
                    intent.putExtra("params_flag", 6);
                    LoadingActivity.this.startActivity(intent);
                });

        descriptionText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans, so
        // the links would stay inert.
        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * 添加可点击的文案
     *
     * @param spannableString 需要设置的文本
     * @param totalText       完整内容
     * @param keyword         点击的文案内容
     * @param color           点击文案的颜色
     * @param listener        点击事件处理
     */
    public final void addClickableSpan(SpannableString spannableString, String totalText, String keyword,
                                  @ColorInt int color, View.OnClickListener listener) {

        String appName = getString(R.string.app_name);
        // The app name and the keyword are both quoted, so any regex metacharacters in them match
        // literally. The app-name prefix is optional, so a keyword matches whether or not it
        // follows the app name. If the text has no occurrence, no span is added.
        String regex = "(?:" + Pattern.quote(appName) + ")?" + Pattern.quote(keyword);
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(totalText);
        while (matcher.find()) {
            int start = matcher.start();
            // A match may begin at the app-name prefix, so the keyword is searched for again from
            // the match start. For example, with app name "AB" and text "AB" + keyword, start is 0
            // and index is 2, so the span runs from 2 to 2 + keyword length and leaves the name
            // unlinked.
            int index = totalText.indexOf(keyword, start);
            int keywordEnd = index + keyword.length();
            // The click span and a colour span cover the same range, one for each occurrence found
            // by the loop.
            spannableString.setSpan(new WelcomeActivity.LinkClickSpan(listener, color), index, keywordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color), index, keywordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity cannot be dismissed without
        // choosing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
