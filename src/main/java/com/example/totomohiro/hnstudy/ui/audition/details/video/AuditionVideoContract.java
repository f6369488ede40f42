/*
 * Declares the pairing for a trial's video list: the presenter takes a trial id and answers
 * through one of two view callbacks, with the page or with an error message.
 */
package com.example.totomohiro.hnstudy.ui.audition.details.video;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.online.VideoOnline;

public class AuditionVideoContract {

    interface Presenter extends BasePresenter<View> {
        void getVideoList(int trialId);
    }

    interface View extends BaseView {
        void getVideoListSuccess(PageInfo<VideoOnline> pageInfo);
        void getVideoListError(String msg);

    }
}
