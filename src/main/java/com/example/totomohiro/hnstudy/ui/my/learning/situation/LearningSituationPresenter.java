/*
 * Sends the learning statistics requests and hands each reply to the view. Every method posts a
 * JSON body through the HttpRequest instance to its own endpoint constant. Each passes an
 * anonymous HttpCallback typed to the expected data: one summary bean for the summary request, a
 * list of beans for the four analyses. onSuccess forwards result.getData() and onError forwards
 * result.getMessage() to the matching View method. The calls are independent, and none waits for
 * another.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.situation;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.study.studyData.LearnSituationTimeDataBean;
import com.yz.net.bean.study.studyData.LearnStituationBean;
import com.yz.net.callback.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LearningSituationPresenter extends BasePresenterImpl<LearningSituationContract.View> implements LearningSituationContract.Presenter {
    /**
     * There is one endpoint per request. The four analysis endpoints all receive the same body
     * shape, holding a single type field.
     */
    private static final String url_learningSituationTimeData = "https://api.example/haip-biz/app/learnSituation/timeData";
    private static final String url_watchTimeAanalysis = "https://api.example/haip-biz/app/watchTimeAanalysis";
    private static final String url_learnDaysAanalysis = "https://api.example/haip-biz/app/learnDaysAanalysis";
    private static final String url_watchLiveTimesAanalysis = "https://api.example/haip-biz/app/watchLiveTimesAanalysis";
    private static final String url_finishNumAanalysis = "https://api.example/haip-biz/app/finishNumAanalysis";

    @Override
    public void getLearnSituationTimeData() {
        // The summary request has no parameters, so it posts an empty JSON object.
        HttpRequest.getInstance().postJson(url_learningSituationTimeData, new JSONObject(), new HttpCallback<LearnSituationTimeDataBean>() {
            @Override
            public void onSuccess(Result<LearnSituationTimeDataBean> result) {
                // mView is read when the reply arrives, not when the request is sent. The result
                // goes to whichever view is attached at that moment, and is dropped if mView is
                // null.
                if (mView != null) {
                    mView.getLearnSituationTimeDataSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<LearnSituationTimeDataBean> result) {
                if (mView != null) {
                    mView.getLearnSituationTimeDataError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getWatchTimeAanalysis(String type) {
        // The body carries the period string the activity passes, such as monthly, under the key
        // type.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(url_watchTimeAanalysis, jsonObject, new HttpCallback<List<LearnStituationBean>>() {
            @Override
            public void onSuccess(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    // The list is forwarded without any check; the activity itself handles a null
                    // or empty list.
                    mView.getWatchTimeAanalysisSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    // Only the message string of the failed Result is passed on.
                    mView.getWatchTimeAanalysisError(result.getMessage());
                }
            }
        });
    }

    /**
     * Same structure as getWatchTimeAanalysis, differing only in the endpoint and the pair of View
     * callbacks it reaches.
     */
    @Override
    public void getLearnDaysAanalysis(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(url_learnDaysAanalysis, jsonObject, new HttpCallback<List<LearnStituationBean>>() {
            @Override
            public void onSuccess(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    // Each bean's getDays value becomes one point of the learning-days chart.
                    mView.getLearnDaysAanalysisSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    mView.getLearnDaysAanalysisError(result.getMessage());
                }
            }
        });
    }

    /**
     * Same structure as getWatchTimeAanalysis, with its own endpoint and the live-sessions
     * callbacks.
     */
    @Override
    public void getWatchLiveTimesAanalysis(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(url_watchLiveTimesAanalysis, jsonObject, new HttpCallback<List<LearnStituationBean>>() {
            @Override
            public void onSuccess(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    // Each bean's getTimes value becomes one point of the live-sessions chart.
                    mView.getWatchLiveTimesAanalysisSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    mView.getWatchLiveTimesAanalysisError(result.getMessage());
                }
            }
        });
    }

    /**
     * Same structure as getWatchTimeAanalysis, with its own endpoint and the finished-courses
     * callbacks.
     */
    @Override
    public void getFinishNumAanalysis(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(url_finishNumAanalysis, jsonObject, new HttpCallback<List<LearnStituationBean>>() {
            @Override
            public void onSuccess(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    // Each bean's getFinishNum value becomes one point of the finished-courses
                    // chart.
                    mView.getFinishNumAanalysisSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<LearnStituationBean>> result) {
                if (mView != null) {
                    // As with the other error replies, the view closes its dialog and toasts this
                    // message.
                    mView.getFinishNumAanalysisError(result.getMessage());
                }
            }
        });
    }
}
