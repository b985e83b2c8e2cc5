/*
 * Callbacks a screen implements to receive activation and pre-dispatch outcomes. Activation errors
 * carry a message, while pre-dispatch errors carry none.
 */
package app.startup;

import app.base.BaseView;

import com.velvavan.tec.model.data.base.ActivateResponse;
import com.velvavan.tec.model.data.base.PreDispatchResponse;

public interface PreDispatchView extends BaseView {
    void onActivateError(String str);

    void onActivateSuccess(ActivateResponse.ActivateInfo activateInfo);

    void onPreDispatchError();

    void onPreDispatchSuccess(PreDispatchResponse.PreDispatchInfo preDispatchInfo);
}
