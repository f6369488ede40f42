/*
 * Sends list, save and delete requests to whatever address the screen passes, keeping no state of
 * its own. Save and delete share one post helper, so both report through onChangeSuccess or
 * onError. The list result is unpacked from a paged wrapper.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import com.google.gson.JsonObject;
import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentRecordPresenter extends BasePresenterImpl<StudentRecordContract.View> implements StudentRecordContract.Presenter {

    @Override
    public void getList(String url, String studentId) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only page 1 is ever requested; the screen has no further paging.
            jsonObject.put("pageNum", 1);
            // 获取全部
            jsonObject.put("pageSize", 0);
            jsonObject.put("studentId", studentId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(url, jsonObject, new HttpCallback<PageInfo<JsonObject>>() {
            @Override
            public void onSuccess(Result<PageInfo<JsonObject>> result) {
                if (mView != null) {
                    PageInfo<JsonObject> data = result.getData();
                    // A missing page or missing content becomes an empty list, so the screen
                    // clears its rows instead of keeping stale ones.
                    mView.getListSuccess(data == null || data.getContent() == null ? new ArrayList<>() : data.getContent());
                }
            }

            @Override
            public void onError(Result<PageInfo<JsonObject>> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void save(String url, JSONObject record) {
        // Add and edit differ only by url, so the record goes out exactly as the screen built it.
        post(url, record);
    }

    @Override
    public void delete(String url, String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the row id is sent; the student id is not part of a delete.
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post(url, jsonObject);
    }

    /**
     * Shared by save and delete. On success only the server message is used and the reply's data
     * is discarded.
     */
    private void post(String url, JSONObject jsonObject) {
        HttpRequest.getInstance().postJson(url, jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    mView.onChangeSuccess(result.getMessage());
                }
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }
}
