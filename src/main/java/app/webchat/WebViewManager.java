package app.webchat;

import android.graphics.Bitmap;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velvavan.tec.chat.ChatService;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import app.photo.LogUtils;
import helper.ConcatHelper;

/**
 * The headless page of an H5 chat that its screen has left (WebViewInitializer opens it, WebViewReleaser closes
 * it): a script on the page hands each new message to the bridge "Android", which syncs the agent's messages to the
 * server through the service.
 */
public final class WebViewManager {

    /** Hands every element added to the page to Android.message. */
    static final String WATCH_SCRIPT = "javascript:(function(){new MutationObserver(function(rs){rs.forEach(function(r){"
            + "r.addedNodes.forEach(function(n){if(n.outerHTML){Android.message(n.outerHTML);}});});})"
            + ".observe(document.body,{childList:true,subtree:true});})()";

    public final ChatService chatService;
    public WebView webView;
    public String retryUrl;
    public String state = ConcatHelper.stateOf(1);
    /** "kst", "swt" or "robot", from the page's address. */
    public String pageType = "robot";
    public String clientName = "msg-client";
    public String serverName = "msg-agent";

    public WebViewManager(ChatService chatService) {
        this.chatService = chatService;
    }

    public final class WebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageType = url.contains("kuaishang.cn") ? "kst" : url.contains("zoosnet.net") ? "swt" : "robot";
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.info("WebViewManager", "onPageFinished...url=" + url);
            view.loadUrl(WATCH_SCRIPT);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                state = ConcatHelper.stateOf(3);
                chatService.updateChatH5ConnectedState(state, retryUrl, null);
            }
        }
    }

    public final class JavaScriptBridge {
        @JavascriptInterface
        public void setClientServerName(String clientName, String serverName) {
            WebViewManager.this.clientName = clientName;
            WebViewManager.this.serverName = serverName;
        }

        @JavascriptInterface
        public void mainContent(String html) {
            LogUtils.info("WebViewManager", "mainContent..." + html);
        }

        /** An agent's message (its text in the element of class "msg") is stored on the server. */
        @JavascriptInterface
        public void message(String html) {
            Elements msg = Jsoup.parseBodyFragment(html).getElementsByClass("msg");
            if (html.contains(serverName) && !msg.isEmpty() && !msg.get(0).text().isEmpty()) {
                if (!state.equals(ConcatHelper.stateOf(2))) {
                    state = ConcatHelper.stateOf(2);
                    chatService.updateChatH5ConnectedState(state, retryUrl, null);
                }
                chatService.syncChatH5Msg(msg.get(0).text(), 1L, null);
            }
        }
    }

    public static final class ChromeClient extends WebChromeClient {
        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            LogUtils.debug("WebViewManager", consoleMessage.message());
            return true;
        }
    }
}
