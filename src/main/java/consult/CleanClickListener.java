package consult;

import android.view.View;

import com.velvavan.tec.ui.activity.consult.ConsultActivity;

/** Deletes the selected consultations on the server. */
public final class CleanClickListener implements View.OnClickListener {
    public final ConsultActivity activity;

    public CleanClickListener(ConsultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ((ConsultPresenter) activity.presenter).delete(activity.getSelectedItems());
    }
}
