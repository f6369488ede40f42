package com.yz.base.dialog

import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.yz.base.R

/**
 * A spinner with a message (加载中… when none is given) while work runs.
 */
class ProgressLoadingDialog @JvmOverloads constructor(activity: AppCompatActivity, message: String? = null) :
    BaseDialog(activity, R.layout.base_dialog_progress_loading) {

    init {
        findViewById<TextView>(R.id.tv_loading_message)?.text = message ?: activity.getString(R.string.base_loading)
        setCanceledOnTouchOutside(false)
    }
}
