/*
 * Shows the user's shares in a SmartRefreshLayout list fed by MySharePresenter. pageNum is the
 * page last requested: refresh and a successful delete reset it to 1, load-more increments it, and
 * getMyShareListSuccess checks it to decide whether to clear listData first. The adapter is built
 * over listData itself, so each change to the list is followed by notifyDataSetChanged.
 * itemClickLongListener opens the delete confirmation for a row.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.share.ShareRecyclerAdapter;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.ShareListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's shares, page by page, each with a delete button (asked first); the list reloads from
 * page 1 after a delete.
 */
public class MyShareActivity extends BaseMVPActivity<MyShareContract.View, MySharePresenter> implements MyShareContract.View,
        ShareRecyclerAdapter.OnSelectListener, OnRefreshLoadMoreListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Shared with the adapter and filled across pages. Page 1 clears it before adding.
     */
    private final List<ShareListBean> listData = new ArrayList<>();
    private ShareRecyclerAdapter mAdapter;
    /**
     * Page last requested, starting at 1.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_share;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.my_share);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // One listener handles both pull-to-refresh and load-more.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        // Flag 1: every row offers delete.
        mAdapter = new ShareRecyclerAdapter(activity, listData, 1);
        mAdapter.setOnSelectListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getMyShareList(pageNum);
        }
    }

    @Override
    protected void getBundle(Intent intent) {
    }

    @Override
    public void getMyShareListSuccess(PageInfo<ShareListBean> data) {
        // Ends the spinner on success. error() does the same on failure.
        Utils.finishRefresh(mSmartRefreshLayout);
        if (pageNum == 1) {
            listData.clear();
        }
        // Stays 0 when the response or its total is missing, which turns load-more off. With a
        // total of 23 and 10 per page, load-more stays on after page 1 (10 < 23) and page 2 (20 <
        // 23). It turns off after page 3, when 23 is not less than 23.
        int totalCount = 0;
        if (data != null) {
            List<ShareListBean> list = data.getContent();
            if (list != null) {
                listData.addAll(list);
            }
            // Read as an Integer and unboxed only when present, so a missing total cannot throw.
            Integer total = data.getTotalCount();
            if (total != null) {
                totalCount = total;
            }
        }
        // Load more stops once every share is in the list.
        mSmartRefreshLayout.setEnableLoadMore(listData.size() < totalCount);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void deleteShareSuccess(String msg) {
        ToastUtil.show(msg);
        // Reset so the reload below clears the list and shows page 1 afresh.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getMyShareList(pageNum);
        }
    }

    @Override
    public void error(String error) {
        // Only shows the message. listData and the load-more state are left as they were.
        Utils.finishRefresh(mSmartRefreshLayout);
        ToastUtil.show(error);
    }

    @Override
    public void itemClickListener(View v, int position) {
    }

    @Override
    public void itemClickLongListener(View v, int position) {
        // The share id is read when the dialog is confirmed.
        new WarnDialog(activity, "确定删除此条分享？")
                .rightListener(() -> {
                    if (mPresenter != null) {
                        mPresenter.deleteShare(listData.get(position).getShareId());
                    }
                })
                .show();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Advanced before the request, so the response is appended to the rows already shown.
        pageNum++;
        if (mPresenter != null) {
            mPresenter.getMyShareList(pageNum);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Back to page 1, so the response replaces the list.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getMyShareList(pageNum);
        }
    }
}
