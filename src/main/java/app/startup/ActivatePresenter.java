/*
 * Passes the outcome of activation and pre-dispatch requests to an ActivateView, and tells the two
 * apart by the response subclass. The ready flag goes back to true when a request finishes, when
 * activation fails and when activation succeeds. Pre-dispatch results leave it unchanged. Each
 * view call is skipped when no view is attached.
 */
package app.startup;

import app.base.BasePresenter;

import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.PreDispatchResponse;

public final class ActivatePresenter extends BasePresenter<ActivateView> {
    /**
     * Starts true, and the callbacks in this class only ever set it back to true.
     */
    public boolean ready = true;

    @Override
    public final void onRequestFinished() {
        this.ready = true;
    }

    @Override
    public final void onFailure(BaseResponse baseResponse) {
        if (baseResponse instanceof ActivateResponse) {
            this.ready = true;
            if (this.view != null) {
                this.view.onActivateError(baseResponse.getMsg());
            }
        } else if (baseResponse instanceof PreDispatchResponse) {
            ActivateView activateView = this.view;
            // The failure message is not forwarded, because this callback takes no arguments.
            if (activateView != null) {
                activateView.onPreDispatchError();
            }
        }
    }

    @Override
    public final void onSuccess(BaseResponse baseResponse) {
        ActivateView activateView = this.view;
        if (activateView != null) {
            // A response of any other type reaches neither callback.
            if (baseResponse instanceof ActivateResponse) {
                this.ready = true;
                activateView.onActivateSuccess((ActivateResponse.ActivateInfo) baseResponse.getData());
            } else if (baseResponse instanceof PreDispatchResponse) {
                activateView.onPreDispatchSuccess((PreDispatchResponse.PreDispatchInfo) baseResponse.getData());
            }
        }
    }
}
