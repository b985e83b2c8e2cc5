/*
 * Static shortcuts that show a toast with an icon, all routed into one private showToast on the
 * single shared instance. Each wrapper picks an icon drawable (info, warning, error, complete or
 * loading) and a duration of 0 for short or 1 for long, and takes its message as a string, a
 * nullable string or a string resource id. showToast takes the layout, gravity and offsets from
 * DialogManager's options and wraps everything in a ToastRunnable. It runs that runnable at once
 * on the main thread, or posts it there from any other thread.
 */
package com.fenrano.api

import android.annotation.SuppressLint
import android.content.Context
import android.os.Looper
import android.view.Gravity
import com.didi.sdk.base.privatelib.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ToastHelper private constructor() {
    /**
     * showToastWithToastIcon maps each constant to the matching icon wrapper.
     */
    enum class ToastIcon {
        INFO,
        WARING,
        COMPLETE,
        ERROR
    }

    @SuppressLint("InflateParams")
    private fun showToast(context: Context, message: CharSequence, iconRes: Int, duration: Int) {
        // When DialogManager has no options or no buttonStyle, the common_toast layout is used,
        // centred, and the two zeros become the x and y offsets in ToastRunnable.
        val style = DialogManager.getInstance().getOptions()?.buttonStyle ?: DialogOptions.ButtonStyle(R.layout.common_toast, Gravity.CENTER, 0, 0)
        val runnable: Runnable = ToastRunnable(context, style, iconRes, message, duration)
        // On the main thread the toast is built synchronously; from any other thread the coroutine
        // on Dispatchers.Main runs it later, so the caller does not wait for it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable!!.run()
        } else {
            // Toasts must be shown from the main thread
            GlobalScope.launch(Dispatchers.Main) { runnable!!.run() }
        }
    }

    companion object {
        /**
         * The constructor is private, so this is the only instance, and it holds no state between
         * calls.
         */
        val instance = ToastHelper()
        /**
         * These equal Toast.LENGTH_SHORT (0) and Toast.LENGTH_LONG (1); ToastRunnable assigns them
         * directly to Toast.duration.
         */
        private val LENGTH_SHORT = 0
        private val LENGTH_LONG = 1

        @JvmStatic
        fun showWarning(context: Context, msg: String, duration:Int) {
            instance.showToast(context, msg, R.drawable.didi_common_toast_icon_waring, duration)
        }

        @JvmStatic
        fun showWarningRes(context: Context, iconRes: Int, msgId: Int, duration: Int) {
            // Unlike the other Res variants, this uses getText, so styled spans in the resource
            // are kept; the icon comes from the caller rather than being fixed to the warning
            // icon.
            instance.showToast(context, context.resources.getText(msgId), iconRes, duration)
        }

        @JvmStatic
        fun showLoading(context: Context, msg: String, duration: Int) {
            instance.showToast(context, msg, R.drawable.didi_common_toast_icon_loading, duration)
        }

        @JvmStatic
        fun showMessageWithSubtitle(context: Context, msg: String, subTitle: String) {
            // Delegates to showShortInfo, so msg appears with the info icon for the short
            // duration.
            showShortInfo(context, msg)
        }

        @JvmStatic
        fun showToastWithIcon(context: Context, iconRes: Int, msg: String, duration: Int) {
            instance.showToast(context, msg, iconRes, duration)
        }

        @JvmStatic
        fun showToastWithToastIcon(context: Context, icon: ToastIcon, msg: String, duration: Int) {
            // The when covers all four constants; the caller's duration is passed through
            // unchanged.
            when (icon) {
                ToastIcon.INFO -> showInfo(context, msg, duration)
                ToastIcon.WARING -> showWarning(context, msg, duration)
                ToastIcon.ERROR -> showError(context, msg, duration)
                ToastIcon.COMPLETE -> showComplete(context, msg, duration)
            }
        }

        /**
         * The nullable-string variants silently show nothing for null, so callers can pass
         * optional messages without checking them first.
         */
        @JvmStatic
        fun showShortWarning(context: Context, s: String?) {
            if (s != null) {
                showWarning(context, s, LENGTH_SHORT)
            }
        }

        @JvmStatic
        fun showLongWarning(context: Context, s: String?) {
            if (s != null) {
                showWarning(context, s, LENGTH_LONG)
            }
        }

        @JvmStatic
        fun showShortInfo(context: Context, s: String?) {
            if (s != null) {
                showInfo(context, s, LENGTH_SHORT)
            }
        }

        @JvmStatic
        fun showLongInfo(context: Context, s: String?) {
            if (s != null) {
                showInfo(context, s, LENGTH_LONG)
            }
        }

        @JvmStatic
        fun showShortError(context: Context, s: String?) {
            if (s != null) {
                showError(context, s, LENGTH_SHORT)
            }
        }

        @JvmStatic
        fun showLongError(context: Context, s: String?) {
            if (s != null) {
                showError(context, s, LENGTH_LONG)
            }
        }

        @JvmStatic
        fun showShortComplete(context: Context, s: String?) {
            if (s != null) {
                showComplete(context, s, LENGTH_SHORT)
            }
        }

        @JvmStatic
        fun showLongComplete(context: Context, s: String?) {
            if (s != null) {
                showComplete(context, s, LENGTH_LONG)
            }
        }

        /**
         * The loading variants take a non-null message and use the loading icon.
         */
        @JvmStatic
        fun showLongLoading(context: Context, msg: String) {
            showLoading(context, msg, LENGTH_LONG)
        }

        @JvmStatic
        fun showShortLoading(context: Context, msg: String) {
            showLoading(context, msg, LENGTH_SHORT)
        }

        @JvmStatic
        fun showLongSuccess(context: Context, msg: String) {
            // Success uses the complete icon for the long duration.
            showLongComplete(context, msg)
        }

        @JvmStatic
        fun showLongNotice(context: Context, msg: String) {
            // Notice is the same as info, here for the long duration.
            showLongInfo(context, msg)
        }

        @JvmStatic
        fun showShortNotice(context: Context, msg: String) {
            showShortInfo(context, msg)
        }

        @JvmStatic
        fun showInfo(context: Context, msg: String, duration: Int) {
            instance.showToast(context, msg, R.drawable.didi_common_toast_icon_info, duration)
        }

        // 弹出带图标的错误提示
        @JvmStatic
        fun showError(context: Context, msg: String, duration: Int) {
            instance.showToast(context, msg, R.drawable.didi_common_toast_icon_error, duration)
        }

        // 弹出带图标的完成提示
        @JvmStatic
        fun showComplete(context: Context, msg: String, duration: Int) {
            instance.showToast(context, msg, R.drawable.didi_common_toast_icon_complete, duration)
        }

        @JvmStatic
        fun showShortWithIcon(context: Context, msg: String, iconRes: Int) {
            // iconRes is a drawable id placed in the toast's icon view.
            instance.showToast(context, msg, iconRes, LENGTH_SHORT)
        }

        @JvmStatic
        fun showLongWithIcon(context: Context, msg: String, iconRes: Int) {
            instance.showToast(context, msg, iconRes, LENGTH_LONG)
        }

        @JvmStatic
        fun showShortWithIconRes(context: Context, msg: String, iconRes: Int) {
            // Same call as showShortWithIcon: msg is a plain string and iconRes a drawable id.
            instance.showToast(context, msg, iconRes, LENGTH_SHORT)
        }

        @JvmStatic
        fun showShortWarningRes(context: Context, msgId: Int) {
            // The Res variants resolve the id through the caller's context; an unknown id throws
            // Resources.NotFoundException before any toast is built.
            showWarning(context, context.resources.getString(msgId), LENGTH_SHORT)
        }

        @JvmStatic
        fun showLongWarningRes(context: Context, msgId: Int) {
            showWarning(context, context.resources.getString(msgId), LENGTH_LONG)
        }

        @JvmStatic
        fun showShortInfoRes(context: Context, msgId: Int) {
            showInfo(context, context.resources.getString(msgId), LENGTH_SHORT)
        }

        @JvmStatic
        fun showLongInfoRes(context: Context, msgId: Int) {
            showInfo(context, context.resources.getString(msgId), LENGTH_LONG)
        }

        @JvmStatic
        fun showShortErrorRes(context: Context, msgId: Int) {
            showError(context, context.resources.getString(msgId), LENGTH_SHORT)
        }

        @JvmStatic
        fun showLongErrorRes(context: Context, msgId: Int) {
            showError(context, context.resources.getString(msgId), LENGTH_LONG)
        }

        @JvmStatic
        fun showShortCompleteRes(context: Context, msgId: Int) {
            showComplete(context, context.resources.getString(msgId), LENGTH_SHORT)
        }

        @JvmStatic
        fun showLongCompleteRes(context: Context, msgId: Int) {
            showComplete(context, context.resources.getString(msgId), LENGTH_LONG)
        }

        @JvmStatic
        fun showLongCompleteFromRes(context: Context, msgId: Int) {
            // getString returns non-null, so the null check in showLongComplete always passes; the
            // result is the same as showLongCompleteRes.
            showLongComplete(context, context.resources.getString(msgId))
        }
    }
}
