package cn.jzvd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 讲座播放器：MyJzvdStd 加上快进、后退按钮（点击由页面处理）和选集按钮，状态只报给自己的 OnVideoListener。
 */
public class MyJzvdStd2 extends MyJzvdStd {

    /** The episode-list button; a screen with a single video hides it. */
    public ImageView mIvSelectVideo;
    public ImageView mIvFastForward;
    public ImageView mIvBackOff;
    private OnVideoListener mOnVideoListener;

    public interface OnVideoListener {
        void startVideo();

        void onStatePlaying();

        void onStatePause();

        void onStateAutoComplete();
    }

    public MyJzvdStd2(Context context) {
        super(context);
    }

    public MyJzvdStd2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The buttons sit in the bottom bar (back-off and fast-forward first, episode list last), so they
     * show and hide with the other controls. Each gets its own id, by which the screen's click handler
     * tells them apart.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        mIvBackOff = addButton(context, 0, R.drawable.jz_backward_icon);
        mIvFastForward = addButton(context, 1, R.drawable.jz_forward_icon);
        mIvSelectVideo = addButton(context, -1, android.R.drawable.ic_menu_agenda);
    }

    private ImageView addButton(Context context, int index, int icon) {
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        ImageView button = new ImageView(context);
        button.setId(View.generateViewId());
        button.setImageResource(icon);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        bottomContainer.addView(button, index, new LinearLayout.LayoutParams(size, size));
        return button;
    }

    public void setOnVideoListener(OnVideoListener listener) {
        mOnVideoListener = listener;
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
}
