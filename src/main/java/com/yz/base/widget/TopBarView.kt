package com.yz.base.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.yz.base.R

/**
 * The top bar of BaseActivity: back icon, title and an optional right text (id tv_top_bar_right).
 */
class TopBarView(context: Context) : RelativeLayout(context) {
    private val ivLeft: ImageView
    private val tvTitle: TextView
    private val tvRight: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.base_top_bar, this, true)
        ivLeft = findViewById<ImageView>(R.id.iv_top_bar_left)
        tvTitle = findViewById<TextView>(R.id.tv_top_bar_title)
        tvRight = findViewById<TextView>(R.id.tv_top_bar_right)
        // The activity draws under the status bar, so the bar pads itself below it.
        fitsSystemWindows = true
    }

    fun setTopBarLeftClick(listener: View.OnClickListener?): TopBarView {
        ivLeft.setOnClickListener(listener)
        return this
    }

    fun setTitle(title: CharSequence?): TopBarView {
        tvTitle.text = title
        return this
    }

    /**
     * Shows the right text; the listener receives the view with id tv_top_bar_right.
     */
    fun setTopBarTvRightClick(text: String?, listener: View.OnClickListener?): TopBarView {
        tvRight.text = text
        tvRight.visibility = View.VISIBLE
        tvRight.setOnClickListener(listener)
        return this
    }
}
