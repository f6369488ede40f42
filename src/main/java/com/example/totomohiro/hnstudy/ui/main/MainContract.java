/*
 * Declares the main screen's view callbacks (unread count and bound-student info) and the
 * presenter requests that produce them.
 */
package com.example.totomohiro.hnstudy.ui.main;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.user.Student;

public class MainContract {

    interface View extends BaseView {
        void getUnReadMsgNumber(String number);

        void getInfoBindSuccess(Student info);
    }

    interface Presenter extends BasePresenter<View> {
        void getUnReadNumber();
        void getInfoBind();
    }
}
