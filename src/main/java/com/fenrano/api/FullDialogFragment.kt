/*
 * Shows a caller-supplied view inside a full-screen dialog fragment with a transparent window
 * background. `create` stores an optional `DialogConfig`, whose bundle becomes the fragment
 * arguments, and holds the target view in a field rather than in the arguments. `onCreateView`
 * moves that view into the inflated root, and `onStart` applies window size, dimming, status-bar
 * flags and cancelability from the config. `show` and `dismissAllowingStateLoss` both post their
 * work to one main-looper handler after clearing its pending posts, so a later call cancels an
 * earlier one that has not yet run.
 */
package com.fenrano.api

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.didi.sdk.base.privatelib.R

class FullDialogFragment : androidx.fragment.app.DialogFragment() {

    private var targetView: View? = null
    private var dialogArguments: Bundle? = null
    private var config: DialogConfig? = null
    private val handler = Handler(Looper.getMainLooper())

    companion object Factory {
        fun create(targetV: View, config: DialogConfig? = null): FullDialogFragment {
            val fragment = FullDialogFragment()
            config?.let { fragment.arguments = it.bundle }
            fragment.config = config
            fragment.setTargetView(targetV)
            return fragment
        }
    }

    /**
     * Clears any pending `show` post, then dismisses on a later main-loop turn; exceptions from
     * the framework dismiss are swallowed.
     */
    override fun dismissAllowingStateLoss() {
        handler.removeCallbacksAndMessages(null)
        handler.post {
            try {
                super.dismissAllowingStateLoss()
            } catch (ignored: Exception) {
            }
        }
    }

    /**
     * 生成Layout，用于填充DialogFragment的布局空间
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialogArguments = getArguments();
        getDialog()?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root: ViewGroup = LayoutInflater.from(getContext()).inflate(R.layout.common_full_dialog_layout, null, false) as ViewGroup
        // Without a target view (for example, a fragment instance recreated without
        // `setTargetView`), there is nothing to display, so the dialog dismisses itself.
        targetView?.let {
            // 从原父布局中移除
            (it.parent as? ViewGroup)?.removeView(it)
            // The root is emptied so the target view is its only child.
            root.removeAllViews()
            root.addView(it)
        } ?: MainThread.post{
            dismiss();
        }

        return root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            val lp = it.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            // `layoutInDisplayCutoutMode` exists from API 28; short-edges mode lets the content
            // extend into a display cutout.
            if (Build.VERSION.SDK_INT >= 28) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            }
            it.attributes = lp
            //去除背景颜色
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            //设置背景遮罩透明度
            it.setDimAmount(config?.dimAmount ?: 0f)
            //内容延伸到状态栏下方
            it.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            config?.let { config ->
                if (config.isLightStatusBar) {
                    it.decorView.systemUiVisibility = it.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                }
            }
            //设置状态栏颜色
            it.addFlags(Int.MIN_VALUE)

        }

        // With no config, the dialog keeps its default cancelability.
        config?.let {
            dialog?.setCancelable(it.isCancelable)
        }

    }

    /**
     * An empty or null tag falls back to a fixed default, so dialogs shown without a tag share one
     * slot.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        var tag = tag
        if (TextUtils.isEmpty(tag)) {
            tag = "__didi_dialog"
        }
        handler.removeCallbacksAndMessages(null)
        handler.post {
            // Nothing is shown if the manager has already saved its state.
            if (!manager.isStateSaved) {
                val fragment: Fragment? = manager.findFragmentByTag(tag)
                // If this same instance is already added under the tag, nothing happens; a
                // different dialog under the tag is dismissed first.
                if (fragment !== this) {
                    if (fragment is DialogFragment) {
                        fragment.dismissAllowingStateLoss()
                    }
                    val bt = manager.beginTransaction()
                    bt.setCustomAnimations(R.anim.wt_anim_fragment_enter, R.anim.wt_anim_fragment_exit, 0, 0)
                    bt.add(this, tag)
                    bt.commitAllowingStateLoss()
                }
            }
        }
    }

    /**
     * Routes plain dismissals through the deferred, state-loss-tolerant path.
     */
    override fun dismiss() {
        dismissAllowingStateLoss()
    }

    fun setTargetView(view: View?) {
        targetView = view
    }

    /**
     * Defaults are cancelable, no dimming and a light status bar.
     */
    class DialogConfig {
        var bundle: Bundle? = null
        var isCancelable = true
        var dimAmount = 0f
        var isLightStatusBar = true
    }
}
