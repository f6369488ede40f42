/*
 * Runs the two learning-path requests and passes their replies to the view. getLearnPath posts an
 * empty JSON body to fetch the course list. getLearnPathCInfo posts a form map with the joined
 * course ids and is skipped for an empty id string. Errors are not passed to the view: the first
 * request shows a toast, and the second only logs.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.path;

import android.text.TextUtils;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.study.LearnPathInfo;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LearningPathPresenter extends BasePresenterImpl<LearningPathContract.View>
        implements LearningPathContract.Presenter {
    @Override
    public void getLearnPath() {
        HttpRequest.getInstance().postJson("https://service.learning.example/haip-biz/app/learnPath", new JSONObject(), new HttpCallback<List<Course>>() {
            @Override
            public void onSuccess(Result<List<Course>> result) {
                // A reply that arrives after the view is detached (mView null) is dropped.
                if (mView != null) {
                    mView.onGetLearnPathSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<Course>> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    @Override
    public void getLearnPathCInfo(String courseIds) {
        // Expects courseIds to end with a separator, as built by LearningPathActivity, and removes
        // the last character; for example, "12,34," becomes "12,34". An empty string sends no
        // request and produces no callback.
        if (TextUtils.isEmpty(courseIds) == false) {
            Map<String, String> data = new HashMap<>();
            // 去掉末尾的逗号
            data.put("courseIds", courseIds.substring(0, courseIds.length() - 1));

            HttpRequest.getInstance().postMap("https://service.learning.example/haip-biz/app/learnPathCInfo", data, new HttpCallback<List<LearnPathInfo>>() {
                @Override
                public void onSuccess(Result<List<LearnPathInfo>> result) {
                    if (mView != null) {
                        mView.onGetLearnPathCInfoSuccess(result.getData());
                    }
                }

                @Override
                public void onError(Result<List<LearnPathInfo>> result) {
                    KLog.e(result.getMessage());
                }
            });
        }
    }
}
