/*
 * Pairs the request side and the callback side of the learning statistics screen. Presenter has
 * one method per server request, and View has a Success and an Error method for each of them,
 * making five pairs in all.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.situation;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.study.studyData.LearnSituationTimeDataBean;
import com.yz.net.bean.study.studyData.LearnStituationBean;

import java.util.List;

public class LearningSituationContract {
    /**
     * The four analysis methods each take a period type; the summary request takes none.
     */
    interface Presenter extends BasePresenter<LearningSituationContract.View> {
        /**
         * Answered through getLearnSituationTimeDataSuccess or getLearnSituationTimeDataError,
         * with a single summary bean rather than a list.
         */
        void getLearnSituationTimeData();

        /**
         * 获取学习时长分析
         *
         * @param type daily（日统计）、monthly（月统计）、yearly（年统计）
         */
        void getWatchTimeAanalysis(String type);

        /**
         * 获取学习天数分析
         *
         * @param type daily（日统计）、monthly（月统计）、yearly（年统计）
         */
        void getLearnDaysAanalysis(String type);


        /**
         * 获取直播次数分析
         *
         * @param type daily（日统计）、monthly（月统计）、yearly（年统计）
         */
        void getWatchLiveTimesAanalysis(String type);


        /**
         * 获取完成课目分析
         *
         * @param type daily（日统计）、monthly（月统计）、yearly（年统计）
         */
        void getFinishNumAanalysis(String type);
    }

    /**
     * Success methods receive the reply data as the presenter hands it over. Error methods receive
     * only a message string.
     */
    interface View extends BaseView {
        void getLearnSituationTimeDataSuccess(LearnSituationTimeDataBean learnSituationTimeDataBean);

        void getLearnSituationTimeDataError(String message);

        void getWatchTimeAanalysisSuccess(List<LearnStituationBean> learnStituationBeans);

        void getWatchTimeAanalysisError(String message);

        void getLearnDaysAanalysisSuccess(List<LearnStituationBean> learnStituationBeans);

        void getLearnDaysAanalysisError(String message);

        void getWatchLiveTimesAanalysisSuccess(List<LearnStituationBean> learnStituationBeans);

        void getWatchLiveTimesAanalysisError(String message);

        void getFinishNumAanalysisSuccess(List<LearnStituationBean> learnStituationBeans);

        void getFinishNumAanalysisError(String message);
    }
}
