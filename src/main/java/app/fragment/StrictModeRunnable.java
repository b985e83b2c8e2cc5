package app.fragment;

import android.util.Log;

import androidx.window.layout.o_2;
import androidx.window.layout.t_2;

import l2.g_2;

public final class StrictModeRunnable implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public StrictModeRunnable(Object obj, Object obj2, int kind) {
        this.kind = kind;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final void run() {
        // Kind 0 rethrows a strict-mode violation; any other kind hands the layout info to the
        // callback's consumer.
        switch (this.kind) {
            case 0:
                String str = (String) this.first;
                FragmentViolation fragmentViolation = (FragmentViolation) this.second;
                g_2.j(fragmentViolation, "$violation");

                // Logged before throwing so the policy context string is recorded with the stack
                // trace.
                Log.e("FragmentStrictMode", "Policy violation with PENALTY_DEATH in " + str, fragmentViolation);
                throw fragmentViolation;
            default:
                o_2.c_2 layoutCallback = (o_2.c_2) this.first;
                t_2 newLayoutInfo = (t_2) this.second;

                g_2.j(layoutCallback, "this$0");
                g_2.j(newLayoutInfo, "$newLayoutInfo");

                layoutCallback.c.accept(newLayoutInfo);
                return;
        }
    }
}
