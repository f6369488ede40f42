/*
 * Pairs the live details screen with its presenter. The presenter loads a course and marks it
 * followed, and the view gets success or error callbacks for each of these two requests.
 */
package com.example.totomohiro.hnstudy.ui.live.details;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;

public class LiveDetailsContract {

    interface View extends BaseView {

        void onDetailsSuccess(Course course);

        void onDetailsError(String msg);

        void onFocusSuccess(Result<String> result);

        void onFocusError(String msg);

    }

    interface Presenter extends BasePresenter<View> {

        void getDetails(long courseId);

        void setFocus(long courseId);

    }
}
