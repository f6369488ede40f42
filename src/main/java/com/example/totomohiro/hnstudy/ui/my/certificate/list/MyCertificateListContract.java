/*
 * Declares the certificate-list screen's callbacks and its single request: getCertList reports
 * back with the page through onCertListSuccess or with a message through onCertListError.
 */
package com.example.totomohiro.hnstudy.ui.my.certificate.list;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;

public class MyCertificateListContract {

    interface View extends BaseView {

        void onCertListSuccess(PageInfo<Course> data);

        void onCertListError(String msg);

    }

    interface Presenter extends BasePresenter<View> {

        void getCertList();
    }
}
