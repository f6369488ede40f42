/*
 * Feeds an image carousel from a list of strings. Each string is passed with the activity to
 * ShowImageUtils.showUrlImageView and shown in the item_banner_wd_ad_image layout.
 */
package com.example.totomohiro.hnstudy.adapter.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

/**
 * 描述：首頁广告轮播
 */
public class BannerHomeWdAdAdapter extends BannerAdapter<String, BannerHomeWdAdAdapter.ViewHolder> {
    private final LayoutInflater mFrom;
    /**
     * Kept for the image loader, which is given the activity on every bind.
     */
    private final AppCompatActivity activity;

    public BannerHomeWdAdAdapter(AppCompatActivity activity, List<String> bannerBeans) {
        //设置数据
        super(bannerBeans);
        this.activity = activity;
        // Made once from the activity and reused for every holder.
        mFrom = LayoutInflater.from(activity);
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = mFrom.inflate(R.layout.item_banner_wd_ad_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(ViewHolder holder, String data, int position, int size) {
        ShowImageUtils.showUrlImageView(activity, data, holder.imageView);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Typed as a plain ImageView, so R.id.image in item_banner_wd_ad_image only needs to be
         * some kind of ImageView.
         */
        ImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
        }
    }
}
