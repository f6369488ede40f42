/*
 * Shows a paged list of the user's courses with pull-to-refresh and load-more. initView wires the
 * refresh layout and an adapter built over mCourseList, and initData requests the first page from
 * the presenter. Each refresh or load-more gesture sets pageNum and requests again, and the
 * presenter answers through getMyCourseListSuccess or getMyCourseListError. On success the page is
 * merged into the list and the page totals decide whether a "no more" footer is shown and
 * load-more turned off. Tapping a course opens its details screen only when that course has
 * started.
 */
package com.example.totomohiro.hnstudy.ui.course.list;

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
import com.example.totomohiro.hnstudy.adapter.course.MyCourseListAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;

import java.util.ArrayList;
import java.util.List;

public class MyCourseListActivity extends BaseMVPActivity<MyCourseListContract.View, MyCourseListPresenter> implements MyCourseListContract.View, OnRefreshLoadMoreListener, OnItemClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyCourseListAdapter mMyCourseListAdapter;
    /**
     * The adapter is built on this same list object, so it is only ever changed in place and the
     * screen updates after notifyDataSetChanged.
     */
    private final List<Course> mCourseList = new ArrayList<>();
    /**
     * The 1-based page sent to the presenter. Refresh resets it to 1, and load-more increments it
     * before each request; a failed request steps it back.
     */
    private int pageNum = 1;
    /**
     * Inflated lazily the first time the list is complete and then reused, so setFooterView and
     * removeFooterView always work on the same view.
     */
    private View mFootView;
    @Override
    public void getMyCourseListSuccess(PageInfo<Course> courseListData) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Page 1 comes from the first load or a refresh, so old items are dropped before the new
        // page is added; later pages are appended.
        if (pageNum == 1) {
            mCourseList.clear();
        }
        // Target the list size is compared against. A positive totalCount is used first, otherwise
        // the list size once the last of totalPages is loaded. If both are missing it stays 0, so
        // an empty list counts as complete.
        int contrast = 0;
        if (null != courseListData) {
            List<Course> content = courseListData.getContent();
            if (null != content && !content.isEmpty()){
                mCourseList.addAll(content);
            }
            Integer totalCount = courseListData.getTotalCount();
            if (null != totalCount && totalCount > 0){
                contrast = totalCount;
            }else {
                Integer totalPages = courseListData.getTotalPages();
                if (null != totalPages && pageNum >= totalPages){
                    contrast = mCourseList.size();
                }
            }
        }
        // Example with totalCount 32 and page size 15: after page 1 the size is 15, not 32, so
        // load-more stays on; page 3 brings the size to 32 and the footer appears. Without
        // totalCount, contrast is only set on the last page, so earlier pages only match when the
        // list is empty.
        if (mCourseList.size() == contrast){
            if (null == mFootView) {
                // Inflating with the parent but attachToRoot false gives the footer the parent's
                // layout params without adding it to the parent; the adapter places it.
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText(R.string.no_more_for_now);
            }
            mMyCourseListAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            if (null != mFootView) {
                mMyCourseListAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }
        // The adapter is created in initView, so this check only matters if a response arrives
        // before that.
        if (null != mMyCourseListAdapter) mMyCourseListAdapter.notifyDataSetChanged();
    }

    @Override
    public void getMyCourseListError(String error) {
        // Stops the refresh or load-more spinner so the layout can take the next gesture, and asks
        // for a failed page again on the next load-more.
        Utils.finishRefresh(mSmartRefreshLayout);
        if (pageNum > 1) pageNum--;
        KLog.e(error);
        if (null != mMyCourseListAdapter) mMyCourseListAdapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_course_list;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ImageView imgBack = activity.findViewById(R.id.img_back);
        TextView tvTitle = activity.findViewById(R.id.tv_title);
        mSmartRefreshLayout = activity.findViewById(R.id.smart_refresh_layout);
        mRecyclerView = activity.findViewById(R.id.recycler_view);
        imgBack.setImageResource(R.mipmap.ic_back_white);
        imgBack.setOnClickListener(v -> activity.finish());
        tvTitle.setTextColor(BaseUtil.getColor(R.color.text_white_on_color));
        tvTitle.setText(R.string.my_course);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mMyCourseListAdapter = new MyCourseListAdapter(mCourseList);
        mMyCourseListAdapter.setOnItemClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, mMyCourseListAdapter);
        mRecyclerView.setAdapter(mMyCourseListAdapter);
    }

    @Override
    protected void initData() {
        // The first request uses pageNum's starting value of 1.
        if (null != mPresenter) mPresenter.getMyCourseList(pageNum);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The increment comes before the request, and getMyCourseListError undoes it if that
        // request fails.
        pageNum += 1;
        if (null != mPresenter) mPresenter.getMyCourseList(pageNum);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageNum = 1;
        if (null != mPresenter) mPresenter.getMyCourseList(pageNum);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        if (AntiShake.check(adapter)) return;
        // No details screen is opened while offline; a toast explains why.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_not_connected));
            return;
        }
        Course course = mCourseList.get(position);
        // Only a begin_enable value of 1 opens the course; any other value shows the "not started
        // yet" toast.
        if (course.getBegin_enable() == 1){
            Bundle bundle = new Bundle();
            // These keys are the extras handed to CourseDetailsActivity through startActivity.
            bundle.putLong("courseId", course.getCourseId());
            bundle.putInt("courseSource", course.getCourseSource());
            bundle.putString("title", course.getCourseName());
            bundle.putString("courseCoverUrl", course.getCourseCoverUrl());
            startActivity(bundle, CourseDetailsActivity.class);
        }else {
            ToastUtil.show(getString(R.string.this_course_has_not_started_yet));
        }
    }
}
