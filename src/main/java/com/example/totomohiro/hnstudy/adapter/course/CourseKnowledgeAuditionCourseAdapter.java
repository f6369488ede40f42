package com.example.totomohiro.hnstudy.adapter.course;

import com.example.totomohiro.hnstudy.adapter.audition.AuditionListAdapter;

import java.util.ArrayList;

/**
 * The trial courses section of the course tab; rows as in the trial course list, filled with
 * setNewInstance.
 */
public class CourseKnowledgeAuditionCourseAdapter extends AuditionListAdapter {

    public CourseKnowledgeAuditionCourseAdapter() {
        super(new ArrayList<>());
    }
}
