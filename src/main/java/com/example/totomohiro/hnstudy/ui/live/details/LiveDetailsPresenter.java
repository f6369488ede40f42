/*
 * Sends the two network requests for the live details screen and reports each result to the
 * attached view. Both requests carry courseId in the query string. getDetails issues a GET and
 * passes the Course data on success. setFocus posts an empty JSON body and passes the whole Result
 * on success, so the view can show its message. On an error, either request passes only the
 * result's message.
 */
package com.example.totomohiro.hnstudy.ui.live.details;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import org.json.JSONObject;

public class LiveDetailsPresenter extends BasePresenterImpl<LiveDetailsContract.View>
        implements LiveDetailsContract.Presenter {

    @Override
    public void getDetails(long courseId) {
        // No request parameters are passed separately; the course ID is part of the query string.
        HttpRequest.getInstance().get("https://service.campus.example/haip-biz/course/info?courseId=" + courseId, null, new HttpCallback<Course>() {
            @Override
            public void onSuccess(Result<Course> result) {
                // If no view is attached when the response arrives, the result is dropped.
                if (mView != null) {
                    mView.onDetailsSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<Course> result) {
                if (mView != null) {
                    mView.onDetailsError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void setFocus(long courseId) {
        // The body is an empty JSON object, since the course is identified by the query string.
        HttpRequest.getInstance().postJson("https://service.campus.example/haip-biz/course/setFocus?courseId=" + courseId, new JSONObject(), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    // The full Result is passed on, not just its data, because the view shows its
                    // message.
                    mView.onFocusSuccess(result);
                }
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.onFocusError(result.getMessage());
                }
            }
        });
    }
}
