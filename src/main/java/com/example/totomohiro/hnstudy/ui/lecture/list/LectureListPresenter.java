/*
 * Requests one page of lectures by posting a JSON body that holds the page number and a page size
 * of 15. The page data from a success is passed to the attached view. On an error, the view
 * receives only the result's message. Each call sends one independent request, and the presenter
 * keeps no paging state of its own.
 */
package com.example.totomohiro.hnstudy.ui.lecture.list;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.lecture.Lecture;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class LectureListPresenter extends BasePresenterImpl<LectureListContract.View>
        implements LectureListContract.Presenter {

    @Override
    public void getLectureList(int pageNum) {
        JSONObject json = new JSONObject();
        try {
            json.put("pageNum", pageNum);
            // Every request uses 15 per page, so the activity's total-count check sees pages of
            // this size.
            json.put("pageSize", 15);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.campus.example/haip-biz/videoLecture/list", json, new HttpCallback<PageInfo<Lecture>>() {
            @Override
            public void onSuccess(Result<PageInfo<Lecture>> result) {
                // If no view is attached when the response arrives, the result is dropped.
                if (mView != null) {
                    mView.getLectureListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Lecture>> result) {
                if (mView != null) {
                    // The view receives only the message text; the error path does not read the
                    // data part of the result.
                    mView.getLectureListError(result.getMessage());
                }
            }
        });
    }

}
