/*
 * Pairs the lecture-details request, getLectureDetails with a lecture id, with the two view
 * callbacks that report its data or error message.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.course.lecture.Lecture;

public class LectureDetailsContract {

    interface View extends BaseView {

        void onGetLectureDetailsSuccess(Lecture detailsData);

        void onGetLectureDetailsError(String message);

    }

    interface Presenter extends BasePresenter<View> {

        void getLectureDetails(int lectureId);

    }

}
