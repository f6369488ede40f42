/*
 * Fetches one trial course with a GET to VIDEOONLINE_INFO followed by the id. The presenter hands
 * the result's data, or its error message, to the attached view.
 */
package com.example.totomohiro.hnstudy.ui.audition.details;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.online.VideoOnlineTrial;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

public class AuditionDetailsPresenter extends BasePresenterImpl<AuditionDetailsContract.View> implements AuditionDetailsContract.Presenter {

    @Override
    public void getAuditionDetails(int trialId) {
        // The id is appended to the address as it is, and no query parameters are sent.
        HttpRequest.getInstance().get(Urls.VIDEOONLINE_INFO + trialId, null, new HttpCallback<VideoOnlineTrial>() {
            @Override
            public void onSuccess(Result<VideoOnlineTrial> result) {
                // When no view is attached, the answer is dropped instead of being delivered.
                if (mView != null) {
                    mView.getAuditionDetailsSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<VideoOnlineTrial> result) {
                if (mView != null) {
                    mView.getAuditionDetailsError(result.getMessage());
                }
            }
        });
    }
}
