/*
 * Runs a countdown that ticks every second on an optional TextView. Each tick makes the view
 * unclickable and grey and shows the remaining seconds. onFinish restores the resend text, the
 * accent colour and clickability. A null TextView makes both callbacks do nothing.
 */
package com.example.totomohiro.hnstudy.utils

import android.os.CountDownTimer
import android.widget.TextView

import com.example.totomohiro.hnstudy.R
import com.yz.base.util.BaseUtil
import com.yz.base.R as BaseR

/**
 * 计数器
 */
class CountDownTimerUtils(private val textView: TextView?, millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        textView?.isClickable = false
        // Integer division truncates, so 59,400 ms shows 59.
        textView?.text = BaseUtil.getResString(R.string.reacquire_d, millisUntilFinished / 1000)
        textView?.setTextColor(BaseUtil.getColor(BaseR.color.ff999999))
    }

    override fun onFinish() {
        textView?.setText(R.string.get_the_verification_code_again)
        textView?.isClickable = true
        textView?.setTextColor(BaseUtil.getColor(R.color.colorAccent))
    }
}
