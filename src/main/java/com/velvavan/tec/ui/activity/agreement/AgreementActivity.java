/*
 * Shows one document picked by the "params_flag" extra, which defaults to 1 when it is absent. The
 * document appears either as local string text in a scroll view or as a page in the WebView. Each
 * branch shows one of those two views and hides the other, sets the title, and uses
 * AppConfig.appType to pick a page per app type, with a shared page for any type not listed. All
 * the work happens in initListener, and initData is empty. Only the flag 2 branch and the fallback
 * branch call configWebSettings; the other branches load with the WebView's default settings.
 */
package com.velvavan.tec.ui.activity.agreement;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;

import config.AppConfig;
import app.base.BasePresenter;
import app.base.BaseView;

public class AgreementActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>> {
    public ScrollView scrollView;
    public WebView mWebView;

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_agreement;
    }

    @Override
    public final void initListener() {
        TextView textView = findViewById(R.id.agreement_textview);
        mWebView = findViewById(R.id.x5_web_view);
        scrollView = findViewById(R.id.scroll_view);
        // Callers that pass no flag get the flag 1 document.
        int flag = getIntent().getIntExtra("params_flag",1);
        // For flag 1, only appType 3 uses a web page; every other type shows the local text
        // resource in the scroll view.
        if (flag == 1){
            // 用户协议
            if (AppConfig.appType == 3){
                scrollView.setVisibility(View.GONE);
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl("https://api.provider.example/h5/user_agreement/man_old.html");
            }else {
                mWebView.setVisibility(View.GONE);
                scrollView.setVisibility(View.VISIBLE);
                textView.setText(getString(R.string.user_protocol_details));
            }
            setTitleText("\u7528\u6237\u534f\u8bae");
        }else if (flag == 2){
            // 隐私政策
            scrollView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            setTitleText("\u9690\u79c1\u653f\u7b56");
            // The settings are applied before loadUrl, so this load already uses them.
            configWebSettings();
            // The branches are checked in order, and any appType not matched here, such as 2 or 6,
            // gets the generic page.
            if (AppConfig.appType == 1){
                mWebView.loadUrl("https://api.provider.example/h5/secret_woman.html");
            }else if (AppConfig.appType == 3){
                mWebView.loadUrl("https://api.provider.example/h5/privacy_huawei.html");
            }else if (AppConfig.appType == 4){
                mWebView.loadUrl("https://api.provider.example/h5/secret_nxwz.html");
            }else if (AppConfig.appType == 8){
                mWebView.loadUrl("https://api.provider.example/h5/secret_man.html");
            }else if (AppConfig.appType == 5){
                mWebView.loadUrl("https://api.provider.example/h5/secret_kouqiang.html");
            }else if (AppConfig.appType == 7){
                mWebView.loadUrl("https://api.provider.example/h5/secret_pf.html");
            }else {
                mWebView.loadUrl("https://api.provider.example/h5/secret.html");
            }
        }else if (flag == 5){
            // 三方服务条款
            scrollView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            setTitleText("\u4e09\u65b9\u670d\u52a1\u6761\u6b3e");
            // Flag 5 has no built-in page: the caller must supply the address in the
            // "params_flag_url" extra.
            String url = getIntent().getStringExtra("params_flag_url");
            mWebView.loadUrl(url);
        }else if (flag == 4){
            // 备案查询
            scrollView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            setTitleText("\u5907\u6848\u67e5\u8be2");
            // Flag 4 always loads the same fixed registration lookup page, whatever the appType.
            mWebView.loadUrl("https://beian.miit.gov.cn/");
        }else if (flag == 6){
            //儿童个人信息保护政策
            scrollView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            setTitleText("\u513f\u7ae5\u4e2a\u4eba\u4fe1\u606f\u4fdd\u62a4\u653f\u7b56");
            // For flag 6 each listed appType has its own page, and unlisted types fall through to
            // the last branch.
            if (AppConfig.appType == 1){
                mWebView.loadUrl("https://api.provider.example/h5/child_privacy_woman.html");
            }else if (AppConfig.appType == 3){
                mWebView.loadUrl("https://api.provider.example/h5/child_privacy.html");
            }else if (AppConfig.appType == 8){
                mWebView.loadUrl("https://api.provider.example/h5/man_introduce/child_privacy_info.html");
            }else if (AppConfig.appType == 4){
                mWebView.loadUrl("https://api.provider.example/h5/nswz_introduce/child_privacy_info.html");
            } else if (AppConfig.appType == 7) {
                mWebView.loadUrl("https://api.provider.example/h5/pifu/child_privacy_info.html");
            } else if (AppConfig.appType == 5) {
                mWebView.loadUrl("https://api.provider.example/h5/ykhy/child_privacy_info.html");
            }else {
                mWebView.loadUrl("https://api.provider.example/h5/meiwen/child_privacy_info.html");
            }
        }else if (flag == 7){
            //儿童监护人须知
            scrollView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            setTitleText("\u513f\u7ae5\u76d1\u62a4\u4eba\u987b\u77e5");
            // Flag 7 follows the same appType mapping as flag 6, but loads each type's
            // guardian-notice page.
            if (AppConfig.appType == 1){
                mWebView.loadUrl("https://api.provider.example/h5/child_privacy_woman1.html");
            }else if (AppConfig.appType == 3){
                mWebView.loadUrl("https://api.provider.example/h5/child_privacy_man1.html");
            }else if (AppConfig.appType == 8){
                mWebView.loadUrl("https://api.provider.example/h5/man_introduce/child_privacy_monit.html");
            }else if (AppConfig.appType == 4){
                mWebView.loadUrl("https://api.provider.example/h5/nswz_introduce/child_privacy_monit.html");
            }else if (AppConfig.appType == 7){
                mWebView.loadUrl("https://api.provider.example/h5/pifu/child_privacy_monit.html");
            }else if (AppConfig.appType == 5) {
                mWebView.loadUrl("https://api.provider.example/h5/ykhy/child_privacy_monit.html");
            }else {
                mWebView.loadUrl("https://api.provider.example/h5/meiwen/child_privacy_monit.html");
            }
        }else {
            // 资质证书
            scrollView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            setTitleText(getResources().getString(R.string.business_qualifications));
            configWebSettings();
            if (AppConfig.appType == 1){
                mWebView.loadUrl("http://www.partner.example/article_detail.php?id=65");
            }else if (AppConfig.appType == 3){
                mWebView.loadUrl("http://www.partner.example/article_detail.php?id=65");
            }else {
                mWebView.loadUrl("https://api.provider.example//h5/certificate.html");
            }
        }
    }

    @Override
    public final void initData() {

    }

    /**
     * This must only be called after mWebView has been looked up. It turns on JavaScript and zoom
     * with built-in controls, and pairs a wide viewport with overview mode so the page opens
     * scaled to the screen width. It also turns off multiple windows and the app cache.
     */
    public final void configWebSettings() {
        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
    }

}
