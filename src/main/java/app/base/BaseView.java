/*
 * Callbacks a presenter uses to drive its screen: params, messages and loading state.
 */
package app.base;

import java.util.Map;

public interface BaseView {
    Map<String, Object> putParams(Map<String, Object> args);
    void showToast(String message);
    void showMessage(String msg);
    void hideLoading();
    void showLoading();
}
