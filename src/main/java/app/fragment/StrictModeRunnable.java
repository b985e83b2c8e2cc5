/*
 * Runnable that does one of two jobs picked by kind, with first and second holding its two untyped
 * arguments. Kind 0 logs a fragment violation under the given name and rethrows it; any other
 * value hands a window layout to a callback wrapper's consumer. Callers must pass objects of the
 * types the chosen branch casts to, or run fails with ClassCastException.
 */
package app.fragment;

import android.util.Log;

import androidx.window.layout.SidecarWindowBackend;
import androidx.window.layout.WindowLayoutInfo;

import kotlin.jvm.internal.Intrinsics;

public final class StrictModeRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public StrictModeRunnable(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                String fragmentName = (String) this.first;
                FragmentViolation fragmentViolation = (FragmentViolation) this.second;
                Intrinsics.checkNotNullParameter(fragmentViolation, "$violation");

                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + fragmentName, fragmentViolation);
                // Throwing out of run hands the logged violation to whichever thread executes this
                // task.
                throw fragmentViolation;
            default:
                SidecarWindowBackend.WindowLayoutChangeCallbackWrapper layoutCallback = (SidecarWindowBackend.WindowLayoutChangeCallbackWrapper) this.first;
                WindowLayoutInfo newLayoutInfo = (WindowLayoutInfo) this.second;

                Intrinsics.checkNotNullParameter(layoutCallback, "this$0");
                Intrinsics.checkNotNullParameter(newLayoutInfo, "$newLayoutInfo");

                layoutCallback.getCallback().accept(newLayoutInfo);
                return;
        }
    }
}
