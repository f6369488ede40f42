/*
 * Shows the list's own view instances as ViewPager pages, adding each one when the pager asks for
 * it and removing it when the pager drops it. No views are created here, so each page key is the
 * same view object every time.
 */
package com.example.totomohiro.hnstudy.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * ViewPager pages made of the given image views, in list order.
 */
public class OpenPagerAdapter extends PagerAdapter {
    private final List<AppCompatImageView> views;

    public OpenPagerAdapter(List<AppCompatImageView> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // An identity check works because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = views.get(position);
        // addView fails for a view that still has a parent, so the same view can only come back
        // after destroyItem has removed it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
