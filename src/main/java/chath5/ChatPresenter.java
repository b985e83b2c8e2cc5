package chath5;

import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.ChatHistoryResponse;

import java.util.HashMap;

import app.base.BasePresenter;
import app.webchat.ChatCallback;

/** The H5 chat's presenter: the chat service hands it the chat's history (its page) and any failure. */
public class ChatPresenter extends BasePresenter<ChatView> implements ChatCallback {

    /** 1 while a connection-state report is on its way to the server, else 0. */
    public int chatState;

    @Override
    public void onConnected() {
    }

    @Override
    public void onDisconnected() {
    }

    @Override
    public void showMessage(String msg) {
        if (view != null) {
            view.onShowError(msg);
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
        if (view != null && res instanceof ChatHistoryResponse && ((ChatHistoryResponse) res).getData() != null) {
            view.onHistoryLoaded(((ChatHistoryResponse) res).getData().getUrl());
        }
    }

    @Override
    public void handleFailure(BaseResponse res) {
        showMessage(res.getMsg());
    }
}
