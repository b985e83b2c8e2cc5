/*
 * Base for dialog fragments that show subclass content in a shared bottom panel with a close
 * button. onCreate picks a no-title dialog theme; onCreateView clears the window background, sets
 * the panel's animation style, inflates the frame and asks createContent for the inner view.
 * onStart runs after the window exists, so it sizes the window from getPopupWidth and
 * getPopupHeight, pins it to the bottom and dims what is behind it. Subclasses tune the panel
 * through maxHeight and the two size methods.
 */
package com.fenrano.api

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentManager
import com.didi.sdk.base.privatelib.R
import com.didi.sdk.view.MaxHeightRelativeLayout

abstract class BottomPopupDialogFragment : BaseDialogFragment() {
    /**
     * Passed to setMaxHeight on the frame in createDialogView; subclasses override it to cap the
     * panel height.
     */
    open val maxHeight: Int
        get() = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.Theme_AppCompat_Light_Dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A DialogFragment has no dialog when it is used as an embedded view, so the window setup
        // is skipped and only the view is built.
        if (dialog != null) {
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val window = dialog!!.window
            if (window != null) {
                // The transparent background lets the inflated layout's own background show
                // instead of the theme's dialog frame.
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window.attributes.windowAnimations = R.style.Animation_Dialog_BottomPopup
            }
        }
        return createDialogView(inflater, container)
    }

    /**
     * Unlike onCreateView, this step requires a dialog, an attached activity and a window; if any
     * of them is null, the !! throws a NullPointerException.
     */
    override fun onStart() {
        super.onStart()
        val dialog = dialog!!
        val activity = activity!!
        val window = dialog.window!!
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        // With the defaults on a screen 1080 pixels wide, the window is 1080 wide and WRAP_CONTENT
        // tall.
        window.setLayout(getPopupWidth(dm), getPopupHeight(dm))
        val params = window.attributes
        params.dimAmount = 0.4f
        params.gravity = Gravity.BOTTOM
        // OR-ing keeps every flag already set on the window and adds the dim flag.
        params.flags = params.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        window.attributes = params
    }

    open fun getPopupWidth(dm: DisplayMetrics): Int {
        return dm.widthPixels
    }

    open fun getPopupHeight(dm: DisplayMetrics): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun createDialogView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The layout root must be a MaxHeightRelativeLayout or the cast throws ClassCastException.
        val view = inflater.inflate(R.layout.bottom_popup_dialog_layout, container, false) as MaxHeightRelativeLayout
        view.setMaxHeight(maxHeight)
        val contentContainer = view.findViewById<ViewGroup>(R.id.content_container)!!
        view.findViewById<View>(R.id.btn_close)!!.setOnClickListener { dismiss() }
        val content = createContent(inflater, contentContainer)
        // A subclass may fill the container and return it, so only a separate view is added as a
        // child.
        if (content != contentContainer) contentContainer.addView(content)
        return view
    }

    abstract fun createContent(inflater: LayoutInflater, container: ViewGroup): View

    override fun show(manager: FragmentManager, tag: String?) {
        // A null or empty tag falls back to a fixed default tag.
        super.show(manager, if (tag.isNullOrEmpty()) "__bottom_popup_DialogFragment" else tag)
    }
}
