/*
 * Sends the class sign-in requests through the HttpRequest singleton and hands each outcome to the
 * SignInView given at construction. getSignList uses GET with an empty map, and the other four
 * methods POST JSON bodies. On success the response data goes to the view method for that request;
 * on failure the server message goes to onError, except in leave. The view reference is the only
 * state, and all callbacks share it.
 */
package com.example.totomohiro.hnstudy.ui.my.signin;

import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Dict;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.SignInListBean;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级签到：签到状态、签到、签退、请假类型、请假
 */
public class SignInPersenter {

    /**
     * The single receiver of every callback below; it is set once and never replaced.
     */
    private final SignInView signInView;

    public SignInPersenter(SignInView view) {
        this.signInView = view;
    }

    /**
     * 签到状态：学员所在班级的课次
     */
    public void getSignList() {
        HttpRequest.getInstance().get(Urls.SIGN_IN_STATUS, new HashMap<>(), new HttpCallback<List<SignInListBean>>() {
            @Override
            public void onSuccess(Result<List<SignInListBean>> result) {
                signInView.onGetSignListSuccess(result.getData());
            }

            @Override
            public void onError(Result<List<SignInListBean>> result) {
                signInView.onError(result.getMessage());
            }
        });
    }

    /**
     * 签到，成功时带回奖励说明
     *
     * @param signId 课次
     */
    public void signIn(int signId) {
        // signIn and signBack send the same body from signParams; only the endpoint and the
        // success handling differ.
        HttpRequest.getInstance().postJson(Urls.SIGNIN, signParams(signId), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // The data string is handed on as the reward text.
                signInView.onSignInSuccess(result.getData());
            }

            @Override
            public void onError(Result<String> result) {
                signInView.onError(result.getMessage());
            }
        });
    }

    /**
     * 签退
     *
     * @param signId 课次
     */
    public void signBack(int signId) {
        HttpRequest.getInstance().postJson(Urls.SIGNBACK, signParams(signId), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // The server message is toasted here, so onSignSuccess is not given the text.
                ToastUtil.show(result.getMessage());
                signInView.onSignSuccess();
            }

            @Override
            public void onError(Result<String> result) {
                signInView.onError(result.getMessage());
            }
        });
    }

    /**
     * Builds {"signId": n}, e.g. 12 gives {"signId":12}; on a JSONException the trace is printed
     * and the object comes back without the key.
     */
    private JSONObject signParams(int signId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("signId", signId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 请假类型（字典 leave_type，全部）
     */
    public void getLeaveType() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", 1);
            jsonObject.put("pageSize", 0);
            jsonObject.put("dictType", "leave_type");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(Urls.DICT_LIST, jsonObject, new HttpCallback<PageInfo<Dict>>() {
            @Override
            public void onSuccess(Result<PageInfo<Dict>> result) {
                // Only the page's content list reaches the view; the paging fields are dropped.
                signInView.onGetLeaveTypeSuccess(result.getData().getContent());
            }

            @Override
            public void onError(Result<PageInfo<Dict>> result) {
                signInView.onError(result.getMessage());
            }
        });
    }

    /**
     * 请假，结果以提示显示
     *
     * @param classId   班级
     * @param dictValue 请假类型（字典 leave_type 的值）
     */
    public void leave(int classId, String dictValue) throws JSONException {
        // Unlike signParams and getLeaveType, this body building lets a JSONException out to the
        // caller, which must catch it.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("classId", classId);
        jsonObject.put("leaveType", dictValue);
        HttpRequest.getInstance().postJson(Urls.LEAVE, jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                ToastUtil.show(result.getMessage());
                // Shares onSignSuccess with signBack, so the view cannot tell a leave from a
                // sign-back.
                signInView.onSignSuccess();
            }

            @Override
            public void onError(Result<String> result) {
                // A failed leave only shows the message; onError is not called here.
                ToastUtil.show(result.getMessage());
            }
        });
    }
}
