/*
 * Base fragment that pairs a screen with a presenter and two broadcast receivers. onCreateView
 * builds the presenter and inflates the root view once, then reuses it. onViewCreated runs
 * initViews and then initData. A ChatService receiver lives from onCreate to onDestroy, and a
 * personalization receiver lives from onStart to onStop. onDestroy disposes the presenter's
 * pending requests and detaches the view.
 */
package app.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import com.hjq.toast.Toaster;
import com.velvavan.tec.chat.ChatService;
import com.velvavan.tec.ui.receiver.PersonalizationSwitchReceiver;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import app.photo.LogUtils;
import app.photo.SpUtils;

public abstract class BaseFragment<V extends BaseView, P extends Presenter<V>> extends Fragment implements BaseView, PersonalizationSwitchReceiver.OnSwitchChangedListener {
    /**
     * Registered on the context in onCreate and unregistered in onDestroy, so it lives for the
     * whole fragment lifetime.
     */
    public BaseFragment<V, P>.ChangeReceiver receiver;
    /**
     * Cached across view recreation; while non-null, onCreateView skips inflating again.
     */
    public View rootView = null;
    public P presenter;

    /**
     * Accumulates entries from putParams; a later call overwrites earlier values under the same
     * key.
     */
    public HashMap<String, Object> params = new HashMap<>();

    /**
     * ACTION_CALL places the call directly, so the app needs CALL_PHONE permission or
     * startActivity throws SecurityException.
     */
    public final void dial(String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        this.startActivity(intent);
    }

    @Override
    public final Map<String, Object> putParams(Map<String, Object> body) {
        this.params.putAll(body);
        return this.params;
    }

    /**
     * The presenter must extend BasePresenter, because the cast below throws ClassCastException
     * otherwise; a null presenter is allowed and skips the wiring.
     */
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.presenter = this.createPresenter();
        if (this.presenter != null) {
            ((BasePresenter) this.presenter).view = this;
        }

        this.rootView = inflater.inflate(this.getLayoutId(), container, false);
    }

    public final void setCameraPermissionShow(int permissionShow) {
        LogUtils.info("BaseFragment", "setCameraPermissionShow: i=" + permissionShow);
        SpUtils.putInt("phone_permission_show", permissionShow);
    }

    public abstract P createPresenter();

    public abstract int getLayoutId();

    public void initViews() {
    }

    public void initData() {
    }

    public void onPersonalizationChanged() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.receiver = new ChangeReceiver();
        IntentFilter filter = new IntentFilter(ChatService.ACTION);
        this.getContext().registerReceiver(this.receiver, filter);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.rootView == null) {
            this.initView(inflater, container, savedInstanceState);
        } else {
            ViewParent parent = this.rootView.getParent();
            // A view can have only one parent, so returning the cached view while it is still
            // attached would make the container throw IllegalStateException.
            if (parent != null) {
                ((ViewGroup) parent).removeView(this.rootView);
            }
        }

        return this.rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            BasePresenter basePresenter = (BasePresenter) this.presenter;
            // Cancels in-flight requests; nulling view afterwards makes any late result hit the
            // null-view checks in BasePresenter and be dropped.
            basePresenter.disposables.dispose();
            basePresenter.disposables.clear();
            basePresenter.view = null;
        }

        this.getContext().unregisterReceiver(this.receiver);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A fresh receiver is made on each start because onStop unregisters the previous one.
        this.switchReceiver = new PersonalizationSwitchReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PersonalizationSwitchReceiver.ACTION);
        this.getActivity().registerReceiver(this.switchReceiver, intentFilter);
        // A weak reference means the receiver does not keep the fragment reachable after it is
        // gone.
        this.switchReceiver.listenerRef = new WeakReference<>(this);
    }

    @Override
    public final void onStop() {
        super.onStop();
        this.getActivity().unregisterReceiver(this.switchReceiver);
    }

    @Override
    public void onSwitchChanged() {
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before initData, so data loading can rely on views already set up.
        this.initViews();
        this.initData();
    }

    @Override
    public final void showMessage(String message) {
        Toaster.show(message);
    }

    @Override
    public final void showToast(String message) {
        Toaster.show(message);
    }

    @Override
    public final void showLoading() {
    }

    @Override
    public final void hideLoading() {
    }

    public PersonalizationSwitchReceiver switchReceiver;

    // Forwards the ChatService broadcast to onPersonalizationChanged().
    public final class ChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            BaseFragment.this.onPersonalizationChanged();
        }
    }

}
