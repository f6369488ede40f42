/*
 * Holds the items passed in; count and getItem read them, and subclasses build each item's view in
 * getView.
 */
package com.yz.widget.flowlayout

import android.view.View

/**
 * 为 TagFlowLayout 提供标签：每个数据项由 getView 生成一个标签 View。
 */
abstract class TagAdapter<T>(private val datas: List<T>) {

    val count: Int
        get() = datas.size

    fun getItem(position: Int): T = datas[position]

    abstract fun getView(parent: FlowLayout, position: Int, t: T): View
}
