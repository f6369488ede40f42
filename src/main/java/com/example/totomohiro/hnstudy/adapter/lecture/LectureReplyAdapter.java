/*
 * Reuses the comment row layout for replies but hides its action block, leaving delete as the only
 * registered child view. The user id passed in decides where delete shows, the same way as in the
 * comment list.
 */
package com.example.totomohiro.hnstudy.adapter.lecture;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.yz.base.util.DateTimeUtils;
import com.yz.net.bean.course.lecture.LectureComment;

import java.util.List;

/**
 * The replies to one comment: author, time and text; tv_delete (child click) on the user's own
 * replies. Tapping a reply answers it.
 */
public class LectureReplyAdapter extends BaseQuickAdapter<LectureComment, BaseViewHolder> {
    private final String userId;

    public LectureReplyAdapter(List<LectureComment> data, String userId) {
        super(R.layout.item_lecture_comment, data);
        this.userId = userId;
        addChildClickViewIds(R.id.tv_delete);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LectureComment item) {
        // ll_comment_actions is hidden for every reply, so the like and reply views of the shared
        // layout never show here.
        holder.setText(R.id.tv_name, item.getStudentName())
                .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm", item.getCreateTime()))
                .setText(R.id.tv_content, item.getContent())
                .setGone(R.id.tv_delete, TextUtils.isEmpty(userId) || !userId.equals(item.getUserId()))
                .setGone(R.id.ll_comment_actions, true);
    }
}
