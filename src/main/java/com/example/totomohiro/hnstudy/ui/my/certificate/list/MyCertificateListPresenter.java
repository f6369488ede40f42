/*
 * Posts a JSON page request for the certificate list. It forwards either the returned page or the
 * server's message to the attached view. Results that arrive after the view is gone (mView null)
 * are dropped.
 */
package com.example.totomohiro.hnstudy.ui.my.certificate.list;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCertificateListPresenter extends BasePresenterImpl<MyCertificateListContract.View> implements MyCertificateListContract.Presenter {

    @Override
    public void getCertList() {
        // The request body is {"pageNum":1,"pageSize":0}. The catch only prints a stack trace, so
        // the request is still sent afterwards.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://api.example/haip-biz/app/cert/list", jsonObject, new HttpCallback<PageInfo<Course>>() {
            @Override
            public void onSuccess(Result<PageInfo<Course>> result) {
                // The view may have detached before the response arrives, so each callback checks
                // mView first.
                if (mView != null) {
                    mView.onCertListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    mView.onCertListError(result.getMessage());
                }
            }
        });
    }
}
