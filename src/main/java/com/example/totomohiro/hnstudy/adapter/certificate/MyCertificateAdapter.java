/*
 * Starts with no data and binds each finished course to item_certificate. The finish time in the
 * course's progress data is formatted as a day.
 */
package com.example.totomohiro.hnstudy.adapter.certificate;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.yz.base.util.DateTimeUtils;
import com.yz.net.bean.course.Course;

/**
 * Certificates of finished courses: badge, course title and finish date. Filled with
 * setNewInstance.
 */
public class MyCertificateAdapter extends BaseQuickAdapter<Course, BaseViewHolder> {

    public MyCertificateAdapter() {
        super(R.layout.item_certificate);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Course item) {
        // The progress data is read without a null check, so every course given must carry it.
        holder.setText(R.id.tv_title, item.getCourseTitle())
                .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd", item.getProgressData().getFinish_time()));
    }
}
