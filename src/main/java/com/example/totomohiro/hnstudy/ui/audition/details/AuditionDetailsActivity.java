/*
 * Trial course details screen. getBundle reads the trial id, initView builds the player and two
 * ViewPager2 pages (video list and introduction), and initData asks the presenter for the trial.
 * The presenter's answer sets the title, the player's cover and the introduction text. The video
 * list reports picks through selectVideo, and the player's state callbacks switch the stored row's
 * playing mark in the list. Leaving the screen calls Jzvd.goOnPlayOnPause, and destroying it
 * resets the player and releases all videos.
 */
package com.example.totomohiro.hnstudy.ui.audition.details;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.JZMediaExo;
import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.audition.details.content.AuditionContentFragment;
import com.example.totomohiro.hnstudy.ui.audition.details.video.AuditionVideoFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yz.base.BaseFragment;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.online.VideoOnline;
import com.yz.net.bean.online.VideoOnlineTrial;

import java.util.ArrayList;
import java.util.List;

/**
 * 介绍：试听课程详情页：播放器加两个页签（视频列表、课程介绍）。列表选中的第一个视频在播放器里准备好，点别的视频就播放它。
 */
public class AuditionDetailsActivity extends BaseMVPActivity<AuditionDetailsContract.View, AuditionDetailsPresenter> implements AuditionDetailsContract.View,
        AuditionVideoFragment.SelectVideoListener, MyJzvdStd.OnVideoListener {

    private MyJzvdStd mVideoPlayer;
    private AuditionVideoFragment mAuditionVideoFragment;
    private AuditionContentFragment mAuditionContentFragment;
    /**
     * Stays 0 when the intent carries no extras; the same id goes both to the video list and to
     * the details request.
     */
    private int trialId;
    /**
     * The row of the video in the player; -1 until the list picks one.
     */
    private int mPosition = -1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audition_details;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.audition_course);
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            trialId = bundle.getInt("trialId", 0);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mVideoPlayer = findViewById(R.id.video_player);
        mVideoPlayer.setOnVideoListener(this);

        // The fragments are made here, once BaseActivity has registered this screen as the current activity.
        mAuditionVideoFragment = new AuditionVideoFragment();
        Bundle videoBundle = new Bundle();
        videoBundle.putInt("trialId", trialId);
        mAuditionVideoFragment.setBundle(videoBundle);
        mAuditionVideoFragment.setSelectVideoListener(this);
        mAuditionContentFragment = new AuditionContentFragment();

        List<BaseFragment> listFragment = new ArrayList<>();
        listFragment.add(mAuditionVideoFragment);
        listFragment.add(mAuditionContentFragment);
        ViewPager2 viewPager2 = findViewById(R.id.view_pager);
        viewPager2.setAdapter(new MyViewPagerAdapter(listFragment, activity));
        // The limit equals the page count, so both pages are created right away and the video list
        // can load and pick its first video before its tab is opened.
        viewPager2.setOffscreenPageLimit(listFragment.size());
        int[] tabs = {R.string.course_outline, R.string.course_introduction};
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Tab titles are taken by position from tabs, so the array's order must match the fragment
        // list: 0 is the outline, 1 is the introduction.
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> tab.setText(tabs[position])).attach();
    }

    @Override
    protected void initData() {
        // Without a presenter nothing is requested, and the title, cover and introduction keep
        // their defaults.
        if (mPresenter != null) {
            mPresenter.getAuditionDetails(trialId);
        }
    }

    @Override
    public void getAuditionDetailsSuccess(VideoOnlineTrial data) {
        // A null trial leaves the screen as it is, unlike an error, which closes it.
        if (data != null) {
            setTopBarTitle(data.getTrialName());
            if (!TextUtils.isEmpty(data.getTrialCoverUrl())) {
                // An empty cover address skips loading, so the player keeps its own thumbnail.
                ShowImageUtils.showImageView(activity, data.getTrialCoverUrl(), mVideoPlayer.thumbImageView);
            }
            Bundle bundle = new Bundle();
            bundle.putString("trialDetail", data.getTrialDetail());
            // The introduction fragment receives its text only after the request succeeds, by
            // bundle, after it has already been created in initView.
            mAuditionContentFragment.setBundle(bundle);
        }
    }

    @Override
    public void getAuditionDetailsError(String msg) {
        KLog.e(msg);
        ToastUtil.show(msg);
        // As on the other details screens, a failed load closes the screen after the message.
        finish();
    }

    /**
     * The first video (picked by the list) is only set up; one the user taps starts playing.
     */
    @Override
    public void selectVideo(VideoOnline videoOnline, int position) {
        // The value -1 marks that no video is loaded yet. For example, the list's automatic pick
        // of row 0 only sets the video up, while a later tap on row 3 resets the player, sets up
        // that video and starts it.
        boolean first = mPosition == -1;
        if (!first) {
            mVideoPlayer.reset();
        }
        mPosition = position;
        // The row is marked selected but not playing; onStatePlaying turns the mark on once
        // playback actually runs.
        mAuditionVideoFragment.setSelectPlaying(position, false);
        mVideoPlayer.originalUrl = videoOnline.getVideoUrl();
        mVideoPlayer.setUp(videoOnline.getVideoUrl(), videoOnline.getVideoName(), Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        if (!first) {
            mVideoPlayer.startVideo();
        }
    }

    @Override
    public void onStatePlaying() {
        // Each player state callback updates the row saved in mPosition, so these callbacks depend
        // on selectVideo having stored it.
        mAuditionVideoFragment.setSelectPlaying(mPosition, true);
    }

    @Override
    public void onStatePause() {
        mAuditionVideoFragment.setSelectPlaying(mPosition, false);
    }

    @Override
    public void onStateAutoComplete() {
        mAuditionVideoFragment.setSelectPlaying(mPosition, false);
    }

    @Override
    public void onStateError() {
        mAuditionVideoFragment.setSelectPlaying(mPosition, false);
    }

    /**
     * The remaining player events need nothing on this screen.
     */
    @Override
    public void onError(String msg) {
        KLog.e(msg);
    }

    @Override
    public void onStartTrackingTouch() {

    }

    @Override
    public void onStopTrackingTouch(long seekBarPosition) {

    }

    @Override
    public void onSelectSpeed(int i) {

    }

    @Override
    public void onScreenFullscreen(int screen) {

    }

    @Override
    public void startVideo() {

    }

    @Override
    public void onBackPressed() {
        // Full screen is left first; the screen closes when the player does not take the press.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoPlayer != null) {
            // Any exception from reset is only printed, so releaseAllVideos still runs during
            // teardown.
            try {
                mVideoPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Jzvd.releaseAllVideos();
    }
}
