/*
 * Implements the three lookups as GET requests to the matching info endpoint, each sending a
 * single id parameter. Each callback hands the name and description of the returned record to the
 * view's getContent. When the response carries no data, or the request fails, the result's message
 * goes to onError instead. Each callback first checks mView, so a reply that arrives after the
 * view is detached is dropped.
 */
package com.example.totomohiro.hnstudy.ui.web.content;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.ClassBean;
import com.yz.net.bean.MajorBean;
import com.yz.net.bean.Result;
import com.yz.net.bean.SchoolBean;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;

public class WebContentPresenter extends BasePresenterImpl<WebContentContract.View> implements WebContentContract.Presenter {

    @Override
    public void getClassInfo(Integer classId) {

        HashMap<String, String> hashMap = new HashMap<>();
        // String.valueOf on a null Integer yields the text "null", which would then be sent as the
        // parameter value.
        hashMap.put("classId", String.valueOf(classId));

        // get 请求
        HttpRequest.getInstance().get("https://service.edu-platform.example/haip-biz/classes/info", hashMap, new HttpCallback<ClassBean>() {
            @Override
            public void onSuccess(Result<ClassBean> result) {
                // The callback can arrive after the view has detached, so a null mView means the
                // response is discarded.
                if (mView != null) {
                    ClassBean classBean = result.getData();
                    // A successful call with no data payload is shown as an error, using the
                    // server's message.
                    if (classBean != null) {
                        mView.getContent(classBean.getClassName(), classBean.getClassDesc());
                    } else {
                        mView.onError(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(Result<ClassBean> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getSchoolInfo(Integer id) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Same flow as getClassInfo, keyed by schoolId and using the school's name and
        // description.
        hashMap.put("schoolId", String.valueOf(id));

        // get 请求
        HttpRequest.getInstance().get("https://service.edu-platform.example/haip-biz/school/info", hashMap, new HttpCallback<SchoolBean>() {
            @Override
            public void onSuccess(Result<SchoolBean> result) {
                if (mView != null) {
                    SchoolBean schoolBean = result.getData();
                    if (schoolBean != null) {
                        mView.getContent(schoolBean.getSchoolName(), schoolBean.getSchoolDesc());
                    } else {
                        mView.onError(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(Result<SchoolBean> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getMajorInfo(Integer majorId) {
        HashMap<String, String> hashMap = new HashMap<>();
        // Same flow as getClassInfo, keyed by majorId and using the major's name and description.
        hashMap.put("majorId", String.valueOf(majorId));

        // get 请求
        HttpRequest.getInstance().get("https://service.edu-platform.example/haip-biz/major/info", hashMap, new HttpCallback<MajorBean>() {
            @Override
            public void onSuccess(Result<MajorBean> result) {
                if (mView != null) {
                    MajorBean majorBean = result.getData();
                    if (majorBean != null) {
                        mView.getContent(majorBean.getMajorName(), majorBean.getMajorDesc());
                    } else {
                        mView.onError(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(Result<MajorBean> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }
}
