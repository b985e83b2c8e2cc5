package chatmvp;

import com.velvavan.tec.model.data.base.ChatHistoryResponse;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatResponse;

import java.util.List;

import app.base.BaseView;

/** The doctor chat screen as its presenter and the chat service report to it. */
public interface ChatView extends BaseView {
    void showErrorDialog(String msg);

    String getInputContent();

    void onChatHistorySuccess(ChatHistoryResponse response);

    void onChatHistoryFail();

    void onChatCreated(ChatResponse.ChatInfo chatInfo);

    void onChatPullReceived(List<ChatPullResponse.ChatMessageInfo> chatMessageInfos);

    void onChatPullRecvMessageSuccess();

    void onChatPullRecvMessageFail(String message);

    void onChatPullFetchPage(ChatPullResponse response);

    void onChatPullFetchPageSuccess();

    void onChatPullFetchPageFail(String message);

    void onChatPullSuccess();

    void onSendSuccess();

    void onSendFail(String message);

    void onChatPullCloseChat(ChatPullResponse pullResponse);

    void onChatPullOpenWebView(ChatPullResponse pullResponse);
}
