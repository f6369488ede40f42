/*
 * Fetches one page of the user's courses for the attached view. It builds a JSON body holding the
 * page number, a fixed page size of 15 and course source "0", and then posts it through the shared
 * HttpRequest instance. The callback passes the result's data on success or its message on error
 * to the view. Both callbacks check mView first, so a response that arrives with no view attached
 * is dropped.
 */
package com.example.totomohiro.hnstudy.ui.course.list;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseListPresenter extends BasePresenterImpl<MyCourseListContract.View> implements MyCourseListContract.Presenter {

    @Override
    public void getMyCourseList(int pageNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", pageNum);
            // The page size is fixed here, and the activity decides whether paging is complete
            // from the server's totals rather than from this number.
            jsonObject.put("pageSize", 15);
            jsonObject.put("courseSource", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.course-platform.example/haip-biz/mycourse/list", jsonObject, new HttpCallback<PageInfo<Course>>() {
            @Override
            public void onSuccess(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    // getData may be null, and getMyCourseListSuccess treats a null page as
                    // contributing no items.
                    mView.getMyCourseListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    mView.getMyCourseListError(result.getMessage());
                }
            }
        });
    }
}
