/*
 * Defines the web content screen's two sides: a view that takes a title and HTML or an error
 * message, and a presenter with one id lookup per record kind.
 */
package com.example.totomohiro.hnstudy.ui.web.content;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

public class WebContentContract {

    interface View extends BaseView {

        void getContent(String title, String html);

        void onError(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        void getClassInfo(Integer classId);

        void getSchoolInfo(Integer id);

        void getMajorInfo(Integer majorId);
    }

}
