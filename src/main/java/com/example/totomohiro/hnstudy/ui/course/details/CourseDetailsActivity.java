package com.example.totomohiro.hnstudy.ui.course.details;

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
import com.example.totomohiro.hnstudy.ui.course.details.content.ContentFragment;
import com.example.totomohiro.hnstudy.ui.course.details.homework.HomeworkFragment;
import com.example.totomohiro.hnstudy.ui.course.details.video.VideoFragment;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yz.base.BaseFragment;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.CourseVideo;
import com.yz.net.bean.event.EventBean;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程详情：播放器加三个页签（课程大纲、课程内容、课程作业）。大纲选中的视频在播放器里准备好，点别的视频就播放它；
 * 暂停、拖动进度、离开时上报观看进度，播放操作写入操作日志；播放过的课程记入 "course"，首页据此提示“上次播放”。
 */
public class CourseDetailsActivity extends BaseMVPActivity<CourseDetailsContract.View, CourseDetailsPresenter> implements CourseDetailsContract.View,
        VideoFragment.GetVideoListListener, VideoFragment.ChangeVideoListener, MyJzvdStd.OnVideoListener {

    private MyJzvdStd mVideoPlayer;
    private VideoFragment mVideoFragment;
    private ContentFragment mContentFragment;

    private long courseId;
    private int courseSource;
    private String title;
    private String courseCoverUrl;

    /**
     * The video in the player and its row in the outline; null until the outline picks one.
     */
    private CourseVideo mCourseVideo;
    private int mPosition;
    /**
     * When the current stretch of playing began, 0 while not playing; the watched time is counted from it.
     */
    private long mPlayStartTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_details;
    }

    @Override
    protected String setTitle() {
        return title;
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            courseId = bundle.getLong("courseId", 0L);
            courseSource = bundle.getInt("courseSource", 0);
            title = bundle.getString("title");
            courseCoverUrl = bundle.getString("courseCoverUrl");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mVideoPlayer = findViewById(R.id.video_player);
        if (!TextUtils.isEmpty(courseCoverUrl)) {
            ShowImageUtils.showImageView(activity, courseCoverUrl, mVideoPlayer.thumbImageView);
        }
        mVideoPlayer.setCourseSource(courseSource);
        mVideoPlayer.setOnVideoListener(this);

        // The fragments are made here, once BaseActivity has registered this screen as the current activity.
        mVideoFragment = new VideoFragment();
        Bundle videoBundle = new Bundle();
        videoBundle.putLong("courseId", courseId);
        videoBundle.putInt("courseSource", courseSource);
        videoBundle.putLong("lastCourseVideoId", getLastCourseVideoId());
        mVideoFragment.setBundle(videoBundle);
        mVideoFragment.setGetVideoListListener(this);
        mVideoFragment.setChangeVideoListener(this);
        mContentFragment = new ContentFragment();
        HomeworkFragment homeworkFragment = new HomeworkFragment();
        Bundle homeworkBundle = new Bundle();
        homeworkBundle.putLong("courseId", courseId);
        homeworkFragment.setBundle(homeworkBundle);

        List<BaseFragment> listFragment = new ArrayList<>();
        listFragment.add(mVideoFragment);
        listFragment.add(mContentFragment);
        listFragment.add(homeworkFragment);
        ViewPager2 viewPager2 = findViewById(R.id.view_pager);
        viewPager2.setAdapter(new MyViewPagerAdapter(listFragment, activity));
        // All pages are created at once, so the outline loads and picks its video without being opened.
        viewPager2.setOffscreenPageLimit(listFragment.size());
        int[] tabs = {R.string.course_outline, R.string.course_content, R.string.course_homework};
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        new TabLayoutMediator(tabLayout, viewPager2, (tab, position) -> tab.setText(tabs[position])).attach();
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getCourseDetails(courseId);
        }
    }

    /**
     * The video last played, kept with the "course" prefs; the outline falls back to the first video when it is
     * not one of this course's.
     */
    private long getLastCourseVideoId() {
        return SpUtil.getSp("course").getLong("courseVideoId", 0L);
    }

    @Override
    public void onGetCourseDetailsSuccess(Course data) {
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("content", data.getCourseDetail());
            mContentFragment.setBundle(bundle);
        }
    }

    @Override
    public void onGetCourseDetailsError(String message) {
        KLog.e(message);
        ToastUtil.show(message);
    }

    @Override
    public void onGetVideoList(List<CourseVideo> courseVideoList) {
        // The outline picks the video to play itself and hands it over through onChangeVideo.
    }

    @Override
    public void onRefreshVideoList() {
        // The outline has pull-to-refresh switched off, so it never asks for a reload.
    }

    /**
     * The first video (picked by the outline) is only set up; one the user taps starts playing. The video being
     * left gets its progress sent first. An unfinished video resumes at the server's position.
     */
    @Override
    public void onChangeVideo(CourseVideo courseVideo, int position) {
        boolean first = mCourseVideo == null;
        if (!first) {
            upVideoCurrentTime(mVideoPlayer.getCurrentPositionWhenPlaying());
            mVideoPlayer.reset();
        }
        mCourseVideo = courseVideo;
        mPosition = position;
        mPlayStartTime = 0;
        mVideoFragment.setSelectPosition(position);

        String url = courseVideo.getVideoUrl();
        mVideoPlayer.originalUrl = url;
        mVideoPlayer.setUp(url, courseVideo.getVideoName(), Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        if (courseVideo.getCurrentTime() < courseVideo.getTotalTime()) {
            mVideoPlayer.seekToInAdvance = courseVideo.getCurrentTime();
        }
        saveLastCourse(courseVideo);
        if (!first) {
            mVideoPlayer.startVideo();
        }
    }

    /**
     * Remembers this course as the last played one and tells the main screen, whose banner offers it.
     */
    private void saveLastCourse(CourseVideo courseVideo) {
        SpUtil.getEditor("course")
                .putString("courseId", String.valueOf(courseId))
                .putString("courseName", title)
                .putString("videoName", courseVideo.getVideoName())
                .putString("courseCoverUrl", courseCoverUrl)
                .putInt("courseSource", courseSource)
                .putLong("courseVideoId", courseVideo.getCourseVideoId())
                .apply();
        EventBus.getDefault().post(new EventBean(1));
    }

    /**
     * Sends the current video's position, its length and the time played since the last report, then has the
     * outline fetch that video's progress again.
     */
    private void upVideoCurrentTime(long currentTime) {
        if (mCourseVideo == null || mPresenter == null || currentTime <= 0) return;
        long now = System.currentTimeMillis();
        long watchTime = mPlayStartTime == 0 ? 0 : now - mPlayStartTime;
        if (mPlayStartTime != 0) mPlayStartTime = now;
        mPresenter.upVideoCurrentTime(mCourseVideo.getCourseVideoId(), currentTime, mVideoPlayer.getDuration(), watchTime);
        mVideoFragment.setCourseVideoId(mCourseVideo.getCourseVideoId());
    }

    private void insertVideoLog(String operate, long currentTime) {
        if (mCourseVideo == null || mPresenter == null) return;
        JSONObject param = new JSONObject();
        try {
            param.put("courseId", courseId);
            param.put("courseVideoId", mCourseVideo.getCourseVideoId());
            param.put("operate", operate);
            param.put("currentTime", currentTime);
            param.put("source", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPresenter.insertVideoLog(param);
    }

    @Override
    public void startVideo() {
        insertVideoLog("开始播放", 0);
    }

    @Override
    public void onStatePlaying() {
        if (mPlayStartTime == 0) mPlayStartTime = System.currentTimeMillis();
        mVideoFragment.setSelectPlaying(mPosition, true);
    }

    @Override
    public void onStatePause() {
        long currentTime = mVideoPlayer.getCurrentPositionWhenPlaying();
        upVideoCurrentTime(currentTime);
        mPlayStartTime = 0;
        mVideoFragment.setSelectPlaying(mPosition, false);
        insertVideoLog("暂停", currentTime);
    }

    @Override
    public void onStateAutoComplete() {
        upVideoCurrentTime(mVideoPlayer.getDuration());
        mPlayStartTime = 0;
        mVideoFragment.setSelectPlaying(mPosition, false);
        insertVideoLog("播放完成", mVideoPlayer.getDuration());
    }

    @Override
    public void onStartTrackingTouch() {

    }

    @Override
    public void onStopTrackingTouch(long seekBarPosition) {
        upVideoCurrentTime(seekBarPosition);
        insertVideoLog("拖动进度", seekBarPosition);
    }

    @Override
    public void onSelectSpeed(int i) {
        insertVideoLog("倍速" + i, mVideoPlayer.getCurrentPositionWhenPlaying());
    }

    @Override
    public void onScreenFullscreen(int screen) {
        insertVideoLog(screen == Jzvd.SCREEN_FULLSCREEN ? "全屏" : "退出全屏", mVideoPlayer.getCurrentPositionWhenPlaying());
    }

    @Override
    public void onStateError() {
        mPlayStartTime = 0;
        mVideoFragment.setSelectPlaying(mPosition, false);
    }

    @Override
    public void onError(String msg) {
        KLog.e(msg);
        insertVideoLog("播放出错 " + msg, mVideoPlayer.getCurrentPositionWhenPlaying());
    }

    @Override
    public void onBackPressed() {
        // Full screen is left first; the screen closes when the player does not take the press.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Leaving pauses a playing video, whose pause sends the progress.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoPlayer != null) {
            try {
                mVideoPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Jzvd.releaseAllVideos();
    }
}
