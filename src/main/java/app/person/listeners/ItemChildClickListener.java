/*
 * Reacts to taps on child views of a list item in PersonalInformationDetailActivity. It looks up
 * the tapped entry in the activity's detail list and, for one specific content string, opens
 * PersonActivity.
 */
package app.person.listeners;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.velvavan.tec.model.data.base.PersonalInformationDetail;
import com.velvavan.tec.ui.activity.person.PersonActivity;
import com.velvavan.tec.ui.activity.person.PersonalInformationDetailActivity;

public final class ItemChildClickListener implements OnItemChildClickListener {
    public final PersonalInformationDetailActivity activity;

    @Override
    public final void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
        // The position indexes detailList directly, so it must match the adapter's data. The
        // literal is compared exactly, any other content does nothing, and the intent carries no
        // extras.
        if ("个人资料".equals(((PersonalInformationDetail) activity.detailList.get(position)).getInformationContent())) {
            Intent intent = new Intent(activity, PersonActivity.class);
            activity.startActivity(intent);
        }
    }

    public ItemChildClickListener(PersonalInformationDetailActivity activity) {
        this.activity = activity;
    }
}
