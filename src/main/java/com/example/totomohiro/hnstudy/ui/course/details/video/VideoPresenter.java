/*
 * Sends two JSON POST requests through HttpRequest and passes each Result's data or message to the
 * attached view, skipping the callback when there is no view. getVideoList asks for page 1 of a
 * course's videos, and getVideoListPosition asks for progress records for a comma-joined id
 * string.
 */
package com.example.totomohiro.hnstudy.ui.course.details.video;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.CourseVideo;
import com.yz.net.bean.course.VideoPositionBean;
import com.yz.net.callback.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPresenter extends BasePresenterImpl<VideoContract.View> implements VideoContract.Presenter {

    @Override
    public void getVideoList(long courseId, String videoType) {
        String url = "https://service.school.example/haip-biz/course-video/list_v1";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            // A JSONException from any put is only printed, and the request is still sent with the
            // fields set so far.
            jsonObject.put("pageSize", 0);
            jsonObject.put("courseId", courseId);
            jsonObject.put("videoType", videoType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest.getInstance().postJson(url, jsonObject, new HttpCallback<PageInfo<CourseVideo>>() {
            @Override
            public void onSuccess(Result<PageInfo<CourseVideo>> result) {
                if (mView != null) mView.onGetVideoListSuccess(result.getData());
            }

            @Override
            public void onError(Result<PageInfo<CourseVideo>> result) {
                if (mView != null) mView.onGetVideoListError(result.getMessage());
            }
        });
    }

    @Override
    public void getVideoListPosition(List<CourseVideo> listData, Long courseVideoId) {
        String url = "https://service.school.example/haip-biz/course-video-log/list";
        JSONObject jsonObject = new JSONObject();
        // Ids are joined with a trailing comma: ids 5 and 7 give "5,7,", and a single id 9 gives
        // "9,". An empty list sends an empty string, and with both arguments null the body is an
        // empty object.
        if (listData != null) {
            StringBuilder mStringBuilder = new StringBuilder();
            for (CourseVideo mCourseVideo : listData) {
                mStringBuilder.append(mCourseVideo.getCourseVideoId()).append(",");
            }
            try {
                jsonObject.put("courseVideoIds", mStringBuilder.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (courseVideoId != null) {
            try {
                jsonObject.put("courseVideoIds", courseVideoId + ",");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        HttpRequest.getInstance().postJson(url, jsonObject, new HttpCallback<List<VideoPositionBean>>() {
            @Override
            public void onSuccess(Result<List<VideoPositionBean>> result) {
                if (mView != null) mView.onVideoPosition(result.getData());
            }

            @Override
            public void onError(Result<List<VideoPositionBean>> result) {
                // Errors reach the view only for list-based calls, so a failed single-id request
                // from setCourseVideoId is dropped.
                if (mView != null && listData != null) mView.onVideoPositionError(result.getMessage());
            }
        });

    }
}
