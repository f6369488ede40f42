/*
 * Shows a course's video outline and decides which video plays. initData asks the presenter for
 * the list, and onGetVideoListSuccess refills the shared mCourseVideoList and then asks for
 * playback progress. The progress callbacks merge times into the list items and, once per load
 * (guarded by isFirst), pick the video to start. Every selection goes through selectVideo, which
 * resets the select and playing flags and hands the chosen item to ChangeVideoListener; the host
 * pushes play state back through setSelectPosition and setSelectPlaying. setBundle has to run
 * before initView and initData, because the adapter and the list request read its values.
 */
package com.example.totomohiro.hnstudy.ui.course.details.video;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.CourseDetailsVideoListAdapter;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.CourseVideo;
import com.yz.net.bean.course.VideoPositionBean;

import java.util.ArrayList;
import java.util.List;

public class VideoFragment extends BaseMVPFragment<VideoContract.View, VideoPresenter>
        implements VideoContract.View, OnItemClickListener, OnRefreshListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private CourseDetailsVideoListAdapter mCourseDetailsVideoListAdapter;
    /**
     * Cleared and refilled in place rather than replaced; it is the list handed to the adapter in
     * initView and to GetVideoListListener.
     */
    private final List<CourseVideo> mCourseVideoList = new ArrayList<>();
    private long courseId = 0;
    private int courseSource = 0;

    /**
     * Video id to resume from, read from bundle key lastCourseVideoId; 0 means there is no resume
     * target and index 0 is chosen.
     */
    private long courseVideoId = 0;
    //是否是第一次回来的赛选播放位置
    private boolean isFirst = false;
    /**
     * Index last reported by setSelectPlaying, or -1 for none; onGetVideoListSuccess marks this
     * index selected again after a reload.
     */
    private int mSelectPosition = -1;

    private GetVideoListListener mGetVideoListListener;
    private ChangeVideoListener mChangeVideoListener;

    public interface GetVideoListListener {
        void onGetVideoList(List<CourseVideo> courseVideoList);

        void onRefreshVideoList();
    }

    public interface ChangeVideoListener {
        void onChangeVideo(CourseVideo mCourseVideo, int position);
    }

    public void setGetVideoListListener(GetVideoListListener listener) {
        mGetVideoListListener = listener;
    }

    public void setChangeVideoListener(ChangeVideoListener listener) {
        mChangeVideoListener = listener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_video;
    }

    @Override
    protected void initView(android.view.View view) {
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // courseSource is read only here, so it reaches the adapter only if setBundle ran before
        // initView.
        mCourseDetailsVideoListAdapter = new CourseDetailsVideoListAdapter(mCourseVideoList, courseSource);
        mCourseDetailsVideoListAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mCourseDetailsVideoListAdapter);

        mSmartRefreshLayout = view.findViewById(R.id.smart_refresh_layout);
        //空布局
        Utils.setEmptyView(activity, mRecyclerView, mCourseDetailsVideoListAdapter);
        //下拉刷新
        mSmartRefreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts disabled; the listener attached above handles it only once
        // refresh is turned on.
        mSmartRefreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            //课程大纲类型
            String videoType = "1";
            //课程大纲列表
            mPresenter.getVideoList(courseId, videoType);
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            // Missing keys fall back to 0, which for lastCourseVideoId means no resume target.
            courseId = bundle.getLong("courseId", 0);
            courseSource = bundle.getInt("courseSource", 0);
            courseVideoId = bundle.getLong("lastCourseVideoId", 0L);
        }
    }

    @Override
    public void onGetVideoListSuccess(PageInfo<CourseVideo> data) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // Cleared before the null checks, so a null response or empty content leaves an empty
        // list.
        mCourseVideoList.clear();
        if (data != null) {
            List<CourseVideo> mData = data.getContent();
            if (mData != null && !mData.isEmpty()) {
                mCourseVideoList.addAll(mData);
            }
        }

        // The listener gets the list before progress arrives. With a presenter, the start video is
        // picked later by onVideoPosition or onVideoPositionError; the else branch below selects
        // index 0 directly only when there is no presenter.
        if (mGetVideoListListener != null) mGetVideoListListener.onGetVideoList(mCourseVideoList);
        //调用接口获取视频播放位置
        if (mPresenter != null) mPresenter.getVideoListPosition(mCourseVideoList, null);

        else if (!mCourseVideoList.isEmpty() && !isFirst) {
            isFirst = true;
            //播放第一个视频
            selectVideo(mCourseVideoList.get(0), 0);
        }

        // Restores the highlight from setSelectPlaying after a reload; an index past the new list
        // size throws and is only logged.
        if (!mCourseVideoList.isEmpty() && mSelectPosition != -1) {
            try {
                mCourseVideoList.get(mSelectPosition).setSelect(true);
            } catch (Exception e) {
                KLog.e(e);
            }
        }
        mCourseDetailsVideoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetVideoListError(String message) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // On error the list is emptied and redrawn, so the adapter shows no items.
        mCourseVideoList.clear();
        mCourseDetailsVideoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVideoPosition(List<VideoPositionBean> data) {
        // Progress is merged only when both lists are non-empty; otherwise the else branch below
        // falls back to starting index 0.
        if (data != null && !data.isEmpty() && !mCourseVideoList.isEmpty()) {
            for (VideoPositionBean mVideoPositionBean : data) {
                for (CourseVideo mCourseVideo : mCourseVideoList) {
                    // Nested scan by id: each video with a matching id gets all four progress
                    // values, and entries with no matching video are ignored.
                    if (mVideoPositionBean.getCourseVideoId() == mCourseVideo.getCourseVideoId()) {
                        mCourseVideo.setCurrentTime(mVideoPositionBean.getCurrentTime());
                        mCourseVideo.setLastCurrentTime(mVideoPositionBean.getLastCurrentTime());
                        mCourseVideo.setViewRatio(mVideoPositionBean.getViewRatio());
                        mCourseVideo.setTotalTime(mVideoPositionBean.getTotalTime());
                    }
                }
            }
            // Runs once per load. For example, with courseVideoId 42 at index 3, item 3 is marked,
            // scrolled to the top and played; if 42 is absent or courseVideoId is 0, position
            // stays 0.
            if (!isFirst) {
                isFirst = true;
                int position = 0;

                if (courseVideoId != 0) {
                    for (int i = 0; i < mCourseVideoList.size(); i++) {
                        CourseVideo mCourseVideo = mCourseVideoList.get(i);
                        if (mCourseVideo.getCourseVideoId() == courseVideoId) {
                            mCourseVideo.setSelect(true);
                            if (mRecyclerView != null) mRecyclerView.scrollToPosition(i);
                            if (mRecyclerView != null) {
                                // An offset of 0 pins the row to the top edge, which
                                // scrollToPosition alone does not ensure.
                                LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                                if (layoutManager != null) {
                                    layoutManager.scrollToPositionWithOffset(i, 0);
                                }
                            }
                            position = i;
                            break;
                        }
                    }
                }
                //播放位置视频
                selectVideo(mCourseVideoList.get(position), position);
            }
            mCourseDetailsVideoListAdapter.notifyDataSetChanged();
        } else if (!mCourseVideoList.isEmpty() && !isFirst) {
            isFirst = true;
            selectVideo(mCourseVideoList.get(0), 0);
        }
        mCourseDetailsVideoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVideoPositionError(String message) {
        // A failed progress request starts index 0 rather than the resume target; the presenter
        // calls this only for list-based requests.
        if (!mCourseVideoList.isEmpty() && !isFirst) {
            isFirst = true;
            selectVideo(mCourseVideoList.get(0), 0);
        }
        mCourseDetailsVideoListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, android.view.View view, int position) {
        // Returns early when AntiShake.check reports a repeated tap.
        if (AntiShake.check(adapter)) return;
        // selectVideo does not redraw, so the next line refreshes the flags it changed.
        selectVideo(mCourseVideoList.get(position), position);
        mCourseDetailsVideoListAdapter.notifyDataSetChanged();
    }

    private void selectVideo(CourseVideo mCourseVideo, int position) {
        // When SpUtil.isSign() is false it opens LoginActivity, and an empty video URL only shows
        // a toast; in both cases no flags change and the listener is not called.
        if (SpUtil.isSign()) {
            if (!TextUtils.isEmpty(mCourseVideo.getVideoUrl())) {
                KLog.e("position=" + position);

                //清除当前播放视频状态
                for (CourseVideo courseVideo : mCourseVideoList) {
                    // Every flag is cleared so one item stays selected; playing stays false until
                    // the host reports it through setSelectPlaying.
                    courseVideo.setSelect(false);
                    courseVideo.setPlaying(false);
                }
                //设置当前选中视频状态
                mCourseVideo.setSelect(true);
                //切换视频
                if (mChangeVideoListener != null) {
                    mChangeVideoListener.onChangeVideo(mCourseVideo, position);
                }
            } else {
                ToastUtil.show(activity.getString(R.string.videoNull));
            }
        } else {
            startActivity(LoginActivity.class);
        }
    }

    /**
     * Moves the highlight without starting playback. The flags are cleared before indexing, so an
     * out-of-range position leaves nothing selected and the adapter not redrawn.
     */
    public void setSelectPosition(int position) {
        try {
            for (CourseVideo courseVideo : mCourseVideoList) {
                courseVideo.setSelect(false);
                courseVideo.setPlaying(false);
            }
            mCourseVideoList.get(position).setSelect(true);
            mCourseDetailsVideoListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks position selected and playing without clearing other items, and stores it in
     * mSelectPosition for the next reload; a bad index is caught and printed.
     */
    public void setSelectPlaying(int position, boolean isPlaying) {
        mSelectPosition = position;
        KLog.e("selectPosition=" + mSelectPosition + "isPlaying=" + isPlaying);
        try {
            mCourseVideoList.get(mSelectPosition).setSelect(true);
            mCourseVideoList.get(mSelectPosition).setPlaying(isPlaying);
            mCourseDetailsVideoListAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches progress for one video. The result goes through onVideoPosition, which only merges
     * times and redraws once isFirst is set; a failure is not reported back.
     */
    public void setCourseVideoId(long courseVideoId) {
        if (mPresenter != null) mPresenter.getVideoListPosition(null, courseVideoId);
    }

    @Override
    public void onRefresh(RefreshLayout mRefreshLayout) {
        // Clearing isFirst lets the next load pick a start video again; with no listener, the
        // refresh does nothing.
        if (mGetVideoListListener != null) {
            isFirst = false;
            mGetVideoListListener.onRefreshVideoList();
        }
    }
}
