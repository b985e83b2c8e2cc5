/*
 * Dialog fragment whose show and dismiss run later through a main-thread handler. Each call clears
 * that handler's pending callbacks before posting, so only the latest request runs. show adds the
 * fragment under a tag, using a default when the tag is empty. It skips the add when the manager's
 * state is saved or this fragment already holds the tag. dismiss is routed to the
 * state-loss-tolerant path.
 */
package com.fenrano.api;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class BaseDialogFragment extends DialogFragment {
    /**
     * Shared by show and dismissAllowingStateLoss, so clearing its queue in one cancels a request
     * posted by the other.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void dismissAllowingStateLoss() {
        // A show queued just before this dismiss is dropped here and never runs.
        this.handler.removeCallbacksAndMessages(null);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    BaseDialogFragment.super.dismissAllowingStateLoss();
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public void dismiss() {
        this.dismissAllowingStateLoss();
    }

    @Override
    public void show(final FragmentManager fragmentManager, String tag) {
        if (fragmentManager == null) {
            throw new IllegalArgumentException("manager is null");
        }
        final String finalTag = TextUtils.isEmpty(tag) ? "__didi_dialog" : tag;
        this.handler.removeCallbacksAndMessages(null);
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                // Once the manager's state is saved, the request is dropped.
                if (fragmentManager.isStateSaved()) return;

                Fragment fragment = fragmentManager.findFragmentByTag(finalTag);
                // Adding a fragment that is already added would throw, so an existing entry for
                // this instance ends the request.
                if (fragment == BaseDialogFragment.this) return;

                // Replace any other dialog already shown under the same tag
                if (fragment != null && fragment instanceof DialogFragment) {
                    ((DialogFragment) fragment).dismissAllowingStateLoss();
                }

                fragmentManager.beginTransaction().add(BaseDialogFragment.this, finalTag).commitAllowingStateLoss();
            }
        });
    }
}
