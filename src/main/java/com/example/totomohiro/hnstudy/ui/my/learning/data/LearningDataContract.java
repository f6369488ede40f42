/*
 * Declares the two sides of the learning-data screen. The presenter side has three independent
 * requests. The view side has the callbacks they report to: success and error for the study log
 * and the learning data, and success only for achievement info.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.data;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.study.AchievementInfoBean;
import com.yz.net.bean.study.LearnInfoBean;
import com.yz.net.bean.study.StudyLogBean;

public class LearningDataContract {
    interface View extends BaseView {
        void getStudyLogSuccess(StudyLogBean studyLogBean);

        void getStudyLogError(String msg);

        void getAchievementInfoSuccess(AchievementInfoBean achievementInfoBean);

        void onLearningDataSuccess(LearnInfoBean learnInfoBean);

        void onLearningDataError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /**
         * 获取过去一周每日的学习记录
         */
        void getStudyLog();

        /**
         * 获取成绩情况
         */
        void getAchievementInfo();

        /**
         * 获取个人学习信息
         */
        void getLearningData();
    }
}
