/*
 * Declares two presenter calls: one for a page of classes and one that makes a class the student's
 * default. It also declares view callbacks for a loaded page, a finished switch and an error.
 */
package com.example.totomohiro.hnstudy.ui.my.myclass;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.ClassBean;
import com.yz.net.bean.PageInfo;

public class MyClassContract {

    interface Presenter extends BasePresenter<View> {

        void getMyClass(int pageNum);

        /**
         * Both ids are passed as strings and sent as-is as the request's map values.
         */
        void setDefaultClass(String classId, String studentId);

    }

    interface View extends BaseView {

        /**
         * Called only when the switch succeeds; a failed switch does not reach the view.
         */
        void setDefaultClassSuccess();

        void getMyClassListSuccess(PageInfo<ClassBean> data);

        void error(int code, String error);

    }
}
