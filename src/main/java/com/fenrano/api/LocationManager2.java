/*
 * Keeps one process-wide instance that holds pluggable collaborators (fetcher, reporter,
 * experiment source, connection mode, status provider, interceptor) and three subscriber
 * registries. The setters for Fetcher, Reporter, ExperimentProvider and PushConnection replace
 * null with a no-op or default, so those getters never return null. setConfigSource also
 * recomputes the network config from the new source. init2 has to run before getHelper or destroy.
 * Callbacks are guarded by a ReentrantLock, and the two listener lists by their own monitors; both
 * lists are copied before dispatch.
 */
package com.fenrano.api;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Callback;
import okhttp3.Interceptor;

public class LocationManager2 {
    /**
     * Холдер для ленивой реализации singleton.
     */
    public static class Holder {
        /**
         * Built during Holder's class initialization, which the JVM performs once on first access,
         * so concurrent first calls to getInstance share one instance without explicit locking.
         */
        private final static LocationManager2 INSTANCE = new LocationManager2();

        private Holder() {
        }

        public static LocationManager2 getInstance() {
            return Holder.INSTANCE;
        }
    }

    public static LocationManager2 getInstance() {
        return LocationManager2.Holder.getInstance();
    }


    /**
     * Volatile so a value set by setDataCache on one thread is visible to getDataCache on others;
     * fields such as apiKey and helper carry no such guarantee.
     */
    private volatile Interceptor dataCache;


    private StatusProvider statusProvider;
    private Helper helper;
    private String apiKey;

    /**
     * Creates and loads the helper before initializing ConfigManager; until this runs, getHelper
     * returns null.
     */
    public void init2(Context context) {
        helper = new Helper(context);
        helper.load();
        ConfigManager.getInstance().init(context);
    }

    public Helper getHelper() {
        return helper;
    }

    /**
     * The helper is null before init2 and after an earlier destroy, so a call at those times
     * throws NullPointerException; afterwards getHelper returns null.
     */
    public void destroy() {
        helper.remove();
        helper = null;
    }

    private LocationManager2() {
    }

    private NetConfig netConfig = NetConfig.DEFAULT;

    /**
     * Only an enabled net_config_expr experiment changes the config: its cfg extra, defaulting to
     * an empty string, is parsed into a new NetConfig. A disabled experiment leaves the current
     * value as it is, while any exception during lookup or parsing resets it to DEFAULT.
     */
    private void loadNetConfig() {

        try {
            ExperimentProvider.Experiment exp = configSource.find("net_config_expr");
            if (exp.isEnabled()) {
                String cfg = exp.getExtras().optValue("cfg", "");
                netConfig = new NetConfig(cfg);
            }
        } catch (Exception ex) {
            netConfig = NetConfig.DEFAULT;
        }
    }

    public NetConfig getNetConfig() {
        return netConfig;
    }

    private final List<ResultListener> listeners = new ArrayList<ResultListener>();
    private final List<ResultCallback> eventListeners = new ArrayList<ResultCallback>();
    /**
     * Starts at -1 until setErrorCode is called.
     */
    private volatile int errorCode = -1;


    private boolean enabled = true;

    private Reporter reportListener = Reporter.NOOP;

    public void setReportListener(Reporter reportListener) {
        this.reportListener = reportListener != null ? reportListener : Reporter.NOOP;
    }

    public Reporter getReportListener() {
        return reportListener;
    }

    private ExperimentProvider configSource = ExperimentProvider.DEFAULT;
    private Fetcher fetcher = Fetcher.NOOP;

    /**
     * A mode reporting IpType.IPv6 or IpType.Dual yields true; any other IpType yields false.
     */
    public boolean supportsIPv6() {
        IpType ipType = getMode().getIpVersion();
        return ipType == IpType.IPv6 || ipType == IpType.Dual;
    }

    public void setConfigSource(ExperimentProvider configSource) {
        // Null falls back to the default source, and the net config is then reloaded from the
        // source actually in use.
        this.configSource = configSource != null ? configSource : ExperimentProvider.DEFAULT;
        loadNetConfig();
    }

    public ExperimentProvider getConfigSource() {
        return configSource;
    }

    public Fetcher getFetcher() {
        return fetcher;
    }

    public void setFetcher(Fetcher fetcher) {
        this.fetcher = fetcher != null ? fetcher : Fetcher.NOOP;
    }

    private PushConnection mode = PushConnection.NO_CONNECTION;

    public PushConnection getMode() {
        return mode;
    }

    public void setMode(PushConnection mode) {
        this.mode = mode != null ? mode : PushConnection.NO_CONNECTION;
    }

    public Interceptor getDataCache() {
        return dataCache;
    }

