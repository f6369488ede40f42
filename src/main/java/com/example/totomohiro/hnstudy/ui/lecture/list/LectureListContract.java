/*
 * Pairs the lecture list screen with its presenter: the presenter takes a page number, and the
 * view receives either the page data or an error message.
 */
package com.example.totomohiro.hnstudy.ui.lecture.list;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.lecture.Lecture;

public class LectureListContract {

    interface View extends BaseView {

        void getLectureListSuccess(PageInfo<Lecture> pageInfo);

        void getLectureListError(String msg);

    }

    interface Presenter extends BasePresenter<View> {

        void getLectureList(int pageNum);

    }

}
