/*
 * Base presenter that builds a request envelope and runs API calls through RxJava. The constructor
 * fills params with a "common" entry holding app and device metadata and a "data" entry holding
 * the stored address. request subscribes on the IO scheduler, delivers on the main thread and
 * sends each response to onSuccess or onFailure. Errors go to onError, which maps them to toasts.
 * All subscriptions collect in disposables, which the owning fragment disposes on destroy.
 */
package app.base;

import android.os.Build;

import com.google.gson.JsonSyntaxException;
import com.velvavan.tec.model.data.base.BaseResponse;
import com.velvavan.tec.model.data.base.Common;
import com.velvavan.tec.model.data.base.Data;
import com.velvavan.tec.model.remote.ApiRequest;
import com.velvavan.tec.model.remote.api.Api;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.FileNotFoundException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.concurrent.TimeoutException;

import app.photo.SpUtils;

public class BasePresenter<V extends BaseView> implements Presenter<V> {
    /**
     * Static, and reassigned by every constructor call, so all presenters share the latest values.
     */
    public static Scheduler mainScheduler;
    public static Scheduler ioScheduler;
    public CompositeDisposable disposables = new CompositeDisposable();
    public V view;
    public ApiRequest request;
    /**
     * Raw map built once per instance in the constructor; callers add request fields to it.
     */
    public HashMap params = null;

    public final String getLocation() {
        // Returns an empty string when no location has been stored.
        return SpUtils.getString("location", "");
    }

    public void showError(String msg) {
        if (this.view != null) {
            this.view.showToast(msg);
        }

    }

    /**
     * The Boolean flags are auto-unboxed, so passing null throws NullPointerException.
     */
    public final <A extends BaseResponse> void request(Observable<A> observable, final Boolean showLoadingFlag, final Boolean hideLoadingFlag) {
        if (showLoadingFlag && this.view != null) {
            this.view.showLoading();
        }

        // Results are delivered on the main thread; a non-zero code is treated as a failure.
        Disposable disposable = observable
                .observeOn(mainScheduler)
                .subscribeOn(ioScheduler)
                .subscribe(new Consumer<A>() {
                    @Override
                    public final void accept(A response) {
                        BasePresenter self = BasePresenter.this;

                        // If the view was detached, the response is dropped entirely: no
                        // hideLoading, onSuccess or onFailure.
                        if (self.view != null) {
                            int code = response.code;
                            if (hideLoadingFlag) {
                                self.view.hideLoading();
                            }

                            // For example, code 0 calls onSuccess, and a code of 1 or -1 calls
                            // onFailure.
                            if (code != 0) {
                                self.onFailure(response);
                            } else {
                                self.onSuccess(response);
                            }
                        }

                    }
                }, new Consumer() {
                    @Override
                    public final void accept(Object error) {
                        BasePresenter.this.onError((Throwable) error);
                    }
                });
        // Tracked so that BaseFragment.onDestroy can cancel it.
        this.disposables.add(disposable);
    }

    public void onFailure(BaseResponse response) {
    }

    /**
     * Hides loading whatever flags request was given, and calls onRequestFinished here; the
     * success path never calls it.
     */
    public final void onError(Throwable throwable) {
        if (this.view != null) {
            this.view.hideLoading();
        }

        this.onRequestFinished();
        // Connect and unknown-host errors give the network message, and both timeout types give
        // the timeout message. Otherwise JsonSyntaxException and FileNotFoundException get their
        // own messages, and anything else gets a generic response message.
        if (!(throwable instanceof ConnectException) && !(throwable instanceof UnknownHostException)) {
            if (!(throwable instanceof TimeoutException) && !(throwable instanceof SocketTimeoutException)) {
                if (throwable instanceof JsonSyntaxException) {
                    this.showError("数据解析异常");
                } else if (throwable instanceof FileNotFoundException) {
                    this.showError("文件未找到");
                } else {
                    this.showError("数据响应异常");
                }
            } else {
                this.showError("网络链接超时，请稍后再试");
            }
        } else {
            this.showError("网络异常，请检查网络");
        }
        throwable.printStackTrace();
    }

    public void onRequestFinished() {
    }

    public void onSuccess(BaseResponse response) {
    }

    public BasePresenter() {
        mainScheduler = AndroidSchedulers.mainThread();
        ioScheduler = Schedulers.io();
        this.request = Api.getInstance().provideRequest();
        this.params = new HashMap();
        Common common = new Common();
        common.setVersion("2.25.0729.2");
        common.setSource("huawei");
        // Device id, oaid and location fall back to empty strings when they are absent from
        // preferences.
        common.setDevice_id(this.getDeviceId());
        common.setImei("");
        String oaid = SpUtils.getString("oaid", "");
        common.setOaid(oaid);
        common.setApp_name("男科");
        String model = Build.MODEL;
        common.setOs(Build.BRAND + "&" + model + "&" + Build.VERSION.RELEASE);
        common.setUser_id(this.getUserId());
        common.setDev_token("YOUR_DEV_TOKEN");
        common.setAuth_type("1");
        Data data = new Data();
        // Read once at construction, so a location stored later is not reflected in this
        // presenter's params.
        data.setAddrdetail(this.getLocation());
        this.params.put("common", common);
        this.params.put("data", data);
    }

    public final String getDeviceId() {
        return SpUtils.getString("device_id", "");
    }

    public final long getUserId() {
        return SpUtils.getLong("user_id");
    }

    public final long getChatId() {
        return SpUtils.getLong("chat_id");
    }

    public final long getDepartmentId() {
        return SpUtils.getLong("department2_id");
    }
}
