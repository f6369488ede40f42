/*
 * Shows a learning route as two linked views: a gallery banner of course cards and a horizontal
 * strip of route steps, kept in step through a select flag on each step. Loading takes two chained
 * requests. First the course list arrives and its ids are joined into one string. That string
 * drives a second request, whose per-course info is merged into the courses and turned into strip
 * entries with a type code. Tapping a step moves the banner, and swiping the banner scrolls the
 * strip and reselects a step, with banner page p mapped to strip index p - 1.
 */
package com.example.totomohiro.hnstudy.ui.my.learning.path;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.study.RouteBannerAdapter;
import com.example.totomohiro.hnstudy.adapter.study.RouteLearnPathInfoAdapter;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.NumberUtils;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.VideoLogBean;
import com.yz.net.bean.study.LearnPathInfo;

import java.util.ArrayList;
import java.util.List;

public class LearningPathActivity extends BaseMVPActivity<LearningPathContract.View, LearningPathPresenter>
        implements LearningPathContract.View, RouteLearnPathInfoAdapter.OnSelectListener {

    private RecyclerView mRecyclerView;
    private ViewPager2 mBannerViewPager2;

    private RouteLearnPathInfoAdapter mRouteLearnPathInfoAdapter;
    private Banner<Course, RouteBannerAdapter> mBanner;
    private ProgressLoadingDialog mDialog;

    /**
     * Backing list shared with the banner adapter. It is replaced in onGetLearnPathSuccess and
     * handed to the banner again through setDatas.
     */
    private final List<Course> mCourseBeanList = new ArrayList<>();
    /**
     * Backing list of the strip adapter. Entry i is built from course i, and its select flag marks
     * the highlighted step.
     */
    private final List<LearnPathInfo> mLearnPathInfos = new ArrayList<>();

    /**
     * Keeps the strip in step with the banner. Page p is first capped at size, then reduced by one
     * and raised to at least 0. For example, page 0 maps to 0, page 3 maps to 2, and any page past
     * the end maps to the last course.
     */
    private final ViewPager2.OnPageChangeCallback mCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            try {
                super.onPageSelected(position);
                int size = mCourseBeanList.size();
                if (position > size) {
                    position = size;
                }
                position = position - 1;
                if (position < 0) {
                    position = 0;
                } 
                mRecyclerView.scrollToPosition(position);

                for (LearnPathInfo info : mLearnPathInfos) {
                    info.setSelect(false);
                }
                // If this lookup fails, for example because the strip list is still empty before
                // data loads, the surrounding try catches the error and only prints it.
                mLearnPathInfos.get(position).setSelect(true);
                mRouteLearnPathInfoAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected String setTitle() {
        return getString(R.string.learning_path);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_path;
    }

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        mRecyclerView = findViewById(R.id.recycler_view);
        mBanner = findViewById(R.id.banner);

        // Both adapters are built on the activity's own lists, so later changes to those lists
        // must be followed by notifyDataSetChanged or setDatas before they show.
        mRouteLearnPathInfoAdapter = new RouteLearnPathInfoAdapter(activity, mLearnPathInfos);
        mRouteLearnPathInfoAdapter.setOnSelectListener(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mRouteLearnPathInfoAdapter);

        mBanner.setAdapter(new RouteBannerAdapter(activity, mCourseBeanList));

        // With auto-loop off, pages change only through user swipes or itemClickListener.
        mBanner.isAutoLoop(false);

        mBanner.setBannerGalleryMZ(40);

        mBanner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        mBanner.start();
        mBanner.addBannerLifecycleObserver(this);

        // The callback is registered on the banner's inner ViewPager2, so it receives ViewPager2
        // page positions, which this class treats as one ahead of the course index.
        mBannerViewPager2 = mBanner.getViewPager2();
        mBannerViewPager2.registerOnPageChangeCallback(mCallback);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getLearnPath();
            mDialog.show();
        }
    }

    @Override
    public void onGetLearnPathSuccess(List<Course> courses) {
        // The list is cleared even when courses is null or empty, so such a reply leaves no
        // courses.
        mCourseBeanList.clear();
        if (courses != null && courses.isEmpty() == false) {
            mCourseBeanList.addAll(courses);
        }

        // Ids are joined with a trailing comma; for example, ids 12 and 34 give "12,34,". With no
        // courses the string is empty, the presenter sends nothing, and onGetLearnPathCInfoSuccess
        // never runs.
        StringBuilder courseIds = new StringBuilder();
        for (Course bean : mCourseBeanList) {
            courseIds.append(bean.getCourseId()).append(",");
        }
        if (mPresenter != null) {
            mPresenter.getLearnPathCInfo(courseIds.toString());
        }

        // Because of that, the dialog has to be closed here when there are no courses. Otherwise
        // onGetLearnPathCInfoSuccess closes it.
        if (mCourseBeanList.isEmpty()) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onGetLearnPathCInfoSuccess(List<LearnPathInfo> learnPathInfos) {
        // 设置路线状态
        for (int i = 0; i < mCourseBeanList.size(); i++) {
            // This loop expects learnPathInfos to line up with mCourseBeanList by index and to be
            // at least as long. Each info's fields are copied onto its course before the course
            // state is judged.
            Course courseBean = mCourseBeanList.get(i);
            LearnPathInfo info = learnPathInfos.get(i);
            courseBean.setScore(info.getScore());
            courseBean.setHasHomeWork(info.getHasHomeWork());
            courseBean.setBegin_month(info.getBegin_month());
            courseBean.setHwscore(info.getHwscore());

            // Only the first step starts out selected.
            if (i == 0) {
                info.setSelect(true);
            }
            info.setCourseName(courseBean.getCourseName());
            // The type is chosen in this order. begin_enable 0 gives 3. Otherwise, for
            // courseSource 0, a finish percentage of 90.0 or more gives 0 when courseType is 2 or
            // hasHomeWork is empty or "1", and 1 in all other cases. Below 90, and for any other
            // source, sum_time 0 gives 2 and any other value gives 1.
            if (courseBean.getBegin_enable() == 0) {
                info.setType(3);
            } else {
                VideoLogBean progressData = courseBean.getProgressData();
                if (courseBean.getCourseSource() == 0) {
                    double percentageDownDouble = NumberUtils.percentageDownDouble(progressData.getFinish_count(), progressData.getTotal_count());
                    if (percentageDownDouble >= 90.0) {
                        // hasHomeWork is the value just copied from info above, so the second
                        // reply decides this branch.
                        String hasHomeWork = courseBean.getHasHomeWork();
                        if ((courseBean.getCourseType() == 2 || TextUtils.isEmpty(hasHomeWork) || hasHomeWork.equals("1"))) {
                            info.setType(0);
                        } else {
                            info.setType(1);
                        }
                    } else {
                        if (progressData.getSum_time() == 0) {
                            info.setType(2);
                        } else {
                            info.setType(1);
                        }
                    }
                } else {
                    if (progressData.getSum_time() == 0) {
                        info.setType(2);
                    } else {
                        info.setType(1);
                    }
                }
            }
            // Steps are appended in course order, so strip index i belongs to course i.
            mLearnPathInfos.add(info);
        }

        // setDatas refreshes the banner with the updated courses. The strip is then redrawn and
        // the dialog closed.
        mBanner.setDatas(mCourseBeanList);
        mRouteLearnPathInfoAdapter.notifyDataSetChanged();
        mDialog.dismiss();
    }

    @Override
    public void itemClickListener(View view, int position) {
        // Clears every flag, marks the tapped step, and moves the banner to position + 1, the
        // reverse of mCallback's minus one. That page change fires mCallback, which selects the
        // same step again.
        for (LearnPathInfo info : mLearnPathInfos) {
            info.setSelect(false);
        }
        mLearnPathInfos.get(position).setSelect(true);
        mRouteLearnPathInfoAdapter.notifyDataSetChanged();
        mBannerViewPager2.setCurrentItem(position + 1);
    }

    @Override
    protected void onDestroy() {
        // The callback is unregistered only when mBanner was set. Any exception during teardown is
        // printed, not thrown.
        super.onDestroy();
        try {
            if (mBanner != null) {
                mBanner.destroy();
                if (mBannerViewPager2 != null) {
                    mBannerViewPager2.unregisterOnPageChangeCallback(mCallback);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
