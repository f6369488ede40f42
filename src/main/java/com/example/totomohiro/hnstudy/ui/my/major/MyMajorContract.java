/*
 * Pairs the presenter call that fetches one page of majors with the two view callbacks, which
 * receive either the page or an error code and message.
 */
package com.example.totomohiro.hnstudy.ui.my.major;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.MajorBean;
import com.yz.net.bean.PageInfo;

public class MyMajorContract {

    interface Presenter extends BasePresenter<View> {

        void getMyMajor(int pageNum);

    }

    interface View extends BaseView {

        void success(PageInfo<MajorBean> data);

        void error(int code, String error);

    }
}
