/*
 * Feeds a carousel of BbsVideosBean items, one page per list entry. onCreateHolder inflates
 * item_banner_news_image, and onBindView loads only the bean's cover into the holder's image
 * through ShowImageUtils.showImageView, using the activity passed in.
 */
package com.example.totomohiro.hnstudy.adapter.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.google.android.material.imageview.ShapeableImageView;
import com.youth.banner.adapter.BannerAdapter;
import com.yz.net.bean.main.home.BbsVideosBean;

import java.util.List;

/**
 * 描述：首頁资讯/视频轮播
 */
public class BannerHomeNewsAdapter extends BannerAdapter<BbsVideosBean, BannerHomeNewsAdapter.ViewHolder> {
    private final LayoutInflater mFrom;
    private final AppCompatActivity activity;

    public BannerHomeNewsAdapter(AppCompatActivity activity, List<BbsVideosBean> bannerBeans) {
        //设置数据
        super(bannerBeans);
        this.activity = activity;

        // Made once here and shared by every holder this adapter creates.
        mFrom = LayoutInflater.from(activity);
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = mFrom.inflate(R.layout.item_banner_news_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(ViewHolder holder, BbsVideosBean data, int position, int size) {
        // Only the cover is read; no other field of the bean reaches the view.
        ShowImageUtils.showImageView(activity, data.getCover(), holder.videoImg);
    }


    /**
     * Holds the image found once at creation, so binding needs no view lookup.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView videoImg;

        ViewHolder(View view) {
            super(view);
            videoImg = view.findViewById(R.id.image);
        }
    }

}
