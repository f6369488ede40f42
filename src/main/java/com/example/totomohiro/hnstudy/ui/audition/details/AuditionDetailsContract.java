package com.example.totomohiro.hnstudy.ui.audition.details;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.online.VideoOnlineTrial;

/**
 * Pairs the trial course screen with its presenter; the view receives the trial or the error message.
 */
public class AuditionDetailsContract {

    interface Presenter extends BasePresenter<View> {
        void getAuditionDetails(int trialId);
    }

    interface View extends BaseView {
        void getAuditionDetailsSuccess(VideoOnlineTrial data);

        void getAuditionDetailsError(String msg);
    }
}
