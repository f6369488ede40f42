/*
 * Binds each live course to item_live_course and registers tv_focus_on for child clicks. The
 * follow button's text, colour, background and enabled state all come from one flag, so after
 * following, the screen only needs to update that flag and rebind the row.
 */
package com.example.totomohiro.hnstudy.adapter.live;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.base.util.DateTimeUtils;
import com.yz.net.bean.course.Course;

import java.util.List;

/**
 * Live courses: cover, title, teacher, status (start time, on air, replay), followers, and the
 * follow button (child view tv_focus_on) while the user does not follow the course.
 */
public class LiveCourseListAdapter extends BaseQuickAdapter<Course, BaseViewHolder> {

    public LiveCourseListAdapter(List<Course> data) {
        super(R.layout.item_live_course, data);
        addChildClickViewIds(R.id.tv_focus_on);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Course item) {
        ShowImageUtils.showImageView(getContext(), item.getCourseCoverUrl(), holder.getView(R.id.iv_cover));
        // getIsFocus is numeric; any non-zero value counts as followed.
        boolean followed = item.getIsFocus() != 0;
        // A background resource of 0 removes the button's background for followed courses.
        holder.setText(R.id.tv_title, item.getCourseTitle())
                .setText(R.id.tv_teacher, "主讲：" + (item.getProfessor() == null ? "" : item.getProfessor()))
                .setText(R.id.tv_live_status, liveStatus(item))
                .setText(R.id.tv_focus_num, item.getFocus() + "人已关注")
                .setText(R.id.tv_focus_on, followed ? "已关注" : "关注")
                .setTextColorRes(R.id.tv_focus_on, followed ? R.color.ff999999 : R.color.white)
                .setBackgroundResource(R.id.tv_focus_on, followed ? 0 : R.drawable.bg_banner_home_live_focus_on);
        // A disabled view gets no clicks, so a followed course cannot be tapped to follow again.
        holder.getView(R.id.tv_focus_on).setEnabled(!followed);
    }

    /**
     * "w" waiting, "o" on air, "e" ended; no status shows nothing.
     */
    private static String liveStatus(Course item) {
        // Each code is compared with the constant first, so a null status falls through to the
        // empty text.
        String status = item.getLiveStatus();
        if ("w".equals(status)) {
            // Only the waiting state shows a time: the start time, formatted to the minute.
            return DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm", item.getBeginTime()) + " 开播";
        } else if ("o".equals(status)) {
            return "直播中";
        } else if ("e".equals(status)) {
            return "观看回放";
        }
        return "";
    }
}
