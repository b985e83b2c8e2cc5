package chatmvp;

import com.velvavan.tec.chat.ChatManager;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** The page the server asked the doctor chat to fetch: its text goes back to the server through the service. */
public final class FetchPageCallback implements Callback<ResponseBody> {

    public final ChatPresenter presenter;

    public FetchPageCallback(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        try {
            if (!response.isSuccessful() || ChatManager.service == null) {
                throw new IllegalStateException("page " + response.code());
            }
            ChatManager.service.pullFetchPage(response.body().string(), presenter);
        } catch (Exception e) {
            onFailure(call, e);
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        if (presenter.view != null) {
            presenter.view.onChatPullFetchPageFail(String.valueOf(t.getMessage()));
        }
    }
}
