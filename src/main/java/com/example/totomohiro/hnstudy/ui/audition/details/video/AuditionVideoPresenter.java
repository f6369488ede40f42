/*
 * Posts the trial id with fixed paging values as JSON to the video-list endpoint. It forwards the
 * returned page, or the error message, to the attached view. When no view is attached, the result
 * is dropped.
 */
package com.example.totomohiro.hnstudy.ui.audition.details.video;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.online.VideoOnline;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class AuditionVideoPresenter extends BasePresenterImpl<AuditionVideoContract.View> implements AuditionVideoContract.Presenter {

    @Override
    public void getVideoList(int trialId) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("trialId", trialId);
            paramJson.put("pageNum", 1);
            paramJson.put("pageSize", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.sample-host.example/haip-biz/video-online/videolist", paramJson, new HttpCallback<PageInfo<VideoOnline>>() {
            @Override
            public void onSuccess(Result<PageInfo<VideoOnline>> result) {
                if (mView != null) {
                    // getData may be null; the fragment treats a null page as an empty list.
                    mView.getVideoListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<VideoOnline>> result) {
                if (mView != null) {
                    mView.getVideoListError(result.getMessage());
                }
            }
        });
    }
}
