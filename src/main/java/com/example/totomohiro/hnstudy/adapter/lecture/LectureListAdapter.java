/*
 * Binds each lecture to item_lecture. The cover address goes to ShowImageUtils as given, without
 * the thumbnail suffix the course rows add, and the name goes to the title view.
 */
package com.example.totomohiro.hnstudy.adapter.lecture;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.net.bean.course.lecture.Lecture;

import java.util.List;

/**
 * Lectures: cover and name.
 */
public class LectureListAdapter extends BaseQuickAdapter<Lecture, BaseViewHolder> {

    public LectureListAdapter(List<Lecture> data) {
        super(R.layout.item_lecture, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Lecture item) {
        ShowImageUtils.showImageView(getContext(), item.getLectureCoverUrl(), holder.getView(R.id.iv_cover));
        holder.setText(R.id.tv_title, item.getLectureName());
    }
}
