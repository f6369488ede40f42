/*
 * Turns the list screen's requests into JSON POST calls through the shared HttpRequest instance
 * and passes each response back to the attached view. getLiveCourseList sends the page number with
 * a fixed page size and course source, then hands the page data or the error message to the view.
 * setFocus posts an empty body with the course id in the query string. It returns the row position
 * it was given, so the screen can update that row.
 */
package com.example.totomohiro.hnstudy.ui.live.list;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：直播课程列表 Presenter
 */
public class LiveListPresenter extends BasePresenterImpl<LiveListContract.View>
        implements LiveListContract.Presenter {

    @Override
    public void getLiveCourseList(int pageNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", pageNum);
            // Fixed page size of 15. The activity sends only the page number, so the totals and
            // page counts it receives follow this value.
            jsonObject.put("pageSize", 15);
            jsonObject.put("courseSource", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest.getInstance().postJson("https://service.company.example/haip-biz/mycourse/list", jsonObject, new HttpCallback<PageInfo<Course>>() {
            @Override
            public void onSuccess(Result<PageInfo<Course>> result) {
                // Each callback checks mView because a response can arrive when no view is
                // attached.
                if (mView != null) {
                    mView.getLiveCourseListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    mView.getLiveCourseListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void setFocus(long courseId, int position) {
        JSONObject jsonObject = new JSONObject();
        HttpRequest.getInstance().postJson("https://service.company.example/haip-biz/course/setFocus?courseId=" + courseId, jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // The server message is toasted on both outcomes, even when no view is attached.
                ToastUtil.show(result.getMessage());
                if (mView != null) {
                    mView.setFocusSuccess(position);
                }
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
                if (mView != null) {
                    mView.setFocusError();
                }
            }
        });
    }
}
