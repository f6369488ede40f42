/*
 * Fetches the homework list for one course with a single JSON POST that asks for page 1, then
 * forwards the page content to the view. A reply counts as success only when both the page data
 * and its content list are non-null. Otherwise, and on any error reply, the result's message goes
 * to the view's error callback. Every callback first checks mView, so a reply that arrives with no
 * view attached is dropped.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.homework.HomeWorkListBean;
import com.yz.net.callback.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkPresenter extends BasePresenterImpl<HomeworkContract.View> implements HomeworkContract.Presenter {
    @Override
    public void getHomeWorkList(long id) {
        JSONObject jsonObject = new JSONObject();
        // A JSONException is only printed, and the request is still sent with whatever fields were
        // added before it.
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 0);
            jsonObject.put("courseId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/homework/mylist", jsonObject, new HttpCallback<PageInfo<HomeWorkListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<HomeWorkListBean>> result) {

                PageInfo<HomeWorkListBean> data = result.getData();
                if (data != null) {
                    List<HomeWorkListBean> content = data.getContent();
                    if (content != null) {
                        if (mView != null) {
                            mView.onGetHomeWorkSuccess(content);
                        }
                    } else {
                        if (mView != null) {
                            mView.onGetHomeWorkError(result.getMessage());
                        }
                    }
                } else {
                    if (mView != null) {
                        mView.onGetHomeWorkError(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(Result<PageInfo<HomeWorkListBean>> result) {
                if (mView != null) {
                    mView.onGetHomeWorkError(result.getMessage());
                }
            }
        });
    }
}
