package consult;

import android.view.View;

import com.velvavan.tec.men.R;
import com.velvavan.tec.model.data.base.ChatItem;
import com.velvavan.tec.ui.activity.consult.ConsultActivity;

/** Selects every consultation, or, when all were checked, none. */
public final class CheckAllClickListener implements View.OnClickListener {
    public final ConsultActivity activity;

    public CheckAllClickListener(ConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.allChecked = !activity.allChecked;
        for (ChatItem item : activity.chatItems) {
            item.setSelected(activity.allChecked);
        }
        activity.checkAllView.setImageResource(activity.allChecked ? R.drawable.icon_check_selected : R.drawable.icon_check_empty);
        activity.adapter.notifyDataSetChanged();
        activity.updateCount();
    }
}
