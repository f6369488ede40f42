/*
 * Binds each trial video to item_video, taking its highlight and "playing" marker from the item's
 * select and playing flags. A screen changes the display by updating those flags and notifying the
 * adapter.
 */
package com.example.totomohiro.hnstudy.adapter.audition;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.yz.net.bean.online.VideoOnline;

import java.util.List;

/**
 * The videos of a trial course: the selected one in blue, 播放中 on the one playing.
 */
public class AuditionDetailsVideoAdapter extends BaseQuickAdapter<VideoOnline, BaseViewHolder> {

    public AuditionDetailsVideoAdapter(List<VideoOnline> data) {
        super(R.layout.item_video, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, VideoOnline item) {
        // Numbering starts at 1 and skips header rows: the first item after one header sits at
        // layout position 1, giving 1 - 1 + 1 = 1. The progress view of the shared item_video
        // layout is always hidden here.
        holder.setText(R.id.tv_index, String.valueOf(holder.getLayoutPosition() - getHeaderLayoutCount() + 1))
                .setText(R.id.tv_video_name, item.getVideoName())
                .setTextColorRes(R.id.tv_video_name, item.isSelect() ? R.color.colorPrimary : R.color.ff343434)
                .setGone(R.id.tv_video_progress, true)
                .setGone(R.id.tv_video_state, !item.isPlaying());
    }
}
