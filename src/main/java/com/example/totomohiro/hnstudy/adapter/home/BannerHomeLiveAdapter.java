/*
 * Shows course cards in a home carousel, built from item_banner_live, with each card showing a
 * Course's cover, title, teacher, follower count, follow state and live status. Tapping the follow
 * label posts a follow request through HttpRequest. On success the Course is marked followed and
 * the adapter refreshes, so the next bind draws the followed style from the model. The Course
 * objects come from the list given to the constructor and are changed in place by that callback.
 */
package com.example.totomohiro.hnstudy.adapter.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textview.MaterialTextView;
import com.youth.banner.adapter.BannerAdapter;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import java.util.List;

import org.json.JSONObject;

/**
 * 描述：首页轮播
 */
public class BannerHomeLiveAdapter extends BannerAdapter<Course, BannerHomeLiveAdapter.ViewHolder> {
    private final LayoutInflater mFrom;
    private final AppCompatActivity activity;

    public BannerHomeLiveAdapter(AppCompatActivity activity, List<Course> bannerBeans) {
        //设置数据
        super(bannerBeans);
        this.activity = activity;
        mFrom = LayoutInflater.from(activity);
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = mFrom.inflate(R.layout.item_banner_live, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(ViewHolder holder, Course data, int position, int size) {

        // The thumb parameter is joined with '&', so the cover URL is expected to already carry a
        // query string.
        ShowImageUtils.showImageView(activity, data.getCourseCoverUrl() + "&type=thumb", holder.mImageView);

        holder.mTextView.setText(data.getCourseTitle());
        holder.mTvTeacherName.setText(data.getProfessor());
        holder.mTvFocusNum.setText(data.getFocus() + "人已关注");

        // A value of 0 means not followed; any other value takes the followed styling in the else
        // branch and sets no new click listener.
        if (data.getIsFocus() == 0) {
            holder.mTvFocusOn.setText("关注");
            holder.mTvFocusOn.setBackgroundResource(R.drawable.bg_banner_home_live_focus_on);
            holder.mTvFocusOn.setTextColor(BaseUtil.getColor(R.color.text_white_on_color));
            holder.mTvFocusOn.setOnClickListener(view -> {
                if (AntiShake.check(view.getId())) {  //判断是否多次点击
                    return;
                }

                //关注课程
                if (BaseUtil.getText(holder.mTvFocusOn).equals("关注") && SpUtil.isSign()) {
                    // Sends an empty JSON body; the course id travels in the query string.
                    HttpRequest.getInstance().postJson("https://service.example/haip-biz/course/setFocus?courseId=" + data.getCourseId(), new JSONObject(), new HttpCallback<String>() {
                        @Override
                        public void onSuccess(Result<String> result) {
                            // Writing the state back to the Course keeps the card followed when it
                            // is rebound by notifyDataSetChanged or on scroll.
                            data.setIsFocus(1);
                            holder.mTvFocusOn.setBackgroundResource(0);
                            holder.mTvFocusOn.setTextColor(BaseUtil.getColor(R.color.colorPrimary));
                            holder.mTvFocusOn.setText("已关注");

                            notifyDataSetChanged();
                        }

                        @Override
                        public void onError(Result<String> result) {
                            // On failure the label stays 关注, so the user can tap again.
                            KLog.e(result.getMessage());
                            ToastUtil.show("关注失败，请稍后重试");
                        }
                    });
                }
            });
        } else {
            holder.mTvFocusOn.setBackgroundResource(0);
            holder.mTvFocusOn.setTextColor(BaseUtil.getColor(R.color.colorPrimary));
            holder.mTvFocusOn.setText("已关注");
        }


        // A null status or a code other than e, o and w leaves mTvLiveStatus empty.
        String liveStatus = data.getLiveStatus();
        // Cleared first because holders are reused, so a card with no matching code would
        // otherwise show the previous card's status.
        holder.mTvLiveStatus.setText("");
        if (liveStatus != null) {
            switch (liveStatus) {
                case "e":
                    holder.mTvLiveStatus.setText("观看回放");
                    break;
                case "o":
                    holder.mTvLiveStatus.setText("直播中");
                    break;
                case "w":
                    // For w, the begin time is formatted with the given pattern and followed by
                    // 开播.
                    holder.mTvLiveStatus.setText(DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", data.getBeginTime()) + " 开播");
                    break;
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView mImageView;
        MaterialTextView mTextView;
        MaterialTextView mTvTeacherName;
        MaterialTextView mTvFocusOn, mTvFocusNum;
        MaterialTextView mTvLiveStatus;


        ViewHolder(View view) {
            super(view);
            mImageView = view.findViewById(R.id.img);
            mTextView = view.findViewById(R.id.tv_title);
            mTvTeacherName = view.findViewById(R.id.tv_teacher_name);
            mTvFocusOn = view.findViewById(R.id.tv_focus_on);
            mTvFocusNum = view.findViewById(R.id.tv_focus_num);
            mTvLiveStatus = view.findViewById(R.id.tv_live_status);
        }
    }
}
