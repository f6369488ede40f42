/*
 * Shows a paged, pull-to-refresh list of majors and opens a web content screen for the one tapped.
 * initData, onRefresh and onLoadMore each ask the presenter for the page in pageNum, and the
 * presenter answers through success or error. success either rebuilds listData or adds to it. It
 * then works out whether more pages remain: when the list size equals the derived total, it shows
 * a "no more" footer and turns load-more off. pageNum is the shared state: refresh resets it to 1,
 * load-more raises it before the request, and a failed load-more lowers it again.
 */
package com.example.totomohiro.hnstudy.ui.my.major;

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
import com.example.totomohiro.hnstudy.adapter.my.MyMajorAdapter;
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.MajorBean;
import com.yz.net.bean.PageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 我的专业
 */
public class MyMajorActivity extends BaseMVPActivity<MyMajorContract.View, MyMajorPresenter> implements MyMajorContract.View, OnItemClickListener, OnRefreshLoadMoreListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Inflated on the first end-of-list result and reused after that; it stays null until then.
     */
    private View mFootView;


    /**
     * Changed in place and redrawn through notifyDataSetChanged; cleared only when page 1 arrives.
     */
    private final List<MajorBean> listData = new ArrayList<>();
    private MyMajorAdapter myMajorAdapter;
    /**
     * The page last requested, starting at 1; onRefresh sets it to 1, onLoadMore raises it, and
     * error lowers it while it is above 1.
     */
    private int pageNum = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_major;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.my_major);
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        // The activity handles both pull-to-refresh and load-more itself.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        myMajorAdapter = new MyMajorAdapter(listData);
        Utils.setEmptyView(activity, mRecyclerView, myMajorAdapter);
        myMajorAdapter.setOnItemClickListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(myMajorAdapter);
    }

    @Override
    protected void initData() {
        // With no presenter attached, no first page is requested.
        if (mPresenter != null) {
            mPresenter.getMyMajor(pageNum);
        }
    }

    @Override
    public void success(PageInfo<MajorBean> data) {
        // Stops the refresh or load-more animation first, so it also ends when data is null.
        Utils.finishRefresh(mSmartRefreshLayout);
        int totalCount = 0;
        // Page 1 replaces the list, whether it came from initData or a refresh; later pages are
        // added to the end.
        if (pageNum == 1) {
            listData.clear();
        }
        if (data != null) {
            List<MajorBean> list = data.getContent();
            if (list != null && !list.isEmpty()) {
                listData.addAll(list);
            }
            // A positive totalCount is the stopping size. Otherwise the list's size is, once the
            // last of totalPages has loaded; before that, or with neither, it stays 0.
            Integer total = data.getTotalCount();
            if (total != null && total > 0) {
                totalCount = total;
            } else {
                Integer pages = data.getTotalPages();
                if (pages != null && pageNum >= pages) {
                    totalCount = listData.size();
                }
            }
        }
        // Example: totalCount is 23 and pages hold 10. After pages 1 and 2 the list has 20, so
        // load-more stays on; page 3 brings it to 23 and ends it. If data is null, totalCount
        // stays 0, so paging ends only when the list is empty.
        if (listData.size() == totalCount) {
            if (mFootView == null) {
                // Passing the parent with attach set to false only supplies layout params; the
                // adapter places the footer itself.
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText("暂没有其他专业了哦");
            }
            myMajorAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            if (mFootView != null) {
                // Takes the footer away when a refresh reopens paging after an earlier end.
                myMajorAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }

        // Redraws the whole list, since items may have been cleared and added in one pass.
        myMajorAdapter.notifyDataSetChanged();
    }

    @Override
    public void error(int code, String error) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // A failed load-more steps back, so the next one asks for the same page again.
        if (pageNum > 1) {
            pageNum--;
        }
        // Code 2001 opens a dialog whose right button closes this screen; any other code only
        // shows the message as a toast.
        if (code == 2001) {
            new WarnDialog(activity, activity.getString(R.string.no_class, SpUtil.getTeacher()))
                    .rightListener(this::finish).show();
        } else {
            ToastUtil.show(error);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Sends the title, a type of 1 and the major's id; the class screen sends type 2 with a
        // class id.
        MajorBean item = listData.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("title", item.getMajorName());
        bundle.putInt("type", 1);
        bundle.putInt("id", item.getMajorId());
        startActivity(bundle, WebContentActivity.class);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNum advances before the request is sent; error() steps it back.
        pageNum++;
        if (mPresenter != null) {
            mPresenter.getMyMajor(pageNum);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes success clear the list before it adds the new first page.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getMyMajor(pageNum);
        }
    }
}
