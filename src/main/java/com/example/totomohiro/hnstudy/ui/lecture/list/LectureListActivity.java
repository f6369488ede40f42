/*
 * Shows a paged list of lectures with pull-to-refresh and load-more, and opens the details screen
 * for a tapped item. The field pageNum is shared by the gesture handlers and the result callbacks:
 * refresh resets it to 1, load-more advances it, and an error steps it back. The presenter sends
 * each request and answers through getLectureListSuccess or getLectureListError. A success on page
 * 1 replaces the list, and later pages append to it. When the loaded count reaches the known
 * total, a footer is shown and load-more is turned off.
 */
package com.example.totomohiro.hnstudy.ui.lecture.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.lecture.LectureListAdapter;
import com.example.totomohiro.hnstudy.ui.lecture.details.LectureDetailsActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.lecture.Lecture;

import java.util.ArrayList;
import java.util.List;

public class LectureListActivity extends BaseMVPActivity<LectureListContract.View, LectureListPresenter>
        implements LectureListContract.View, OnRefreshLoadMoreListener, OnItemClickListener {

    /**
     * Changed only in place and never replaced. It is given to the adapter in initView, and the
     * success handler calls notifyDataSetChanged after each change.
     */
    private final List<Lecture> mLectureList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private LectureListAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * One-based number of the page most recently requested; the success handler reads it to decide
     * between replacing and appending.
     */
    private int pageNum = 1;
    /**
     * Inflated on the first end-of-list result and then reused, so adding and removing it again
     * never inflates a second copy.
     */
    private View mFootView;

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lecture_list;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView backBtn = findViewById(R.id.backBtn);
        backBtn.setImageResource(R.mipmap.ic_back_white);
        backBtn.setOnClickListener(v -> finish());
        TextView titleTextView = findViewById(R.id.titleTextView);
        titleTextView.setTextColor(BaseUtil.getColor(R.color.white));
        titleTextView.setText(R.string.vip_lecture_hall);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAdapter = new LectureListAdapter(mLectureList);
        mAdapter.setOnItemClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, mAdapter);
        mRecyclerView.setAdapter(mAdapter);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
    }

    @Override
    protected void initData() {
        // The first load asks for page 1, so its success clears the list before adding items.
        if (mPresenter != null) {
            mPresenter.getLectureList(pageNum);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page number moves forward before the request is sent; a failed request steps it
        // back.
        pageNum += 1;
        if (mPresenter != null) {
            mPresenter.getLectureList(pageNum);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the next success clear the list instead of appending to it.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getLectureList(pageNum);
        }
    }

    @Override
    public void getLectureListSuccess(PageInfo<Lecture> pageInfo) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Only a page-1 result clears the list, which covers both the first load and a refresh;
        // pages 2 and later keep what is already there.
        if (pageNum == 1) {
            mLectureList.clear();
        }
        // Stays 0 when pageInfo is null, or when no total count is given and pages remain. In that
        // case the check below matches only an empty list, so an empty result shows the footer and
        // turns load-more off.
        int totalCount = 0;
        if (pageInfo != null) {
            List<Lecture> list = pageInfo.getContent();
            if (null != list && !list.isEmpty()) {
                mLectureList.addAll(list);
            }
            // Uses totalCount when it is present and positive. Otherwise the list is complete once
            // the last of totalPages is loaded.
            Integer total = pageInfo.getTotalCount();
            if (null != total && total > 0) {
                totalCount = total;
            } else {
                Integer totalPages = pageInfo.getTotalPages();
                // Example: with totalPages 3 and no count, page 3 sets totalCount to the list
                // size, so the equality check below succeeds and loading stops.
                if (null != totalPages && pageNum >= totalPages) {
                    totalCount = mLectureList.size();
                }
            }
        }
        // Example with totalCount 40 and pages of 15: after page 1 the size is 15, so load-more
        // stays on. After page 3 the size is 40, so the footer appears.
        if (mLectureList.size() == totalCount) {
            if (null == mFootView) {
                // The parent is passed only for layout parameters; attachToRoot is false because
                // the adapter adds the footer itself.
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView textView = mFootView.findViewById(R.id.tv_foot);
                textView.setText(R.string.no_more_for_now);
            }
            mAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            if (null != mFootView) {
                mAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void getLectureListError(String msg) {
        // Stops the refresh indicator and keeps the list; a failed page is asked for again on the
        // next load-more.
        Utils.finishRefresh(mSmartRefreshLayout);
        // Page 1 is never stepped back, so pageNum stays at 1 or above.
        if (pageNum > 1) {
            pageNum--;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // When offline, the tap shows a toast and does not open the details screen.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_failure));
            return;
        }
        Bundle bundle = new Bundle();
        // The position indexes mLectureList, the same list the adapter was built on.
        bundle.putInt("lectureId", mLectureList.get(position).getLectureId());
        startActivity(bundle, LectureDetailsActivity.class);
    }
}
