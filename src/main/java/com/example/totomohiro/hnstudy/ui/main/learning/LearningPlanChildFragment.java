/*
 * Shows one paged course list for the status set through setBundle, loading pages from
 * LearningPlanPresenter into mCourseList, which the adapter displays directly. pageNum is shared
 * state: refresh, resume and event types 1 and 3 reset it to 1, load-more increments it, and a
 * failed later page rolls it back. Results come back either as a PageInfo or as a week-lately
 * bean, and each decides whether load-more stays enabled. Signed-out users are sent to login on
 * pull gestures and see an emptied list on resume.
 */
package com.example.totomohiro.hnstudy.ui.main.learning;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.LearningPlanAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.WeekLatelyCourseBean;
import com.yz.net.bean.event.EventBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearningPlanChildFragment extends BaseMVPFragment<LearningPlanContract.View, LearningPlanPresenter> implements LearningPlanContract.View, OnRefreshLoadMoreListener, OnItemClickListener {

    /**
     * The adapter wraps this same list, so each change to it is followed by notifyDataSetChanged.
     */
    private final List<Course> mCourseList = new ArrayList<>();
    private LearningPlanAdapter mAdapter;
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * 1-based number of the page most recently requested; the result handlers use it to decide
     * between replacing and appending.
     */
    private int pageNum = 1;
    /**
     * Empty until setBundle is called, and stays empty if the bundle is null; sent with every
     * getData request.
     */
    private String status = "";

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_learning_plan_child;
    }

    @Override
    protected void initView(View view) {
        // Guarded so a second initView on the same instance does not register twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);

        mAdapter = new LearningPlanAdapter(mCourseList,true);
        mAdapter.setOnItemClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void setBundle(Bundle bundle) {
        // Reads the status key written by LearningPlanActivity.
        status = bundle == null ? "" : bundle.getString("status", "");
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (SpUtil.isSign()) {
            // Incremented before the request; onError steps it back if this page fails.
            pageNum++;
            if (mPresenter != null) {
                mPresenter.getData(pageNum, status);
            }
        } else {
            Utils.finishRefresh(mSmartRefreshLayout);
            startActivity(LoginActivity.class);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (SpUtil.isSign()) {
            // A pull to refresh always restarts at page 1, and the page-1 result replaces the
            // list.
            pageNum = 1;
            if (mPresenter != null) {
                mPresenter.getData(pageNum, status);
            }
        } else {
            Utils.finishRefresh(mSmartRefreshLayout);
            startActivity(LoginActivity.class);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads page 1, so coming back to this tab shows fresh data; while signed
        // out the list is emptied instead.
        pageNum = 1;
        if (!SpUtil.isSign()) {
            mCourseList.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (mPresenter != null) {
                mPresenter.getData(pageNum, status);
            }
        }
    }

    @Override
    public void onGetDataSuccess(PageInfo<Course> data) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // A page-1 result replaces the list; later pages append.
        if (pageNum == 1) {
            mCourseList.clear();
        }
        int totalCount = 0;
        if (data != null) {
            List<Course> list = data.getContent();
            if (list != null && !list.isEmpty()) {
                mCourseList.addAll(list);
            }
            // without a total count, the list is complete once the last page is loaded
            Integer count = data.getTotalCount();
            // Example without a usable total count: with totalPages 3, page 2 leaves totalCount at
            // 0 and load-more stays on, while page 3 sets totalCount to the list size, which turns
            // load-more off. If totalPages is also null, totalCount stays 0.
            if (count == null || count <= 0) {
                count = data.getTotalPages();
                totalCount = (count == null || pageNum < count) ? 0 : mCourseList.size();
            } else {
                totalCount = count;
            }
        }

        // Load-more is disabled once the list size equals the total, for example 7 of 7. An empty
        // list with totalCount 0 also disables it.
        if (mCourseList.size() == totalCount) {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.setEnableLoadMore(false);
            }
        } else {
            if (mSmartRefreshLayout != null) {
                mSmartRefreshLayout.setEnableLoadMore(true);
            }
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        try {
            // Only a page-1 result scrolls back to the top; any exception here is logged, not
            // thrown.
            if (pageNum == 1) {
                if (!mCourseList.isEmpty()) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        } catch (Exception e) {
            KLog.e(e);
        }

    }

    @Override
    public void onGetWeekLatelyCoursesSuccess(WeekLatelyCourseBean data) {
        Utils.finishRefresh(mSmartRefreshLayout);
        if (pageNum == 1) {
            mCourseList.clear();
        }
        int totalCount = 0;
        if (data != null) {
            List<Course> list = data.getWeekLatelyCourses();
            if (list != null && !list.isEmpty()) {
                mCourseList.addAll(list);
            }
            // Load-more stays on only while fewer courses are shown than this count, for example 5
            // of 8; a null bean leaves the count at 0.
            totalCount = data.getWeekLatelyCourseCount();
        }

        if (mSmartRefreshLayout != null) {
            // Refresh is re-enabled here too, unlike the PageInfo path.
            mSmartRefreshLayout.setEnableRefresh(true).setEnableLoadMore(mCourseList.size() < totalCount);
        }

        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

        try {
            if (pageNum == 1) {
                if (!mCourseList.isEmpty()) {
                    mRecyclerView.scrollToPosition(0);
                }
            }
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    @Override
    public void onError(String msg) {
        // A failed first page empties the list. A failed later page keeps the items already shown
        // and is asked for again on the next load-more.
        if (pageNum == 1) {
            mCourseList.clear();
        }
        if (pageNum > 1) {
            pageNum--;
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        Utils.finishRefresh(mSmartRefreshLayout);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Returns early when AntiShake.check reports that this click should be ignored.
        if (AntiShake.check(adapter)) {
            return;
        }

        // Without a network connection, only a toast is shown and no screen is opened.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_is_not_connected));
            return;
        }

        try {
            // Position indexes mCourseList because the adapter shows that list; any exception here
            // is logged instead of crashing.
            Course course = mCourseList.get(position);
            // Only a course whose begin_enable is 1 opens the details screen, with its id, source,
            // name and cover URL; any other value shows the not-started toast.
            if (course.getBegin_enable() == 1) {
                Bundle bundle = new Bundle();
                bundle.putLong("courseId", course.getCourseId());
                bundle.putInt("courseSource", course.getCourseSource());
                bundle.putString("title", course.getCourseName());
                bundle.putString("courseCoverUrl", course.getCourseCoverUrl());
                startActivity(bundle, CourseDetailsActivity.class);
            } else {
                ToastUtil.show(getString(R.string.this_course_has_not_started_yet));
            }
        } catch (Exception e) {
            KLog.e(e);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // eventBus
    ///////////////////////////////////////////////////////////////////////////
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        // Type 1 reloads page 1 and keeps the current items until the result replaces them. Type 2
        // only empties the list. Type 3 empties it and then reloads. Any other type is ignored.
        switch (event.getEventType()) {
            case 1:
                pageNum = 1;
                if (mPresenter != null) {
                    mPresenter.getData(pageNum, status);
                }
                break;
            case 2:
                mCourseList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 3:
                mCourseList.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                pageNum = 1;
                if (mPresenter != null) {
                    mPresenter.getData(pageNum, status);
                }
                break;
        }
    }
}
