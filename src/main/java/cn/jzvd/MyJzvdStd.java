/*
 * Extends the JzvdStd player so a screen can follow playback. Each state, error, seek and
 * screen-change override first runs the JzvdStd behaviour and then forwards to the listener, if
 * one is set. setUp may swap the address for a local cache-proxy address before JzvdStd sees it,
 * so the player only holds the rewritten address. init aliases the poster view right after JzvdStd
 * has built its views.
 */
package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.yz.base.util.SpUtil;
import com.yz.videocache.HttpProxyCacheServer;

/**
 * 课程播放器：在 JzvdStd 上加封面、原地址、课程来源，把播放状态和用户操作交给 OnVideoListener。
 * 设置页打开“缓存视频”（"setting" 里的 isSave）时，视频经本机缓存代理播放。
 */
public class MyJzvdStd extends JzvdStd {

    /** The poster view under the name the screens use. */
    public ImageView thumbImageView;
    /** The address the screen asked for, before any cache proxy. */
    public String originalUrl;
    /**
     * Stored by setCourseSource; nothing in this class reads it, but subclasses can.
     */
    protected int courseSource;
    /**
     * Null until setOnVideoListener is called. Every forwarding call checks for null, so the
     * player also works without a listener. MyJzvdStd2 keeps its own field of this name, so a
     * listener set there does not replace this one.
     */
    private OnVideoListener mOnVideoListener;

    /**
     * Each callback runs after JzvdStd has handled the event, so the player's state is already
     * updated when the listener sees it.
     */
    public interface OnVideoListener {
        void onStateError();

        void onError(String msg);

        void onStartTrackingTouch();

        void onStopTrackingTouch(long seekBarPosition);

        void onSelectSpeed(int i);

        void onScreenFullscreen(int screen);

        void startVideo();

        void onStateAutoComplete();

        void onStatePause();

        void onStatePlaying();
    }

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        // posterImageView is set up by super.init, so the alias must be taken after that call, not
        // before.
        super.init(context);
        thumbImageView = posterImageView;
    }

    /**
     * Exposes JzvdStd's screen value so callers can tell normal from fullscreen mode.
     */
    public int getScreen() {
        return screen;
    }

    public void setCourseSource(int courseSource) {
        this.courseSource = courseSource;
    }

    public void setOnVideoListener(OnVideoListener listener) {
        mOnVideoListener = listener;
    }

    /**
     * An http(s) address goes through the cache proxy when the setting asks for it; others play as given.
     */
    @Override
    public void setUp(String url, String title, int screen, Class mediaInterfaceClass) {
        // A null address skips the proxy and reaches JzvdStd unchanged. The flag reads false when
        // the setting has never been saved.
        if (url != null && SpUtil.getSp("setting").getBoolean("isSave", false)) {
            url = HttpProxyCacheServer.getProxy().getProxyUrl(url);
        }
        super.setUp(url, title, screen, mediaInterfaceClass);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        if (mOnVideoListener != null) mOnVideoListener.startVideo();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (mOnVideoListener != null) mOnVideoListener.onStatePlaying();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        if (mOnVideoListener != null) mOnVideoListener.onStatePause();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (mOnVideoListener != null) mOnVideoListener.onStateAutoComplete();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        if (mOnVideoListener != null) mOnVideoListener.onStateError();
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // The two numeric codes are joined into one text: what=1 and extra=2 give "what=1
        // extra=2".
        if (mOnVideoListener != null) mOnVideoListener.onError("what=" + what + " extra=" + extra);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        super.onStartTrackingTouch(seekBar);
        if (mOnVideoListener != null) mOnVideoListener.onStartTrackingTouch();
    }

    /**
     * Hands over the position the seek bar was dropped at, in milliseconds.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        super.onStopTrackingTouch(seekBar);
        // The bar is read on a 0–100 scale and converted to a position. For example, progress 30
        // with a duration of 200000 gives 30 * 200000 / 100 = 60000. getDuration returns a long,
        // so the product is computed in long arithmetic.
        if (mOnVideoListener != null) mOnVideoListener.onStopTrackingTouch(seekBar.getProgress() * getDuration() / 100);
    }

    @Override
    public void gotoFullscreen() {
        super.gotoFullscreen();
        // The screen value is read after the switch, so the listener gets the new mode.
        // gotoNormalScreen reports through the same callback.
        if (mOnVideoListener != null) mOnVideoListener.onScreenFullscreen(screen);
    }

    @Override
    public void gotoNormalScreen() {
        super.gotoNormalScreen();
        if (mOnVideoListener != null) mOnVideoListener.onScreenFullscreen(screen);
    }
}
