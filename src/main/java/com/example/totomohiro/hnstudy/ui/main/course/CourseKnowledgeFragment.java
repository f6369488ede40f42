/*
 * Shows three course sections on one page: the user's courses, live courses and trial courses.
 * Each is a RecyclerView inside a ConstraintLayout that is hidden whenever its list comes back
 * empty or fails. initView builds the adapters and registers with EventBus. onResume and onEvent
 * then ask the presenter to reload, and the presenter answers through the View callbacks, which
 * replace the adapter data and set section visibility. The trial list is requested on every resume
 * and event, the other two only when SpUtil.isSign() is true or the event type is 1 or 3. Clicks
 * open list or detail activities.
 */
package com.example.totomohiro.hnstudy.ui.main.course;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeAuditionCourseAdapter;
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeLiveCourseAdapter;
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeMyCourseAdapter;
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity;
import com.example.totomohiro.hnstudy.ui.audition.list.AuditionListActivity;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.course.list.MyCourseListActivity;
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity;
import com.example.totomohiro.hnstudy.ui.live.list.LiveListActivity;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.event.EventBean;
import com.yz.net.bean.online.VideoOnlineTrial;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseKnowledgeFragment extends BaseMVPFragment<CourseKnowledgeContract.View, CourseKnowledgePresenter> implements CourseKnowledgeContract.View, View.OnClickListener, OnItemClickListener {

    /**
     * Section container for my courses; the success callback sets it GONE or VISIBLE from the
     * adapter data, and the error callback and the unsigned path hide it.
     */
    private ConstraintLayout mClMyCourse;
    /**
     * Created in initView, so initView must run before any presenter callback or item click
     * touches this adapter.
     */
    private CourseKnowledgeMyCourseAdapter mCourseKnowledgeMyCourseAdapter;

    private ConstraintLayout mClLiveCourse;
    private CourseKnowledgeLiveCourseAdapter mCourseKnowledgeLiveCourseAdapter;

    private ConstraintLayout mClAuditionCourse;
    private CourseKnowledgeAuditionCourseAdapter mCourseKnowledgeAuditionCourseAdapter;

    @Override
    public void setBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_knowledge;
    }

    @Override
    protected void initView(View view) {
        // EventBus throws when an already registered subscriber registers again, so the check
        // keeps a repeated initView from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        //我的课程
        mClMyCourse = view.findViewById(R.id.cl_my_course);
        TextView tvMyCourseSeeMore = view.findViewById(R.id.tv_my_course_see_more);
        RecyclerView rvMyCourse = view.findViewById(R.id.rv_my_course);
        // Starts with an empty list; real data arrives only through onGetMyCourseListSuccess.
        mCourseKnowledgeMyCourseAdapter = new CourseKnowledgeMyCourseAdapter(new ArrayList<>(), true);
        mCourseKnowledgeMyCourseAdapter.setOnItemClickListener(this);
        rvMyCourse.setLayoutManager(new LinearLayoutManager(activity));
        rvMyCourse.setAdapter(mCourseKnowledgeMyCourseAdapter);
        // All three "see more" texts share this fragment's onClick, which picks the target
        // activity by view id.
        tvMyCourseSeeMore.setOnClickListener(this);

        //我的直播
        mClLiveCourse = view.findViewById(R.id.cl_live_course);
        TextView tvLiveCourseSeeMore = view.findViewById(R.id.tv_live_course_see_more);
        RecyclerView rvLiveCourse = view.findViewById(R.id.rv_live_course);
        mCourseKnowledgeLiveCourseAdapter = new CourseKnowledgeLiveCourseAdapter();
        // All three adapters share this fragment as item listener; onItemClick tells them apart by
        // comparing the adapter passed in.
        mCourseKnowledgeLiveCourseAdapter.setOnItemClickListener(this);
        rvLiveCourse.setLayoutManager(new LinearLayoutManager(activity));
        rvLiveCourse.setAdapter(mCourseKnowledgeLiveCourseAdapter);
        tvLiveCourseSeeMore.setOnClickListener(this);

        //试听课程
        mClAuditionCourse = view.findViewById(R.id.cl_audition_course);
        TextView tvAuditionCourseSeeMore = view.findViewById(R.id.tv_audition_course_see_more);
        RecyclerView rvAuditionCourse = view.findViewById(R.id.rv_audition_course);
        mCourseKnowledgeAuditionCourseAdapter = new CourseKnowledgeAuditionCourseAdapter();
        mCourseKnowledgeAuditionCourseAdapter.setOnItemClickListener(this);
        rvAuditionCourse.setLayoutManager(new LinearLayoutManager(activity));
        rvAuditionCourse.setAdapter(mCourseKnowledgeAuditionCourseAdapter);
        tvAuditionCourseSeeMore.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Runs on every resume, so all visible lists are fetched again each time the fragment comes
     * back to the front.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.getAuditionCourseList();
        }
        // When SpUtil.isSign() is false, no request is made for my or live courses and both
        // sections are hidden directly; their adapters keep whatever data they last held.
        if (SpUtil.isSign()) {
            if (mPresenter != null) {
                mPresenter.getMyCourseList();
                mPresenter.getLiveCourseList();
            }
        } else {
            mClMyCourse.setVisibility(View.GONE);
            mClLiveCourse.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The check is keyed by view id; when it returns true the click is dropped before any
        // network check or navigation.
        if (AntiShake.check(id)) {
            return;
        }

        // Without a network connection the error32 toast is shown and no activity is opened.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.error32));
            return;
        }

        if (id == R.id.tv_my_course_see_more) {
            startActivity(MyCourseListActivity.class);
        } else if (id == R.id.tv_live_course_see_more) {
            startActivity(LiveListActivity.class);
        } else if (id == R.id.tv_audition_course_see_more) {
            startActivity(AuditionListActivity.class);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Unlike onClick, the repeat-click check here is keyed by the adapter, not by the clicked
        // position.
        if (AntiShake.check(adapter)) {
            return;
        }

        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.error32));
            return;
        }

        // equals on the adapter picks the list that was clicked; position indexes that adapter's
        // current data.
        if (adapter.equals(mCourseKnowledgeMyCourseAdapter)) {
            Course item = mCourseKnowledgeMyCourseAdapter.getData().get(position);
            // Only a begin-enable value of exactly 1 opens the details page; any other value, such
            // as 0, shows the not-started toast instead.
            if (item.getBegin_enable() == 1) {
                Bundle bundle = new Bundle();
                // CourseDetailsActivity receives courseId, courseSource, title and courseCoverUrl;
                // the live branch below sends the same four extras.
                bundle.putLong("courseId", item.getCourseId());
                bundle.putInt("courseSource", item.getCourseSource());
                bundle.putString("title", item.getCourseName());
                bundle.putString("courseCoverUrl", item.getCourseCoverUrl());
                startActivity(bundle, CourseDetailsActivity.class);
            } else {
                ToastUtil.show(getString(R.string.this_course_has_not_started_yet));
            }
        } else if (adapter.equals(mCourseKnowledgeLiveCourseAdapter)) {
            Course item = mCourseKnowledgeLiveCourseAdapter.getData().get(position);
            // "w".equals also covers a null live status, which falls to the else branch. A "w"
            // status opens LiveDetailsActivity with courseId only; every other status opens the
            // course details page.
            if ("w".equals(item.getLiveStatus())) {
                Bundle bundle = new Bundle();
                bundle.putLong("courseId", item.getCourseId());
                startActivity(bundle, LiveDetailsActivity.class);
            } else {
                Bundle bundle = new Bundle();
                bundle.putLong("courseId", item.getCourseId());
                bundle.putInt("courseSource", item.getCourseSource());
                bundle.putString("title", item.getCourseName());
                bundle.putString("courseCoverUrl", item.getCourseCoverUrl());
                startActivity(bundle, CourseDetailsActivity.class);
            }
        } else if (adapter.equals(mCourseKnowledgeAuditionCourseAdapter)) {
            Bundle bundle = new Bundle();
            // Trial items carry only an int trialId to the details activity.
            bundle.putInt("trialId", mCourseKnowledgeAuditionCourseAdapter.getData().get(position).getTrialId());
            startActivity(bundle, AuditionDetailsActivity.class);
        }
    }

    @Override
    public void onGetMyCourseListSuccess(PageInfo<Course> pageInfo) {
        // setNewInstance replaces the adapter's list; visibility is read from the adapter
        // afterwards, so a page with zero items hides the section.
        mCourseKnowledgeMyCourseAdapter.setNewInstance(pageInfo.getContent());
        mClMyCourse.setVisibility(mCourseKnowledgeMyCourseAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onGetMyCourseListError(String msg) {
        // A failed load hides the section but leaves the previous adapter data in place.
        mClMyCourse.setVisibility(View.GONE);
    }

    @Override
    public void onGetLiveCourseListSuccess(PageInfo<Course> pageInfo) {
        mCourseKnowledgeLiveCourseAdapter.setNewInstance(pageInfo.getContent());
        mClLiveCourse.setVisibility(mCourseKnowledgeLiveCourseAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onGetLiveCourseListError(String msg) {
        mClLiveCourse.setVisibility(View.GONE);
    }

    @Override
    public void onGetAuditionCourseListSuccess(PageInfo<VideoOnlineTrial> pageInfo) {
        // Same pattern as the other two lists, applied to the trial section.
        mCourseKnowledgeAuditionCourseAdapter.setNewInstance(pageInfo.getContent());
        mClAuditionCourse.setVisibility(mCourseKnowledgeAuditionCourseAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onGetAuditionCourseListError(String msg) {
        mClAuditionCourse.setVisibility(View.GONE);
    }

    /**
     * Delivered on the main thread, so the handler may change view visibility directly. Every
     * event reloads the trial list. Types 1 and 3 reload my and live courses, type 2 hides those
     * two sections, and any other type reloads only the trial list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean eventBean) {
        int eventType = eventBean.getEventType();
        if (mPresenter != null) {
            mPresenter.getAuditionCourseList();
        }
        if (eventType == 1) {
            if (mPresenter != null) {
                mPresenter.getMyCourseList();
                mPresenter.getLiveCourseList();
            }
        } else if (eventType == 2) {
            mClMyCourse.setVisibility(View.GONE);
            mClLiveCourse.setVisibility(View.GONE);
        } else if (eventType == 3) {
            if (mPresenter != null) {
                mPresenter.getMyCourseList();
                mPresenter.getLiveCourseList();
            }
        }
    }

}
