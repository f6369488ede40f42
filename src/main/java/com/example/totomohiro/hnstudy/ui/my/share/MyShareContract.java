/*
 * Pairs the share-list screen with its presenter. The presenter requests one page of the user's
 * shares or the deletion of one share, and the view receives that page, the deletion message or an
 * error text.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.ShareListBean;

public class MyShareContract {

    /**
     * Lists the user's shares page by page and deletes one.
     */
    interface Presenter extends BasePresenter<View> {

        void getMyShareList(int pageNum);

        void deleteShare(int shareId);
    }

    interface View extends BaseView {

        void getMyShareListSuccess(PageInfo<ShareListBean> data);

        void deleteShareSuccess(String msg);

        void error(String error);
    }
}
