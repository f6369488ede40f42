package com.example.totomohiro.hnstudy.adapter.course;

import com.yz.net.bean.course.Course;

import java.util.List;

/**
 * The courses of a learning plan page, as course rows.
 */
public class LearningPlanAdapter extends CourseKnowledgeMyCourseAdapter {

    public LearningPlanAdapter(List<Course> data, boolean showProgress) {
        super(data, showProgress);
    }
}
