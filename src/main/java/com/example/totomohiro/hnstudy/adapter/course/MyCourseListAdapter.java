package com.example.totomohiro.hnstudy.adapter.course;

import com.yz.net.bean.course.Course;

import java.util.List;

/**
 * The user's courses, as course rows with their progress.
 */
public class MyCourseListAdapter extends CourseKnowledgeMyCourseAdapter {

    public MyCourseListAdapter(List<Course> data) {
        super(data, true);
    }
}
