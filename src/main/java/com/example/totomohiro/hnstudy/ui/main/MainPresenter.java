/*
 * Supplies MainActivity with two requests for signed-in users. getInfoBind first asks whether the
 * student is bound to a class and, only on the answer "1", fetches the student record and passes
 * it to getInfoBindSuccess. getUnReadNumber always ends in getUnReadMsgNumber with a count string.
 */
package com.example.totomohiro.hnstudy.ui.main;

import android.text.TextUtils;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.SpUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class MainPresenter extends BasePresenterImpl<MainContract.View> implements MainContract.Presenter {
    @Override
    public void getInfoBind() {
        // A signed-out user triggers no request at all. Failures at either step are silent, so no
        // contract prompt appears.
        if (SpUtil.isSign()) {
            HttpRequest.getInstance().postJson("https://service.campus-learn.example/haip-biz/user-student/is-bind", new JSONObject(), new HttpCallback<String>() {
                @Override
                public void onSuccess(Result<String> result) {
                    String data = result.getData();
                    if (data != null) {
                        // Any answer other than "1", including null, stops here without calling
                        // the view.
                        if (data.equals("1")) {
                            HttpRequest.getInstance().get("https://service.campus-learn.example/haip-biz/student/info", new HashMap<>(), new HttpCallback<Student>() {
                                @Override
                                public void onSuccess(Result<Student> result) {
                                    if (mView != null)
                                        mView.getInfoBindSuccess(result.getData());
                                }

                                @Override
                                public void onError(Result<Student> result) {

                                }
                            });

                        }
                    }
                }

                @Override
                public void onError(Result<String> result) {

                }
            });
        }
    }

    @Override
    public void getUnReadNumber() {
        // Being signed out, an empty response and an error each report "0", so the view always
        // receives a count string; for example, empty data "" becomes "0".
        if (!SpUtil.isSign()) {
            if (mView != null)
                mView.getUnReadMsgNumber("0");
            return;
        }

        HttpRequest.getInstance().get("https://service.campus-learn.example/haip-biz//notice/getUnReadNumber", null, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                String data = result.getData();
                if (TextUtils.isEmpty(data)) {
                    data = "0";
                }

                if (mView != null)
                    mView.getUnReadMsgNumber(data);
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null)
                    mView.getUnReadMsgNumber("0");
            }
        });
    }

}
