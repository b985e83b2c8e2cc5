package presenter;

import com.velvavan.tec.model.data.base.Common;

import app.base.BasePresenter;
import app.base.BaseView;

/** A presenter with no screen logic of its own: the common request parameters and the API client. */
public class CommonPresenter extends BasePresenter<BaseView> {

    public final int type;

    public CommonPresenter(int type) {
        this.type = type;
    }

    public final Common getCommon() {
        return (Common) params.get("common");
    }
}
