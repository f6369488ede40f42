package com.example.totomohiro.hnstudy.adapter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.yz.base.BaseFragment;

import java.util.List;

/**
 * ViewPager2 pages made of the given fragments, one page each, in list order.
 */
public class MyViewPagerAdapter extends FragmentStateAdapter {
    private final List<BaseFragment> listFragment;

    public MyViewPagerAdapter(List<BaseFragment> listFragment, AppCompatActivity activity) {
        super(activity);
        this.listFragment = listFragment;
    }

    /**
     * Pages nested in a fragment belong to its child fragment manager.
     */
    public MyViewPagerAdapter(List<BaseFragment> listFragment, Fragment parent) {
        super(parent);
        this.listFragment = listFragment;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return listFragment.get(position);
    }

    @Override
    public int getItemCount() {
        return listFragment.size();
    }
}
