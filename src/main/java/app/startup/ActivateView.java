/*
 * Callbacks a screen implements to learn how activation and pre-dispatch went: activation reports
 * an error message or a payload, and pre-dispatch reports a payload or a bare error.
 */
package app.startup;

import app.base.BaseView;

import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.PreDispatchResponse;

public interface ActivateView extends BaseView {
    void onActivateError(String str);

    void onActivateStart();

    void onActivateSuccess(ActivateResponse.ActivateInfo activateInfo);

    void onPreDispatchError();

    void onPreDispatchSuccess(PreDispatchResponse.PreDispatchInfo preDispatchInfo);
}
