/*
 * Sends the pre-dispatch request for the current user and delivers its result, along with
 * activation results, to a PreDispatchView. When location is not skipped, a GPS lookup runs
 * alongside the request and the zip consumers in this package handle both results together.
 * Otherwise the request goes through the base request helper alone. Calls made while requesting is
 * true do nothing.
 */
package app.startup;

import app.base.BasePresenter;

import app.photo.DeviceUtils2;
import app.photo.SpUtils;

import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.data.base.PreDispatchResponse;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

public final class PreDispatchPresenter extends BasePresenter<PreDispatchView> {
    public boolean ready = true;
    /**
     * Set to true before a request starts, so a later call sees it and returns without sending
     * anything.
     */
    public boolean requesting = false;

    @Override
    public final void onRequestFinished() {
        this.ready = true;
    }

    @Override
    public final void onFailure(BaseResponse baseResponse) {
        if (baseResponse instanceof ActivateResponse) {
            this.ready = true;
            this.view.onActivateError(baseResponse.getMsg());
        } else if (baseResponse instanceof PreDispatchResponse) {
            this.view.onPreDispatchError();
        }
    }

    @Override
    public final void onSuccess(BaseResponse baseResponse) {
        PreDispatchView v = this.view;
        if (v != null) {
            if (baseResponse instanceof ActivateResponse) {
                this.ready = true;
                v.onActivateSuccess((ActivateResponse.ActivateInfo) baseResponse.getData());
            } else if (baseResponse instanceof PreDispatchResponse) {
                v.onPreDispatchSuccess((PreDispatchResponse.PreDispatchInfo) baseResponse.getData());
            }
        }
    }

    public final void requestPreDispatch() {
        if (!DeviceUtils2.skipLocation()) {
            // The GPS lookup and the pre-dispatch request run together and are handled as one result.
            if (!this.requesting) {
                this.requesting = true;
                // The shared common parameter block is updated in place with the stored user id
                // and the pre-dispatch type before the view adds its own parameters.
                long userId = SpUtils.getLong("user_id");
                Common common = (Common) this.params.get("common");
                common.setUser_id(userId);
                common.setType("pre-dispatch");
                this.params.put("common", common);
                Observable<PreDispatchResponse> preDispatch = this.request.preDispatch(this.view.putParams(this.params));
                HashMap<String, Object> hashMap = new HashMap<>();
                // Zip emits only after both the GPS lookup and pre-dispatch have answered. The
                // work runs on the io scheduler, and results come back on the main thread for the
                // view.
                Observable.zip(this.request.getGpsInfo(hashMap), preDispatch, new CombineResponsesFunction()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CombinedResponseConsumer(this), new PreDispatchErrorConsumer(this));
            }
        } else if (!this.requesting) {
            this.requesting = true;
            long userId = SpUtils.getLong("user_id");
            Common common = (Common) this.params.get("common");
            common.setUser_id(userId);
            common.setType("pre-dispatch");
            this.params.put("common", common);
            Observable<PreDispatchResponse> preDispatch = this.request.preDispatch(this.view.putParams(this.params));
            request(preDispatch, Boolean.TRUE, Boolean.TRUE);
        }
    }
}
