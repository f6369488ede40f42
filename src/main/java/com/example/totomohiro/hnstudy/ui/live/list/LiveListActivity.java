/*
 * Shows a paged, pull-to-refresh list of live courses and lets the user open a course or follow
 * it. initView wires the header, the SmartRefreshLayout and the adapter, and initData then asks
 * the presenter for page 1. Refresh and load-more change pageNum before calling the presenter. The
 * presenter answers through getLiveCourseListSuccess or getLiveCourseListError, which read that
 * same pageNum to decide whether to replace or append items and whether to show the end-of-list
 * footer. Follow taps go to the presenter with the row position, which comes back in
 * setFocusSuccess so that row can be updated.
 */
package com.example.totomohiro.hnstudy.ui.live.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.live.LiveCourseListAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.search.SearchActivity;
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

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：直播课程列表
 */
public class LiveListActivity extends BaseMVPActivity<LiveListContract.View, LiveListPresenter>
        implements LiveListContract.View, View.OnClickListener, OnRefreshLoadMoreListener,
        OnItemClickListener, OnItemChildClickListener {

    /**
     * Progress dialog that every presenter callback in this class dismisses.
     */
    private ProgressLoadingDialog mDialog;
    /**
     * Items passed to the adapter when it is built. Click positions index into this list, and
     * every change to it is followed by an adapter notify call.
     */
    private final List<Course> mCourseBeanList = new ArrayList<>();
    private LiveCourseListAdapter mLiveCourseListAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * 1-based page last requested. Refresh resets it to 1, load-more bumps it and a failed request
     * steps it back. The success handler clears the list only while it is 1.
     */
    private int pageNum = 1;
    /**
     * End-of-list footer. It is inflated the first time all items are loaded and reused
     * afterwards, and it is detached again while more pages remain.
     */
    private View mFootView;

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_course_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        TextView tvSearch = findViewById(R.id.tv_search);
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        ivBack.setImageResource(R.mipmap.ic_back_white);
        tvTitle.setTextColor(BaseUtil.getColor(R.color.text_white_on_color));
        tvTitle.setText(R.string.live_course);

        ivBack.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mLiveCourseListAdapter = new LiveCourseListAdapter(mCourseBeanList);
        mLiveCourseListAdapter.setOnItemClickListener(this);
        mLiveCourseListAdapter.setOnItemChildClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, mLiveCourseListAdapter);
        mRecyclerView.setAdapter(mLiveCourseListAdapter);
    }

    /**
     * Loads the first page. pageNum is still 1 here, so the success handler starts from an empty
     * list.
     */
    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getLiveCourseList(pageNum);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_search) {
            // Search opens only for a signed-in user; otherwise the login screen is started
            // instead.
            startActivity(SpUtil.isSign() ? SearchActivity.class : LoginActivity.class);
        }
    }

    /**
     * Bumps the page before the request so the success handler sees a page above 1 and appends
     * rather than clears.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        pageNum++;
        if (mPresenter != null) {
            mPresenter.getLiveCourseList(pageNum);
        }
    }

    /**
     * Resets to page 1 so the next success replaces the whole list and works out the footer and
     * load-more state again.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getLiveCourseList(pageNum);
        }
    }

    @Override
    public void getLiveCourseListSuccess(PageInfo<Course> data) {
        mDialog.dismiss();
        Utils.finishRefresh(mSmartRefreshLayout);

        // Page 1 comes from a first load or a refresh, so it replaces earlier items; later pages
        // are appended.
        if (pageNum == 1) {
            mCourseBeanList.clear();
        }
        int total = 0;
        if (data != null) {
            List<Course> list = data.getContent();
            if (list != null && !list.isEmpty()) {
                mCourseBeanList.addAll(list);
            }
            // Total is totalCount when positive, else the list size once the last of totalPages is
            // loaded, else 0. Null data also gives 0. Example: totalCount 32 at 15 per page reaches
            // 32 items after page 3, and load-more stops.
            Integer totalCount = data.getTotalCount();
            if (totalCount == null || totalCount <= 0) {
                Integer totalPages = data.getTotalPages();
                total = totalPages != null && pageNum >= totalPages ? mCourseBeanList.size() : 0;
            } else {
                total = totalCount;
            }
        }
        // Example: with totalPages 3 and no totalCount, page 2 leaves 30 items and total 0, so the
        // sizes differ and load-more stays on; after page 3, total equals the size and the footer
        // appears. An empty first page with no counts compares 0 with 0, so the footer shows at
        // once.
        if (mCourseBeanList.size() == total) {
            if (mFootView == null) {
                mFootView = activity.getLayoutInflater()
                        .inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText(R.string.no_more_for_now);
            }
            mLiveCourseListAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            if (mFootView != null) {
                mLiveCourseListAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }
        // Rebinds everything because the same call may have cleared items, appended items and
        // changed the footer.
        mLiveCourseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getLiveCourseListError(String message) {
        // Ends the refresh or load-more animation. Items already shown stay, and a failed page is
        // asked for again on the next load-more.
        mDialog.dismiss();
        Utils.finishRefresh(mSmartRefreshLayout);
        if (pageNum > 1) {
            pageNum--;
        }
    }

    /**
     * Ignores taps that AntiShake reports and taps made while offline. A live status of "w" opens
     * the live details screen with the course id. Any other status opens the course details screen
     * with id, source, name and cover URL.
     */
    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (AntiShake.check(adapter)) {
            return;
        }
        if (BaseUtil.networkIsNotConnected()) {
            //无网络
            ToastUtil.show(BaseUtil.getResString(R.string.network_not_connected));
            return;
        }
        Course courseBean = mCourseBeanList.get(position);
        if ("w".equals(courseBean.getLiveStatus())) {
            Bundle bundle = new Bundle();
            bundle.putLong("courseId", courseBean.getCourseId());
            startActivity(bundle, LiveDetailsActivity.class);
        } else {
            Bundle bundle = new Bundle();
            bundle.putLong("courseId", courseBean.getCourseId());
            bundle.putInt("courseSource", courseBean.getCourseSource());
            bundle.putString("title", courseBean.getCourseName());
            bundle.putString("courseCoverUrl", courseBean.getCourseCoverUrl());
            startActivity(bundle, CourseDetailsActivity.class);
        }
    }

    /**
     * Only the follow button is handled. The row position travels with the request so
     * setFocusSuccess can update that row alone.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        int id = view.getId();
        if (id == R.id.tv_focus_on) {
            Course courseBean = mCourseBeanList.get(position);
            if (mPresenter != null) {
                mPresenter.setFocus(courseBean.getCourseId(), position);
            }
        }
    }

    /**
     * Marks the course as followed and redraws only its row instead of the whole list.
     */
    @Override
    public void setFocusSuccess(int position) {
        mDialog.dismiss();
        mCourseBeanList.get(position).setIsFocus(1);
        mLiveCourseListAdapter.notifyItemChanged(position);
    }

    @Override
    public void setFocusError() {
        mDialog.dismiss();
    }
}
