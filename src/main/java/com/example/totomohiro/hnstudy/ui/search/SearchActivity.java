/*
 * Drives a search screen that first shows history and hot-word tags and then swaps them for a
 * paged course list. History is stored in SharedPreferences as one comma-terminated string,
 * mirrored newest-first in a list, and written back on destroy. Enter on the field, a tag tap,
 * pull-to-refresh and load-more all call the presenter's search with the shared pageNum, which is
 * reset to 1 for each new query. onSearchSuccess fills or appends to mCourseList and derives
 * whether more pages exist. The main-thread handler rebuilds a tag layout's adapter whenever its
 * list changes.
 */
package com.example.totomohiro.hnstudy.ui.search;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeMyCourseAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.search.SearchWordBean;
import com.yz.widget.flowlayout.FlowLayout;
import com.yz.widget.flowlayout.TagAdapter;
import com.yz.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseMVPActivity<SearchContract.View, SearchPresenter>
		implements SearchContract.View, View.OnKeyListener, View.OnClickListener, TagFlowLayout.OnTagClickListener,
		OnRefreshLoadMoreListener, TextWatcher, OnItemClickListener {

	private RecyclerView mRecyclerView;
	private TextView mTvHistoricalSearch;
	private TextView mTvHotSearch;
	private ImageView mIvDeleteHistory;
	private EditText mEtSearch;
	private InputMethodManager mInputMethodManager;
	private TagFlowLayout mTflHistoricalSearch;
	private TagFlowLayout mTflHotSearch;
	private LayoutInflater mInflater;
	
	private final List<Course> mCourseList = new ArrayList<>();
	/**
	 * Newest-first history terms backing the history tags; loading keeps at most 10, but searches
	 * in this session add more without limit.
	 */
	private final List<String> mHistoricalSearchRecordList = new ArrayList<>();
	private final List<String> mHotSearchRecordList = new ArrayList<>();
	/**
	 * Oldest-first history as "a,b,c," with a trailing comma; new terms are appended here and the
	 * whole string is saved back on destroy.
	 */
	private final StringBuffer mSbRecord = new StringBuffer();
	private CourseKnowledgeMyCourseAdapter mAdapter;
	private ProgressLoadingDialog mDialog;
	private TextView mTvHotSearchTitle;
	private SmartRefreshLayout mSmartRefreshLayout;
	private ImageView mIvClearSearch;
	private TextView mTvHistoricalSearchTitle;
	private SharedPreferences mSearchSp;
	/**
	 * Message 1 rebuilds the history tags and message 2 the hot tags, each with a new TagAdapter
	 * over the current list, so list edits show only after a message is sent.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					mTflHistoricalSearch.setAdapter(new TagAdapter(mHistoricalSearchRecordList) {
						@Override
						public View getView(FlowLayout parent, int position, Object o) {
							// The field is overwritten for each inflated tag, so it only ever
							// holds the last one.
							mTvHistoricalSearch = (TextView) mInflater.inflate(R.layout.item_search_record, parent, false);
							mTvHistoricalSearch.setText((CharSequence) o);
							return mTvHistoricalSearch;
						}
					});
					break;
				case 2:
					mTflHotSearch.setAdapter(new TagAdapter(mHotSearchRecordList) {
						@Override
						public View getView(FlowLayout parent, int position, Object o) {
							mTvHotSearch = (TextView) mInflater.inflate(R.layout.item_search_record, parent, false);
							mTvHotSearch.setText((CharSequence) o);
							return mTvHotSearch;
						}
					});
					break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 1-based page of the current query: set to 1 for every new search or refresh, raised by
	 * load-more, and lowered again on error.
	 */
	private int pageNum = 1;

	@Override
	protected void getBundle(Intent intent) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.iv_back).setOnClickListener(this);
		mIvDeleteHistory = findViewById(R.id.iv_delete_history);
		mIvDeleteHistory.setOnClickListener(this);
		mEtSearch = findViewById(R.id.et_search);
		mEtSearch.setOnKeyListener(this);
		mTflHistoricalSearch = findViewById(R.id.tfl_historical_search);
		mTflHistoricalSearch.setOnTagClickListener(this);
		mTflHotSearch = findViewById(R.id.tfl_hot_search);
		mTflHotSearch.setOnTagClickListener(this);
		mRecyclerView = findViewById(R.id.recycler_view);
		mInflater = LayoutInflater.from(activity);
		mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mAdapter = new CourseKnowledgeMyCourseAdapter(mCourseList, false);
		Utils.setEmptyView(activity, mRecyclerView, mAdapter, R.layout.layout_search_empty);
		Utils.setFootView(activity, mRecyclerView, mAdapter, null);
		mAdapter.setOnItemClickListener(this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
		mRecyclerView.setAdapter(mAdapter);

		mDialog = new ProgressLoadingDialog(activity);
		mTvHotSearchTitle = findViewById(R.id.tv_hot_search_title);
		mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
		mIvClearSearch = findViewById(R.id.iv_clear_search);
		mTvHistoricalSearchTitle = findViewById(R.id.tv_historical_search_title);
		mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
		// The results area stays hidden until the first successful search.
		mSmartRefreshLayout.setVisibility(View.GONE);
		mIvClearSearch.setOnClickListener(this);
		mEtSearch.addTextChangedListener(this);
	}

	@Override
	protected void initData() {
		mSearchSp = SpUtil.getSp("search");
		String strRecord = mSearchSp.getString("record", null);

		if (!TextUtils.isEmpty(strRecord)) {
			mSbRecord.append(strRecord);
			// Java's split drops trailing empty strings, so the final comma adds no element; empty
			// middle entries, as in "a,,b,", are skipped below.
			String[] records = mSbRecord.toString().split(",");

			for (int i = 0; i < records.length; i++) {
				// Only the last (newest) 10 stored entries are shown, and inserting each at index 0
				// reverses them: "a,b,c," shows c, b, a.
				if (i >= records.length - 10) {
					String record = records[i];
					if (!TextUtils.isEmpty(record)) {
						mHistoricalSearchRecordList.add(0, record);
					}
				}
			}
			// A zero delay still posts the adapter build to the main queue instead of running it
			// here.
			mHandler.sendEmptyMessageDelayed(1, 0);
		}

		//获取热搜词
		if (mPresenter != null) mPresenter.getSearchWord();
	}

	@Override
	public void onSearchSuccess(PageInfo<Course> courses) {
		// Closes whichever refresh or load-more indicator started this request.
		Utils.finishRefresh(mSmartRefreshLayout);
		mDialog.dismiss();

		// Page 1 replaces the list; later pages append to it.
		if (pageNum == 1) mCourseList.clear();

		int total = 0;
		if (courses != null) {
			List<Course> content = courses.getContent();
			if (content != null && !content.isEmpty()) {
				mCourseList.addAll(content);
			}

			// Prefer totalCount; when the count is missing or not positive, load more stays on
			// until the last of totalPages is loaded. With neither, total stays 0 and load more is
			// off.
			Integer totalCount = courses.getTotalCount();
			if (totalCount == null || totalCount <= 0) {
				Integer totalPages = courses.getTotalPages();
				if (totalPages != null && pageNum < totalPages) {
					// Example: totalCount missing, totalPages 3, page 1 with 15 items gives total
					// 16, so load more is on; on page 3 total stays 0 and load more turns off.
					total = mCourseList.size() + 1;
				}
			} else {
				total = totalCount;
			}
		}

		mAdapter.notifyDataSetChanged();

		// Results replace the history and hot-word sections.
		mIvDeleteHistory.setVisibility(View.GONE);
		mTvHistoricalSearchTitle.setVisibility(View.GONE);
		mTflHistoricalSearch.setVisibility(View.GONE);
		mTvHotSearchTitle.setVisibility(View.GONE);
		mTflHotSearch.setVisibility(View.GONE);
		mSmartRefreshLayout.setVisibility(View.VISIBLE);

		int size = mCourseList.size();
		if (size == 0) {
			ToastUtil.show("没有搜索到对应内容");
			mSmartRefreshLayout.setEnableRefresh(false).setEnableLoadMore(false);
		} else {
			// Example: totalCount 40 with 30 loaded keeps load more on; at 40 loaded it turns off.
			mSmartRefreshLayout.setEnableRefresh(true).setEnableLoadMore(size < total);
		}

		try {
			if (pageNum == 1 && !mCourseList.isEmpty()) {
				// A new query returns to the top of the list.
				mRecyclerView.scrollToPosition(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSearchError(String msg) {
		Utils.finishRefresh(mSmartRefreshLayout);
		mDialog.dismiss();
		// A failed page is asked for again on the next load-more.
		if (pageNum > 1) pageNum--;
		ToastUtil.show(msg);
	}

	@Override
	public void onSearchWordSuccess(List<SearchWordBean> searchWord) {
		// Hot words are appended, not replaced, so calling this twice would duplicate tags.
		if (searchWord != null && !searchWord.isEmpty()) {
			for (SearchWordBean word : searchWord) {
				mHotSearchRecordList.add(word.getWord());
			}
		}
		// Sent even for an empty or null reply, which builds an empty hot-tag layout.
		mHandler.sendEmptyMessageDelayed(2, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		//保存搜索历史到SharedPreferences
		mSearchSp.edit().putString("record", mSbRecord.toString()).apply();
		// Drops pending tag rebuilds so none run after the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the key-down of Enter searches, so one press runs one search.
		if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mInputMethodManager.isActive()) {
				mInputMethodManager.hideSoftInputFromWindow(mEtSearch.getApplicationWindowToken(), 0);
			}

			String str = BaseUtil.getText(mEtSearch);
			if (!TextUtils.isEmpty(str)) {
				boolean isRepeated = false;

				// A term already in the list is neither stored again nor moved to the front; it is
				// only searched.
				for (String s : mHistoricalSearchRecordList) {
					if (s.equals(str)) {
						isRepeated = true;
						break;
					}
				}

				if (!isRepeated) {
					mSbRecord.append(str).append(",");
					mHistoricalSearchRecordList.add(0, str);
				}

				// Rebuilds the history tags so a new term shows at the front.
				mHandler.sendEmptyMessageDelayed(1, 0);
				pageNum = 1;
				if (mPresenter != null) mPresenter.search(str, pageNum);
				mDialog.show();
			} else {
				ToastUtil.show("请输入搜索内容");
			}
		}
		// Returning false leaves the key event unconsumed, so the field still gets its normal
		// handling.
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back://返回
			case R.id.tv_cancel:
				finish();
				break;
			case R.id.iv_delete_history://删除历史记录
				// Clears the buffer and the stored value at once, not just at destroy, and then
				// empties the shown tags.
				mSbRecord.delete(0, mSbRecord.length());
				mSearchSp.edit().putString("record", "").apply();

				mHistoricalSearchRecordList.clear();
				mHandler.sendEmptyMessageDelayed(1, 0);
				break;
			case R.id.iv_clear_search:
				// Returns to the tag view; the old results stay in the list, only hidden.
				pageNum = 1;
				mEtSearch.setText("");

				mIvDeleteHistory.setVisibility(View.VISIBLE);
				mTvHistoricalSearchTitle.setVisibility(View.VISIBLE);
				mTflHistoricalSearch.setVisibility(View.VISIBLE);
				mTvHotSearchTitle.setVisibility(View.VISIBLE);
				mTflHotSearch.setVisibility(View.VISIBLE);
				mSmartRefreshLayout.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	public void onTagClick(View view, int position, FlowLayout parent) {
		int viewId = parent.getId();
		// A tag search starts at page 1 and, unlike Enter, does not add the term to history.
		pageNum = 1;
		// Stays empty if the parent is neither tag layout, which still sends a search for "".
		String text = "";

		if (viewId == R.id.tfl_historical_search) {
			text = mHistoricalSearchRecordList.get(position);
		} else if (viewId == R.id.tfl_hot_search) {
			text = mHotSearchRecordList.get(position);
		}

		mEtSearch.setText(text);
		// Puts the cursor after the inserted text.
		mEtSearch.setSelection(text.length());
		if (mPresenter != null) mPresenter.search(text, pageNum);
		mDialog.show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// The clear button shows only while the field has text.
		mIvClearSearch.setVisibility(BaseUtil.getText(mEtSearch).isEmpty() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
		// The next page is requested for whatever the field holds now, even if it was edited since
		// the last search.
		String str = BaseUtil.getText(mEtSearch);
		if (str.isEmpty()) {
			ToastUtil.show("请输入搜索内容");
			// With no text, both gestures are turned off until a new search succeeds.
			mSmartRefreshLayout.setEnableRefresh(false).setEnableLoadMore(false);
		} else {
			// Raised before the request; onSearchError lowers it again if the page fails.
			pageNum++;
			if (mPresenter != null) mPresenter.search(str, pageNum);
			mDialog.show();
		}
	}

	@Override
	public void onRefresh(@NonNull RefreshLayout refreshLayout) {
		String str = BaseUtil.getText(mEtSearch);
		if (str.isEmpty()) {
			ToastUtil.show("请输入搜索内容");
			mSmartRefreshLayout.setEnableRefresh(false).setEnableLoadMore(false);
		} else {
			// Refresh reloads the current text from page 1, so onSearchSuccess replaces the list.
			pageNum = 1;
			if (mPresenter != null) mPresenter.search(str, pageNum);
			mDialog.show();
		}
	}

	@Override
	public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
		// When AntiShake.check reports true the click is ignored.
		if (AntiShake.check(adapter)) {
			return;
		}

		if (BaseUtil.networkIsNotConnected()) {
			ToastUtil.show(BaseUtil.getResString(R.string.network_is_not_available));
			return;
		}

		Course course = mCourseList.get(position);
		// A live status of "w" opens live details with only the course id; otherwise a
		// begin_enable of 1 opens course details, and any other value shows a toast.
		if ("w".equals(course.getLiveStatus())) {
			Bundle bundle = new Bundle();
			bundle.putLong("courseId", course.getCourseId());
			startActivity(bundle, LiveDetailsActivity.class);
		} else if (course.getBegin_enable() == 1) {
			//没有开始上课的课程不可进入
			Bundle bundle = new Bundle();
			bundle.putLong("courseId", course.getCourseId());
			bundle.putInt("courseSource", course.getCourseSource());
			bundle.putString("title", course.getCourseName());
			bundle.putString("courseCoverUrl", course.getCourseCoverUrl());
			startActivity(bundle, CourseDetailsActivity.class);
		} else {
			ToastUtil.show(getString(R.string.this_course_has_not_started_yet));
		}
	}
}
