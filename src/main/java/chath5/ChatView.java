package chath5;

import app.base.BaseView;

/** The H5 chat screen as its presenter and the chat service report to it. */
public interface ChatView extends BaseView {
    void onChatSendSuccess();

    void onChatSendFail();

    void onShowError(String msg);

    void onHistoryLoaded(String msg);

    void onReceiveMessage(String text);
}
