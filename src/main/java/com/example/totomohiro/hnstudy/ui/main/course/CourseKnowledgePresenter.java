/*
 * Fetches the page's three course lists with JSON POST requests through HttpRequest and forwards
 * each result to the matching View callback. Every request body asks for page 1 with page size 5.
 * My and live lists use the same course-list endpoint and differ only in courseSource, "0" versus
 * "1". The trial list uses a separate endpoint with lineType 3. On error the server message is
 * shown as a toast and passed to the view. mView is checked for null before each callback, so a
 * result that arrives with no view set only produces the toast.
 */
package com.example.totomohiro.hnstudy.ui.main.course;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.online.VideoOnlineTrial;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseKnowledgePresenter extends BasePresenterImpl<CourseKnowledgeContract.View> implements CourseKnowledgeContract.Presenter {

    @Override
    public void getMyCourseList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 5);
            // Sent as a string; getLiveCourseList posts to the same endpoint and changes only this
            // value to "1".
            jsonObject.put("courseSource", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/mycourse/list", jsonObject, new HttpCallback<PageInfo<Course>>() {
            @Override
            public void onSuccess(Result<PageInfo<Course>> response) {
                if (mView != null) {
                    // The PageInfo is passed on as is; the fragment calls getContent() on it and
                    // fills the adapter from that list.
                    mView.onGetMyCourseListSuccess(response.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Course>> result) {
                String message = result.getMessage();
                // The toast is shown before the view check, so it appears even when no view is
                // set.
                ToastUtil.show(message);
                if (mView != null) {
                    // The server message is passed as the view's msg argument.
                    mView.onGetMyCourseListError(message);
                }
            }
        });
    }

    @Override
    public void getLiveCourseList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 5);
            // The only field that differs from getMyCourseList, so the two sections get separate
            // lists from one endpoint.
            jsonObject.put("courseSource", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/mycourse/list", jsonObject, new HttpCallback<PageInfo<Course>>() {
            @Override
            public void onSuccess(Result<PageInfo<Course>> response) {
                if (mView != null) {
                    mView.onGetLiveCourseListSuccess(response.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Course>> result) {
                String message = result.getMessage();
                ToastUtil.show(message);
                if (mView != null) {
                    mView.onGetLiveCourseListError(message);
                }
            }
        });
    }

    @Override
    public void getAuditionCourseList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 5);
            jsonObject.put("lineType", 3);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Trial items are parsed as VideoOnlineTrial, whose trialId the fragment later sends to
        // the details page.
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/videoOnlineTrial/list", jsonObject, new HttpCallback<PageInfo<VideoOnlineTrial>>() {
            @Override
            public void onSuccess(Result<PageInfo<VideoOnlineTrial>> response) {
                if (mView != null) {
                    mView.onGetAuditionCourseListSuccess(response.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<VideoOnlineTrial>> result) {
                // The toast below comes after the view callback here, while the other two methods
                // show it first; both steps still run on every error.
                String message = result.getMessage();
                if (mView != null) {
                    mView.onGetAuditionCourseListError(message);
                }
                ToastUtil.show(message);
            }
        });
    }

}
