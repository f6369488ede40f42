/*
 * Drives an ExoPlayer instance for a Jzvd video view, implementing the JZMediaInterface calls and
 * passing player events back to the view. prepare tears down any earlier player, starts a
 * dedicated HandlerThread and builds the player on it. Every later player call is therefore posted
 * to mMediaHandler, while callbacks into jzvd are posted to handler, which belongs to the thread
 * that called prepare. Position, duration and play state are read asynchronously into volatile
 * fields, so the getters return the value stored by an earlier refresh. Preparation starts when
 * the TextureView supplies its first SurfaceTexture, which is kept in SAVED_SURFACE until release
 * clears it.
 */
package cn.jzvd;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.MediaSourceEventListener;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultAllocator;

import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 播放器引擎
 */
public class JZMediaExo extends JZMediaInterface implements Player.Listener, MediaSourceEventListener {

    private final String TAG = "JZVD_JZMediaExo";

    /**
     * Built and used on the mMediaHandler thread. release sets it to null at once, while the real
     * teardown runs later on that thread.
     */
    private ExoPlayer simpleExoPlayer;
    private DefaultTrackSelector trackSelector;
    private volatile long previousSeek = -1;
    /**
     * These caches are written on the media thread and read on the caller's thread, hence
     * volatile. mDuration starts at 0 and keeps its last value across prepares.
     */
    private volatile long mDuration = 0;
    private volatile long mCurrentPosition=0;
    /**
     * Buffering poll, created in prepare and scheduled on mMediaHandler each time the player
     * enters STATE_BUFFERING.
     */
    private Runnable callback;
    /**
     * Mirrors the player's play-when-ready flag; it is written by onPlayWhenReadyChanged and by
     * the refresh in isPlaying.
     */
    private volatile boolean playWhenReady = false;
    /**
     * Read when prepare builds the renderers factory. release never resets it, so once
     * onPlayerError sets it, it stays on for every later prepare of this instance.
     */
    private volatile boolean enableDecoderFallback = false;

