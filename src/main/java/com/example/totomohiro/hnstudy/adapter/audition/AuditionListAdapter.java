/*
 * Binds each trial course to item_audition_course, loading the cover through ShowImageUtils and
 * writing the name and teacher line. The course tab's trial section adapter extends it and starts
 * with an empty list.
 */
package com.example.totomohiro.hnstudy.adapter.audition;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.net.bean.online.VideoOnlineTrial;

import java.util.List;

/**
 * Trial courses: cover, name and teacher.
 */
public class AuditionListAdapter extends BaseQuickAdapter<VideoOnlineTrial, BaseViewHolder> {

    public AuditionListAdapter(List<VideoOnlineTrial> data) {
        super(R.layout.item_audition_course, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoOnlineTrial item) {
        ShowImageUtils.showImageView(getContext(), item.getTrialCoverUrl(), holder.getView(R.id.iv_cover));
        // A null teacher name leaves just the 授课老师： label, instead of the text "null" that string
        // concatenation would produce.
        holder.setText(R.id.tv_title, item.getTrialName())
                .setText(R.id.tv_teacher, "授课老师：" + (item.getTeacherName() == null ? "" : item.getTeacherName()));
    }
}
