/*
 * Turns a page number and status into one JSON body and posts it to one of two endpoints, handing
 * the response to the view. getData builds the body. "weekCourse" diverts it to getWeekCourse,
 * whose result goes to onGetWeekLatelyCoursesSuccess. Any other status goes to GET_PLAN_LIST and
 * onGetDataSuccess. Both requests report failure through the same onError.
 */
package com.example.totomohiro.hnstudy.ui.main.learning;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.WeekLatelyCourseBean;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one learning plan page: "weekCourse" asks for this week's courses, any other status for
 * the plan's courses in that status ("0" learning, "1" completed), ten a page.
 */
public class LearningPlanPresenter extends BasePresenterImpl<LearningPlanContract.View> implements LearningPlanContract.Presenter {

    @Override
    public void getData(int pageNum, String status) {
        // The week request receives this same body, with the status field included.
        JSONObject json = new JSONObject();
        try {
            json.put("pageNum", pageNum);
            json.put("pageSize", 10);
            json.put("status", status);
        } catch (JSONException e) {
            // A failed put is only logged; the request still goes out with whatever fields were
            // set.
            e.printStackTrace();
        }
        if ("weekCourse".equals(status)) {
            getWeekCourse(json);
            return;
        }
        HttpRequest.getInstance().postJson(Urls.GET_PLAN_LIST, json, new HttpCallback<PageInfo<Course>>() {
            @Override
            public void onSuccess(Result<PageInfo<Course>> result) {
                // The view may have detached before the response arrives; then the result is
                // dropped.
                if (mView != null) {
                    mView.onGetDataSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getWeekCourse(JSONObject json) {
        HttpRequest.getInstance().postJson(Urls.GET_WEEKLATELY_COURSE, json, new HttpCallback<WeekLatelyCourseBean>() {
            @Override
            public void onSuccess(Result<WeekLatelyCourseBean> result) {
                if (mView != null) {
                    mView.onGetWeekLatelyCoursesSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<WeekLatelyCourseBean> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }
}
