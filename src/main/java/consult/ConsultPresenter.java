package consult;

import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.ChatItem;
import com.velvavan.tec.model.data.base.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.base.BasePresenter;

/** Deletes consultations on the server and tells the view how it went. */
public class ConsultPresenter extends BasePresenter<ConsultView> {

    public final void delete(List<ChatItem> items) {
        List<Long> chatIds = new ArrayList<>();
        for (ChatItem item : items) {
            chatIds.add(item.getChat_id());
        }
        Common common = (Common) params.get("common");
        common.setUser_id(getUserId());
        common.setType("chat-delete");
        Map<String, Object> data = new HashMap<>();
        data.put("chat_ids", chatIds);
        params.put("data", data);
        request(request.chatDelete(view.putParams(params)), true, true);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        view.onDeleteSuccess("删除成功");
    }

    @Override
    public void onFailure(BaseResponse response) {
        view.onDeleteFail(response.getMsg());
    }
}
