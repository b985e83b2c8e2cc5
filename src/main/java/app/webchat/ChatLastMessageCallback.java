/*
 * Retrofit callback for a last-message request; it passes the body text to the service's
 * pullFetchPage, or falls back to chatUnread on any failure.
 */
package app.webchat;

import android.util.Log;

import com.velvavan.tec.chat.ChatService;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ChatLastMessageCallback implements Callback<ResponseBody> {

    public final ChatService service;

    public ChatLastMessageCallback(ChatService service) {
        this.service = service;
    }

    @Override
    public final void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            // Any exception while reading the body or inside pullFetchPage, such as from a null
            // body, also falls back to chatUnread.
            try {
                String data = response.body().string();
                Log.d("msg", "sendLastFunction = " + data);
                service.pullFetchPage(data, service.callback);
            } catch (Exception e) {
                service.chatUnread(service.callback);
            }
        } else {
            service.chatUnread(service.callback);
        }
    }

    @Override
    public final void onFailure(Call<ResponseBody> call, Throwable t) {
        service.chatUnread(service.callback);
    }
}
