/*
 * Shows one news item and a short list of related items below it. initData issues two independent
 * requests through the presenter. The detail request fills the header text views and the WebView
 * body. The related-list request fills mCmsList, which the adapter displays. Tapping a related
 * item opens a new instance of this same activity with that item's cmsId. The two responses may
 * arrive in either order, because each one touches only its own views.
 */
package com.example.totomohiro.hnstudy.ui.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.news.NewsAdapter;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.cms.Cms;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailsActivity extends BaseMVPActivity<NewsContract.View, NewsPresenter>
        implements NewsContract.View, OnItemClickListener {

    private TextView mTvTitle;

    private TextView mTvCreateTime;

    private TextView mTvClicks;

    private TextView mTvDesc;

    private TextView mTvRecyclerTitle;

    private WebView mWebView;

    /**
     * Backing list passed into the adapter, so onItemClick can index it with the adapter position
     * directly.
     */
    private final List<Cms> mCmsList = new ArrayList<>();

    private NewsAdapter mNewsAdapter;

    /**
     * Stays 0 when the starting intent carries no extras, and that 0 is then sent as the detail
     * id.
     */
    private int mCmsId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_details;
    }

    @Override
    protected String setTitle() {
        return "新闻资讯";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();

        mWebView = findViewById(R.id.web_view);
        RecyclerView recyclerViewNews = findViewById(R.id.recycler_view_news);

        // Configures the WebView before loadDataWithBaseURLAddHead later writes HTML into it.
        Utils.setLoadDataWebViewSetting(activity, mWebView);

        mNewsAdapter = new NewsAdapter(mCmsList);
        // Footer text marks the related list as finished, because only one fixed-size page is ever
        // requested here.
        Utils.setFootView(activity, recyclerViewNews, mNewsAdapter, getString(R.string.no_more_for_now));
        mNewsAdapter.setOnItemClickListener(this);

        //垂直布局
        recyclerViewNews.setLayoutManager(new LinearLayoutManager(activity));
        recyclerViewNews.setAdapter(mNewsAdapter);

        mTvTitle = findViewById(R.id.tv_title);
        mTvCreateTime = findViewById(R.id.tv_create_time);
        mTvClicks = findViewById(R.id.tv_clicks);
        mTvDesc = findViewById(R.id.tv_desc);
        mTvRecyclerTitle = findViewById(R.id.tv_recycler_title);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            // Both requests are sent back to back without waiting. The detail response goes to
            // getNewsDetails*, and the related response goes to getNewsList*.
            mPresenter.getNewsDetails(mCmsId);
            //获取相关资讯
            mPresenter.getRelatedSuggestionNews();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after super.onDestroy so its resources are released along with the
        // screen.
        mWebView.destroy();
    }

    @Override
    public void getNewsListSuccess(PageInfo<Cms> page) {
        // Replaces the list rather than appending, because the related list is only ever one page.
        mCmsList.clear();
        if (page != null) {
            List<Cms> items = page.getContent();
            if (items != null && !items.isEmpty()) {
                mCmsList.addAll(items);
            }
        }
        if (mNewsAdapter != null) {
            mNewsAdapter.notifyDataSetChanged();
        }
        // The "related" heading is hidden when nothing came back, so no heading appears over an
        // empty list.
        mTvRecyclerTitle.setVisibility(mCmsList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void getNewsListError(String message) {
        // On failure the related section is emptied and its heading hidden; no message is shown to
        // the user.
        mCmsList.clear();
        if (mNewsAdapter != null) {
            mNewsAdapter.notifyDataSetChanged();
        }
        mTvRecyclerTitle.setVisibility(View.GONE);
    }

    @Override
    public void getNewsDetailsSuccess(Cms news) {
        // Expects a non-null item, since each getter is called on news without a check.
        mTvTitle.setText(news.getCmsTitle());
        // Formats createTime as a date only, for example year-month-day with no time part.
        mTvCreateTime.setText(DateTimeUtils.timeFormat("yyyy-MM-dd", news.getCreateTime()));
        mTvClicks.setText(String.valueOf(news.getClicks()));
        mTvDesc.setText(news.getCmsDesc());
        // Loads the HTML body through BaseUtil, which adds a head before writing into the WebView.
        BaseUtil.loadDataWithBaseURLAddHead(mWebView, news.getCmsContent());
    }

    @Override
    public void getNewsDetailsError(String message) {
        // Hides the header fields so a failed load does not leave blank labels; the WebView stays
        // empty.
        ToastUtil.show(message);
        mTvTitle.setVisibility(View.GONE);
        mTvCreateTime.setVisibility(View.GONE);
        mTvClicks.setVisibility(View.GONE);
        mTvDesc.setVisibility(View.GONE);
    }

    @Override
    protected void getBundle(Intent bundleIntent) {
        Bundle bundle = bundleIntent.getExtras();
        if (bundle != null) {
            mCmsId = bundle.getInt("cmsId");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Checks connectivity before navigating, so an offline tap shows a toast instead of
        // opening a page that cannot load.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_not_connected));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("cmsId", mCmsList.get(position).getCmsId());
        // Starts another NewsDetailsActivity, so repeated taps stack detail screens.
        startActivity(bundle, NewsDetailsActivity.class);
    }
}
