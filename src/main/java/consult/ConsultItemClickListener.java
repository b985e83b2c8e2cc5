package consult;

import com.velvavan.tec.model.data.base.ChatItem;
import com.velvavan.tec.ui.activity.consult.ConsultActivity;
import com.velvavan.tec.ui.adapter.ConsultAdapter;

/** A tap on a consultation selects it, or leaves it again. */
public final class ConsultItemClickListener implements ConsultAdapter.OnItemClickListener {
    public final ConsultActivity activity;

    public ConsultItemClickListener(ConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        ChatItem item = activity.chatItems.get(position);
        item.setSelected(!item.isSelected());
        activity.adapter.notifyItemChanged(position);
        activity.updateCount();
    }
}
