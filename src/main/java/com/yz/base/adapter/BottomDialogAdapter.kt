/*
 * Binds a list of strings into RecyclerView rows, inflating one item layout per row. Each tap is
 * reported through the supplied OnItemClickListener, together with this adapter, the row view and
 * the row position.
 */
package com.yz.base.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import com.yz.base.R

class BottomDialogAdapter(
    private val activity: AppCompatActivity,
    private val list: List<String>,
    private val mOnItemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<BottomDialogAdapter.ViewHolder>() {

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): ViewHolder {
        val view: View =
            LayoutInflater.from(activity).inflate(R.layout.item_dialog_bottom, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, i: Int) {
        viewHolder.mTvContent.text = list[i]

        // The top view is hidden only on the first row, so a three-item list shows it on rows 1
        // and 2.
        viewHolder.mViewTop.visibility = if (i == 0) View.GONE else View.VISIBLE

        viewHolder.itemView.setOnClickListener {
            // Passes the position captured when the row was bound, and this adapter itself rather
            // than any wrapper.
            mOnItemClickListener.onItemClick(this@BottomDialogAdapter, viewHolder.itemView, i)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var mTvContent: TextView = itemView.findViewById(R.id.tv_content)
        var mViewTop: View = itemView.findViewById(R.id.view_top)
    }

}
