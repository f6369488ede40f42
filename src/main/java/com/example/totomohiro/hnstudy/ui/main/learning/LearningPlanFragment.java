/*
 * Hosts three LearningPlanChildFragment pages in a ViewPager2 under a TabLayout with custom tab
 * views. STATUS, TITLES and the two icon arrays are read at the same position. initView makes one
 * child per status and passes that status in a bundle. A listener then swaps each tab's view
 * between its selected and unselected look, and the mediator links tabs and pages last.
 */
package com.example.totomohiro.hnstudy.ui.main.learning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yz.base.BaseFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The learning-plan tab: the same three LearningPlanChildFragment pages as LearningPlanActivity
 * ("weekCourse", "0", "1"), each page loading and refreshing itself.
 */
public class LearningPlanFragment extends BaseFragment {
    /**
     * Index i of every array describes page i; a fourth page needs an entry in all four.
     */
    private static final String[] STATUS = {"weekCourse", "0", "1"};
    private static final int[] TITLES = {R.string.recently_studying, R.string.i_am_learning, R.string.completed};
    private static final int[] ICONS_SELECT = {R.mipmap.ic_learning_plan_recently_studying_select,
            R.mipmap.ic_learning_plan_learning_select, R.mipmap.ic_learning_plan_completed_select};
    private static final int[] ICONS_UN_SELECT = {R.mipmap.ic_learning_plan_recently_studying_un_select,
            R.mipmap.ic_learning_plan_learning_un_select, R.mipmap.ic_learning_plan_completed_un_select};

    /**
     * Handed to MyViewPagerAdapter in STATUS order, so page i loads status STATUS[i].
     */
    private final List<BaseFragment> listFragment = new ArrayList<>();
    /**
     * Kept for initMyTab, which inflates a new view every time a tab changes state.
     */
    private LayoutInflater mFrom;

    @Override
    public void setBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_learning_plan;
    }

    @Override
    protected void initView(View view) {
        TabLayout tabLayout = view.findViewById(R.id.tab_layout_plan);
        ViewPager2 viewPager = view.findViewById(R.id.view_pager_plan);
        mFrom = LayoutInflater.from(activity);

        for (String status : STATUS) {
            LearningPlanChildFragment fragment = new LearningPlanChildFragment();
            Bundle bundle = new Bundle();
            bundle.putString("status", status);
            fragment.setBundle(bundle);
            listFragment.add(fragment);
        }
        viewPager.setAdapter(new MyViewPagerAdapter(listFragment, this));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each state change replaces the tab's custom view with a freshly inflated one
                // instead of restyling it.
                tab.setCustomView(null);
                tab.setCustomView(initMyTab(true, tab.getPosition()));
                // Only a tap on a visible tab sends a signed-out user to login, not the first
                // selection made while the tabs are set up.
                if (isResumed() && !SpUtil.isSign()) {
                    startActivity(LoginActivity.class);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                tab.setCustomView(null);
                tab.setCustomView(initMyTab(false, tab.getPosition()));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The listener is added before attach, so the selection made while attaching already gets
        // the selected look. Each tab gets its title and starts unselected. The false argument
        // turns off the mediator's automatic rebuild of the tabs when the adapter changes.
        new TabLayoutMediator(tabLayout, viewPager, false,
                (tab, position) -> tab.setText(TITLES[position]).setCustomView(initMyTab(false, position))).attach();
    }

    @Override
    protected void initData() {

    }

    /**
     * The tab's view, inflated anew for each state: icon, title, colours and background.
     */
    private View initMyTab(boolean select, int position) {
        // Inflated without a parent; the tab attaches the view itself.
        View inflate = mFrom.inflate(R.layout.item_learning_plan_tab, null, false);
        ImageView ivIcon = inflate.findViewById(R.id.iv_icon);
        TextView tvTitle = inflate.findViewById(R.id.tv_title);
        tvTitle.setText(TITLES[position]);
        if (select) {
            ivIcon.setImageResource(ICONS_SELECT[position]);
            tvTitle.setTextColor(BaseUtil.getColor(R.color.white));
            inflate.setBackgroundResource(R.drawable.bg_tab_learning_plan_select);
        } else {
            ivIcon.setImageResource(ICONS_UN_SELECT[position]);
            // The black comes from the base module's resources, not this app's.
            tvTitle.setTextColor(BaseUtil.getColor(com.yz.base.R.color.black));
            inflate.setBackgroundResource(R.color.white);
        }
        return inflate;
    }
}
