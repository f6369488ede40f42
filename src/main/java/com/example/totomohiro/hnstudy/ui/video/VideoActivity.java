/*
 * Plays one video in a MyJzvdStd player with the JZMediaExo media engine, using the url, title and
 * imgUrl extras of the launching intent, and starts playback as soon as the view is built. Back
 * presses go to the player first, so it can leave a non-normal screen mode before the activity
 * closes. onDestroy stops the player step by step and then releases all Jzvd players. The activity
 * registers itself as the OnVideoListener, but every callback body is empty.
 */
package com.example.totomohiro.hnstudy.ui.video;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.jzvd.JZMediaExo;
import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;

/**
 * 视频播放
 */
public class VideoActivity extends BaseActivity implements MyJzvdStd.OnVideoListener{

    /**
     * Stays null when initView returns early for lack of network, which is why onDestroy checks it
     * before touching the player.
     */
    private MyJzvdStd mVideoPlayer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Without a connection the screen closes at once, and the return skips all player setup.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_is_not_connected));
            finish();
            return;
        }
        mVideoPlayer = findViewById(R.id.video_player);
        // In normal screen mode the back button closes the activity; in any other mode it only
        // asks Jzvd to step back, for example out of fullscreen.
        mVideoPlayer.backButton.setOnClickListener(view -> {
            if (mVideoPlayer.getScreen() == Jzvd.SCREEN_NORMAL) {
                finish();
            } else {
                Jzvd.backPress();
            }
        });

        // If there are no extras, all three stay null, so setUp gets a null url and title and the
        // thumbnail step is skipped.
        String url = null, title = null, imgUrl = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
            title = extras.getString("title");
            imgUrl = extras.getString("imgUrl");
        }
        mVideoPlayer.originalUrl = url;
        mVideoPlayer.setUp(url, title, Jzvd.SCREEN_NORMAL, JZMediaExo.class);
        // The thumbnail loads only for a non-empty image URL; otherwise the player's thumbnail
        // view is left as it is.
        if (!TextUtils.isEmpty(imgUrl))
            ShowImageUtils.showImageView(activity, imgUrl, mVideoPlayer.thumbImageView);
        mVideoPlayer.setOnVideoListener(this);
        mVideoPlayer.backButton.setVisibility(View.VISIBLE);
        mVideoPlayer.setCourseSource(1);
        // Playback starts only after the listener and course source are set.
        mVideoPlayer.startVideo();
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        // A true result means the player used the press, for example to leave fullscreen, so the
        // activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoPlayer != null) {
            // Each teardown step has its own try, so an exception in one step still lets the later
            // steps and the global release run.
            try {
                mVideoPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mVideoPlayer.mediaInterface.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mVideoPlayer.onStatePause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mVideoPlayer.mediaInterface.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs even when mVideoPlayer is null, releasing any player Jzvd still tracks.
        Jzvd.releaseAllVideos();
    }

    /**
     * Each OnVideoListener callback below has an empty body, so player events do nothing in this
     * activity.
     */
    @Override
    public void onStateError() {

    }

    @Override
    public void onError(String msg) {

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
    public void onStateAutoComplete() {

    }

    @Override
    public void onStatePause() {

    }

    @Override
    public void onStatePlaying() {

    }
}
