/*
 * Sends two requests for the class screen. One posts a JSON body with pageNum and a page size of
 * 10 to fetch a page of classes. The other posts a map of classId and studentId to set the default
 * class. Page results and their errors go to the view's callbacks. The default-class call shows
 * the server's message as a toast either way, but tells the view only on success.
 */
package com.example.totomohiro.hnstudy.ui.my.myclass;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.ClassBean;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyClassPresenter extends BasePresenterImpl<MyClassContract.View> implements MyClassContract.Presenter {

    /**
     * 获取我的班级列表
     */
    @Override
    public void getMyClass(int pageNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The keys are non-null literals, so these puts don't throw; the catch is there only
            // because JSONException is checked.
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-biz/classes/list", jsonObject, new HttpCallback<PageInfo<ClassBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<ClassBean>> data) {
                // With no view attached, the page or error is dropped.
                if (mView != null) {
                    // The page may be null; the view treats a null page as a total of 0.
                    mView.getMyClassListSuccess(data.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<ClassBean>> data) {
                if (mView != null) {
                    mView.error(data.getCode(), data.getMessage());
                }
            }
        });
    }

    /**
     * 设置默认班级
     */
    @Override
    public void setDefaultClass(String classId, String studentId) {
        Map<String, String> map = new HashMap<>();
        map.put("classId", classId);
        map.put("studentId", studentId);
        // Errors here only show a toast and don't call the view's error, so the list and pageNum
        // stay unchanged.
        HttpRequest.getInstance().postMap("https://service.example/haip-biz/class-student/setDefault", map, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> data) {
                // The view reloads page 1 and posts the switch event.
                if (mView != null) {
                    mView.setDefaultClassSuccess();
                }
                // The toast shows even when no view is attached.
                ToastUtil.show(data.getMessage());
            }

            @Override
            public void onError(Result<String> data) {
                ToastUtil.show(data.getMessage());
            }
        });
    }
}
