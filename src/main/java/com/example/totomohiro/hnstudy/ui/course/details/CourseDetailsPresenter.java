/*
 * Implements that contract over the shared HTTP client. It fetches course details by GET with the
 * id in the query and hands them to the attached view. Progress records and operation logs are
 * posted as JSON only for signed-in users, and their results never reach the view.
 */
package com.example.totomohiro.hnstudy.ui.course.details;

import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseDetailsPresenter extends BasePresenterImpl<CourseDetailsContract.View> implements CourseDetailsContract.Presenter {

    @Override
    public void getCourseDetails(long courseId) {
        HttpRequest.getInstance().get("https://service.app.example/haip-biz/course/info_v1?courseId=" + courseId, null, new HttpCallback<Course>() {

            @Override
            public void onSuccess(Result<Course> result) {
                // The view may have detached before the response arrives, so each callback checks
                // it first.
                if (mView != null) {
                    mView.onGetCourseDetailsSuccess(result.getData());
                }
            }


            @Override
            public void onError(Result<Course> result) {
                if (mView != null) {
                    mView.onGetCourseDetailsError(result.getMessage());
                }
            }

        });
    }

    @Override
    public void upVideoCurrentTime(long courseVideoId, long currentTime, long totalTime, long watchTime) {
        // A zero or negative position means nothing has played yet, so no record is sent, and
        // signed-out users never send one.
        if (currentTime <= 0L || !SpUtil.isSign()) {
            return;
        }

        JSONObject param = new JSONObject();
        try {
            param.put("courseVideoId", courseVideoId);
            param.put("currentTime", currentTime);
            param.put("totalTime", totalTime);
            param.put("watchTime", watchTime);
            param.put("source", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/course-video-log/insert", param, new HttpCallback<String>() {

            @Override
            public void onSuccess(Result<String> result) {
                KLog.d("进度提交成功");
            }


            @Override
            public void onError(Result<String> result) {
                // Failures are recorded through UserUtils.errorSave with the video id and server
                // message appended, while success is only logged.
                UserUtils.errorSave(2, "视频进度上传失败" + "courseVideoId= " + courseVideoId + result.getMessage());

            }

        });
    }

    @Override
    public void insertVideoLog(JSONObject param) {
        if (!SpUtil.isSign()) {
            return;
        }

        // No callback is passed, so nothing here handles the response.
        HttpRequest.getInstance().postJson("https://service.app.example/haip-biz/courseVideoOperateLog/insert", param, null);

    }
}
