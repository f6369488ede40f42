/*
 * Pairs the learning-path screen with its presenter. getLearnPath delivers the course list, and
 * getLearnPathCInfo takes a comma-joined id string and delivers per-course route info.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.path;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.study.LearnPathInfo;

import java.util.List;

public class LearningPathContract {
    interface View extends BaseView {
        void onGetLearnPathSuccess(List<Course> courses);

        void onGetLearnPathCInfoSuccess(List<LearnPathInfo> learnPathInfos);
    }

    interface Presenter extends BasePresenter<View> {
        void getLearnPath();

        void getLearnPathCInfo(String courseIds);
    }
}
