/*
 * Binds each course to item_course and is the base of the learning-plan and my-course adapters.
 * Whether progress shows is fixed at construction, so one adapter instance shows it for every row
 * or for none.
 */
package com.example.totomohiro.hnstudy.adapter.course;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.VideoLogBean;
import com.yz.net.config.Urls;

import java.util.List;

/**
 * Course rows: cover, name, teacher, course type and, when showProgress is set (the user's own
 * courses), how much of it has been learnt.
 */
public class CourseKnowledgeMyCourseAdapter extends BaseQuickAdapter<Course, BaseViewHolder> {
    /**
     * Decides both whether the progress view is visible and whether its text is filled.
     */
    private final boolean showProgress;

    public CourseKnowledgeMyCourseAdapter(List<Course> data, boolean showProgress) {
        super(R.layout.item_course, data);
        this.showProgress = showProgress;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Course item) {
        String cover = item.getCourseCoverUrl();
        // A non-empty cover address gets Urls.IMG_THUMB appended. A null or empty one is passed as
        // is, so a suffix-only address is never requested.
        ShowImageUtils.showImageView(getContext(), TextUtils.isEmpty(cover) ? cover : cover + Urls.IMG_THUMB, holder.getView(R.id.iv_cover));
        // courseName is used when it is non-empty; otherwise the course title is shown.
        holder.setText(R.id.tv_title, TextUtils.isEmpty(item.getCourseName()) ? item.getCourseTitle() : item.getCourseName())
                .setText(R.id.tv_teacher, "主讲：" + (item.getProfessor() == null ? "" : item.getProfessor()))
                .setText(R.id.tv_type, courseType(item.getCourseType()))
                .setGone(R.id.tv_progress, !showProgress);
        // The text is set only when progress is shown, and the progress data must be present then.
        // A positive finish time means finished. Otherwise the counts are shown: finish_count 3
        // and total_count 10 give 已学 3/10 节.
        if (showProgress) {
            VideoLogBean progress = item.getProgressData();
            holder.setText(R.id.tv_progress, progress.getFinish_time() > 0 ? "已学完"
                    : "已学 " + progress.getFinish_count() + "/" + progress.getTotal_count() + " 节");
        }
    }

    /**
     * 1 必修, 2 公开, 3 选修, 4 语言; other values show nothing.
     */
    private static String courseType(int type) {
        switch (type) {
            case 1:
                return "必修课";
            case 2:
                return "公开课";
            case 3:
                return "选修课";
            case 4:
                return "语言课";
            default:
                return "";
        }
    }
}