    public StatusProvider getStatusProvider() {
        return statusProvider;
    }

    public void setStatusProvider(StatusProvider statusProvider) {
        this.statusProvider = statusProvider;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getApiKey() {
        return apiKey;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setDataCache(Interceptor dataCache) {
        this.dataCache = dataCache;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public interface StatusProvider {
        Status getStatus();
    }


    /**
     * Both codes and the state start at -1, which the has* methods treat as unset; the fields are
     * volatile so one thread can update them while another reads.
     */
    public static class Status {


        public static final int STATE_IDLE = 1;
        public static final int STATE_ACTIVE = 2;

        private volatile int firstCode = -1;

        private volatile int secondCode = -1;

        private volatile int state = -1;
        private volatile long stateTime;

        /**
         * Only a move to STATE_ACTIVE records the elapsedRealtime clock; setting STATE_IDLE keeps
         * the old time, and entering ACTIVE again restarts it.
         */
        public void setState(int state) {
            this.state = state;
            if (this.state == STATE_ACTIVE) {
                this.stateTime = SystemClock.elapsedRealtime();
            }
        }

        public boolean hasFirstCode() {
            return firstCode != -1;
        }

        public int getSecondCode() {
            return secondCode;
        }

        public boolean hasSecondCode() {
            return secondCode != -1;
        }

        public int getState() {
            return state;
        }

        public boolean hasState() {
            return state != -1;
        }

        /**
         * Example: activated at 5000 ms since boot and queried at 8000 ms, this returns 3000. If
         * ACTIVE was never set, stateTime is 0, so the result is the whole time since boot.
         */
        public long getElapsedSinceActive() {
            return SystemClock.elapsedRealtime() - stateTime;
        }

        public void setSecondCode(int secondCode) {
            this.secondCode = secondCode;
        }

        public void setFirstCode(int firstCode) {
            this.firstCode = firstCode;
        }

        public int getFirstCode() {
            return firstCode;
        }
    }

    /**
     * A set, so adding an equal callback again changes nothing.
     */
    private HashSet<Callback> callbacks = new HashSet<Callback>();

    private Lock lock = new ReentrantLock();

    public void removeCallback(Callback callback) {
        lock.lock();
        try {
            callbacks.remove(callback);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Returns a copy made under the lock, so callers can iterate it without holding the lock, and
     * changes to the copy do not reach the registry.
     */
    public Collection<Callback> getCallbacks() {
        lock.lock();
        try {
            return new HashSet<Callback>(callbacks);
        } finally {
            lock.unlock();
        }
    }

    public void addCallback(Callback callback) {
        lock.lock();
        try {
            callbacks.add(callback);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Подписка на получение событий.
     * @param listener получатель событий
     */
    public void addListener(ResultListener listener) {
        // The list accepts duplicates, so a listener added twice is notified twice and needs two
        // removals.
        synchronized (listeners) {
            this.listeners.add(listener);
        }
    }

    /**
     * Удаление подписки от получения событий.
     * @param listener получатель событий
     * @see #addListener(ResultListener)
     */
    public void removeListener(ResultListener listener) {
        synchronized (listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Подписка на получение событий.
     * @param listener получатель событий
     */
    public void addEventListener(ResultCallback listener) {
        synchronized (eventListeners) {
            this.eventListeners.add(listener);
        }
    }

    /**
     * Удаление подписки от получения событий.
     * @param listener получатель событий
     * @see #addEventListener(ResultCallback)
     */
    public void removeEventListener(ResultCallback listener) {
        synchronized (eventListeners) {
            this.eventListeners.remove(listener);
        }
    }

    /**
     * Уведомить подписчиков о каком-либо событии. Метод использует {@link ResultListener}
     * @param event событие
     */
    public void notifyEvents(ResultListener.Result event) {
        // Copies the list under its monitor and calls listeners outside it, so a listener can
        // subscribe or unsubscribe during dispatch without a ConcurrentModificationException; such
        // changes take effect from the next event. An exception thrown by one listener propagates
        // and skips the remaining ones.
        final ArrayList<ResultListener> listeners;
        synchronized (this.listeners) {
            listeners = new ArrayList<ResultListener>(this.listeners);
        }
        for (ResultListener listener : listeners) {
            listener.onResult(event);
        }
    }

    /**
     * Уведомить подписчиков о каком-либо событии. Метод использует {@link ResultCallback}
     * @param event событие
     */
    public void notifyEvents(ResultCallback.Result event) {
        final ArrayList<ResultCallback> callback;
        synchronized (this.eventListeners) {
            callback = new ArrayList<ResultCallback>(this.eventListeners);
        }
        for (ResultCallback listener : callback) {
            listener.onResult(event);
        }
    }

}
