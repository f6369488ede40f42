/*
 * Pairs a presenter that fetches a school page by number with a view that receives the page or an
 * error code and message.
 */
package com.example.totomohiro.hnstudy.ui.my.school;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.SchoolBean;

public class MySchoolContract {
    interface  Presenter extends BasePresenter<View> {
        void getMySchool(int page);

    }

    interface  View extends BaseView {
        void onSuccess(PageInfo<SchoolBean> pageInfo);

        void onError(int code, String msg);

    }
}
