/*
 * Builds and shows one toast: AsyncLayoutInflater inflates the style's layout off the main thread,
 * then its callback runs on the main thread, fills in the icon and message, and shows the toast
 * with the style's gravity and offsets.
 */
package com.fenrano.api

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.asynclayoutinflater.view.AsyncLayoutInflater
import com.didi.sdk.base.privatelib.R

internal class ToastRunnable(
        private val context: Context,
        private val style: DialogOptions.ButtonStyle,
        private val iconRes: Int,
        private val message: CharSequence,
        private val duration: Int
) : Runnable {

    override fun run() {
            AsyncLayoutInflater(context).inflate(style.layout, null) { view, _, _ ->
                view.findViewById<ImageView>(R.id.icon)?.setImageResource(iconRes)
                view.findViewById<TextView>(R.id.message)!!.text = message

                val toast = Toast(context)
                toast.duration = duration
                toast.view = view
                toast.setGravity(style.gravity, style.padTop, style.padBottom)
                toast.show()

            }
    }
}
