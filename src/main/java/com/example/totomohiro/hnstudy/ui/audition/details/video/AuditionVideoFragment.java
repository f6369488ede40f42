/*
 * Lists the videos of one trial and reports the chosen video to a SelectVideoListener. setBundle
 * stores the trial id, and initData asks the presenter for that trial's list. A successful load
 * replaces the list, clears every video's select and playing flags, marks the first video selected
 * and reports it at index 0. A tap clears all flags and reports the tapped video, and
 * setSelectPlaying sets the select and playing flags at a given position. The adapter shares the
 * list instance, so each change is made in place and followed by notifyDataSetChanged.
 */
package com.example.totomohiro.hnstudy.ui.audition.details.video;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.audition.AuditionDetailsVideoAdapter;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.online.VideoOnline;

import java.util.ArrayList;
import java.util.List;

public class AuditionVideoFragment extends BaseMVPFragment<AuditionVideoContract.View, AuditionVideoPresenter> implements AuditionVideoContract.View, OnItemClickListener {

    /**
     * The adapter holds this same instance, so it is cleared and refilled in place and never
     * reassigned.
     */
    private final List<VideoOnline> mVideoOnline = new ArrayList<>();
    private int trialId;
    private SelectVideoListener mSelectVideoListener;
    private AuditionDetailsVideoAdapter mAuditionDetailsVideoAdapter;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_audition_video;
    }

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mAuditionDetailsVideoAdapter = new AuditionDetailsVideoAdapter(mVideoOnline);
        mAuditionDetailsVideoAdapter.setOnItemClickListener(this);
        Utils.setEmptyView(activity, recyclerView, mAuditionDetailsVideoAdapter);
        recyclerView.setAdapter(mAuditionDetailsVideoAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            mPresenter.getVideoList(trialId);
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            // Bundle.getInt returns 0 when the key is absent, so a bundle without "trialId"
            // requests trial 0.
            trialId = bundle.getInt("trialId");
        }
    }

    @Override
    public void getVideoListSuccess(PageInfo<VideoOnline> pageInfo) {
        // Cleared first, so a null page or empty content leaves an empty list and shows the empty
        // view.
        mVideoOnline.clear();
        if (pageInfo != null) {
            List<VideoOnline> content = pageInfo.getContent();
            if (content != null && !content.isEmpty()) {
                mVideoOnline.addAll(content);
            }
        }
        // Only a non-empty list gets a default selection: flags are reset, then the first item is
        // selected and reported at index 0. With three videos, video 0 is selected and the
        // listener receives (video 0, 0).
        if (!mVideoOnline.isEmpty()) {
            for (VideoOnline videoOnline : mVideoOnline) {
                videoOnline.setPlaying(false);
                videoOnline.setSelect(false);
            }
            VideoOnline videoOnline = mVideoOnline.get(0);
            videoOnline.setSelect(true);
            if (mSelectVideoListener != null) {
                mSelectVideoListener.selectVideo(videoOnline, 0);
            }
        }
        if (mAuditionDetailsVideoAdapter != null) {
            mAuditionDetailsVideoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void getVideoListError(String msg) {
        KLog.e(msg);
        ToastUtil.show(msg);
    }

    public void setSelectVideoListener(SelectVideoListener selectVideoListener) {
        this.mSelectVideoListener = selectVideoListener;
    }

    /**
     * An out-of-range position throws inside the try, so no flag changes and the exception is only
     * printed. Other items keep their flags, so the caller relies on an earlier reset.
     */
    public void setSelectPlaying(int position, boolean isPlaying) {
        try {
            mVideoOnline.get(position).setSelect(true);
            mVideoOnline.get(position).setPlaying(isPlaying);
            if (mAuditionDetailsVideoAdapter != null) {
                mAuditionDetailsVideoAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Clears every flag but selects nothing here. The tapped row is only marked if
        // setSelectPlaying is called afterwards, for example from the listener.
        for (VideoOnline videoOnline : mVideoOnline) {
            videoOnline.setPlaying(false);
            videoOnline.setSelect(false);
        }
        if (mAuditionDetailsVideoAdapter != null) {
            mAuditionDetailsVideoAdapter.notifyDataSetChanged();
        }
        if (mSelectVideoListener != null) {
            mSelectVideoListener.selectVideo(mVideoOnline.get(position), position);
        }
    }

    /**
     * Receives the chosen video and its index in the list, after a load (index 0) or after a tap.
     */
    public interface SelectVideoListener {
        void selectVideo(VideoOnline videoOnline, int position);
    }
}
