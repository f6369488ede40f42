/*
 * Shows a paged list of schools fetched through MySchoolPresenter, ten rows per request. initData
 * asks for page 1, pull-to-refresh resets pageNum to 1 and load-more advances it, and each request
 * ends in onSuccess or onError on this view. onSuccess replaces the rows on page 1 and appends
 * them otherwise, then compares the row count with a derived total to either show the end footer
 * or re-enable load-more. listData is the list handed to the adapter, so every change to it is
 * drawn after notifyDataSetChanged, and a tapped row opens WebContentActivity for that school.
 */
package com.example.totomohiro.hnstudy.ui.my.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.my.MySchoolAdapter;
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.SchoolBean;

import java.util.ArrayList;
import java.util.List;

public class MySchoolActivity extends BaseMVPActivity<MySchoolContract.View, MySchoolPresenter>
        implements MySchoolContract.View, OnItemClickListener, OnRefreshLoadMoreListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private MySchoolAdapter mySchoolAdapter;

    /**
     * Shared with the adapter, which renders this same list; onItemClick reads it by the adapter
     * position.
     */
    private final List<SchoolBean> listData = new ArrayList<>();
    /**
     * One-based page number of the latest request, moved by onRefresh, onLoadMore and onError.
     */
    private int pageNum = 1;
    /**
     * End-of-list footer, inflated on first need and reused after that.
     */
    private View mFootView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_school;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.my_university);
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        mySchoolAdapter = new MySchoolAdapter(listData);
        mySchoolAdapter.setOnItemClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, mySchoolAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mySchoolAdapter);

    }

    @Override
    protected void initData() {
        if (null != mPresenter) {
            mPresenter.getMySchool(pageNum);
        }
    }


    @Override
    public void onSuccess(PageInfo<SchoolBean> pageInfo) {
        // Stops the refresh or load-more indicator first, whatever the payload holds.
        Utils.finishRefresh(mSmartRefreshLayout);

        // Page 1 replaces the rows; later pages append to them.
        if (pageNum == 1) {
            listData.clear();
        }

        // Stays 0 when pageInfo is null; on page 1 the cleared list then has 0 rows, so the footer
        // shows and load-more is turned off.
        int totalCount = 0;

        if (null != pageInfo) {
            final List<SchoolBean> result = pageInfo.getContent();
            if (null != result && !result.isEmpty()) {
                listData.addAll(result);
            }

            // Total count wins. When the count is null or not positive, the rows shown are the
            // count once the last of the total pages has loaded, and 0 before that or when both are
            // null. Example: count null and pages 3 gives 0 on pages 1 and 2, the row count on 3.
            Integer total = pageInfo.getTotalCount();
            if (null == total || total <= 0) {
                total = pageInfo.getTotalPages();
                if (null == total || pageNum < total) {
                    total = 0;
                } else {
                    total = listData.size();
                }
            }

            // total is non-null at this point, so unboxing it into totalCount cannot fail.
            totalCount = total;
        }

        // When the row count equals totalCount, the footer is shown and load-more is disabled.
        // Otherwise the footer is dropped and load-more is enabled. Example: 10 rows against 25
        // keeps load-more on.
        if (listData.size() == totalCount) {
            // The parent is passed only for layout parameters; attachToRoot false leaves adding
            // the view to the adapter.
            if (null == mFootView) {
                mFootView = activity
                        .getLayoutInflater()
                        .inflate(
                                R.layout.layout_recycler_foot,
                                (ViewGroup) mRecyclerView.getParent(),
                                false
                        );
                final TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText("暂没有其他大学了哦");
            }

            mySchoolAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            if (null != mFootView) {
                mySchoolAdapter.removeFooterView(mFootView);
            }

            mSmartRefreshLayout.setEnableLoadMore(true);
        }
        // Redraws from listData after the clear and append above, since the adapter shows that
        // same list.
        mySchoolAdapter.notifyDataSetChanged();

    }

    @Override
    public void onError(int code, String msg) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // A failed load-more steps back, so the next one asks for the same page again.
        if (pageNum > 1) {
            pageNum--;
        }

        // Error code 2001 shows a dialog with the teacher name from SpUtil filled into its text,
        // and confirming it closes this screen; any other code shows the message as a toast.
        if (code == 2001) {
            String warn = getString(R.string.no_class, SpUtil.getTeacher());
            new WarnDialog(activity, warn)
                    .rightListener(this::finish)
                    .show();
        } else {
            ToastUtil.show(msg);
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        SchoolBean schoolBean = listData.get(position);
        // Passes the school's name as the title, type 3 and the school id to WebContentActivity.
        Bundle bundle = new Bundle();
        bundle.putString("title", schoolBean.getSchoolName());
        bundle.putInt("type", 3);
        bundle.putInt("id", schoolBean.getSchoolId());

        startActivity(bundle, WebContentActivity.class);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Advanced before the request. onError steps it back.
        pageNum++;

        if (null != mPresenter) {
            mPresenter.getMySchool(pageNum);
        }

    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Going back to page 1 makes onSuccess clear the old rows before adding the new ones.
        pageNum = 1;

        if (null != mPresenter) {
            mPresenter.getMySchool(pageNum);
        }

    }
}
