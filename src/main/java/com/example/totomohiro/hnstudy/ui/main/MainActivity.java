/*
 * Main screen with four tabs (home, learning plan, course knowledge, mine), each shown as a
 * fragment in a ViewPager2 that can only be changed through the tab bar. A "last played" banner is
 * filled from the "course" preferences and is visible only for a signed-in user on tab 0 while
 * online. EventBus events reload or clear the banner. Work is deferred with a main-thread handler:
 * an update check and the bind/contract check one second after initData, a festival popup after
 * the first focus gain, and a login log after resume. Replies from MainPresenter arrive through
 * the MainContract.View callbacks.
 */
package com.example.totomohiro.hnstudy.ui.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.Jzvd;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.main.course.CourseKnowledgeFragment;
import com.example.totomohiro.hnstudy.ui.main.home.HomeFragment;
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanFragment;
import com.example.totomohiro.hnstudy.ui.main.mine.MineFragment;
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity;
import com.example.totomohiro.hnstudy.utils.PopupUtils;
import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.yz.base.BaseFragment;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.event.EventBean;
import com.yz.net.bean.user.Student;
import com.yz.update.UpDateUtils;
import com.yz.videocache.HttpProxyCacheServer;
import com.yz.videocache.VideoCacheServer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseMVPActivity<MainContract.View, MainPresenter> implements
        MainContract.View, View.OnClickListener {
    /**
     * Parallel lists indexed by tab position, holding the fragment, title and icon of each of the
     * four tabs.
     */
    private final List<BaseFragment> listFragment = new ArrayList<>();
    private final List<String> listString = new ArrayList<>();
    private final List<Integer> listImage = new ArrayList<>();
    private ConstraintLayout lastPlayLayout;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;
    private LayoutInflater mLayoutInflater;
    private final HomeFragment mHomeFragment = new HomeFragment();
    private final LearningPlanFragment mLearningPlanFragment = new LearningPlanFragment();
    private final CourseKnowledgeFragment mCourseKnowledgeFragment = new CourseKnowledgeFragment();
    private final MineFragment mMineFragment = new MineFragment();

    /**
     * The "course" preferences file holds the last-played course (courseId, courseName, videoName,
     * courseCoverUrl, courseSource) that setShowLastData reads.
     */
    private SharedPreferences course;
    private String courseId;

    private ImageView mCourseImg;
    private TextView mCourseTitle, mCourseTime;
    private String mCourseName, mCourseCoverUrl;
    private int courseSource;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set to 1 on the first focus gain, so the festival popup is scheduled only once for each
     * activity instance.
     */
    private int hasFocusNum = 0;
    private WarnDialog mSignContractDialog;

    /**
     * onTrimMemory starts true, so the first signed-in resume schedules a login log; after that, a
     * log is scheduled again only after a trim-memory callback. showLast records whether a
     * signed-in user has a last-played course, regardless of which tab is shown.
     */
    private boolean onTrimMemory = true;
    private boolean showLast = false;

    @Override
    protected void getBundle(Intent intent) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // EventBus throws if the same subscriber registers twice, hence the check before
        // registering.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        findViewById(R.id.closeBtn).setOnClickListener(this);
        lastPlayLayout = findViewById(R.id.lastPlayLayout);
        lastPlayLayout.setOnClickListener(this);
        mCourseImg = findViewById(R.id.courseImg);
        mCourseTime = findViewById(R.id.courseTime);
        mCourseTitle = findViewById(R.id.courseTitle);

        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.view_pager);
        mLayoutInflater = LayoutInflater.from(activity);

        course = SpUtil.getSp("course");
        courseId = course.getString("courseId", "");

        // The listener is attached before the tabs are added, so selections made during setup also
        // go through it.
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);

        listFragment.add(mHomeFragment);
        listString.add(getString(R.string.home_page));
        listImage.add(R.drawable.main_tab_hone_icon);
        listFragment.add(mLearningPlanFragment);
        listString.add(getString(R.string.learning_plan));
        listImage.add(R.drawable.main_tab_learning_plan_icon);
        listFragment.add(mCourseKnowledgeFragment);
        listString.add(getString(R.string.course_knowledge));
        listImage.add(R.drawable.main_tab_course_knowledge_icon);
        listFragment.add(mMineFragment);
        listString.add(getString(R.string.mine));
        listImage.add(R.drawable.main_tab_mine_icon);

        mViewPager.setAdapter(new MyViewPagerAdapter(listFragment, activity));
        // Swiping is disabled; pages change only when the tab listener calls setCurrentItem.
        mViewPager.setUserInputEnabled(false);
        int count = listFragment.size();
        // A limit equal to the page count keeps all four fragments alive once they are created.
        mViewPager.setOffscreenPageLimit(count);
        for (int i = 0; i < count; i++) {
            mTabLayout.addTab(mTabLayout.newTab().setText(listString.get(i)).setCustomView(initMyTab(i)));
        }
        mTabLayout.selectTab(mTabLayout.getTabAt(0));

        // Runs after the tabs exist because it reads the selected tab position.
        setShowLastData();

    }

    @Override
    protected void initData() {
        // The update check and the bind/contract check are deferred by one second; any exception
        // is logged instead of crashing the activity.
        handler.postDelayed(() -> {
            try {
                //应用升级
                UpDateUtils.inspectUpDate("1", activity, 1, Utils.getVersionName());

                if (mPresenter != null) {
                    mPresenter.getInfoBind();
                }

            } catch (Exception e) {
                KLog.e(e);
            }
        }, 1000);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && hasFocusNum == 0) {
            hasFocusNum = 1;
            KLog.e("onWindowFocusChanged");

            // The festival popup is shown 1.2 seconds after the window first gains focus.
            handler.postDelayed(() -> {
                try {
                    PopupUtils.ShowFestivalAdPopup(activity);
                } catch (Exception e) {
                    KLog.e(e);
                }
            }, 1200);
        }

    }

    /**
     * Builds the icon-and-text view for one tab from the parallel lists. It returns null if
     * inflation fails, which leaves that tab without a custom view.
     */
    private View initMyTab(int index) {
        try {
            View view = mLayoutInflater.inflate(R.layout.item_main_tab, null);
            ((ImageView) view.findViewById(R.id.home_icon)).setImageResource(listImage.get(index));
            ((TextView) view.findViewById(R.id.home_text)).setText(listString.get(index));
            return view;
        } catch (Exception e) {
            KLog.e(e);
        }
        return null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // When signed in, a login log is scheduled 1.3 seconds later only if the onTrimMemory flag
        // is set. When signed out, the banner is hidden but the stored course is kept.
        if (SpUtil.isSign()) {
            if (onTrimMemory) {
                handler.postDelayed(UserUtils::insertLoginLog, 1300);
            }
            onTrimMemory = false;
        } else {
            showLast = false;
            if (lastPlayLayout != null) {
                lastPlayLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Repeated clicks on the same view id are dropped while AntiShake reports true.
        if (AntiShake.check(id)) {
            return;
        }
        if (id == R.id.closeBtn) {
            hideLast();
        } else if (id == R.id.lastPlayLayout) {
            // When offline, a tap only shows a toast, and the banner stays visible.
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(R.string.network_disconnect));
                return;
            }
            if (!TextUtils.isEmpty(courseId)) {
                Bundle bundle = new Bundle();
                // courseId is stored as text but passed to the details screen as a long, e.g. "42"
                // becomes 42L.
                bundle.putLong("courseId", Long.parseLong(courseId));
                bundle.putInt("courseSource", courseSource);
                bundle.putString("title", mCourseName);
                bundle.putString("courseCoverUrl", mCourseCoverUrl);
                startActivity(bundle, CourseDetailsActivity.class);
            }
            // The banner is dismissed and its record cleared even when no course id was stored.
            hideLast();
        }
    }

    private void hideLast() {
        try {
            lastPlayLayout.setVisibility(View.GONE);
            // Writing null through putString removes the key, so later reads fall back to the ""
            // default and setShowLastData keeps the banner hidden.
            course.edit().putString("courseId", null).apply();
            showLast = false;
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    private final TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            try {
                // The custom view is cleared and inflated again on both selection and unselection,
                // so each tab gets a fresh view.
                tab.setCustomView(null);
                int position = tab.getPosition();
                tab.setCustomView(initMyTab(position));
                // Tab 1 sends signed-out users to login but still switches pages. The EventBean(3)
                // it posts reaches this activity's own onEvent, which calls hideLast and clears
                // the stored last-played course.
                if (position == 1) {
                    if (!SpUtil.isSign()) {
                        startActivity(LoginActivity.class);
                    }
                    EventBus.getDefault().post(new EventBean(3));
                }
                mViewPager.setCurrentItem(position, false);
                // The banner appears only on tab 0, and only when showLast is true and the network
                // is up. For example, with showLast true on tab 2 it stays hidden until tab 0 is
                // selected again.
                lastPlayLayout.setVisibility(showLast && (position == 0) && !BaseUtil.networkIsNotConnected() ? View.VISIBLE : View.GONE);
            } catch (Exception e) {
                KLog.e(e);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            try {
                tab.setCustomView(null);
                tab.setCustomView(initMyTab(tab.getPosition()));
            } catch (Exception e) {
                KLog.e(e);
            }
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };


    @Override
    public void getUnReadMsgNumber(String number) {
    }

    @Override
    public void getInfoBindSuccess(Student info) {
        if (info != null) {
            showContractDialog(info.getContractPdf(), info.isSign());
        }
    }

    /**
     * Prompts only when a contract PDF exists and isSign is 0. The dialog is built on the first
     * such call and reused afterwards; its confirm action opens ElectronicContractActivity with
     * the PDF and sign flag.
     */
    public void showContractDialog(String contractPdf, int isSign) {
        if (!TextUtils.isEmpty(contractPdf)) {
            if (isSign == 0) {
                if (mSignContractDialog == null) {
                    mSignContractDialog = new WarnDialog(activity, "您还未签署协议，是否前往签署电子协议？")
                            .rightListener(() -> {
                                Bundle bundle = new Bundle();
                                bundle.putString("contractPdf", contractPdf);
                                bundle.putInt("isSign", isSign);
                                startActivity(bundle, ElectronicContractActivity.class);
                            });
                }
                // The dialog is shown after 500 ms, and any exception while showing it is logged.
                handler.postDelayed(() -> {
                    try {
                        mSignContractDialog.show();
                    } catch (Exception e) {
                        KLog.e(e);
                    }
                }, 500);
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Read by the next onResume, which then schedules another login log.
        onTrimMemory = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清理上次缓存数据
        VideoCacheServer.getInstance().stopRunning();
        HttpProxyCacheServer.getProxy().shutdown();
        mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        Jzvd.releaseAllVideos();
        System.gc();
    }

    /**
     * Delivered on the main thread, so the banner views can be changed directly. Type 1 follows a
     * successful login and reloads the banner; types 2 and 3 hide it and clear the record.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean bean) {
        switch (bean.getEventType()) {
            case 1:
                setShowLastData();
                break;
            case 2:
            case 3:
                hideLast();
                break;
            default:
                break;
        }
    }

    private void setShowLastData() {
        try {
            // courseId is read again on each call, so a course saved by another screen is picked
            // up. The banner fields are filled only when showLast is true, and courseSource
            // defaults to 0.
            courseId = course.getString("courseId", "");
            showLast = SpUtil.isSign() && !TextUtils.isEmpty(courseId);
            lastPlayLayout.setVisibility(showLast && mTabLayout.getSelectedTabPosition() == 0 && !BaseUtil.networkIsNotConnected() ? View.VISIBLE : View.GONE);
            if (showLast) {
                mCourseName = course.getString("courseName", "");
                mCourseTitle.setText(mCourseName);
                mCourseTime.setText(course.getString("videoName", ""));

                mCourseCoverUrl = course.getString("courseCoverUrl", "");
                courseSource = course.getInt("courseSource", 0);
                ShowImageUtils.showImageView(activity, mCourseCoverUrl, mCourseImg);
            }
        } catch (Exception e) {
            KLog.e(e);
        }
    }
}
