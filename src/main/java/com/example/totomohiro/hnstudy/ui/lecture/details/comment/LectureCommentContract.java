package com.example.totomohiro.hnstudy.ui.lecture.details.comment;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.course.lecture.LectureComment;

import java.util.List;

/**
 * Pairs the comment screen with its presenter. Each presenter request answers through exactly one
 * success or error method of View, and only while a view is attached.
 */
public class LectureCommentContract {
    interface View extends BaseView {
        /**
         * 获取评论列表成功
         *
         * @param data
         */
        void onGetCommentListSuccess(List<LectureComment> data);

        /**
         * 获取评论列表失败
         *
         * @param msg
         */
        void onGetCommentListError(String msg);

        /**
         * 点赞评论成功
         *
         * @param data
         */
        void onCommentDiggSuccess(String data);

        /**
         * 点赞评论失败
         *
         * @param msg
         */
        void onCommentDiggError(String msg);

        /**
         * 删除评论成功
         *
         * @param data
         */
        void onCommentDeleteSuccess(String data);

        /**
         * 删除评论失败
         *
         * @param msg
         */
        void onCommentDeleteError(String msg);

        /**
         * 发表评论成功
         *
         * @param data
         */
        void onCommentAddSuccess(String data);

        /**
         * 发表评论失败
         *
         * @param msg
         */
        void onCommentAddError(String msg);

    }

    /**
     * Every call sends one request. The fragment reloads the whole list after an add or delete,
     * but applies a digg locally without reloading.
     */
    interface Presenter extends BasePresenter<View> {
        /**
         * 获取评论列表
         * @param lectureId 课程id
         */
        void getCommentList(int lectureId);

        /**
         * 点赞
         * @param commentId 评论ID
         */
        void diggComment(int commentId);

        /**
         * 删除评论
         * @param commentId 评论ID
         */
        void deleteComment(int commentId);

        /**
         * 发表评论
         * @param userId
         * @param lectureId 课程id
         * @param parentId 父ID，不回复时为0
         * @param replyUserId 回复对象
         * @param content 评论内容
         */
        void addComment(String userId, int lectureId, int parentId, String replyUserId, String content);

    }
}
