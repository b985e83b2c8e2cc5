package chath5;

import com.velvavan.tec.ui.activity.chat2.h5.ChatH5Activity;

/** Defines the page's modifyInputText (which types the text into the chat page and sends it), calls it, clears the input. */
public final class EvaluateJsRunnable implements Runnable {

    public final ChatH5Activity activity;
    public final String javascript;

    public EvaluateJsRunnable(ChatH5Activity activity, String javascript) {
        this.activity = activity;
        this.javascript = javascript;
    }

    @Override
    public void run() {
        if (javascript == null) {
            return;
        }
        activity.webView.loadUrl(javascript);
        activity.webView.loadUrl("javascript:modifyInputText()");
        activity.bottomView.setContent("");
    }
}
