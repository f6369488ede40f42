/*
 * Holds the notice list and the activity used to inflate rows. The list is read on every bind, so
 * a screen changes rows by editing that list and notifying the adapter. Click listeners are
 * attached once per holder and look up the position at tap time, so recycled holders report the
 * row they currently show.
 */
package com.example.totomohiro.hnstudy.adapter.message;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.util.DateTimeUtils;
import com.yz.net.bean.message.MessageBean;

import java.util.List;

/**
 * Notice rows for SlideRecyclerView: title, 未读 while unread, date, and the delete button that
 * sliding the row reveals. Taps report to mOnSelectListener with the row's current position, so
 * the listener must be set before any tap.
 */
public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.ViewHolder> {
    private final List<MessageBean> listData;
    private final AppCompatActivity activity;

    public MessageListAdapter(List<MessageBean> listData, AppCompatActivity activity) {
        this.listData = listData;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_message, parent, false));
        // getBindingAdapterPosition is read at tap time. It can be RecyclerView.NO_POSITION (-1)
        // while the row is being removed, and that value is passed on as is.
        holder.content.setOnClickListener(v -> mOnSelectListener.itemClickListener(v, holder.getBindingAdapterPosition()));
        holder.delete.setOnClickListener(v -> mOnSelectListener.itemDeleteListener(v, holder.getBindingAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MessageBean bean = listData.get(position);
        holder.title.setText(bean.getTitle());
        holder.time.setText(DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm", bean.getCreateTime()));
        // isRead is numeric; only 0 shows the 未读 tag, and any other value hides it.
        holder.unread.setVisibility(bean.isRead() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    /**
     * Looks up each view once per inflated row, so binding only sets values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * content and delete carry the click listeners; the three text views are filled in
         * onBindViewHolder.
         */
        View content, delete;
        TextView title, time, unread;

        ViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.ll_message);
            delete = itemView.findViewById(R.id.tv_delete);
            title = itemView.findViewById(R.id.tv_title);
            time = itemView.findViewById(R.id.tv_time);
            unread = itemView.findViewById(R.id.tv_unread);
        }
    }

    /**
     * The click lambdas read this field only when a tap happens, so it may be set after holders
     * already exist.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * Both callbacks receive the tapped view and the row's adapter position.
     */
    public interface OnSelectListener {
        void itemClickListener(View view, int position);

        void itemDeleteListener(View view, int position);
    }
}
