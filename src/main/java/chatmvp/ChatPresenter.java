package chatmvp;

import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.ChatHistoryResponse;
import com.velvavan.tec.model.data.base.ChatPullResponse;
import com.velvavan.tec.model.data.base.ChatResponse;

import java.util.HashMap;

import app.base.BasePresenter;
import app.webchat.ChatCallback;

/**
 * The doctor chat's presenter: the chat service hands it each answer (create, history, send, pull), and it tells
 * the screen. A pull's type says what it brings: "message" new messages, "fetch-page" a page to fetch for the
 * server, "close" the end of the chat, "open-web" a move to the H5 chat; anything else just confirms the pull.
 */
public class ChatPresenter extends BasePresenter<ChatView> implements ChatCallback {

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void showMessage(String msg) {
        if (view != null) {
            view.showToast(msg);
        }
    }

    @Override
    public void sendParams(HashMap<String, Object> params) {
        if (view != null) {
            view.putParams(params);
        }
    }

    @Override
    public void handleSuccess(BaseResponse res) {
        if (view == null) {
            return;
        }
        if (res instanceof ChatResponse) {
            view.onChatCreated(((ChatResponse) res).getData());
        } else if (res instanceof ChatHistoryResponse) {
            view.onChatHistorySuccess((ChatHistoryResponse) res);
        } else if (res instanceof ChatPullResponse) {
            ChatPullResponse pull = (ChatPullResponse) res;
            String type = String.valueOf(pull.getType());
            switch (type) {
                case "message":
                    view.onChatPullReceived(pull.getMessages());
                    break;
                case "fetch-page":
                    view.onChatPullFetchPage(pull);
                    break;
                case "close":
                    view.onChatPullCloseChat(pull);
                    break;
                case "open-web":
                    view.onChatPullOpenWebView(pull);
                    break;
                default:
                    view.onChatPullSuccess();
            }
        } else {
            view.onSendSuccess();
        }
    }

    @Override
    public void handleFailure(BaseResponse res) {
        if (view == null) {
            return;
        }
        if (res instanceof ChatResponse) {
            view.showErrorDialog(res.getMsg());
        } else if (res instanceof ChatHistoryResponse) {
            view.onChatHistoryFail();
        } else if (res instanceof ChatPullResponse) {
            view.showToast(res.getMsg());
        } else {
            view.onSendFail(res.getMsg());
        }
    }
}
