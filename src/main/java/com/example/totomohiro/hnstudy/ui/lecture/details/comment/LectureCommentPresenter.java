/*
 * Sends the four comment requests through the shared HttpRequest client and passes each result to
 * the view's matching success or error method. Each callback checks mView for null, so a result is
 * dropped when no view is attached. The list, like and delete requests post form fields from a
 * string map, while adding a comment posts a JSON body. No state is kept between calls; the
 * fragment tracks which row each result belongs to.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details.comment;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.lecture.LectureComment;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LectureCommentPresenter extends BasePresenterImpl<LectureCommentContract.View> implements LectureCommentContract.Presenter {
    @Override
    public void getCommentList(int lectureId) {
        Map<String, String> params = new HashMap<>();
        // The id is sent as a string form value.
        params.put("lectureId", String.valueOf(lectureId));
        HttpRequest.getInstance().postMap("https://service.example/biz/videoLectureComment/commentList", params, new HttpCallback<List<LectureComment>>() {
            @Override
            public void onSuccess(Result<List<LectureComment>> result) {
                if (mView != null) {
                    // The data goes through unchanged, and the fragment clears its rows and
                    // refills them from it.
                    mView.onGetCommentListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<LectureComment>> result) {
                if (mView != null) {
                    mView.onGetCommentListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void diggComment(int commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", String.valueOf(commentId));
        // Only the commentId is sent, so the request carries no user id field.
        HttpRequest.getInstance().postMap("https://service.example/biz/videoLectureComment/digg", params, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    mView.onCommentDiggSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.onCommentDiggError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void deleteComment(int commentId) {
        Map<String, String> params = new HashMap<>();
        params.put("commentId", String.valueOf(commentId));
        HttpRequest.getInstance().postMap("https://service.example/biz/videoLectureComment/delete", params, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    mView.onCommentDeleteSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.onCommentDeleteError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void addComment(String userId, int lectureId, int parentId, String replyUserId, String content) {
        // Built as JSON. lectureId is put as a string, while parentId is put as a number.
        JSONObject params = new JSONObject();
        try {
            params.put("lectureId", String.valueOf(lectureId));
            params.put("content", content);
            params.put("userId", userId);
            // A parentId of 0 marks a top-level comment, and then neither parent field is sent. A
            // reply to comment 57 adds parentId 57 together with replyUserId.
            if (parentId != 0) {
//                此内容为选填，如果回复评论，则需要上传父id和回复对象id
                params.put("parentId", parentId);
                params.put("replyUserId", replyUserId);
            }
        } catch (JSONException e) {
            // A failed put is only printed, and the request is still sent with the fields added
            // before the failure.
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/biz/videoLectureComment/review", params, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    // The fragment ignores this data and reloads the whole list instead.
                    mView.onCommentAddSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.onCommentAddError(result.getMessage());
                }
            }
        });
    }
}
