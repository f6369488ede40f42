/*
 * Builds and immediately shows a bottom-anchored list dialog. The strings feed
 * BottomDialogAdapter, and a row tap dismisses the dialog before handing only the position to
 * OnBottomDialogItemClickListener. The cancel view just dismisses.
 */
package com.yz.base.dialog

import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yz.base.R
import com.yz.base.adapter.BottomDialogAdapter
import com.yz.base.adapter.OnItemClickListener

/**
 * 底部弹框
 */
class BottomDialog : BaseDialog {

    constructor(
        activity: AppCompatActivity,
        list: MutableList<String>,
        listener: OnBottomDialogItemClickListener
    ) : super(activity, R.layout.dialog_bottom) {
        // Views are looked up nullably, so a layout without recycler_view or tv_cancel leaves that
        // part unwired instead of throwing.
        val recyclerView: RecyclerView? = findViewById(R.id.recycler_view)
        recyclerView?.layoutManager = LinearLayoutManager(activity)
        recyclerView?.adapter =
            BottomDialogAdapter(activity, list, object : OnItemClickListener {
                override fun onItemClick(adapter: RecyclerView.Adapter<*>, view: View, position: Int) {
                    dismiss()
                    listener.onItemClick(position)
                }
            })
        val tvCancel: TextView? = findViewById(R.id.tv_cancel)
        tvCancel?.setOnClickListener {
            dismiss()
        }
        // Runs last, after both listeners are set, so constructing the dialog is enough to display
        // it.
        showBottom()
    }

    constructor(
        activity: AppCompatActivity,
        strings: Array<String>,
        listener: OnBottomDialogItemClickListener
    ) : this(activity, strings.toMutableList(), listener)

    interface OnBottomDialogItemClickListener {
        fun onItemClick(position: Int)
    }
}
