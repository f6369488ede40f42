/*
 * Declares the course list's MVP pair: the presenter's getMyCourseList(pageNum) reports back
 * through getMyCourseListSuccess with the page data or getMyCourseListError with a message.
 */
package com.example.totomohiro.hnstudy.ui.course.list;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;

public class MyCourseListContract {

    interface View extends BaseView {

        void getMyCourseListSuccess(PageInfo<Course> courseListData);

        void getMyCourseListError(String error);
    }

    interface Presenter extends BasePresenter<View> {

        void getMyCourseList(int pageNum);
    }
}
