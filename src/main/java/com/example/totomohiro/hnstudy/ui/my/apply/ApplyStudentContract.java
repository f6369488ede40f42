/*
 * Groups the View and Presenter interfaces for the student profile screen: the presenter offers
 * one request, getStudentInfo, and answers through the View's success or error callback.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.user.Student;

/**
 * 契约
 */
public class ApplyStudentContract {
    interface View extends BaseView {
        /**
         * 获取学员信息成功
         *
         * @param data 数据
         */
        void getStudentInfoSuccess(Student data);
        /**
         * 获取学员信息失败
         *
         * @param msg 数据
         */
        void getStudentInfoError(String msg);
    }

    interface Presenter extends BasePresenter<ApplyStudentContract.View> {
        /**
         * 获取学员信息
         */
        void getStudentInfo();
    }
}
