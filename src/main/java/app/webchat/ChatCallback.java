/*
 * Callbacks a chat session reports to: connection changes, messages to show, parameters to send,
 * and success or failure responses.
 */
package app.webchat;

import com.velvavan.tec.model.data.base.BaseResponse;

import java.util.HashMap;

public interface ChatCallback {
    void onConnected();

    void onDisconnected();

    void showMessage(String msg);

    void sendParams(HashMap<String, Object> params);

    void handleSuccess(BaseResponse res);

    void handleFailure(BaseResponse res);
}
