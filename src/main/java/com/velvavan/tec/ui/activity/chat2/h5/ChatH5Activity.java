/*
 * Shows a web chat page inside a WebView, mirrors its messages into a native RecyclerView list,
 * and reports the chat's connection state to ChatService. initListener loads the URL from the
 * intent. PageClient.onPageFinished then picks a platform by host and injects a script that
 * watches the page's message container and calls back into JsBridge, registered as
 * RanknowJavascriptBridge. JsBridge.message drops repeats using per-side last ids kept in SpUtils.
 * handleMessage then extracts the text with Jsoup, forwards it to ChatService and appends a
 * ChatMessage on the UI thread. Text typed in the native bottom bar becomes a page function that
 * fills the page's own input and triggers its send, and the state string is moved between
 * ConcatHelper.stateOf values through updateState.
 */
package com.velvavan.tec.ui.activity.chat2.h5;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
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
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hjq.toast.Toaster;
import com.velvavan.tec.base.BaseActivity;
import com.velvavan.tec.chat.ChatManager;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ChatMessage;
import com.velvavan.tec.ui.adapter.ChatAdapter;
import com.velvavan.tec.ui.widget.ChatBottomView;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.AutoLinearLayout;

import java.util.ArrayList;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;

import chatmvp.AppraisalCancelListener;
import chath5.ChatPresenter;
import chath5.ChatView;
import chath5.EvaluateJsRunnable;
import chath5.SubmitClickListener;
import common.LogPrinter;
import app.photo.LogUtils;
import app.photo.PhotoHelper;
import app.photo.SpUtils;
import decoration.ChatItemDecoration;
import dialog.DialogBuilder;
import helper.ConcatHelper;
import listener.OnBottomActionListener;
import app.base.BasePresenter;
import datetime.DateUtil;

/**
 * Acts as the ChatView for ChatPresenter and as the adapter's link listener. Its public fields are
 * read and written both on the UI thread and from JsBridge methods, which WebView invokes on its
 * own background thread.
 */
public class ChatH5Activity extends BaseActivity<ChatView, ChatPresenter> implements ChatView, ChatAdapter.OnClickLinkListener {
    public static final int INITIAL_INDEX = 0;

    private static final String TAG = "ChatH5Activity";

    public WebView webView;
    public AutoLinearLayout loadingLayout;
    public RelativeLayout topLayout;
    public Button appraisalButton;
    public ImageView photoView;
    public TextView statusView;
    public RecyclerView recyclerView;
    public ChatBottomView bottomView;
    public ChatAdapter adapter;
    /**
     * Backing list handed to ChatAdapter in initData. It is appended to only inside the UI-thread
     * runnable in handleMessage, so adapter positions equal list indices and the last index is
     * always the newest message.
     */
    public ArrayList messages = new ArrayList<>();

    /**
     * Together with appraisalText, prefills the rating dialog each time showAppraisalDialog opens.
     * The int score is converted to a float for the RatingBar.
     */
    public int appraisalScore;
    public String appraisalText;
    /**
     * Connection state string, compared by value with ConcatHelper.stateOf(n). It starts at
     * stateOf(1), is set back to stateOf(1) after the page load in initListener, and each later
     * change is reported through updateState.
     */
    public String state = ConcatHelper.stateOf(1);
    /**
     * Pending callback from onShowFileChooser. onActivityResult consumes it for request code 2 and
     * then clears it, so the page gets one answer per chooser.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Page address from the "url" intent extra. The send action also checks it for the cas markers
     * that select a different kst send sequence.
     */
    public String url;
    /**
     * Holds "kst" or "swt" and is set in onPageFinished from the page host. It chooses the send
     * script and, in JsBridge.message, whether a msgid of 0 is accepted.
     */
    public String platform = "kst";

    /**
     * Class-name fragment for the user's own messages, pushed by the injected script through
     * setClientServerName. JsBridge.message looks for it in incoming HTML before looking for
     * serverName, so HTML containing both counts as the user's.
     */
    public String clientName;
    public String serverName;

    /**
     * Exposed to page JavaScript as RanknowJavascriptBridge. Its methods run on WebView's
     * background thread, so anything that touches views is posted to the UI thread, as in
     * handleMessage and refreshHtmlContent.
     */
    public final class JsBridge {
        /**
         * Count of message-container child nodes already scanned by the time-less branch of the
         * kst script. The script reads it, scans from that index, and then stores the container's
         * new length, so each existing node is forwarded once.
         */
        private int lastMessageIndex = 0;

