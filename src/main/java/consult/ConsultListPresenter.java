package consult;

import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.ChatItem;
import com.velvavan.tec.model.data.base.Common;

import java.util.ArrayList;
import java.util.List;

import app.base.BasePresenter;

/** Loads the user's consultations from the server. */
public class ConsultListPresenter extends BasePresenter<ConsultListView> {

    public final void refreshList() {
        if (view == null) {
            return;
        }
        Common common = (Common) params.get("common");
        common.setUser_id(getUserId());
        common.setType("chat-list");
        request(request.chatList(view.putParams(params)), false, false);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(BaseResponse response) {
        List<ChatItem> items = (List<ChatItem>) response.getData();
        view.onChatListLoaded(items == null ? new ArrayList<>() : items);
    }

    @Override
    public void onFailure(BaseResponse response) {
        showError(response.getMsg());
    }
}
