/*
 * Binds course sign-in sessions into rows showing the cover image, course name, start and end
 * time, a live-status label, and sign-in, sign-back and leave buttons. The label comes from
 * comparing the device clock with the session window. Button visibility comes from three integer
 * flags on the bean, applied in a fixed order: first-sign, then last-sign, then leave, with each
 * later step able to hide what an earlier one showed. Every tap hands the row position to the
 * listener set by setOnSelectListener, which must be set before any tap.
 */
package com.example.totomohiro.hnstudy.adapter.signin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.base.util.DateTimeUtils;
import com.yz.net.bean.SignInListBean;

import java.util.List;

public class SigninListAdapter extends RecyclerView.Adapter<SigninListAdapter.ViewHolder> {
    private final AppCompatActivity activity;
    private final List<SignInListBean> listData;

    public SigninListAdapter(AppCompatActivity activity, List<SignInListBean> listData) {
        this.activity = activity;
        this.listData = listData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_signin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each listener captures the position at bind time and calls mOnSelectListener when
        // tapped, throwing if no listener has been set.
        holder.layoutItem.setOnClickListener(v -> mOnSelectListener.itemClickListener(v, position));
        holder.signInBtn.setOnClickListener(v -> mOnSelectListener.signInListener(v, position));
        holder.signBackBtn.setOnClickListener(v -> mOnSelectListener.signBackListener(v, position));
        holder.leaveBtnIcon.setOnClickListener(v -> mOnSelectListener.leaveListener(v, position));

        SignInListBean bean = listData.get(position);

        ShowImageUtils.showImageView(activity, bean.getCourseCoverUrl(), holder.iconSignIn);

        // Begin and end times are epoch milliseconds, formatted to the second.
        holder.startTime.setText("开始时间 " + DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", bean.getBeginTime()));
        holder.endTime.setText("结束时间 " + DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", bean.getEndTime()));
        holder.title.setText(bean.getCourseName());
        try {
            long now = System.currentTimeMillis();
            long beginTime = bean.getBeginTime();
            long endTime = bean.getEndTime();
            // The window is half-open. With begin 1000 and end 2000: now 1000 or 1999 shows 直播中,
            // now 999 shows 未开始, and now 2000 hides the label.
            if (now >= beginTime && now < endTime) {
                holder.liveingTitle.setVisibility(View.VISIBLE);
                holder.liveingTitle.setText("直播中");
            } else if (now < beginTime) {
                holder.liveingTitle.setText("未开始");
                holder.liveingTitle.setVisibility(View.VISIBLE);
            } else {
                holder.liveingTitle.setVisibility(View.GONE);
            }

            int isFirst = bean.isFirstSign();
            int isLastSign = bean.isLastSign();

            // A first-sign flag of 0 shows the sign-in button; any other value hides it, and later
            // steps may hide it again.
            holder.signInBtn.setVisibility(isFirst == 0 ? View.VISIBLE : View.GONE);
            // Last-sign 1 hides all three buttons, 0 shows sign-back, and any other value hides
            // sign-back; the leave button is left alone here except in case 1.
            switch (isLastSign) {
                case 1:
                    holder.leaveBtnIcon.setVisibility(View.GONE);
                    holder.signInBtn.setVisibility(View.GONE);
                    holder.signBackBtn.setVisibility(View.GONE);
                    break;
                case 0:
                    holder.signBackBtn.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.signBackBtn.setVisibility(View.GONE);
            }

            int isLeave = bean.isLeave();
            // Runs last, so it overrides the steps above. Leave 1 hides all buttons. Leave 2 shows
            // the button as 补假 unless both sign flags are 1. Leave 0 shows it as 请假 unless
            // last-sign is 1. For example, first 1, last 0, leave 2 gives sign-in hidden,
            // sign-back shown and 补假 shown.
            switch (isLeave) {
                case 2:
                    if (isLastSign == 1 && isFirst == 1) {
                        holder.signInBtn.setVisibility(View.GONE);
                        holder.signBackBtn.setVisibility(View.GONE);
                        holder.leaveBtnIcon.setVisibility(View.GONE);
                    } else {
                        holder.leaveBtnIcon.setVisibility(View.VISIBLE);
                        holder.leaveBtnIcon.setText("补假");
                    }
                    break;
                case 1:
                    holder.signInBtn.setVisibility(View.GONE);
                    holder.signBackBtn.setVisibility(View.GONE);
                    holder.leaveBtnIcon.setVisibility(View.GONE);
                    break;
                case 0:
                    if (isLastSign == 1) {
                        holder.signInBtn.setVisibility(View.GONE);
                        holder.signBackBtn.setVisibility(View.GONE);
                        holder.leaveBtnIcon.setVisibility(View.GONE);
                    } else {
                        holder.leaveBtnIcon.setVisibility(View.VISIBLE);
                        holder.leaveBtnIcon.setText("请假");
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        Button signBackBtn, signInBtn;
        LinearLayout layoutItem;
        TextView startTime, endTime, title, liveingTitle;
        ImageView iconSignIn;
        Button leaveBtnIcon;

        ViewHolder(View itemView) {
            super(itemView);
            signBackBtn = itemView.findViewById(R.id.signBackBtn);
            signInBtn = itemView.findViewById(R.id.signInBtn);
            layoutItem = itemView.findViewById(R.id.layoutItem);
            startTime = itemView.findViewById(R.id.startTime);
            endTime = itemView.findViewById(R.id.endTime);
            title = itemView.findViewById(R.id.title);
            liveingTitle = itemView.findViewById(R.id.liveingTitle);
            iconSignIn = itemView.findViewById(R.id.iconSignIn);
            leaveBtnIcon = itemView.findViewById(R.id.leaveBtnIcon);
        }
    }

    /**
     * Null until setOnSelectListener is called; every button tap in this adapter dereferences it.
     */
    private OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.mOnSelectListener = onSelectListener;
    }

    /**
     * Each callback receives the tapped view and the adapter position captured when the row was
     * bound.
     */
    public interface OnSelectListener {
        void itemClickListener(View v, int position);

        void signInListener(View v, int position);

        void signBackListener(View v, int position);

        void leaveListener(View v, int position);
    }
}
