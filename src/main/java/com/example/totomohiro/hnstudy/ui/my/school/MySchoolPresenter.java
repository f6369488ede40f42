/*
 * Fetches one page of schools by posting a JSON body with the page number and a fixed page size of
 * 10, then forwards the outcome to the attached view. Success hands the view the response data,
 * and failure hands it the result's code and message; both calls are skipped once mView is null.
 */
package com.example.totomohiro.hnstudy.ui.my.school;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.SchoolBean;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MySchoolPresenter extends BasePresenterImpl<MySchoolContract.View>
        implements MySchoolContract.Presenter {
    @Override
    public void getMySchool(int page) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", page);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            // A failed put is only logged; the request is still sent with whatever fields were
            // added.
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(
                "https://service.app.example/haip-biz/school/list",
                jsonObject,
                new HttpCallback<PageInfo<SchoolBean>>() {
                    @Override
                    public void onSuccess(Result<PageInfo<SchoolBean>> pageInfoResult) {
                        if (null != mView) {
                            mView.onSuccess(pageInfoResult.getData());
                        }
                    }

                    @Override
                    public void onError(Result<PageInfo<SchoolBean>> pageInfoResult) {
                        if (null != mView) {
                            mView.onError(pageInfoResult.getCode(), pageInfoResult.getMessage());
                        }
                    }
                }
        );
    }
}
