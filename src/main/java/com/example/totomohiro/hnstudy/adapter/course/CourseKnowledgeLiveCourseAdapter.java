package com.example.totomohiro.hnstudy.adapter.course;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.live.LiveCourseListAdapter;
import com.yz.net.bean.course.Course;

import java.util.ArrayList;

/**
 * The live section of the course tab: live course rows without the follow button, filled with
 * setNewInstance.
 */
public class CourseKnowledgeLiveCourseAdapter extends LiveCourseListAdapter {

    public CourseKnowledgeLiveCourseAdapter() {
        super(new ArrayList<>());
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Course item) {
        super.convert(holder, item);
        holder.setGone(R.id.tv_focus_on, true);
    }
}
