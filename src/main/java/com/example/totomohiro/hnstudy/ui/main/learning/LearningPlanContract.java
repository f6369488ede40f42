/*
 * Pairs a view, which receives paged courses, week-lately courses or an error message, with a
 * presenter that loads a page by number and status string, or week courses from a JSON body.
 */
package com.example.totomohiro.hnstudy.ui.main.learning;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.WeekLatelyCourseBean;

import org.json.JSONObject;

public class LearningPlanContract {

    interface View extends BaseView {
        void onGetDataSuccess(PageInfo<Course> data);

        void onGetWeekLatelyCoursesSuccess(WeekLatelyCourseBean data);

        void onError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        void getData(int pageNum, String status);
        void getWeekCourse(JSONObject json);
    }
}