    public JZMediaExo(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void start() {
        // Without a player (before prepare or after release) the start request is dropped, but the
        // caches are still refreshed.
        if (simpleExoPlayer != null && mMediaHandler != null) {
            mMediaHandler.post(() -> {
                try {
                    simpleExoPlayer.setPlayWhenReady(true);
                } catch (Exception e) {
                    KLog.e(e);
                }
            });
        }
        getDurationAndCurrentPosition();
    }

    /**
     * Posts refreshes of both cached values so that later getter calls see fresher numbers; the
     * returned values are discarded here.
     */
    private void getDurationAndCurrentPosition() {
        try {
            getDuration();
            getCurrentPosition();
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    @Override
    public void prepare() {
        try {
            KLog.e(TAG, "prepare");

            final Context context = jzvd.getContext();

            //初始化必要对象
            JZMediaExo.this.release();
            // The release call above posts the teardown to the previous mMediaHandler before these
            // fields are replaced, so the old player and its thread are shut down on their own
            // thread.
            mMediaHandlerThread = new HandlerThread("JZVD");
            mMediaHandlerThread.start();
            mMediaHandler = new Handler(mMediaHandlerThread.getLooper());//主线程还是非主线程，就在这里
            // handler is bound to the looper of the thread calling prepare, and every callback
            // into jzvd goes through it.
            handler = new Handler();

            if (mMediaHandler != null) {
                // The player is built inside this post, so its application looper is the media
                // thread. ExoPlayer must then be called from that thread, which is why the other
                // methods post to mMediaHandler.
                mMediaHandler.post(() -> {
                    try {
                        trackSelector = new DefaultTrackSelector(context, new AdaptiveTrackSelection.Factory());
                        // Buffer durations are 360000 ms minimum, 600000 ms maximum, 1000 ms
                        // before first playback and 5000 ms after a rebuffer: loading continues
                        // until six minutes are buffered and stops at ten. With no byte target,
                        // the size cap comes from the selected tracks. Because time is not
                        // prioritized over size, that cap can stop loading before six minutes are
                        // reached.
                        ExoPlayer.Builder builder = new ExoPlayer.Builder(context,
                                new DefaultRenderersFactory(context).setEnableDecoderFallback(enableDecoderFallback))
                                .setTrackSelector(trackSelector)
                                .setLoadControl(
                                        new DefaultLoadControl.Builder()
                                                .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                                                .setTargetBufferBytes(C.LENGTH_UNSET)
                                                .setBufferDurationsMs(360000, 600000, 1000, 5000)
                                                .setPrioritizeTimeOverSizeThresholds(false)
                                                .build()
                                );
                        simpleExoPlayer = builder.build();

                        // 创建一个基于HTTP协议的媒体源工厂，并指定媒体源字符串的Uri地址
                        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(context, new DefaultHttpDataSource.Factory()
                                .setUserAgent(Util.getUserAgent(context, "BBS")));

                        Object currentUrl = jzvd.jzDataSource.getCurrentUrl();
                        // Falls back to the data source's first (original) URL when it has no current URL.
                        String videoUrl = (currentUrl == null ? jzvd.jzDataSource.getValueFromLinkedMap(0) : currentUrl).toString();

                        KLog.e(TAG, "URL Link = " + videoUrl);

                        MediaSource videoSource;
                        MediaItem mediaItem = new MediaItem.Builder()
                                .setUri(Uri.parse(videoUrl))
                                .build();
                        // This is a substring test on the whole URL, so a path like v.m3u8
                        // followed by a query string also becomes an HLS source. Every other URL
                        // uses the progressive source.
                        if (videoUrl.contains(".m3u8")) {
                            videoSource = new HlsMediaSource.Factory(dataSourceFactory)
                                    .createMediaSource(mediaItem);
                            // Only the HLS source reports load events to this class, and they are
                            // delivered on handler.
                            videoSource.addEventListener(handler, this);
                        } else {
                            videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                                    .createMediaSource(mediaItem);
                        }
                        // 给播放器添加状态监听
                        simpleExoPlayer.addListener(this);
                        // 设置播放器是否循环播放
                        simpleExoPlayer.setRepeatMode(jzvd.jzDataSource.looping ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
                        // 给播放器设置媒体源
                        simpleExoPlayer.setMediaSource(videoSource);
                        // Setting play-when-ready right after prepare makes the first STATE_READY
                        // count as playing, which onPlaybackStateChanged turns into
                        // jzvd.onStatePlaying.
                        simpleExoPlayer.prepare();
                        simpleExoPlayer.setPlayWhenReady(true);

                        callback = new onBufferingUpdate();
                        // 给播放器设置视图
                        Surface surface = new Surface(jzvd.textureView.getSurfaceTexture());
                        // The new Surface wraps the TextureView's current SurfaceTexture. Any
                        // exception in this block is only logged.
                        simpleExoPlayer.setVideoSurface(surface);
                    } catch (Exception e) {
                        KLog.e(e);
                    }
                });
            }

        } catch (Exception e) {
            KLog.e(e);
        }
    }

    /**
     * Called on the player's thread; the size is forwarded to jzvd through handler.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        if (handler != null) {
            handler.post(() -> {
                try {
                    jzvd.onVideoSizeChanged(videoSize.width, videoSize.height);
                } catch (Exception e) {
                    KLog.e(e);
                }
            });
        }
        getDurationAndCurrentPosition();
    }

    @Override
    public void onRenderedFirstFrame() {
        KLog.e(TAG, "onRenderedFirstFrame");
    }

    @Override
    public void pause() {
        // The refresh is posted before the pause, so on the media thread the position is read
        // before pausing takes effect.
        getDurationAndCurrentPosition();
        if (simpleExoPlayer != null && mMediaHandler != null) {
            mMediaHandler.post(() -> {
                try {
                    simpleExoPlayer.setPlayWhenReady(false);
                } catch (Exception e) {
                    KLog.e(e);
                }

            });

        }
    }

    @Override
    public boolean isPlaying() {
        getDurationAndCurrentPosition();
        if (simpleExoPlayer != null && mMediaHandler != null) {
            mMediaHandler.post(() -> {
                try {
                    if (simpleExoPlayer != null)
                        playWhenReady = simpleExoPlayer.getPlayWhenReady();
                } catch (Exception e) {
                    KLog.e(e);
                }
            });
        }
        return playWhenReady;
    }

    @Override
    public void seekTo(long time) {
        getDurationAndCurrentPosition();
        // Repeating a position whose seek has not completed yet is ignored, so repeated calls in
        // quick succession issue a single seek. onPositionDiscontinuity clears it (-1: none pending).
        if (time == previousSeek) return;

        if (mMediaHandler != null) {
            mMediaHandler.post(() -> {
                try {
                    if (simpleExoPlayer != null) {
                        simpleExoPlayer.seekTo(time);
                        jzvd.seekToInAdvance = time;
                    }
                } catch (Exception e) {
                    KLog.e(e);
                }

            });
            // previousSeek is recorded only when the seek was actually posted.
            previousSeek = time;
            jzvd.seekToInAdvance = time;
        }
    }

    @Override
    public void release() {
        KLog.e();
        if (mMediaHandler != null && simpleExoPlayer != null) {
            // The locals capture the current thread and player because prepare replaces both
            // fields right after calling release, and the posted teardown must act on the old
            // ones.
            final HandlerThread tmpHandlerThread = mMediaHandlerThread;
            final ExoPlayer tmpMediaPlayer = simpleExoPlayer;
            // Clearing SAVED_SURFACE makes the next onSurfaceTextureAvailable call prepare again
            // instead of reusing the old texture.
            SAVED_SURFACE = null;
            KLog.e();
            mMediaHandler.post(() -> {
                try {
                    // Each step has its own try, so one failure does not skip the later steps. The
                    // thread quits last, after the teardown queued on it has run.
                    try {
                        tmpMediaPlayer.setPlayWhenReady(false);
                    } catch (Exception e) {
                        KLog.e(e);
                    }
                    try {
                        tmpMediaPlayer.pause();
                    } catch (Exception e) {
                        KLog.e(e);
                    }
                    try {
                        tmpMediaPlayer.stop();
                    } catch (Exception e) {
                        KLog.e(e);
                    }
                    //Clears Video Surface
                    try {
                        tmpMediaPlayer.clearVideoSurface();
                    } catch (Exception e) {
                        KLog.e(e);
                    }
                    //Clears Audio Effects
                    try {
                        tmpMediaPlayer.clearAuxEffectInfo();
                    } catch (Exception e) {
                        KLog.e(e);
                    }

                    try {
                        tmpMediaPlayer.release();
                    } catch (Exception e) {
                        KLog.e(e);
                    }

                    if (tmpHandlerThread != null) {
                        try {
                            tmpHandlerThread.quit();
                        } catch (Exception e) {
                            KLog.e(e);
                        }
                    }
                    KLog.e();
                } catch (Exception e) {
                    KLog.e(e);
                }
            });
            // Set to null at once so the guards in the other methods skip the player while its
            // teardown is still pending.
            simpleExoPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        // Returns the cached value immediately, and the posted read updates it for the next call.
        // For example, a call made at 10 s returns whatever the previous refresh stored, and a
        // value near 10000 ms appears only on a later call.
        if (simpleExoPlayer != null && mMediaHandler != null) {
            mMediaHandler.post(() -> {
                try {
                    if (simpleExoPlayer != null)
                        mCurrentPosition = simpleExoPlayer.getCurrentPosition();
                } catch (Exception e) {
                    KLog.e(e);
                }
            });
        }
        return mCurrentPosition;
    }

    @Override
    public long getDuration() {
        // Uses the same scheme as getCurrentPosition. It returns 0 until a first read has
        // completed, and afterwards whatever ExoPlayer reported, including its unset-time constant
        // while the duration is unknown.
        if (simpleExoPlayer != null && mMediaHandler != null) {
            mMediaHandler.post(() -> {
                try {
                    if (simpleExoPlayer != null)
                        mDuration = simpleExoPlayer.getDuration();
                } catch (Exception e) {
                    KLog.e(e);
                }
            });
        }
        return mDuration;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (simpleExoPlayer != null && mMediaHandler != null) {
            mMediaHandler.post(() -> {
                try {
                    simpleExoPlayer.setVolume(leftVolume);
                    simpleExoPlayer.setVolume(rightVolume);
                } catch (Exception e) {
                    KLog.e(e);
                }
            });
        }
    }

    @Override
    public void setSpeed(float speed) {
        getDurationAndCurrentPosition();
        if (simpleExoPlayer != null && mMediaHandler != null) {
            mMediaHandler.post(() -> {
                try {
                    KLog.e("speed=" + speed);
                    // Only the speed changes; pitch stays at 1.
                    PlaybackParameters playbackParameters = new PlaybackParameters(speed, 1f);
                    simpleExoPlayer.setPlaybackParameters(playbackParameters);
                } catch (Exception e) {
                    KLog.e(e);
                }
            });
        }
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        KLog.e(TAG, "onPlayWhenReadyChanged reason=" + reason + "/ready=" + playWhenReady);
        // Keeps the isPlaying cache in step with the player without waiting for a refresh.
        this.playWhenReady = playWhenReady;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        KLog.e(TAG, "onPlaybackStateChanged playbackState=" + state + ",playWhenReady=" + playWhenReady);
        // Runs on the player's thread. The reaction is posted to handler, and only the buffering
        // case hops back to the media thread to poll.
        if (handler != null) {
            handler.post(() -> {
                try {
                    switch (state) {
                        case Player.STATE_BUFFERING:
                            // Starts the onBufferingUpdate poll, which reports to jzvd until the
                            // buffer reaches 100 percent.
                            mMediaHandler.post(callback);
                            break;
                        case Player.STATE_ENDED:
                            // With looping on, REPEAT_MODE_ONE restarts the item instead of ending
                            // it, so a looping source does not reach this branch.
                            jzvd.onCompletion();
                            break;
                        case Player.STATE_READY:
                            // Only a ready player that is meant to play moves jzvd to the playing
                            // state; a paused ready player is left alone. The first ready state after
                            // preparing starts playback at seekToInAdvance.
                            if (playWhenReady) {
                                if (jzvd.state < Jzvd.STATE_PREPARED) jzvd.state = Jzvd.STATE_PREPARED;
                                jzvd.onStatePlaying();
                            }
                            break;
                    }
                } catch (Exception e) {
                    KLog.e(e);
                }

            });
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        Player.Listener.super.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // The error text is kept for the MediaCodec substring test below.
        String errorInfo = error.toString();

        KLog.e(TAG, "onPlayerError" + errorInfo, error);

        try {
            // A network-error toast is shown when the device is offline or when the cause is one
            // of the four socket or network exception types. Any other cause only goes through the
            // decoder check.
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(com.yz.base.R.string.network_error));
            } else {
                Throwable thr = error.getCause();
                if (thr instanceof SocketTimeoutException
                        || thr instanceof NetworkErrorException
                        || thr instanceof SocketException
                        || thr instanceof UnknownHostException) {
                    ToastUtil.show(BaseUtil.getResString(com.yz.base.R.string.network_error));
                } else {
                    //A MediaCodec error turns on decoder fallback for the next prepare
                    if (errorInfo.contains("MediaCodec")) {
                        enableDecoderFallback = true;
                    }
                }
            }
        } catch (Exception e) {
            KLog.e(e);
        }

        // jzvd is told of the error with the fixed codes 1000, 1000. When handler is absent,
        // prepare runs again directly instead.
        if (handler != null) {
            handler.post(() -> jzvd.onError(1000, 1000));
        } else {
            prepare();
        }
    }

    @Override
    public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        // Only seek discontinuities are handled. Other transitions, such as a loop restart, leave
        // previousSeek and jzvd untouched.
        switch (reason) {
            case Player.DISCONTINUITY_REASON_SEEK:
                if (handler != null) {
                    handler.post(() -> {
                        // Runs on the thread that called seekTo, after it set previousSeek.
                        previousSeek = -1;
                        if (jzvd != null) {
                            try {
                                jzvd.onSeekComplete();
                            } catch (Exception e) {
                                KLog.e(e);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // Before prepare or after release, the surface is ignored.
        if (simpleExoPlayer == null || mMediaHandler == null) return;

        mMediaHandler.post(() -> {
            try {
                simpleExoPlayer.setVideoSurface(surface);
            } catch (Exception e) {
                KLog.e(e);
            }
        });
    }

    public void setMaxVideoBitrate(int maxVideoBitrate) {
        try {
            DefaultTrackSelector.Parameters newParameters = trackSelector.getParameters()
                    .buildUpon()
                    .build();
            trackSelector.setParameters(newParameters);
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The first texture starts preparation and is remembered. Later textures are replaced by
        // the saved one, so the view shows the texture the player's Surface was created from.
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            try {
                jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
            } catch (Exception e) {
                KLog.e(e);
            }
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning false tells TextureView not to release the texture, which keeps SAVED_SURFACE
        // usable when a view attaches it again.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Polls the player's buffered percentage on the media thread and forwards it to jzvd on
     * handler.
     */
    private class onBufferingUpdate implements Runnable {

        @Override
        public void run() {
            if (simpleExoPlayer != null) {
                final int percent = simpleExoPlayer.getBufferedPercentage();
                if (handler != null) {
                    handler.post(() -> {
                        try {
                            jzvd.setBufferProgress(percent);
                        } catch (Exception e) {
                            KLog.e(e);
                        }
                    });
                }
                if (mMediaHandler != null) {
                    // At 40 percent the poll repeats after 200 ms. At 100 the pending repeats are
                    // removed and polling stops until the next STATE_BUFFERING. Polling also stops
                    // once release has set the player to null.
                    if (percent < 100) {
                        mMediaHandler.postDelayed(callback, 200);
                    } else {
                        mMediaHandler.removeCallbacks(callback);
                    }
                }
            }
        }
    }
}
