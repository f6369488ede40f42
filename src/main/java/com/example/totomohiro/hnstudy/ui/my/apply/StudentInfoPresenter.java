/*
 * Carries out the student-record contract over HttpRequest, with one request per call and no state
 * kept between calls. Each callback forwards to mView only when mView is set, so a result that
 * arrives with no view attached is dropped.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

public class StudentInfoPresenter extends BasePresenterImpl<StudentInfoContract.View> implements StudentInfoContract.Presenter {

    @Override
    public void getStudentInfo() {
        // A GET with an empty parameter map; nothing passed from the screen identifies the
        // student.
        HttpRequest.getInstance().get(Urls.GETBINDINfO, new HashMap<>(), new HttpCallback<Student>() {
            @Override
            public void onSuccess(Result<Student> result) {
                // A success that carries no data is not passed on, so the view never receives a
                // null Student.
                if (mView != null && result.getData() != null) {
                    mView.getStudentInfoSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<Student> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void upload(int which, File file) {
        HttpRequest.getInstance().upload(file, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    // which is captured from the call and returned unchanged, so a screen with
                    // several pending uploads can tell their results apart. The data is the saved
                    // path.
                    mView.onUploadSuccess(which, result.getData());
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
    public void updateStudentInfo(JSONObject studentInfo) {
        HttpRequest.getInstance().postJson(Urls.UPDATA_STUDENT_INFO, studentInfo, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    // Only the server's message reaches the view; the reply's data is not used.
                    mView.onUpdateSuccess(result.getMessage());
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
}
