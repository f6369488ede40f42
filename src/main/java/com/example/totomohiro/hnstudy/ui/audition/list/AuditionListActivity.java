/*
 * Shows a paged list of trial courses with pull-to-refresh and load-more. initData requests page
 * 1. onRefresh resets to page 1 and onLoadMore moves to the next page, and both ask the presenter.
 * A successful page replaces the list on page 1 or is appended after it. The page's counts then
 * decide whether a "no more" footer appears and load-more turns off. Tapping a row opens the
 * details screen with that trial's id, but only while the network is connected.
 */
package com.example.totomohiro.hnstudy.ui.audition.list;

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
import com.example.totomohiro.hnstudy.adapter.audition.AuditionListAdapter;
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.online.VideoOnlineTrial;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：试听课程列表页
 */
public class AuditionListActivity extends BaseMVPActivity<AuditionListContract.View, AuditionListPresenter> implements AuditionListContract.View, OnRefreshLoadMoreListener, OnItemClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * The adapter holds this same instance, so the list is changed in place and never reassigned.
     */
    private final List<VideoOnlineTrial> mVideoOnlineTrialList = new ArrayList<>();
    private AuditionListAdapter mAuditionListAdapter;
    /**
     * 1-based. onRefresh resets it to 1, onLoadMore increments it before requesting and a failed
     * request steps it back.
     */
    private int pageNum = 1;
    /**
     * Inflated on first need and reused, so the footer is added and removed as the same view.
     */
    private View mFootView;

    @Override
    protected String setTitle() {
        // Returns no title; the visible title is set on tv_title in initView.
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView mIvStart = findViewById(R.id.iv_start);
        mIvStart.setImageResource(R.mipmap.ic_back_white);
        mIvStart.setOnClickListener(v -> finish());

        TextView mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setTextColor(BaseUtil.getColor(R.color.white));
        mTvTitle.setText(R.string.audition_course);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAuditionListAdapter = new AuditionListAdapter(mVideoOnlineTrialList);
        mAuditionListAdapter.setOnItemClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, mAuditionListAdapter);
        mRecyclerView.setAdapter(mAuditionListAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getAuditionList(pageNum);
        }
    }

    @Override
    public void getAuditionListSuccess(PageInfo<VideoOnlineTrial> pageInfo) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Page 1 comes from initData or a refresh, so the old rows are dropped and not appended
        // to.
        if (pageNum == 1) {
            mVideoOnlineTrialList.clear();
        }
        int totalCount = 0;
        if (pageInfo != null) {
            List<VideoOnlineTrial> content = pageInfo.getContent();
            if (content != null && !content.isEmpty()) {
                mVideoOnlineTrialList.addAll(content);
            }
            // Uses totalCount when it is positive, otherwise the list counts as complete once the
            // last of totalPages is loaded; if both are null, totalCount stays 0.
            Integer count = pageInfo.getTotalCount();
            if (count != null && count > 0) {
                totalCount = count;
            } else {
                count = pageInfo.getTotalPages();
                if (count != null && pageNum >= count) {
                    totalCount = mVideoOnlineTrialList.size();
                }
            }
        }
        // For example, with totalCount 45 and pages of 20: after page 2 the size is 40, so
        // load-more stays on. Page 3 adds 5 to reach 45, so the footer shows and load-more turns
        // off. A size that passes totalCount never matches.
        if (mVideoOnlineTrialList.size() == totalCount) {
            if (mFootView == null) {
                // The RecyclerView's parent is passed only for layout params; attachToRoot is
                // false because the adapter adds the footer itself.
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText(R.string.no_more_for_now);
            }
            mAuditionListAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            // Removes a footer left by an earlier complete load, for example after a refresh
            // brings back more rows.
            if (mFootView != null) {
                mAuditionListAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }
        if (mAuditionListAdapter != null) {
            mAuditionListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getAuditionListError(String msg) {
        // The refresh indicator is stopped and a failed page is asked for again on the next
        // load-more; the presenter shows the message.
        Utils.finishRefresh(mSmartRefreshLayout);
        if (pageNum > 1) pageNum--;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request, so the success callback sees the page it asked for.
        // getAuditionListError undoes this on failure.
        pageNum++;
        if (mPresenter != null) {
            mPresenter.getAuditionList(pageNum);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getAuditionList(pageNum);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Stops here when offline, so the details screen is not opened without a connection.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_is_not_connected));
            return;
        }
        Bundle bundle = new Bundle();
        // The details screen receives the tapped trial's id under the "trialId" key.
        bundle.putInt("trialId", mVideoOnlineTrialList.get(position).getTrialId());
        startActivity(bundle, AuditionDetailsActivity.class);
    }

    @Override
    protected void getBundle(Intent intent) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audition_list;
    }
}
