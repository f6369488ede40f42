/*
 * Requests one page of trial courses as JSON with a fixed page size and line type. It forwards the
 * returned page to the attached view. On error it passes the message to the view and also shows
 * that message as a toast. When no view is attached, only the error toast still appears.
 */
package com.example.totomohiro.hnstudy.ui.audition.list;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.online.VideoOnlineTrial;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditionListPresenter extends BasePresenterImpl<AuditionListContract.View> implements AuditionListContract.Presenter {

    @Override
    public void getAuditionList(int pageNum) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("pageNum", pageNum);
            // The activity's page arithmetic works in steps of this size, since each page appends
            // up to 20 rows.
            paramJson.put("pageSize", 20);
            paramJson.put("lineType", "3");
        } catch (JSONException e) {
            // A JSONException is only printed, and the request still goes out with whichever
            // fields were already put.
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.sample-host.example/haip-biz/videoOnlineTrial/list", paramJson, new HttpCallback<PageInfo<VideoOnlineTrial>>() {
            @Override
            public void onSuccess(Result<PageInfo<VideoOnlineTrial>> result) {
                if (mView != null) {
                    // getData may be null; the activity then appends nothing and compares the size
                    // with a totalCount of 0.
                    mView.getAuditionListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<VideoOnlineTrial>> result) {
                String message = result.getMessage();
                if (mView != null) {
                    mView.getAuditionListError(result.getMessage());
                }
                // Shown even when no view is attached, which is why the activity's error callback
                // shows nothing itself.
                ToastUtil.show(message);
            }
        });
    }
}
