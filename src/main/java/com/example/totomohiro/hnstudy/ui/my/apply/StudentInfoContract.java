/*
 * Declares the calls between the student-record screens and their presenter. The view receives the
 * loaded Student, an upload's server path tagged with the caller's number, an update message, or
 * an error message. The presenter offers loading, uploading and updating.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.user.Student;

import java.io.File;

import org.json.JSONObject;

/**
 * 契约：读取、更新学员资料，上传图片（图形资料、我声明页面共用）
 */
public class StudentInfoContract {

    public interface View extends BaseView {
        void getStudentInfoSuccess(Student student);

        /**
         * @param which 调用方给的图片编号，原样带回
         * @param path  服务端保存的路径
         */
        void onUploadSuccess(int which, String path);

        void onUpdateSuccess(String message);

        void onError(String message);
    }

    public interface Presenter extends BasePresenter<View> {
        void getStudentInfo();

        void upload(int which, File file);

        void updateStudentInfo(JSONObject studentInfo);
    }
}
