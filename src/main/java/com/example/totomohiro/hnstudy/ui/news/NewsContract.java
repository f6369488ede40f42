/*
 * Declares how one presenter and its views pair up. The presenter accepts three requests: a
 * related list, a numbered page, and one item by id. Each request is answered through the matching
 * success or error callback on the view.
 */
package com.example.totomohiro.hnstudy.ui.news;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.cms.Cms;

public class NewsContract {

    interface Presenter extends BasePresenter<View> {

        void getRelatedSuggestionNews();

        void getNewsList(int pageNum);

        void getNewsDetails(int cmsId);
    }

    interface View extends BaseView {

        void getNewsListSuccess(PageInfo<Cms> page);

        void getNewsListError(String message);

        void getNewsDetailsSuccess(Cms news);

        void getNewsDetailsError(String message);
    }
}
