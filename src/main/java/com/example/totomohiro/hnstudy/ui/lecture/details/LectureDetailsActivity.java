/*
 * Asks the presenter for one lecture in initData and shows a loading dialog until the success or
 * error callback dismisses it. A successful result fills the title, cover, player source and
 * description tab. An error toasts the message and closes the screen. mLectureId is read by
 * initView and initData, so getBundle must have set it before they run. Tab custom views are
 * rebuilt on every select and unselect, and the player's two buttons seek 15 seconds forward or
 * back.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.JZMediaExo;
import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd2;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.lecture.details.comment.LectureCommentFragment;
import com.example.totomohiro.hnstudy.ui.lecture.details.desc.LectureDescFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yz.base.BaseFragment;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.course.lecture.Lecture;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one lecture video with two tabs, its description and its comments. The lecture id comes
 * from the launching intent.
 */
public class LectureDetailsActivity extends BaseMVPActivity<LectureDetailsContract.View, LectureDetailsPresenter> implements LectureDetailsContract.View,
        MyJzvdStd2.OnVideoListener, TabLayoutMediator.TabConfigurationStrategy, View.OnClickListener {

    private MyJzvdStd2 mVideoPlayer;
    private TextView mTvTitle;
    private TabLayout mTabLayout;
    /**
     * Index 0 is the description and index 1 is the comments; onConfigureTab and initMyTab use the
     * same positions.
     */
    private final List<BaseFragment> listFragment = new ArrayList<>();
    private final LectureDescFragment mLectureDescFragment = new LectureDescFragment();
    private final LectureCommentFragment mLectureCommentFragment = new LectureCommentFragment();
    private ProgressLoadingDialog mDialog;

    /**
     * Stays 0 when the intent has no extras or no "lectureId" key.
     */
    private int mLectureId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_lecture_details;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.vip_lecture_hall);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        mVideoPlayer = findViewById(R.id.video_player);
        mTvTitle = findViewById(R.id.tv_title);
        mTabLayout = findViewById(R.id.tab_layout);
        ViewPager2 viewPager2 = findViewById(R.id.view_pager);

        listFragment.add(mLectureDescFragment);
        Bundle bundle = new Bundle();
        // The comment tab needs only the id, so it gets its bundle now; the description tab gets
        // its bundle later in onGetLectureDetailsSuccess, once the server text arrives.
        bundle.putInt("lectureId", mLectureId);
        mLectureCommentFragment.setBundle(bundle);
        listFragment.add(mLectureCommentFragment);

        viewPager2.setAdapter(new MyViewPagerAdapter(listFragment, activity));
        //设置用户是否允许输入
        viewPager2.setUserInputEnabled(false);
        //预加载ViewPager的同时，要加载相邻页面的页数
        viewPager2.setOffscreenPageLimit(listFragment.size());

        // Added before attach() so it is in place when the mediator creates and selects the tabs.
        mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
        new TabLayoutMediator(mTabLayout, viewPager2, this).attach();

        mVideoPlayer.setOnVideoListener(this);
        // The select-video icon is hidden on this screen; only the forward and back buttons get
        // click handling.
        mVideoPlayer.mIvSelectVideo.setVisibility(View.GONE);
        mVideoPlayer.mIvFastForward.setOnClickListener(this);
        mVideoPlayer.mIvBackOff.setOnClickListener(this);
    }

    @Override
    public void onConfigureTab(TabLayout.Tab tab, int position) {
        // Any position other than 0 gets the comment title, since only two pages exist.
        String title = getString(position == 0 ? R.string.lecture_desc : R.string.lecture_comment);
        tab.setText(title);
        // Every tab starts in the unselected style; only mOnTabSelectedListener applies the
        // selected style.
        tab.setCustomView(initMyTab(false, position, title));
    }

    /**
     * Each callback replaces the tab's view with a freshly inflated one in the matching style,
     * reusing the text set in onConfigureTab.
     */
    private final TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            tab.setCustomView(null);
            tab.setCustomView(initMyTab(true, tab.getPosition(), tab.getText()));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.setCustomView(null);
            tab.setCustomView(initMyTab(false, tab.getPosition(), tab.getText()));
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    /**
     * Builds a new view on each call. For positions other than 0 and 1, the icon from the layout
     * is left as is, and only the text, color and background change.
     */
    private View initMyTab(boolean selected, int position, CharSequence text) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_course_details_tab, null, false);
        ImageView ivIcon = view.findViewById(R.id.iv_icon);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(text);

        if (selected) {
            switch (position) {
                case 0:
                    ivIcon.setImageResource(R.mipmap.ic_my_course_desc_white);
                    break;
                case 1:
                    ivIcon.setImageResource(R.mipmap.ic_lecture_comment_select);
                    break;
                default:
                    break;
            }
            tvTitle.setTextColor(BaseUtil.getColor(R.color.textWhite));
            view.setBackgroundResource(R.drawable.bg_rb_course_details_select);
        } else {
            switch (position) {
                case 0:
                    ivIcon.setImageResource(R.mipmap.ic_my_course_desc_gray);
                    break;
                case 1:
                    ivIcon.setImageResource(R.mipmap.ic_lecture_comment_un_select);
                    break;
                default:
                    break;
            }
            tvTitle.setTextColor(BaseUtil.getColor(com.yz.base.R.color.ff666666));
            view.setBackgroundResource(R.drawable.bg_rb_course_details_un_select);
        }

        return view;
    }

    @Override
    protected void initData() {

        if (mPresenter != null) {
            mPresenter.getLectureDetails(mLectureId);
        }

        // Shown even when no presenter exists; either presenter callback dismisses it.
        mDialog.show();
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mLectureId = bundle.getInt("lectureId", 0);
        }
    }

    @Override
    public void onGetLectureDetailsSuccess(Lecture detailsData) {
        // Null data leaves every view untouched, but the dialog is still dismissed below.
        if (detailsData != null) {
            String lectureName = detailsData.getLectureName();
            mTvTitle.setText(lectureName);
            String lectureCoverUrl = detailsData.getLectureCoverUrl();

            if (!TextUtils.isEmpty(lectureCoverUrl)) {
                ShowImageUtils.showImageView(activity, lectureCoverUrl, mVideoPlayer.thumbImageView);
            }
            // Clears the player's earlier state before the new source is set.
            mVideoPlayer.reset();
            String lectureUrl = detailsData.getLectureUrl();
            String url = "https://cdn.studyapp.example/" + lectureUrl;
            mVideoPlayer.originalUrl = url;
            mVideoPlayer.setUp(url, lectureName,
                    Jzvd.SCREEN_NORMAL, JZMediaExo.class);

            Bundle bundle = new Bundle();
            bundle.putString("lectureDesc", detailsData.getLectureDesc());
            mLectureDescFragment.setBundle(bundle);
        }

        mDialog.dismiss();
    }

    @Override
    public void onGetLectureDetailsError(String message) {
        mDialog.dismiss();
        KLog.e(message);
        ToastUtil.show(message);
        // Closes the screen after the toast, so the user never sees an empty lecture.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
        try {
            // Pauses the player's media directly as well; an exception from a player with no media
            // ready is printed and ignored so onPause does not crash.
            mVideoPlayer.mediaInterface.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
        if (mVideoPlayer != null) {
            try {
                // Reset, pause and release run in one try, so a failure in any step skips the rest
                // but not releaseAllVideos below.
                mVideoPlayer.reset();
                mVideoPlayer.mediaInterface.pause();
                mVideoPlayer.mediaInterface.release();
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        Jzvd.releaseAllVideos();
    }

    @Override
    public void startVideo() {
        KLog.d("startVideo");
    }

    @Override
    public void onStatePlaying() {
        KLog.d("onStatePlaying");
    }

    @Override
    public void onStatePause() {
        KLog.d("onStatePause");
    }

    @Override
    public void onStateAutoComplete() {
        KLog.d("onStateAutoComplete");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == mVideoPlayer.mIvFastForward.getId()) {
            long currentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying();
            long duration = mVideoPlayer.getDuration();
            // Seeks only when more than 15000 ms remain. With a duration of 100000 ms: at 80000 it
            // jumps to 95000; at 90000 only 10000 remain, so nothing happens; exactly 15000 left
            // also does not seek.
            if (duration - currentPositionWhenPlaying > 1000 * 15){
                mVideoPlayer.mediaInterface.seekTo(currentPositionWhenPlaying + 1000 * 15);
            }
        } else if (id == mVideoPlayer.mIvBackOff.getId()) {
            long currentPositionWhenPlaying = mVideoPlayer.getCurrentPositionWhenPlaying();
            // Seeks only when more than 15000 ms have played: 20000 goes to 5000, while 10000
            // stays put.
            if (currentPositionWhenPlaying > 1000 * 15){
                mVideoPlayer.mediaInterface.seekTo(currentPositionWhenPlaying - 1000 * 15);
            }
        }
    }

}
