/*
 * Declares the calls between the live course list screen and its presenter: the presenter fetches
 * pages and follows courses, and the view receives each outcome, with the follow result keyed by
 * row position.
 */
package com.example.totomohiro.hnstudy.ui.live.list;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;

/**
 * 描述：直播课程列表 View 和 Presenter
 */
public class LiveListContract {

    interface View extends BaseView {
        // 列表
        void getLiveCourseListSuccess(PageInfo<Course> data);

        void getLiveCourseListError(String message);

        // 关注
        void setFocusSuccess(int position);

        void setFocusError();

    }

    interface Presenter extends BasePresenter<View> {
        // 列表
        void getLiveCourseList(int pageNum);

        //关注
        void setFocus(long courseId, int position);
    }
}
