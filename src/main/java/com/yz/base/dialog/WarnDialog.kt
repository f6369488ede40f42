/*
 * Builds a two-button confirmation dialog on BaseDialog's layout, set up by chained calls that
 * each return the same dialog. The click handlers are fixed in init but read the listener fields
 * at click time, so a listener set after construction, even after show, still takes effect.
 * leftText and rightText set a label and replace that button's listener together.
 */
package com.yz.base.dialog

import android.view.View
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.yz.base.R

/**
 * A message with a left (取消) and a right (确定) button. Either button dismisses the dialog, then
 * runs its listener if one is set.
 */
class WarnDialog(activity: AppCompatActivity, message: String?) :
    BaseDialog(activity, R.layout.base_dialog_warn) {

    fun interface OnWarnClickListener {
        fun onClick()
    }

    /**
     * These lookups work because BaseDialog's init has already set the layout; a layout without
     * these ids makes construction throw.
     */
    private val tvLeft: TextView = findViewById(R.id.tv_warn_left)!!
    private val tvRight: TextView = findViewById(R.id.tv_warn_right)!!
    private var leftListener: OnWarnClickListener? = null
    private var rightListener: OnWarnClickListener? = null

    init {
        findViewById<TextView>(R.id.tv_warn_message)?.text = message
        tvLeft.setOnClickListener {
            // The dialog is dismissed before the listener runs, so a listener may open another
            // dialog.
            dismiss()
            leftListener?.onClick()
        }
        tvRight.setOnClickListener {
            dismiss()
            rightListener?.onClick()
        }
    }

    fun leftListener(listener: OnWarnClickListener?): WarnDialog {
        // Passing null clears a listener set earlier; the button then only dismisses.
        leftListener = listener
        return this
    }

    fun rightListener(listener: OnWarnClickListener?): WarnDialog {
        rightListener = listener
        return this
    }

    fun leftText(text: String?, listener: OnWarnClickListener?): WarnDialog {
        tvLeft.text = text
        return leftListener(listener)
    }

    fun rightText(text: String?, listener: OnWarnClickListener?): WarnDialog {
        tvRight.text = text
        return rightListener(listener)
    }

    fun leftTextColor(@ColorRes color: Int): WarnDialog {
        tvLeft.setTextColor(ContextCompat.getColor(context, color))
        return this
    }

    /**
     * Only the right button is shown.
     */
    fun showSingle(): WarnDialog {
        // The divider is hidden too, so no line is left beside the single right button.
        tvLeft.visibility = View.GONE
        findViewById<View>(R.id.view_warn_divider)?.visibility = View.GONE
        return this
    }
}
