/*
 * Fetches one page of majors by posting pageNum and a fixed page size of 10 as JSON. It hands the
 * view either the result's data or its code and message.
 */
package com.example.totomohiro.hnstudy.ui.my.major;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.MajorBean;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMajorPresenter extends BasePresenterImpl<MyMajorContract.View> implements MyMajorContract.Presenter {

    @Override
    public void getMyMajor(int pageNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The keys are non-null literals, so these puts don't throw; the catch is there only
            // because JSONException is checked.
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page size of 10 here must match nothing on the view side; the view ends paging by
        // count, not by page length.
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/major/list", jsonObject, new HttpCallback<PageInfo<MajorBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<MajorBean>> data) {
                // With no view attached, the result is dropped.
                if (mView != null) {
                    // The page may be null; success handles a null page by treating the total as
                    // 0.
                    mView.success(data.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<MajorBean>> data) {
                if (mView != null) {
                    mView.error(data.getCode(), data.getMessage());
                }
            }
        });
    }
}
