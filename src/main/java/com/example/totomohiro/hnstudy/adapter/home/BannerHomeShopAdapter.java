/*
 * Feeds an image carousel from a list of strings. onCreateHolder inflates item_banner_shop_image,
 * and onBindView passes each string and the activity to ShowImageUtils.showUrlImageView, which
 * fills the holder's image view.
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

import java.util.List;

/**
 * 描述：首页轮播
 */
public class BannerHomeShopAdapter extends BannerAdapter<String, BannerHomeShopAdapter.ViewHolder> {
    private final LayoutInflater mFrom;
    private final AppCompatActivity activity;

    public BannerHomeShopAdapter(AppCompatActivity activity, List<String> bannerBeans) {
        //设置数据
        super(bannerBeans);
        this.activity = activity;

        mFrom = LayoutInflater.from(activity);
    }

    //创建ViewHolder
    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner's RecyclerView adds the view itself; parent is
        // still passed so the layout params of item_banner_shop_image apply.
        View view = mFrom.inflate(R.layout.item_banner_shop_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindView(ViewHolder holder, String data, int position, int size) {
        ShowImageUtils.showUrlImageView(activity, data, holder.imageView);
    }

    /**
     * Caches the R.id.image view so each bind reuses it instead of searching the layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        ShapeableImageView imageView;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
        }
    }
}
