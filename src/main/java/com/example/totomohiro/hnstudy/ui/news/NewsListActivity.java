/*
 * Pages through the news list with pull-to-refresh and load-more. pageNum is the single piece of
 * paging state. onRefresh resets it, onLoadMore advances it, and each sends the request through
 * the presenter. getNewsListSuccess either replaces or appends items depending on pageNum. It then
 * compares the list size to a derived total to decide between showing an end footer and keeping
 * load-more enabled. getNewsListError rolls pageNum back so a later request retries the same page.
 */
package com.example.totomohiro.hnstudy.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.news.NewsAdapter;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.KLog;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.cms.Cms;

import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends BaseMVPActivity<NewsContract.View, NewsPresenter>
        implements NewsContract.View, OnRefreshLoadMoreListener, OnItemClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;

    private RecyclerView mRecyclerView;

    /**
     * Shared with the adapter, so it must be changed in place and followed by
     * notifyDataSetChanged.
     */
    private final List<Cms> mCmsList = new ArrayList<>();

    /**
     * Inflated lazily on the first "no more" result and reused afterwards, so it is added or
     * removed as the same view.
     */
    private View mFootView;

    private NewsAdapter mNewsAdapter;

    /**
     * 1-based page number. Refresh resets it to 1, load-more advances it and a failed request
     * steps it back.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_list;
    }

    @Override
    protected String setTitle() {
        return "学院资讯";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);
        //添加下拉刷新和上拉加载监听
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        //垂直布局
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mNewsAdapter = new NewsAdapter(mCmsList);
        Utils.setEmptyView(activity, mRecyclerView, mNewsAdapter);
        mNewsAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mNewsAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            // The first load always asks for page 1, since pageNum starts at 1.
            mPresenter.getNewsList(pageNum);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Incremented before the request is sent; if the request fails, getNewsListError undoes
        // it.
        ++pageNum;
        if (mPresenter != null) {
            mPresenter.getNewsList(pageNum);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Refresh restarts from page 1, which also makes the success handler clear old items.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getNewsList(pageNum);
        }
    }

    @Override
    public void getNewsListSuccess(PageInfo<Cms> page) {
        Utils.finishRefresh(mSmartRefreshLayout);

        // Only page 1 replaces the list; later pages append, so pageNum must already match the
        // page that was requested.
        if (pageNum == 1) {
            mCmsList.clear();
        }
        // Stays 0 when neither total is usable. In that case the end branch is taken only when the
        // list is empty.
        int totalCount = 0;
        if (page != null) {
            List<Cms> items = page.getContent();
            if (items != null && !items.isEmpty()) {
                mCmsList.addAll(items);
            }
            // Uses the total item count when it is present and positive. Otherwise the list is
            // complete once the last of getTotalPages is loaded.
            if (page.getTotalCount() != null && page.getTotalCount() > 0) {
                totalCount = page.getTotalCount();
            } else if (page.getTotalPages() != null && pageNum >= page.getTotalPages()) {
                // Example: totalCount is absent and getTotalPages is 3. After page 3 loads,
                // totalCount becomes the current size, so the end branch below is taken.
                totalCount = mCmsList.size();
            }
        }

        // Example with 40 total items at 15 per page: pages 1 and 2 give 30, so load-more stays
        // on. Page 3 adds 10 to reach 40, which shows the footer and disables load-more.
        if (mCmsList.size() == totalCount) {
            //已经加载最大数据量，没有更多了
            if (mFootView == null) {
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText("暂没有更多了哦");
                mFootView.setBackgroundResource(com.yz.base.R.color.fff2f4f9);
            }
            mNewsAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            if (mFootView != null) {
                mNewsAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }

        // Redraws after the footer change, covering both the appended and the replaced items.
        if (mNewsAdapter != null) {
            mNewsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getNewsListError(String message) {
        // Errors also finish the refresh state, and the current list is kept as it is; a failed
        // page is asked for again on the next load-more.
        Utils.finishRefresh(mSmartRefreshLayout);
        // pageNum never drops below 1, so a failed first load or refresh leaves it at 1.
        if (pageNum > 1) {
            pageNum--;
        }

        KLog.e(message);
    }

    /**
     * This screen only requests lists, so the detail callbacks are left empty.
     */
    @Override
    public void getNewsDetailsSuccess(Cms news) {
    }

    @Override
    public void getNewsDetailsError(String message) {
    }

    @Override
    protected void getBundle(Intent bundleIntent) {}

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        Bundle bundle = new Bundle();
        // Passes only the id; the detail screen loads the content itself.
        bundle.putInt("cmsId", mCmsList.get(position).getCmsId());
        startActivity(bundle, NewsDetailsActivity.class);
    }
}
