/*
 * Fills each news row of a BaseQuickAdapter list from a Cms item. A row shows the title, the
 * creation time formatted as yyyy-MM-dd, and the click count followed by 阅读. The cover is loaded
 * through ShowImageUtils only when the item has a cover address.
 */
package com.example.totomohiro.hnstudy.adapter.news;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.yz.base.util.DateTimeUtils;
import com.yz.net.bean.cms.Cms;

import java.util.List;

/**
 * News: title, date, reads and the cover (hidden when there is none).
 */
public class NewsAdapter extends BaseQuickAdapter<Cms, BaseViewHolder> {

    public NewsAdapter(List<Cms> data) {
        super(R.layout.item_news, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Cms item) {
        // Null and empty cover addresses both count as no cover, and the cover view is then set
        // gone, so a reused row does not show the earlier item's picture.
        boolean hasCover = !TextUtils.isEmpty(item.getCmsCoverUrl());
        holder.setText(R.id.tv_title, item.getCmsTitle())
                .setText(R.id.tv_time, DateTimeUtils.timeFormat("yyyy-MM-dd", item.getCreateTime()))
                .setText(R.id.tv_clicks, item.getClicks() + "阅读")
                .setGone(R.id.iv_cover, !hasCover);
        // A relative cover path is prefixed with the file service address inside ShowImageUtils,
        // while a full http address is used unchanged.
        if (hasCover) {
            ShowImageUtils.showImageView(getContext(), item.getCmsCoverUrl(), holder.getView(R.id.iv_cover));
        }
    }
}
