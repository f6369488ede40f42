/*
 * Shows a three-page image pager of introduction screens, with a button that goes to the home
 * screen. The button is made visible only when the third page is selected and hidden on any other
 * page.
 */
package com.example.totomohiro.hnstudy.ui.launch;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.ViewPager;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.OpenPagerAdapter;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class FirstOpenActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Assigned in initView before the pager listener is added, so onPageSelected can always use
     * it.
     */
    private ImageButton openBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_first_open;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {


        openBtn = findViewById(R.id.openBtn);
        openBtn.setOnClickListener(v -> Utils.goHome(activity));


        // The order of the addImg calls is the page order, so open3 is page index 2, the page
        // onPageSelected checks.
        List<AppCompatImageView> pagers = new ArrayList<>();
        addImg(R.mipmap.open1, pagers);
        addImg(R.mipmap.open2, pagers);
        addImg(R.mipmap.open3, pagers);

        ViewPager viewPager = findViewById(R.id.pagerFirst);
        viewPager.setAdapter(new OpenPagerAdapter(pagers));
        viewPager.addOnPageChangeListener(this);
    }

    private void addImg(int res, List<AppCompatImageView> views) {

        AppCompatImageView image = new AppCompatImageView(activity);
        image.setImageResource(res);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setTag(res);
        views.add(image);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 2 is the index of the last of the three images added above; if pages are added or
        // removed, this constant must change with them.
        openBtn.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
