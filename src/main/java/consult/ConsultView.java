package consult;

import app.base.BaseView;

public interface ConsultView extends BaseView {
    void onDeleteSuccess(String msg);

    void onDeleteFail(String msg);
}
