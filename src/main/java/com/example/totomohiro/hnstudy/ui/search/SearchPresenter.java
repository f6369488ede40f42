/*
 * Turns the search screen's two requests into HTTP calls through HttpRequest and passes each reply
 * to the attached view. Each callback checks mView, so a reply that arrives after the view is
 * detached is dropped. search posts a JSON body with the name and page, and getSearchWord sends a
 * GET with no parameters.
 */
package com.example.totomohiro.hnstudy.ui.search;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.search.SearchWordBean;
import com.yz.net.callback.HttpCallback;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchPresenter extends BasePresenterImpl<SearchContract.View> implements SearchContract.Presenter {

	@Override
	public void search(String name, int pageNum) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("courseName", name);
			jsonObject.put("pageNum", pageNum);
			// A fixed page size of 15 means page n covers items 15(n-1)+1 to 15n; for example,
			// page 3 covers items 31 to 45.
			jsonObject.put("pageSize", 15);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		HttpRequest.getInstance().postJson("https://service.api.example/haip-biz/mycourse/list", jsonObject, new HttpCallback<PageInfo<Course>>() {
			@Override
			public void onSuccess(Result<PageInfo<Course>> result) {
				// The data may be null, and the view treats that as an empty page.
				if (mView != null) mView.onSearchSuccess(result.getData());
			}

			@Override
			public void onError(Result<PageInfo<Course>> result) {
				// The view shows this message and steps its page back.
				if (mView != null) mView.onSearchError(result.getMessage());
			}
		});
	}

	@Override
	public void getSearchWord() {
		HttpRequest.getInstance().get("https://service.api.example/haip-biz/searchWord/wordList", null, new HttpCallback<List<SearchWordBean>>() {
			@Override
			public void onSuccess(Result<List<SearchWordBean>> result) {
				if (mView != null) mView.onSearchWordSuccess(result.getData());
			}

			@Override
			public void onError(Result<List<SearchWordBean>> result) {

			}
		});
	}
}
