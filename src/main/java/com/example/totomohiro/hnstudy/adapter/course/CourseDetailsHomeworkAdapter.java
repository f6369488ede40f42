/*
 * Binds each homework item to item_course_details_homework, choosing both the state text and its
 * colour from the single answer-state value.
 */
package com.example.totomohiro.hnstudy.adapter.course;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.yz.net.bean.homework.HomeWorkListBean;

import java.util.List;

/**
 * A course's homework: name and answer state (0 not answered, 2 handed in).
 */
public class CourseDetailsHomeworkAdapter extends BaseQuickAdapter<HomeWorkListBean, BaseViewHolder> {

    public CourseDetailsHomeworkAdapter(List<HomeWorkListBean> data) {
        super(R.layout.item_course_details_homework, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, HomeWorkListBean item) {
        // Only state 2 counts as handed in. Every other value shows 未作答 in the primary colour,
        // including values other than 0 and 2.
        int state = item.getAnswerState();
        holder.setText(R.id.tv_homework_name, item.getHomeworkName())
                .setText(R.id.tv_homework_state, state == 2 ? "已提交" : "未作答")
                .setTextColorRes(R.id.tv_homework_state, state == 2 ? R.color.ff999999 : R.color.colorPrimary);
    }
}
