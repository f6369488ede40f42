package com.example.totomohiro.hnstudy.ui.search;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.search.SearchWordBean;

import java.util.List;

/**
 * Pairs the search screen's view callbacks with its presenter requests; SearchActivity implements
 * View and SearchPresenter implements Presenter, with replies arriving through the View methods.
 */
public class SearchContract {

	interface View extends BaseView {
		//搜索成功
		void onSearchSuccess(PageInfo<Course> courses);

		//搜索失败
		void onSearchError(String error);

		//获取热搜关键字成功
		void onSearchWordSuccess(List<SearchWordBean> searchWord);
	}

	interface Presenter extends BasePresenter<View> {
		//搜索
		void search(String name, int pageNum);

		//搜索关键词
		void getSearchWord();
	}
}
