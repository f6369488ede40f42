/*
 * Fetches the current student's profile with a GET request and forwards either the data or the
 * server message to the attached view. Each callback checks mView first, so a response that
 * arrives while mView is null is dropped.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;

public class ApplyStudentPresenter extends BasePresenterImpl<ApplyStudentContract.View> implements ApplyStudentContract.Presenter{

    @Override
    public void getStudentInfo() {
        // The empty map means no query parameters are sent.
        HttpRequest.getInstance().get("https://service.hnstudy.example/haip-biz/student/info", new HashMap<>(), new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> result) {
                if (mView != null) {
                    // getData() can be null; the activity then leaves its state unchanged.
                    mView.getStudentInfoSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<Student> result) {
                if (mView != null) {
                    mView.getStudentInfoError(result.getMessage());
                }
            }
        });
    }
}
