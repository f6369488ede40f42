/*
 * Calls the homework answer service for the detail screen. getAnswer loads one answer by id with a
 * GET, upImgList uploads files and returns their URLs, and insertOrUpdateHomework posts the answer
 * body. Every failure path ends in the view's single onError. Each callback is skipped when no
 * view is attached. The three calls do not depend on each other here, so the caller decides any
 * order between uploading and saving.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework.details;

import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.GsonUtil;
import com.yz.base.util.KLog;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.homework.AnswerDetailBean;
import com.yz.net.callback.HttpCallback;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkDetailsPresenter extends BasePresenterImpl<HomeworkDetailsContract.View> implements HomeworkDetailsContract.Presenter {
    @Override
    public void getAnswer(int id) {
        Map<String, String> map = new HashMap<>();
        map.put("homeworkAnswerId", String.valueOf(id));
        HttpRequest.getInstance().get("https://service.example/haip-biz/homeworkanswer/info", map, new HttpCallback<AnswerDetailBean>() {
            @Override
            public void onSuccess(Result<AnswerDetailBean> result) {
                if (mView != null) {
                    // The whole Result goes to the view without its data being checked.
                    mView.getAnswerSuccess(result);
                }
            }

            @Override
            public void onError(Result<AnswerDetailBean> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void insertOrUpdateHomework(int type, int homeworkId, JSONObject answerDetail, String answerUrl, int answerId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("homeworkId", homeworkId);
            jsonObject.put("answerDetail", answerDetail);
            jsonObject.put("answerUrl", answerUrl);
            // An answerId of 0 is treated as absent and left out of the body. For example,
            // answerId 0 sends only homeworkId, answerDetail and answerUrl.
            if (answerId != 0) {
                jsonObject.put("answerId", answerId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        KLog.json(GsonUtil.toJsonString(jsonObject));
        // A type of 1 selects the insert endpoint and any other value selects update; the body is
        // built the same way for both.
        HttpRequest.getInstance().postJson(type == 1 ? "https://service.example/haip-biz/homeworkanswer/insert" : "https://service.example/haip-biz/homeworkanswer/update", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    mView.insertOrUpdateHomeworkSuccess(result.getMessage());
                }
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void upImgList(List<File> files) {
        HttpRequest.getInstance().uploadMany(files, new HttpCallback<List<String>>() {
            @Override
            public void onSuccess(Result<List<String>> result) {
                if (mView != null) {
                    // The returned data is passed straight through without being checked.
                    mView.upImgSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<String>> result) {
                String message = result.getMessage();
                //记录上传错误日志
                UserUtils.errorSave(2, "http://upload.example/upload-many" + message);
                if (mView != null) {
                    mView.onError(message);
                }
            }
        });
    }
}
