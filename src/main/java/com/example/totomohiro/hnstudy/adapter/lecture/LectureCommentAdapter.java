/*
 * Binds each comment to item_lecture_comment and registers five child views, so the screen's
 * child-click listener receives taps on delete, reply, like and the replies link. The user id is
 * fixed at construction and decides which rows show delete for the adapter's whole life.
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
 * A lecture's comments: author, time, text, like state and count, and the replies link. Child
 * clicks: tv_delete (own comments only), iv_comment (reply), iv_zan / tv_zan_num (like) and
 * ll_expand_reply (open the replies). A comment marked isShowSubComment also shows its latest
 * reply.
 */
public class LectureCommentAdapter extends BaseQuickAdapter<LectureComment, BaseViewHolder> {
    private final String userId;

    public LectureCommentAdapter(List<LectureComment> data, String userId) {
        super(R.layout.item_lecture_comment, data);
        this.userId = userId;
        addChildClickViewIds(R.id.tv_delete, R.id.iv_comment, R.id.iv_zan, R.id.tv_zan_num, R.id.ll_expand_reply);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, LectureComment item) {
        // The reply list is read without a null check, since its size and emptiness are used for
        // every row.
        List<LectureComment> replies = item.getReplyList();
        // isDigg is numeric; any non-zero value counts as liked.
        boolean liked = item.isDigg() != 0;
        // Delete is hidden when no user id is known or the author differs. setVisible leaves the
        // space of an empty replies link in place, unlike setGone. Three replies give 共3条回复 >.
        holder.setText(R.id.tv_name, item.getStudentName())
                .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm", item.getCreateTime()))
                .setText(R.id.tv_content, item.getContent())
                .setGone(R.id.tv_delete, TextUtils.isEmpty(userId) || !userId.equals(item.getUserId()))
                .setImageResource(R.id.iv_zan, liked ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off)
                .setText(R.id.tv_zan_num, String.valueOf(item.getDiggs()))
                .setTextColorRes(R.id.tv_zan_num, liked ? R.color.colorPrimary : R.color.ff999999)
                .setVisible(R.id.ll_expand_reply, !replies.isEmpty())
                .setText(R.id.tv_expand_reply, "共" + replies.size() + "条回复 >")
                .setGone(R.id.tv_reply_preview, !item.isShowSubComment() || replies.isEmpty());
        if (item.isShowSubComment() && !replies.isEmpty()) {
            // The preview takes the last reply in the list; with three replies, that is the one at
            // index 2.
            LectureComment last = replies.get(replies.size() - 1);
            holder.setText(R.id.tv_reply_preview, last.getStudentName() + "：" + last.getContent());
        }
    }
}
