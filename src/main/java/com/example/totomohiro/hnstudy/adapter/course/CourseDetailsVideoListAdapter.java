package com.example.totomohiro.hnstudy.adapter.course;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.yz.net.bean.course.CourseVideo;

import java.util.List;
import java.util.Locale;

/**
 * The videos of a course: number (回放 for a live course's recordings), name in blue when
 * selected, how far it has been watched, and 播放中 on the one playing.
 */
public class CourseDetailsVideoListAdapter extends BaseQuickAdapter<CourseVideo, BaseViewHolder> {
    /**
     * 0 a normal course, 1 a live course.
     */
    private final int courseSource;

    public CourseDetailsVideoListAdapter(List<CourseVideo> data, int courseSource) {
        super(R.layout.item_video, data);
        this.courseSource = courseSource;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, CourseVideo item) {
        String progress;
        if (item.getViewRatio() >= 100) {
            progress = "已学完";
        } else if (item.getCurrentTime() > 0) {
            progress = String.format(Locale.CHINA, "已学 %.0f%%  %s / %s", item.getViewRatio(), time(item.getCurrentTime()), time(item.getTotalTime()));
        } else {
            progress = "未学习";
        }
        holder.setText(R.id.tv_index, courseSource == 1 ? "回放" : String.valueOf(holder.getLayoutPosition() - getHeaderLayoutCount() + 1))
                .setText(R.id.tv_video_name, item.getVideoName())
                .setTextColorRes(R.id.tv_video_name, item.isSelect() ? R.color.colorPrimary : R.color.ff343434)
                .setText(R.id.tv_video_progress, progress)
                .setGone(R.id.tv_video_state, !item.isPlaying());
    }

    /**
     * Milliseconds as mm:ss, e.g. 90000 gives 01:30.
     */
    private static String time(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
