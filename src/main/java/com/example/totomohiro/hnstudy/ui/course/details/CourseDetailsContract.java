/*
 * Defines the contract between the course details screen and its presenter. The presenter loads a
 * course by id and reports either the course or an error message back to the view, and it
 * separately records video progress and operation logs.
 */
package com.example.totomohiro.hnstudy.ui.course.details;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.course.Course;

import org.json.JSONObject;

public class CourseDetailsContract {

    public interface View extends BaseView {

        void onGetCourseDetailsSuccess(Course data);

        void onGetCourseDetailsError(String message);

    }

    public interface Presenter extends BasePresenter<View> {

        void getCourseDetails(long courseId);

        void upVideoCurrentTime(long courseVideoId, long currentTime, long totalTime, long watchTime);

        void insertVideoLog(JSONObject param);

    }


}
