/*
 * Declares the pairing for the trial course list: the presenter takes a 1-based page number and
 * answers through one of two view callbacks, with the page or an error message.
 */
package com.example.totomohiro.hnstudy.ui.audition.list;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.online.VideoOnlineTrial;

public class AuditionListContract {

    interface Presenter extends BasePresenter<View> {
        void getAuditionList(int pageNum);
    }

    interface View extends BaseView {
        void getAuditionListSuccess(PageInfo<VideoOnlineTrial> pageInfo);
        void getAuditionListError(String msg);

    }
}
