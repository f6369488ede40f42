/*
 * Fills the flow layout from a TagAdapter: setAdapter removes every current child, then adds one
 * view per item in item order, each with a click listener that reports that item's position.
 */
package com.yz.widget.flowlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * 标签流式布局：标签来自 TagAdapter，点击标签回调 OnTagClickListener（position 为数据下标）。
 */
class TagFlowLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FlowLayout(context, attrs, defStyleAttr) {

    private var onTagClickListener: OnTagClickListener? = null

    /** 用 adapter 的数据重建全部标签 */
    fun setAdapter(adapter: TagAdapter<*>) {
        removeAllViews()
        @Suppress("UNCHECKED_CAST")
        val tags = adapter as TagAdapter<Any?>
        for (position in 0 until tags.count) {
            val tag = tags.getView(this, position, tags.getItem(position))
            // The listener field is read at click time, so setOnTagClickListener works whether it
            // is called before or after setAdapter.
            tag.setOnClickListener { onTagClickListener?.onTagClick(it, position, this) }
            addView(tag)
        }
    }

    fun setOnTagClickListener(listener: OnTagClickListener?) {
        onTagClickListener = listener
    }

    interface OnTagClickListener {
        fun onTagClick(view: View, position: Int, parent: FlowLayout)
    }
}
