package com.yz.base.dialog

import android.view.Gravity
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDialog

import com.yz.base.R

/**
 * Dialog base: the layout is the whole dialog, with no title and no frame of its own.
 */
open class BaseDialog(activity: AppCompatActivity, @LayoutRes layoutId: Int) :
    AppCompatDialog(activity, R.style.BaseDialogTheme) {

    init {
        setContentView(layoutId)
    }

    /**
     * Shows the dialog at the bottom of the screen, full width.
     */
    fun showBottom() {
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        show()
    }
}
