/*
 * Sends the three learning-data requests as JSON posts through the shared HttpRequest singleton
 * and passes each reply to the attached view. The requests are independent and may finish in any
 * order. Each callback checks mView first, so a reply that arrives after the view is detached is
 * dropped. Only getStudyLog sends parameters: a begin date and an end date computed at call time.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.data;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.KLog;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.study.AchievementInfoBean;
import com.yz.net.bean.study.LearnInfoBean;
import com.yz.net.bean.study.StudyLogBean;
import com.yz.net.callback.HttpCallback;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningDataPresenter extends BasePresenterImpl<LearningDataContract.View> implements LearningDataContract.Presenter {

    /**
     * 获取个人学习信息
     */
    @Override
    public void getLearningData() {
        // Sends an empty JSON body and passes result.getData() straight to the view. Failures go
        // to onLearningDataError with the server's message.
        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/app/learn/info", new JSONObject(), new HttpCallback<LearnInfoBean>() {
            @Override
            public void onSuccess(Result<LearnInfoBean> result) {
                if (mView != null) {
                    mView.onLearningDataSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<LearnInfoBean> result) {
                if (mView != null) {
                    mView.onLearningDataError(result.getMessage());
                }
            }
        });
    }

    /**
     * 获取过去一周每日的学习记录
     */
    @Override
    public void getStudyLog() {
        // The begin date comes from DateTimeUtils.getPastDate(6), and the end date is today
        // formatted as yyyy-MM-dd. LearningDataActivity later matches the reply's dates against
        // its chart labels.
        String beginDate = DateTimeUtils.getPastDate(6);
        Date today = new Date();
        String endDate = DateTimeUtils.dateToTime("yyyy-MM-dd", today);
        KLog.d("beginDate", beginDate + "," + endDate);
        JSONObject data = new JSONObject();
        // With a non-null key and string values, put does not throw here, so the catch only prints
        // the stack trace.
        try {
            data.put("beginDate", beginDate);
            data.put("endDate", endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/course-video-log/study-log", data, new HttpCallback<StudyLogBean>() {
            @Override
            public void onSuccess(Result<StudyLogBean> result) {
                if (mView != null) {
                    mView.getStudyLogSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<StudyLogBean> result) {
                if (mView != null) {
                    mView.getStudyLogError(result.getMessage());
                }
            }
        });
    }

    /**
     * 获取成绩情况
     */
    @Override
    public void getAchievementInfo() {
        // Like getLearningData, this sends an empty JSON body. An error reply reaches no view
        // callback, so the total-time text stays as it was.
        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/app/achievement/info", new JSONObject(), new HttpCallback<AchievementInfoBean>() {
            @Override
            public void onSuccess(Result<AchievementInfoBean> result) {
                if (mView != null) {
                    mView.getAchievementInfoSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<AchievementInfoBean> result) {

            }
        });
    }
}
