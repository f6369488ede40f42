/*
 * Defines the MVP pair for a course's homework list: the presenter fetches by course id and
 * reports either the list or an error message to the view.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.homework.HomeWorkListBean;

import java.util.List;

public class HomeworkContract {
    interface Presenter extends BasePresenter<View> {
        void getHomeWorkList(long id);
    }

    interface View extends BaseView {
        void onGetHomeWorkSuccess(List<HomeWorkListBean> homeWorkList);

        void onGetHomeWorkError(String message);
    }
}
