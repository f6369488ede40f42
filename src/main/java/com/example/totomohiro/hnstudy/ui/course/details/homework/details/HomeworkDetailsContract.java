/*
 * Defines the MVP pair for one homework answer. The presenter loads an answer by id, uploads image
 * files, and inserts or updates an answer. The view receives the raw answer result, the uploaded
 * URLs, a success message, or one shared error message.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework.details;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.Result;
import com.yz.net.bean.homework.AnswerDetailBean;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class HomeworkDetailsContract {
    interface Presenter extends BasePresenter<View> {
        void getAnswer(int id);

        void insertOrUpdateHomework(int type, int homeworkId, JSONObject answerDetail, String answerUrl, int answerId);

        void upImgList(List<File> files);
    }

    interface View extends BaseView {
        void getAnswerSuccess(Result<AnswerDetailBean> result);

        void onError(String message);

        void upImgSuccess(List<String> urls);

        void insertOrUpdateHomeworkSuccess(String message);
    }
}
