package consult;

import com.velvavan.tec.model.data.base.ChatItem;

import java.util.List;

import app.base.BaseView;

public interface ConsultListView extends BaseView {
    void onChatListLoaded(List<ChatItem> items);
}