        /**
         * Synchronized together with the getter because the script's read and write happen on the
         * bridge thread while other callbacks may run concurrently.
         */
        @JavascriptInterface
        public synchronized void setLastMessageIndex(int index) {
            lastMessageIndex = index;
        }

        @JavascriptInterface
        public synchronized int getLastMessageIndex() {
            return lastMessageIndex;
        }

        /**
         * Receives whatever the injected script passes as the message container and only logs it.
         */
        @JavascriptInterface
        public void mainContent(String html) {
            LogUtils.info(TAG, "mainContent..." + html);
        }

        @JavascriptInterface
        public void ajaxBegin() {
            LogUtils.info(TAG, "ajaxBegin...");
        }

        /**
         * Receives the JSON form of the page's KS object, requested right after page load. It is
         * logged only when LogUtils.logEnabled is set.
         */
        @JavascriptInterface
        public void getSource(String response) {
            String logMessage = "getSource...response=" + response;
            if (LogUtils.logEnabled) {
                LogPrinter.print(242, TAG, logMessage);
            }
        }

        /**
         * Calls the page function modifyInputText, which the send action in initListener defines,
         * 5000 ms later. Posting through the WebView puts the loadUrl call on the UI thread.
         */
        @JavascriptInterface
        public void refreshHtmlContent(String html) {
            LogUtils.debug(TAG, "refreshHtmlContent...html=" + html);
            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:modifyInputText()");
                }
            }, 5000);
        }

        /**
         * Passes -1 as the sender id, so handleMessage only inspects the text for the blocked
         * marker and never adds it to the list. checkMessage below works the same way.
         */
        @JavascriptInterface
        public void exception(String text, String param) {
            LogUtils.info(TAG, "exception...text=" + text.trim());
            handleMessage(text, "0", -1);
        }

        @JavascriptInterface
        public void checkMessage(String text) {
            LogUtils.info(TAG, "checkMessage...text=" + text.trim());
            handleMessage(text, "0", -1);
        }

        /**
         * The script can call this again later, when inserted nodes carry msg_cus or msg_cs, and
         * each call replaces both names.
         */
        @JavascriptInterface
        public void setClientServerName(String clientName, String serverName) {
            LogUtils.info(TAG, "setClientServerName" + clientName + "|" + serverName);
            ChatH5Activity.this.clientName = clientName;
            ChatH5Activity.this.serverName = serverName;
        }

        /**
         * Sorts page HTML into the user's messages or the agent's messages and drops repeats. An
         * empty or "undefined" text is ignored, and text that contains neither name is ignored
         * before msgid is parsed.
         */
        @JavascriptInterface
        public void message(String text, String msgid) {
            LogUtils.info(TAG, "message...text=" + text.trim() + "; maxId=" + msgid);
            if (text.isEmpty() || text.equalsIgnoreCase("undefined")) {
                return;
            }
            // User side: the sender id is the presenter's user id, and the last accepted id lives
            // under "h5_msg_user_id".
            if (text.contains(clientName)) {
                long chatUserId = presenter.getUserId();
                long lastMsgUserId = SpUtils.getLong("h5_msg_user_id");
                Long newMsgUserId = Long.valueOf(msgid);
                // Accepts a message when msgid is above the stored id, or when it is 0 on swt,
                // because the swt script always sends 0. Example: with 120 stored, msgid "125" is
                // handled and 125 is stored, and a later "123" is dropped.
                if ((newMsgUserId == 0 && platform.equals("swt")) || newMsgUserId > lastMsgUserId) {
                    handleMessage(text, msgid, chatUserId);

                    // A swt message with id 0 is handled but never lowers or replaces the stored
                    // id.
                    if (newMsgUserId > lastMsgUserId) {
                        SpUtils.put("h5_msg_user_id", newMsgUserId);
                    }
                }
            } else if (text.contains(serverName)) {
                // The first agent message seen while in state 1 or state 3 moves the chat to state
                // 2, reported before the message itself is handled.
                if (state.equals(ConcatHelper.stateOf(1)) || state.equals(ConcatHelper.stateOf(3))) {
                    state = ConcatHelper.stateOf(2);
                    updateState(state);
                }

                long lastMsgUserId = SpUtils.getLong("h5_msg_server_id");
                Long newServerUserId = Long.valueOf(msgid);
                if ((newServerUserId == 0 && platform.equals("swt")) || newServerUserId > lastMsgUserId) {
                    // A sender id of 1L marks agent messages, so handleMessage gives them message
                    // type 1 unless the user's own id is also 1.
                    handleMessage(text, msgid, 1L);

                    if (newServerUserId > lastMsgUserId) {
                        SpUtils.put("h5_msg_server_id", newServerUserId);
                    }
                }
            }
        }
    }

    /**
     * Takes the text of the first element with class "msg" from the HTML fragment, and does
     * nothing when there is none. A sender id of -1 means check only: text containing "屏蔽" while
     * in state 2 moves the chat to state 3. Any other id forwards the text to
     * ChatService.syncChatH5Msg and appends it to the list.
     */
    public final void handleMessage(String text, String maxid, long msgUserId) {
        LogUtils.info(TAG, "handleMessage...html=" + text + ";maxid=" + maxid + ";msgUserId=" + msgUserId);
        org.jsoup.nodes.Document doc = Jsoup.parseBodyFragment(text);
        Elements msg = doc.getElementsByClass("msg");
        if (msg != null && !msg.isEmpty()) {
            String msgText = msg.get(0).text();
            LogUtils.info(TAG, "text=" + msgText);
            if (msgUserId == -1) {
                if (!TextUtils.isEmpty(msgText) && msgText.contains("屏蔽") && state.equals(ConcatHelper.stateOf(2))) {
                    state = ConcatHelper.stateOf(3);
                    updateState(state);
                }
                return;
            }
            // Syncing is skipped when either the presenter or ChatManager.service is null, but the
            // message is still shown locally.
            if (presenter != null) {
                ChatPresenter chatPresenter = presenter;
                ChatService chatService = ChatManager.service;
                if (chatService != null) {
                    chatService.syncChatH5Msg(msgText, msgUserId, chatPresenter);
                }
            }
            // Needed because this runs on the JsBridge thread, and the adapter and RecyclerView
            // may only be touched on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ChatMessage msg = new ChatMessage();
                    msg.setMsg(msgText);
                    msg.setTime(DateUtil.formatDate(new Date()));
                    msg.setType("text");
                    msg.setUserid(presenter.getUserId());
                    // The id that JsBridge already parsed is parsed again here. It stays 0 for swt
                    // messages and for the time-less kst branch.
                    msg.setMsgid(Long.valueOf(maxid));
                    // Type 0 marks the user's own message, meaning the sender id equals the
                    // presenter's user id. Type 1 marks the rest, such as agent messages sent with
                    // 1L.
                    if (msgUserId == presenter.getUserId()) {
                        msg.setMsgType(0);
                    } else {
                        msg.setMsgType(1);
                    }
                    messages.add(msg);
                    // Notifies only the single appended row, whose index is size-1 right after the
                    // add, and then scrolls to it.
                    adapter.notifyItemInserted(messages.size() - 1);
                    scrollToBottom(ChatH5Activity.this);
                }
            });
        }
    }

    public final class ChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtils.info(TAG, "onReceivedTitle...");
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            consoleMessage.message();
            consoleMessage.lineNumber();
            consoleMessage.sourceId();
            consoleMessage.message();
            return super.onConsoleMessage(consoleMessage);
        }

        /**
         * Confirms the page's leave prompt at once, so navigating away never waits on a dialog.
         * Returning true tells WebView the result was handled.
         */
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            LogUtils.info(TAG, "onJsBeforeUnload...message=" + message);
            result.confirm();
            return true;
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        /**
         * Keeps WebView's callback and opens the system chooser limited to image content under
         * request code 2, which onActivityResult matches. Returning true commits this code to
         * calling the callback, which onActivityResult does.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams fileChooserParams) {
            LogUtils.info(TAG, "onShowFileChooser...");
            ChatH5Activity.this.filePathCallback = filePathCallback;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            Intent chooser = new Intent(Intent.ACTION_CHOOSER);
            chooser.putExtra(Intent.EXTRA_INTENT, i);
            chooser.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            startActivityForResult(chooser, 2);
            return true;
        }
    }

    public final class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtils.info(TAG, "onPageStarted...");
        }

        /**
         * Acts only on http or https pages. The host picks the platform and the script. Both
         * scripts find the message container by trying the ids contentTable, msgArea,
         * chatMessageArea, scroller and messages in turn, choose the client and agent class
         * fragments a and b, report them, pin the pane at top:0px every second, and listen for
         * DOMNodeInserted.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.info(TAG, "onPageFinished...url=" + url);
            if (url.startsWith("http")) {
                if (url.contains("kuaishang.cn")) {
                    platform = "kst";
                    // Asks the page to hand its KS object to getSource as JSON, for logging only.
                    view.loadUrl("javascript:window.RanknowJavascriptBridge.getSource(JSON.stringify(KS))");
                    // kst script: its listener acts only when contentTable or msgArea was found,
                    // which sets type to kuaishangtong. A node with an hh:mm:ss time gets today's
                    // date at that time, in seconds minus a fixed offset, as its msgid. So a
                    // message at 10:15:31 gets an id one above a message at 10:15:30 and passes
                    // the greater-than check, while a reinserted copy does not. A node without a
                    // time triggers a rescan of children from getLastMessageIndex.
                    view.loadUrl("javascript:{\n" +
                            "var a='msg-client';\n" +
                            "var b='msg-agent';\n" +
                            "var pane='mainContent';\n" +
                            "var h = 'header';\n" +
                            "var maxid = 0;\n" +
                            "var type = 'shangwutong';\n" +
                            "var __msgs = document.getElementById('contentTable');   /* kst */\n" +
                            "var __msgs2 = document.getElementById('msgArea');   /* kst2 */\n" +
                            "console.log('matches123='+-1+'__msgs='+__msgs+'__msgs2'+__msgs); \n" +
                            "if( !__msgs && !__msgs2 ){\n" +
                            "    maxid = typeof(MaxID)=='undefined' ? 0 : MaxID;\n" +
                            "    __msgs = document.getElementById('chatMessageArea');\n" +
                            "    if( !__msgs ){\n" +
                            "       __msgs = document.getElementById('scroller');\n" +
                            "       if (!__msgs) {\n" +
                            "            console.log('matches123='+-1); \n" +
                            "            __msgs = document.getElementById('messages');\n" +
                            "            a = 'msg-client';\n" +
                            "            b = 'msg-agent';\n" +
                            "            pane = 'wrapper';\n" +
                            "            h = 'topHeader';\n" +
                            "       }else{\n" +
                            "            console.log('matches123='+0); \n" +
                            "            a = 'msg-client';\n" +
                            "            b = 'msg-server';\n" +
                            "            pane = 'wrapper';\n" +
                            "       }\n" +
                            "    }\n" +
                            "}else{\n" +
                            "     console.log('matches123='+1); \n" +
                            "     a='right\"';\n" +
                            "     b='left_box';\n" +
                            "     pane='content';\n" +
                            "     h = 'fixedTop';\n" +
                            "     type = 'kuaishangtong';\n" +
                            "     if( !__msgs )\n" +
                            "            __msgs = __msgs2;\n" +
                            "}\n" +
                            "/* alert('a='+a+' b='+b+' pane='+pane+' h='+h+' maxid='+maxid+' type='+type);*/ \n" +
                            "RanknowJavascriptBridge.setClientServerName(a,b);\n" +
                            "RanknowJavascriptBridge.mainContent(__msgs);\n" +
                            "/* (elem=document.getElementById(h)).parentNode.removeChild(elem); */\n" +
                            "/*document.getElementById(h).setAttribute('style','display:none');*/\n" +
                            "if( document.getElementById(pane) ){\n" +
                            "    console.log('matches123='+2); \n" +
                            "    window.setInterval(function(){document.getElementById(pane).setAttribute('style','top:0px') },1000);\n" +
                            "}\n" +
                            "__msgs.addEventListener('DOMNodeInserted', function(e) {\n" +
                            "    if( type=='kuaishangtong' ){\n" +
                            "        var matches = e.target.outerHTML.match(/(\\d{2}\\:\\d{2}\\:\\d{2})/g);\n" +
                            "        console.log('matches123='+3+'matches='+matches+'html='+e.target.outerHTML); \n" +
                            "        if( matches != null ){\n" +
                            "            console.log('matches123='+3+'-1'); \n" +
                            "            var newDate = new Date();\n" +
                            "            var stringTime = newDate.format('yyyy-MM-dd '+matches[0]);\n" +
                            "            var timestamp2 = Date.parse(new Date(stringTime));\n" +
                            "            timestamp2 = timestamp2 / 1000 - 1460000000;\n" +
                            "            if( e.target.outerHTML.indexOf('msg_cs') >= 0 || e.target.outerHTML.indexOf('msg_cus') >= 0 ){\n" +
                            "                console.log('matches123='+4); \n" +
                            "                a = 'msg_cus';\n" +
                            "                b = 'msg_cs';\n" +
                            "                RanknowJavascriptBridge.setClientServerName(a,b);\n" +
                            "             }\n" +
                            "                console.log('matches123='+5); \n" +
                            "                RanknowJavascriptBridge.message( e.target.outerHTML, timestamp2.toFixed(0));\n" +
                            "         }else{\n" +
                            "            console.log('matches123='+6+'-1'); \n" +
                            "            var __index = RanknowJavascriptBridge.getLastMessageIndex();\n" +
                            "            for (var i = __index; i < __msgs.childNodes.length; ++i) {\n" +
                            "                if( __msgs.childNodes[i] ){\n" +
                            "                    if( __msgs.childNodes[i].outerHTML ){\n" +
                            "                        if( __msgs.childNodes[i].outerHTML.indexOf(a) >= 0 || __msgs.childNodes[i].outerHTML.indexOf(b) >= 0 ) {\n" +
                            "                            console.log('matches123='+6); \n" +
                            "                            RanknowJavascriptBridge.message(__msgs.childNodes[i].outerHTML, 0);\n" +
                            "                        }\n" +
                            "                    }\n" +
                            "                }\n" +
                            "            }\n" +
                            "            console.log('matches123='+'__index='+__index+'length='+__msgs.childNodes.length); \n" +
                            "            if (__index < __msgs.childNodes.length) {\n" +
                            "                console.log('matches123='+7); \n" +
                            "                RanknowJavascriptBridge.setLastMessageIndex(__msgs.childNodes.length);\n" +
                            "            }\n" +
                            "        }\n" +
                            "    }\n" +
                            "}, false);\n" +
                            "}");
                } else if (url.contains("zoosnet.net")) {
                    // Switches to the swt send script and to the zero-id acceptance rule in
                    // JsBridge.message.
                    platform = "swt";
                    view.loadUrl("javascript:window.RanknowJavascriptBridge.getSource(JSON.stringify(KS))");
                    // swt script: its listener acts only when contentTable and msgArea are both
                    // absent. Nodes without a time go to message with id 0 if they contain a or b,
                    // or else with "0&", and the latter then match neither name in
                    // JsBridge.message and are dropped. Timed nodes containing "msg" go to
                    // exception for the blocked check.
                    view.loadUrl("javascript:{\n" +
                            "var a='msg-client';\n" +
                            "var b='msg-agent';\n" +
                            "var pane='mainContent';\n" +
                            "var h = 'header';\n" +
                            "var maxid = 0;\n" +
                            "var type = 'shangwutong';\n" +
                            "var __msgs = document.getElementById('contentTable');   \n" +
                            "var __msgs2 = document.getElementById('msgArea');   \n" +
                            "console.log('Web='+0+'__msgs='+__msgs+'__msgs2='+__msgs2); \n" +
                            "if( !__msgs && !__msgs2 ){\n" +
                            "    maxid = typeof(MaxID)=='undefined' ? 0 : MaxID;\n" +
                            "    __msgs = document.getElementById('chatMessageArea');\n" +
                            "    if( !__msgs ){\n" +
                            "       __msgs = document.getElementById('scroller');\n" +
                            "       if (!__msgs) {\n" +
                            "            console.log('Web='+1); \n" +
                            "            __msgs = document.getElementById('messages');\n" +
                            "            a = 'msg-client';\n" +
                            "            b = 'msg-agent';\n" +
                            "            pane = 'wrapper';\n" +
                            "            h = 'topHeader';\n" +
                            "       }else{\n" +
                            "            console.log('Web='+2); \n" +
                            "            a = 'msg-client';\n" +
                            "            b = 'msg-server';\n" +
                            "            pane = 'wrapper';\n" +
                            "       }\n" +
                            "    }\n" +
                            "}else{\n" +
                            "     console.log('Web='+3); \n" +
                            "     a='right\"';\n" +
                            "     b='left_box';\n" +
                            "     pane='content';\n" +
                            "     h = 'fixedTop';\n" +
                            "     type = 'kuaishangtong';\n" +
                            "     if( !__msgs )\n" +
                            "            __msgs = __msgs2;\n" +
                            "}\n" +
                            "RanknowJavascriptBridge.setClientServerName(a,b);\n" +
                            "RanknowJavascriptBridge.mainContent(__msgs);\n" +
                            "if( document.getElementById(pane) ){\n" +
                            "    console.log('Web='+4); \n" +
                            "    window.setInterval(function(){document.getElementById(pane).setAttribute('style','top:0px') },1000);\n" +
                            "}\n" +
                            "__msgs.addEventListener('DOMNodeInserted', function(e) {\n" +
                            "    if( type=='shangwutong' ){\n" +
                            "        var matches = e.target.outerHTML.match(/(\\d{2}\\:\\d{2}\\:\\d{2})/g);\n" +
                            "        console.log('Web='+5+';matches='+matches+';html='+e.target.outerHTML); \n" +
                            "        if( matches == null ){\n" +
                            "            console.log('Web='+6); \n" +
                            "            if( e.target.outerHTML.indexOf('msg_cs') >= 0 || e.target.outerHTML.indexOf('msg_cus') >= 0 ){\n" +
                            "                console.log('Web='+7); \n" +
                            "                a = 'msg_cus';\n" +
                            "                b = 'msg_cs';\n" +
                            "                RanknowJavascriptBridge.setClientServerName(a,b);\n" +
                            "             }\n" +
                            "             console.log('Web='+'8;a='+a+';b='+b); \n" +
                            "            if( e.target.outerHTML.indexOf(a) >= 0 || e.target.outerHTML.indexOf(b) >= 0 ){\n" +
                            "                console.log('Web='+9); \n" +
                            "                RanknowJavascriptBridge.message( e.target.outerHTML, 0);\n" +
                            "             }else{\n" +
                            "                console.log('Web='+10); \n" +
                            "                RanknowJavascriptBridge.message( e.target.outerHTML, 0+'&');\n" +
                            "              }\n" +
                            "         }else{\n" +
                            "                console.log('Web='+11); \n" +
                            "                if( e.target.outerHTML.indexOf('msg') >= 0 ) {\n" +
                            "                     console.log('Web='+12); \n" +
                            "                     RanknowJavascriptBridge.exception(e.target.outerHTML, 0);\n" +
                            "                 }\n" +
                            "         }\n" +
                            "     }\n" +
                            "}, false);\n" +
                            "}");
                }

            }
        }

        /**
         * Only logs each request. Returning the default result lets WebView load it normally.
         */
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            LogUtils.info(TAG, "shouldInterceptRequest...url=" + request.getUrl());

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            LogUtils.info(TAG, "onReceivedError...");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // An error code of 404 while in state 1 or state 2 moves the chat to state 3 and
            // reports it. States 3 and 4 are left unchanged.
            if (errorCode == 404) {
                if (state.equals(ConcatHelper.stateOf(1)) || state.equals(ConcatHelper.stateOf(2))) {
                    state = ConcatHelper.stateOf(3);
                    updateState(state);
                }
            }
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.info(TAG, "onReceivedError...");
        }

        /**
         * Loads every link in this same WebView instead of handing it to another app. Returning
         * true tells WebView the navigation was already handled here.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.info(TAG, "shouldOverrideUrlLoading...url=" + url);
            view.loadUrl(url);
            return true;
        }
    }

    /**
     * The parameter shadows the field, so callers assign the field first and then pass it in. It
     * sets presenter.chatState to 1 and, when ChatManager.service exists, sends the state to it,
     * and it does nothing when the presenter is null.
     */
    public final void updateState(String state) {
        LogUtils.info(TAG, "updateState...state=" + state);
        if (presenter != null) {
            ChatPresenter chatPresenter = presenter;
            chatPresenter.chatState = 1;
            ChatService chatService = ChatManager.service;
            if (chatService != null) {
                chatService.updateChatH5ConnectedState(state, null, chatPresenter);
            }
        }
    }

    @Override
    public final ChatPresenter createPresenter() {
        return new ChatPresenter();
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_chat_h5;
    }

    /**
     * Sets chatState to 0 and starts ChatManager.fetchByType with type 2. The adapter is built
     * only once over messages. recyclerView is assigned in initListener, so initListener must have
     * run before this.
     */
    @Override
    public final void initData() {
        if (presenter != null) {
            ChatPresenter chatPresenter = presenter;
            chatPresenter.chatState = 0;
            ChatManager.fetchByType(2, chatPresenter);
        }
        if (adapter == null) {
            adapter = new ChatAdapter(messages);
        }
        adapter.setOnClickLinkListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ChatItemDecoration());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onChatSendSuccess() {
        LogUtils.info(TAG, "chatSendMsgSuccess...");
    }

    @Override
    public final void onChatSendFail() {
        LogUtils.info(TAG, "chatSendMsgFail...");
    }

    /**
     * Binds the views, sets up the WebView with the page and chrome clients and the JS bridge,
     * stops the ChatManager service, loads the URL from the intent, and wires the send, rating,
     * back and keyboard-resize handlers.
     */
    @Override
    public final void initListener() {
        photoView = findViewById(R.id.iv_photo);
        statusView = findViewById(R.id.tv_status);
        loadingLayout = findViewById(R.id.chat_header_loading);
        topLayout = findViewById(R.id.chat_header_top);
        appraisalButton = findViewById(R.id.btn_appraisal);
        bottomView = findViewById(R.id.chat_action_send);
        AutoFrameLayout bottom = findViewById(R.id.ChatBottom);

        webView = findViewById(R.id.x5_web_view);
        webView.setVisibility(View.VISIBLE);

        recyclerView = findViewById(R.id.recycler_view);
        bottomView.init();

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript is enabled because message capture and sending both depend on the scripts
        // injected through loadUrl.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new ChromeClient());
        // The name must match the RanknowJavascriptBridge identifier that every injected script
        // calls.
        webView.addJavascriptInterface(new JsBridge(), "RanknowJavascriptBridge");
        // Allows cookies from other origins for this WebView, since the chat page may embed
        // content from hosts other than its own.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);

        ChatManager.unbindService();
        ChatManager.stopService();
        // Unmutes ChatManager while the chat is on screen, and onStop mutes it again.
        ChatManager.setMuted(false);

        statusView.setText("在线");
        topLayout.setVisibility(View.VISIBLE);
        loadingLayout.setVisibility(View.INVISIBLE);

        PhotoHelper.getInstance().loadDoctorImage(this, photoView);
        // Stores the chat-id extra under "chat_id", using 0 when the intent lacks it.
        SpUtils.put("chat_id", getIntent().getLongExtra("chat-id", 0));
        url = getIntent().getStringExtra("url");
        webView.loadUrl(url);
        // loadUrl returns before the page loads, so the page and bridge callbacks that change
        // state all run after this reset.
        state = ConcatHelper.stateOf(1);

        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        bottomView.onActionListener = new OnBottomActionListener() {
            @Override
            public void onAction(int action) {
                // Action 1 is send. Text that is empty after trimming only shows a toast and
                // leaves the page untouched.
                if (action == 1) {
                    String content = bottomView.getContent().trim().toString();
                    if (TextUtils.isEmpty(content)) {
                        Toaster.show("请输入您要咨询的问题");
                    } else {
                        // Escape the text so it stays inside the single-quoted JavaScript literal
                        String escaped = content.replace("\\", "\\\\").replace("'", "\\'")
                                .replace("\r", "\\r").replace("\n", "\\n");
                        // Each platform branch defines modifyInputText in the page with the
                        // escaped text. For example, it's becomes it\'s, so the quote does not end
                        // the literal.
                        String javascript = null;
                        // kst: puts the text into ksEditInstance, calls analogBtnClick to send it,
                        // and then resets the input to a single space.
                        if (platform.equals("kst")) {
                            javascript = ConcatHelper.concat("javascript:function modifyInputText() {document.getElementById('ksEditInstance').value='",
                                    escaped,
                                    "';\nanalogBtnClick();\ndocument.getElementById('ksEditInstance').value=' ';\n}\n");
                            // Either cas marker in the URL switches to an alternate kst sequence
                            // that calls analogBtnClick_old, stopP, checkSend and hideBaidu around
                            // the same input element.
                            if (url.contains("cas=CAS_ID_A") || url.contains("cas=CAS_ID_B")) {
                                javascript = ConcatHelper.concat("javascript:function modifyInputText() {document.getElementById('ksEditInstance').value='",
                                        escaped,
                                        "';\nanalogBtnClick_old();stopP(event);checkSend(ksComm.$('ksEditInstance'));hideBaidu();\ndocument.getElementById('ksEditInstance').value=' ';\n}\n");
                            }
                        } else if (platform.equals("swt")) {
                            // swt: hands the text to the page's f19 and then calls User_Send.
                            javascript = ConcatHelper.concat("javascript:function modifyInputText() {f19('", escaped,
                                    "',false);\nUser_Send(event);\n}\n");
                        }
                        LogUtils.info(TAG, "sendClickMsg...javascript=" + javascript);
                        // The script is run on the UI thread through EvaluateJsRunnable, because
                        // WebView calls must happen there.
                        runOnUiThread(new EvaluateJsRunnable(ChatH5Activity.this, javascript));
                    }
                }
            }
        };
        appraisalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAppraisalDialog(ChatH5Activity.this);
            }
        });
        recyclerView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                LogUtils.info(TAG, "bottom=" + bottom + ";oldBottom=" + oldBottom);
                // A shrinking bottom edge, such as from 1800 to 1100 when the soft keyboard opens,
                // re-scrolls to the newest message. The 100 ms delay lets the list finish its new
                // layout first.
                if (bottom < oldBottom) {
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToBottom(ChatH5Activity.this);
                        }
                    }, 100);
                }
            }
        });
    }

    @Override
    public final void onStop() {
        super.onStop();
        if (state == ConcatHelper.stateOf(2)) {
            state = ConcatHelper.stateOf(4);
            updateState(state);
        }
        // Mutes ChatManager while the chat is hidden, the counterpart of setMuted(false) in
        // initListener.
        ChatManager.setMuted(true);
        ChatService chatService = ChatManager.service;
        if (chatService != null) {
            // Turns H5 message syncing off and then asks the service to retry pending H5 messages.
            // ChatManager.service is read afresh and null-checked before each call.
            chatService.updateSyncChatH5MsgState(false);
        }
        ChatService retryService = ChatManager.service;
        if (retryService != null) {
            retryService.retrySyncH5Message();
        }
        // Keeps the soft keyboard hidden when the activity comes back into view.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    @Override
    public final void onDestroy() {
        // Tears down the WebView after the base cleanup. The field is set to null so a repeated
        // call skips the teardown.
        super.onDestroy();
        if (null != webView) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.freeMemory();
            webView.destroy();
            webView = null;
        }
    }

    /**
     * 展示评分对话框
     */
    public static void showAppraisalDialog(ChatH5Activity activity) {

        // Inflated with no parent because the dialog builder supplies the container.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_layout_appraisal, null);

        RatingBar ratingBar = view.findViewById(R.id.rating_bar_star);
        EditText input = view.findViewById(R.id.et_input_content);

        ratingBar.setRating(activity.appraisalScore * 1.0f);
        input.setText(activity.appraisalText);
        DialogBuilder builder = new DialogBuilder(activity);
        builder.setView(view);
        // Not cancelable, so only the cancel and submit buttons close the dialog.
        builder.setCancelable(false);
        builder.setNegativeButton("取消", new AppraisalCancelListener());
        // SubmitClickListener receives the activity, the text box and the rating bar, so it can
        // read the entered values when submit is pressed.
        builder.setPositiveButton("提交", new SubmitClickListener(activity, input, ratingBar));
        builder.show();
    }

    /**
     * 滚动到最底部
     */
    public static void scrollToBottom(ChatH5Activity activity) {
        // The guard avoids scrolling to position -1 when the list is empty.
        if (activity.messages != null && activity.messages.size() > 0) {
            activity.recyclerView.scrollToPosition(activity.messages.size() - 1);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 1 is ignored here. Code 2 answers the pending file chooser from
        // onShowFileChooser.
        if (requestCode == 1) {
            return;
        }
        // 文件选择
        if (requestCode == 2) {
            if (null == filePathCallback) return;
            // A cancelled pick, a missing intent or missing data all give null. That case sends an
            // empty array, so the page still gets its one required answer.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                filePathCallback.onReceiveValue(new Uri[]{result});
            } else {
                filePathCallback.onReceiveValue(new Uri[]{});
            }
            // Cleared so the next chooser can store its own callback and a stale one is never
            // reused.
            filePathCallback = null;
        }

    }

    /**
     * These ChatView callbacks do nothing here, because messages reach this screen only through
     * JsBridge.
     */
    @Override
    public void onShowError(String msg) {

    }

    @Override
    public void onHistoryLoaded(String msg) {

    }

    @Override
    public void onReceiveMessage(String text) {

    }
}
