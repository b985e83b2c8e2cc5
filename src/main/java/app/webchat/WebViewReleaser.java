/*
 * Tears down the manager's WebView and sets it to null. Before that, it runs the page's own close
 * script when the current chat ID differs from the one stored in preferences. The stored ID limits
 * the close script to once per chat, while the teardown runs on every call that finds a WebView.
 */
package app.webchat;

import android.webkit.WebView;

import app.photo.LogUtils;
import app.photo.SpUtils;

/**
 * 关闭聊天
 */
public final class WebViewReleaser implements Runnable {
    public final WebViewManager manager;

    public WebViewReleaser(WebViewManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        if (manager.webView != null) {
            LogUtils.info("WebViewManager", "closeChat...start");

            long pre_chat_id = SpUtils.getLong("h5_msg_chat_id");
            long chat_id = manager.chatService.commonParams.getChatId();
            // Example: stored 5 and current 7 runs the script and stores 7; a later close of chat
            // 7 skips it.
            if (chat_id == pre_chat_id) {
                LogUtils.info("WebViewManager", "closeChat...chat id is same");
            } else {
                LogUtils.info("WebViewManager", "closeChat...html type=" + manager.pageType);

                String jsStr = null;
                // pageType must not be null; the first load defines closeChatApp for that page
                // type, and the second calls it.
                if (manager.pageType.equals("kst")) {
                    jsStr = "javascript:function closeChatApp() {doHistoryBack();ksComm.$('is_continue_close').style.display='none';\n}\n";
                } else if (manager.pageType.equals("swt")) {
                    jsStr = "javascript:function closeChatApp() {c82=0;closeme();\n}\n";
                } else if (manager.pageType.equals("robot")) {

                }
                if (manager.webView != null) {
                    manager.webView.loadUrl(jsStr);
                    manager.webView.loadUrl("javascript:closeChatApp();");
                    LogUtils.info("WebViewManager", "closeChat...end");
                }
                SpUtils.putLong("h5_msg_chat_id", chat_id);
            }
            // An empty page replaces the content before history, cache and views are cleared;
            // destroy comes last, since the WebView can't be used afterwards.
            manager.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            manager.webView.clearHistory();
            manager.webView.clearCache(true);
            manager.webView.removeAllViews();
            manager.webView.destroyDrawingCache();
            manager.webView.freeMemory();
            manager.webView.destroy();
            manager.webView = null;
            LogUtils.info("WebViewManager", "release...success");
        }
    }
}
