/*
 * Tracks whether the app has visible activities and which activity was last seen, by registering
 * ActivityLifecycleCallbacks on the Application and passing changes on to StateListeners. init
 * must run before anything is tracked. The inner ActivityCallbacks update the shared
 * activityCount, currentActivityName and isForeground, then call the notify methods, which walk
 * the listener list. A start that moves the count from 0 to 1 reports FOREGROUND. A stop that
 * brings it back to 0 clears the name and reports BACKGROUND. A start or resume naming a different
 * activity reports the new name.
 */
package com.fenrano.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppLifecycleMonitor {
    /**
     * Number of activities that have started but not stopped. For example, A starts (1), A opens B
     * which starts (2), then A stops (1), so no BACKGROUND is sent during the switch.
     */
    private int activityCount;
    private boolean callbacksRegistered;
    private String currentActivityName;
    private final ActivityCallbacks lifecycleCallbacks;
    /**
     * Copy-on-write, so each notify loop iterates a snapshot. Listeners added or removed during a
     * callback do not affect the current dispatch and cause no ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<StateListener> listeners;
    /**
     * Set true on the first activity start and not reset anywhere in this class, so it separates
     * "nothing seen yet" from a real background state.
     */
    private volatile boolean isForeground = false;

    public enum AppState {
        FOREGROUND,
        BACKGROUND,
        UNKNOWN
    }

    public interface StateListener {
        @Deprecated
        default void onStateChangedWithName(AppState appState, String activityName) {
        }

        default void onNameChanged(String activityName) {
        }

        default void onStateChanged(AppState appState) {
        }
    }

    public static AppLifecycleMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AppLifecycleMonitor() {
        this.lifecycleCallbacks = new ActivityCallbacks();
        this.callbacksRegistered = false;
        this.activityCount = 0;
        this.listeners = new CopyOnWriteArrayList<>();
    }

    public void init(final Context context) {
        MainThread2.runOnMainThread(() -> registerCallbacks(context));
    }

    /**
     * Registers at most once. A null context, or an application context that is not an
     * Application, leaves the flag false so a later init can try again.
     */
    private void registerCallbacks(Context context) {
        if (context != null && !this.callbacksRegistered) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext instanceof Application) {
                ((Application) applicationContext).registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
                this.callbacksRegistered = true;
            }
        }
    }

    public void addListener(StateListener stateListener) {
        if (stateListener != null) {
            this.listeners.add(stateListener);
        }
    }

    public void removeListener(StateListener stateListener) {
        if (stateListener != null) {
            this.listeners.remove(stateListener);
        }
    }

    private void notifyStateChanged(AppState appState) {
        Iterator<StateListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStateChanged(appState);
        }
    }

    private void notifyNameChanged(String activityName) {
        Iterator<StateListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onNameChanged(activityName);
        }
    }

    private void notifyStateAndName(AppState appState, String activityName) {
        Iterator<StateListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            it.next().onStateChangedWithName(appState, activityName);
        }
    }

    // UNKNOWN until the first activity has been started
    public AppState getState() {
        if (!this.isForeground) {
            return AppState.UNKNOWN;
        }
        // After the first start, a count of 3 gives FOREGROUND and a count of 0 gives BACKGROUND.
        return this.activityCount > 0 ? AppState.FOREGROUND : AppState.BACKGROUND;
    }

    public String getActivityName() {
        return this.currentActivityName;
    }

    public class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
        private ActivityCallbacks() {
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only a change of simple class name notifies, so resuming the same activity again is
            // silent; the combined callback is sent after onNameChanged.
            String simpleName = activity.getClass().getSimpleName();
            if (!TextUtils.equals(AppLifecycleMonitor.this.currentActivityName, simpleName)) {
                AppLifecycleMonitor.this.currentActivityName = simpleName;
                AppLifecycleMonitor.this.notifyNameChanged(AppLifecycleMonitor.this.getActivityName());
                AppLifecycleMonitor.this.notifyStateAndName(AppLifecycleMonitor.this.getState(), AppLifecycleMonitor.this.getActivityName());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            AppLifecycleMonitor.this.isForeground = true;
            AppLifecycleMonitor.this.activityCount = AppLifecycleMonitor.this.activityCount + 1;
            // Only the 0 to 1 transition reports FOREGROUND, so starting a second activity while
            // one is visible sends nothing here.
            if (AppLifecycleMonitor.this.activityCount == 1) {
                AppLifecycleMonitor.this.notifyStateChanged(AppState.FOREGROUND);
            }
            String simpleName = activity.getClass().getSimpleName();
            if (!TextUtils.equals(AppLifecycleMonitor.this.currentActivityName, simpleName)) {
                AppLifecycleMonitor.this.currentActivityName = simpleName;
                AppLifecycleMonitor.this.notifyNameChanged(AppLifecycleMonitor.this.getActivityName());
                AppLifecycleMonitor.this.notifyStateAndName(AppLifecycleMonitor.this.getState(), AppLifecycleMonitor.this.getActivityName());
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamped at zero so a stop with no counted start, such as for an activity started
            // before registration, cannot drive the count negative.
            AppLifecycleMonitor.this.activityCount = AppLifecycleMonitor.this.activityCount > 0 ? AppLifecycleMonitor.this.activityCount - 1 : 0;
            if (AppLifecycleMonitor.this.activityCount == 0) {
                // The name is cleared before notifying, so onNameChanged receives null and
                // getState() in the combined callback yields BACKGROUND.
                AppLifecycleMonitor.this.currentActivityName = null;
                AppLifecycleMonitor.this.notifyStateChanged(AppState.BACKGROUND);
                AppLifecycleMonitor.this.notifyNameChanged(AppLifecycleMonitor.this.getActivityName());
                AppLifecycleMonitor.this.notifyStateAndName(AppLifecycleMonitor.this.getState(), AppLifecycleMonitor.this.getActivityName());
            }
        }
    }

    /**
     * INSTANCE is built when this holder class is first initialized, which the JVM's class-init
     * locking makes happen once.
     */
    public static class InstanceHolder {
        public static AppLifecycleMonitor INSTANCE = new AppLifecycleMonitor();

        private InstanceHolder() {
        }
    }
}
