/*
 * Loads a typed URL into an embedded WebView and logs its page lifecycle, resource requests,
 * errors and the calls that pages make. Each press of the load button clears the WebView's cache,
 * history and form data, applies the settings again and attaches fresh clients plus a JavaScript
 * bridge named "Android". Then the URL is loaded and the input area is hidden. When an http or
 * https page finishes, a script sends the page's html back through the bridge so it can be logged.
 * The clear button and onDestroy both release the WebView and set the field to null, after which
 * loading does nothing.
 */
package com.velvavan.tec.ui.activity.test.debug;

import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.hjq.toast.Toaster;
import com.velvavan.tec.base.BackBaseActivity;
import com.velvavan.tec.men.R;

import app.base.BasePresenter;
import app.base.BaseView;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import app.photo.LogUtils;

public class DebugWebActivity extends BackBaseActivity<BaseView, BasePresenter<BaseView>> {
    /**
     * Shared by every log call here, including the nested client and bridge classes.
     */
    private static final String TAG = "DebugWebActivity";

    /**
     * Hidden once a load starts and not shown again.
     */
    public LinearLayout contentLayout;
    public EditText urlInput;
    public Button loadButton;
    public Button clearButton;
    /**
     * Becomes null after releaseWebView, which is why each use is guarded by a null check.
     */
    public WebView webView;


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // releaseWebView is also reached from clearButton, so the WebView may already have been
        // released and the field set to null.
        releaseWebView();
    }

    @Override
    public final BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_chat_debug;
    }

    @Override
    public final void initView() {
        // Each press resets and reconfigures the same WebView, so settings and clients are applied
        // again before every load.
        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlInput.getText().toString();
                // An empty input only shows a toast, and nothing is loaded or changed.
                if (TextUtils.isEmpty(url)) {
                    Toaster.show("url 不能为空");
                }else {
                    if (webView != null) {
                        LogUtils.info(TAG, "configSetting...");

                        // Clearing cache (including disk files), history and form data first means
                        // each load starts without state from the previous page.
                        webView.clearCache(true);
                        webView.clearHistory();
                        webView.removeAllViews();
                        webView.clearFormData();

                        WebSettings webSettings = webView.getSettings();

                        webSettings.setLoadsImagesAutomatically(true);    // 加载图片
                        // JavaScript must be on for pages to call the bridge and for the html
                        // capture script that runs in onPageFinished.
                        webSettings.setJavaScriptEnabled(true);	// 允许 JS 执行
                        // The later setAllowFileAccessFromFileURLs(false) call below comes after
                        // this one, so the final setting is false.
                        webSettings.setAllowFileAccessFromFileURLs(true);   //允许协议为: file 访问数据
                        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
                        webSettings.setAllowFileAccess(true);	// 允许访问文件
                        webSettings.setAllowFileAccessFromFileURLs(false);      // 是否允许通过 file url 加载的 判断是否允许跨源访问
                        webSettings.setAllowUniversalAccessFromFileURLs(false); // 是否允许通过 file url 加载的 JS 可以访问其 任意其他源 的内容

                        // LOAD_NO_CACHE makes every resource come from the network instead of any
                        // cache.
                        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

                        webSettings.setSaveFormData(false);   //不保存表单数据

                        webView.setWebViewClient(new DebugWebViewClient());
                        webView.setWebChromeClient(new DebugWebChromeClient());
                        // The name "Android" makes the bridge visible to pages as window.Android,
                        // which is the object the script injected in onPageFinished calls.
                        webView.addJavascriptInterface(new DebugJsInterface(),"Android");

                        // Third-party cookies are accepted only for this WebView instance.
                        CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true);
                    }

                    if (webView != null) {
                        contentLayout.setVisibility(View.GONE);
                        // The text is passed unchanged, with no scheme added or checked.
                        webView.loadUrl(url);
                    }
                }
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After release the field is null, so later presses of the load button do nothing
                // and the input area stays hidden.
                releaseWebView();
            }
        });
    }


    @Override
    public final void initData() {
        setTitleText("查看网址");
    }

    @Override
    public final void initListener() {
        urlInput = findViewById(R.id.et_input);
        loadButton = findViewById(R.id.btn_load);
        clearButton = findViewById(R.id.btn_del);

        webView = findViewById(R.id.web_view);
        contentLayout = findViewById(R.id.ll_content);
    }


    public final class DebugWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.info(TAG, "shouldOverrideUrlLoading...url=" + url);
            // "http" also matches "https". Only URLs that start with "http" are loaded in this
            // view.
            if (url.startsWith("http") || url.startsWith("https")) {    // 部分返回的 url 并不是一个网址，而是其他
                view.loadUrl(url);                                  // 所以需要加上 http、https 过来
            }
            // Returning true for every URL means the WebView never navigates on its own; a link
            // with a scheme other than http, such as "tel:", is neither loaded nor handed to
            // another app.
            return true;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            LogUtils.info(TAG, "shouldInterceptRequest...url=" + request.getUrl());
            // Logs every subresource request and returns the default result, so loading itself is
            // not changed.
            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.info(TAG, "onPageStarted...");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.info(TAG, "onPageFinished...url=" + url);
            if (url.startsWith("http") || url.startsWith("https")) {
                // Runs script in the finished page that passes the inner html of its root element
                // to refreshHtmlContent on the bridge, where it is logged in full.
                view.loadUrl("javascript:window.Android.refreshHtmlContent(document.getElementsByTagName('html')[0].innerHTML);");
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Both error overloads only log after calling super, so a failed load leaves whatever
            // the WebView shows by default.
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.info(TAG,"onReceivedError...");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtils.info(TAG,"onReceivedError...");
        }
    }

    /**
     * 面向Web端的后台java代码
     */
    public final class DebugJsInterface {
        /**
         * Written and read from page script through the two synchronized methods below, since
         * bridge methods run on a background thread rather than the UI thread.
         */
        public int lastMessageIndex = 0;

        @JavascriptInterface
        public void setClientServerName(String clientName,String serverName) {
            LogUtils.info(TAG, "setClientServerName..." + clientName + "|" + serverName);
        }

        @JavascriptInterface
        public void ajaxBegin() {
            LogUtils.info(TAG, "ajaxBegin...");
        }

        @JavascriptInterface
        public void mainContent(String content) {
            LogUtils.info(TAG, "mainContent..." + content);
        }

        @JavascriptInterface
        public void refreshHtmlContent(String text) {
            // Uses infoLong because full page html is far longer than a normal log line.
            LogUtils.infoLong(TAG, "refreshHtmlContent...html=" + text);
        }

        /**
         * java后台接收从js后台传入的String类型对象
         */
        @JavascriptInterface
        public void message(String text, String maxId) {
            // Both values are only logged.
            LogUtils.info(TAG, "message..." + "text=" + text.trim() + "; maxId=" + maxId);
        }

        @JavascriptInterface
        public void checkMessage(String text) {
            LogUtils.info(TAG, "checkMessage..." + "text=" + text.trim());
        }


        @JavascriptInterface
        public void exception(String text,String param) {
            LogUtils.info(TAG, "exception..." + "text=" + text.trim());

            // Parses the text as an html body fragment and looks for the first element with class
            // "msg". For example, "<div class='msg'>Timeout</div>" logs "Timeout", and text with
            // no such element logs only the not-found message.
            org.jsoup.nodes.Document document =  Jsoup.parseBodyFragment(text);
            String styleName = "msg";   // 自定义
            Elements elements = document.getElementsByClass(styleName);
            if (elements == null || elements.isEmpty()) {
                LogUtils.info(TAG, "exception...document is null");

            }else {
                String content = elements.get(0).text();
                LogUtils.info(TAG, "exception...parse text=" + content);

                // An empty message ends the method early; otherwise the parsed text is only
                // logged.
                if (TextUtils.isEmpty(content)) {   /** 排除 parse 不合法数据 */
                    return;
                }

            }
        }


        @JavascriptInterface
        public void getSource(String text) {
        }


        @JavascriptInterface
        public synchronized void setLastMessageIndex(int size) {
            this.lastMessageIndex = size;
        }

        @JavascriptInterface
        public synchronized int getLastMessageIndex() {
            return this.lastMessageIndex;
        }


    }

    public final class DebugWebChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {

            consoleMessage.message();//获取控制台信息

            consoleMessage.lineNumber();//获取信息中相关错误的行号

            consoleMessage.sourceId();//获取源头位置

            consoleMessage.message();//获取控制台信息

            // The console message is not logged here; the default result is returned.
            return super.onConsoleMessage(consoleMessage);

        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.info(TAG, "onReceivedTitle...");
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }


        @Override
        public boolean
        onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
            LogUtils.info(TAG, "onJsBeforeUnload...message=" + message);
            // Confirming and returning true skips the leave-page dialog, so navigation away always
            // goes ahead.
            result.confirm();   // 对方法的返回处理
            return true;
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            LogUtils.info(TAG, "onShowFileChooser...");
            // Answering the callback with null and returning true cancels every file-picker
            // request at once. The callback has to be answered so the page can ask again later.
            filePathCallback.onReceiveValue(null);
            return true;
        }

    }

    /**
     * 释放 WebView 相关资源
     */
    public final void releaseWebView() {
        // Does nothing when the field is already null, so the second call (clear button first,
        // then onDestroy) is harmless.
        LogUtils.info(TAG, "release...");

        if (null != webView) {
            // A blank page is loaded first so the current page's content stops before history and
            // cache are cleared.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.freeMemory();
            webView.loadUrl("");
            // destroy makes the instance unusable, so the field is set to null right after and
            // every other method checks for that.
            webView.destroy();
            webView = null;

            LogUtils.info(TAG, "release...success");
        }
    }


}
