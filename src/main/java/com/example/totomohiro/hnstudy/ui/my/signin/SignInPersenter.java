package com.example.totomohiro.hnstudy.ui.my.signin;

import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级签到：请假
 */
public class SignInPersenter {

    /**
     * 请假，结果以提示显示
     *
     * @param classId   班级
     * @param dictValue 请假类型（字典 leave_type 的值）
     */
    public void leave(int classId, String dictValue) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("classId", classId);
        jsonObject.put("leaveType", dictValue);
        HttpRequest.getInstance().postJson(Urls.LEAVE, jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }
}
