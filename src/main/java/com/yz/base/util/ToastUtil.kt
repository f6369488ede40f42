/*
 * Posts toast requests from any thread to a Handler on the main looper, which shows a centered
 * SmartToast with the logo icon. show and showLongToast filter the text, then send a message whose
 * what picks the duration and whose obj holds the text. Any exception thrown while filtering or
 * posting is swallowed.
 */
package com.yz.base.util

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.coder.vincent.smart_toast.SmartToast
import com.yz.base.R

object ToastUtil {
    private const val SHOW_SHORT_TOAST = 1
    private const val SHOW_LONG_TOAST = 2

    @JvmStatic
    fun show(text: String?) {
        try {
            // Null, empty and blank text is dropped, as are this exact authentication message and
            // any text containing "Infinite or NaN".
            if (text.isNullOrEmpty() || text.isBlank() ||
                text == "Full authentication is required to access this resource" ||
                text?.contains("Infinite or NaN") == true
            )
                return
            handler.sendMessage(handler.obtainMessage(SHOW_SHORT_TOAST, text))
        } catch (ignored: Exception) {

        }
    }

    @JvmStatic
    fun showLongToast(text: String?) {
        try {
            if (text.isNullOrEmpty() || text.isBlank() ||
                text == "Full authentication is required to access this resource" ||
                text?.contains("Infinite or NaN") == true
            )
                return
            handler.sendMessage(handler.obtainMessage(SHOW_LONG_TOAST, text))
        } catch (ignored: Exception) {

        }
    }

    /**
     * Private handler, so only the two methods above send it messages.
     */
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The cast holds because both senders pass a non-null String as obj.
            val body: String = msg.obj as String
            when (msg.what) {
                SHOW_SHORT_TOAST -> {
                    SmartToast.classic().config().iconResource(R.drawable.logo).commit()
                        .showInCenter(body)
                }
                SHOW_LONG_TOAST -> {
                    SmartToast.classic().config().iconResource(R.drawable.logo).commit()
                        .showLongInCenter(body)
                }
            }
        }
    }
}
