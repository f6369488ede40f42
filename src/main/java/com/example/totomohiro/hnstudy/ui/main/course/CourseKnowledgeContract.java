/*
 * Pairs the view and presenter interfaces for the course page. Each of the three presenter fetch
 * methods answers through its own success and error pair on View. My and live lists carry a
 * PageInfo of Course, and the trial list carries a PageInfo of VideoOnlineTrial.
 */
package com.example.totomohiro.hnstudy.ui.main.course;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.online.VideoOnlineTrial;

public class CourseKnowledgeContract {

    interface View extends BaseView {

        void onGetMyCourseListSuccess(PageInfo<Course> pageInfo);

        void onGetMyCourseListError(String msg);

        void onGetLiveCourseListSuccess(PageInfo<Course> pageInfo);

        void onGetLiveCourseListError(String msg);

        void onGetAuditionCourseListSuccess(PageInfo<VideoOnlineTrial> pageInfo);

        void onGetAuditionCourseListError(String msg);

    }

    interface Presenter extends BasePresenter<View> {

        void getMyCourseList();

        void getLiveCourseList();

        void getAuditionCourseList();

    }

}
