/*
 * Shows three tabs over a ViewPager2, each page a LearningPlanChildFragment whose bundle carries a
 * status string. TabLayoutMediator calls onConfigureTab to give each tab its title and an
 * unselected custom view. The selection listener then swaps in a freshly inflated selected or
 * unselected view as tabs change. Selecting a tab while signed out also opens the login screen.
 * Tab position indexes listString, listFragment and the icon switches in initMyTab, so all three
 * must stay in the same order.
 */
package com.example.totomohiro.hnstudy.ui.main.learning;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.MyViewPagerAdapter;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.yz.base.BaseActivity;
import com.yz.base.BaseFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SpUtil;

import java.util.ArrayList;
import java.util.List;

public class LearningPlanActivity extends BaseActivity implements TabLayoutMediator.TabConfigurationStrategy {
    /**
     * Pages in tab order; index i here matches index i in listString.
     */
    private final List<BaseFragment> listFragment = new ArrayList<>();
    /**
     * Tab titles, read by position in onConfigureTab.
     */
    private final List<String> listString = new ArrayList<>();
    private TabLayout mTabLayout;
    /**
     * Set in initView before the mediator attaches, because initMyTab inflates every tab view with
     * it.
     */
    private LayoutInflater mFrom;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_plan;
    }


    @Override
    protected void initData() {

    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.iv_go_back).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.learning_plan);

        mTabLayout = findViewById(R.id.tab_layout);
        ViewPager2 mViewPager = findViewById(R.id.view_pager);

        // Title order must match the status order built below: recent, learning, completed.
        listString.add(getString(R.string.recently_studying));
        listString.add(getString(R.string.i_am_learning));
        listString.add(getString(R.string.completed));

        mFrom = LayoutInflater.from(activity);
        // Position 0 gets status weekCourse, 1 gets "0", and 2 (the default branch) gets "1"; the
        // child fragment passes this string to its presenter.
        for (int i = 0; i < 3; i++) {
            LearningPlanChildFragment fragment = new LearningPlanChildFragment();
            Bundle bundle = new Bundle();
            switch (i) {
                case 0:
                    bundle.putString("status", "weekCourse");
                    break;
                case 1:
                    bundle.putString("status", "0");
                    break;
                default:
                    bundle.putString("status", "1");
                    break;
            }
            // The status is handed over through setBundle, which the child reads when it is
            // called.
            fragment.setBundle(bundle);
            listFragment.add(fragment);
        }

        mViewPager.setAdapter(new MyViewPagerAdapter(listFragment, activity));
        // The pager does not save or restore its own view state, so pages are rebuilt from
        // listFragment.
        mViewPager.setSaveEnabled(false);

        // Added before attach, so the listener also sees the tab selection that attaching makes.
        mTabLayout.addOnTabSelectedListener(onTabSelectedListener);
        // autoRefresh is false, so the tabs are not rebuilt when the adapter's data changes later.
        TabLayoutMediator mediator = new TabLayoutMediator(mTabLayout, mViewPager, false, this);
        mediator.attach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the listener that initView added.
        mTabLayout.removeOnTabSelectedListener(onTabSelectedListener);
    }

    private final TabLayout.OnTabSelectedListener onTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // The old custom view is cleared before a new one is inflated and set for the same
            // tab.
            tab.setCustomView(null);
            int position = tab.getPosition();
            View view = initMyTab(true, position, tab.getText());
            tab.setCustomView(view);
            // The tab still switches; a signed-out user is also sent to login on every selection.
            if (!SpUtil.isSign()) {
                startActivity(LoginActivity.class);
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            tab.setCustomView(null);
            int position = tab.getPosition();
            View view = initMyTab(false, position, tab.getText());
            tab.setCustomView(view);
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };


    @SuppressLint("InflateParams")
    private View initMyTab(boolean select, int position, CharSequence title) {
        // Inflated with no parent, hence the lint suppression. A position outside 0 to 2 leaves
        // the layout's default icon.
        View inflate = mFrom.inflate(R.layout.item_learning_plan_tab, null, false);
        ImageView iv_icon = inflate.findViewById(R.id.iv_icon);
        TextView tv_title = inflate.findViewById(R.id.tv_title);
        tv_title.setText(title);
        if (select) {
            switch (position) {
                case 0:
                    iv_icon.setImageResource(R.mipmap.ic_learning_plan_recently_studying_select);
                    break;
                case 1:
                    iv_icon.setImageResource(R.mipmap.ic_learning_plan_learning_select);
                    break;
                case 2:
                    iv_icon.setImageResource(R.mipmap.ic_learning_plan_completed_select);
                    break;
            }
            // The selected style is white text on the selected-tab background; the unselected
            // branch below uses black text on white.
            tv_title.setTextColor(BaseUtil.getColor(R.color.white));
            inflate.setBackgroundResource(R.drawable.bg_tab_learning_plan_select);
        } else {
            switch (position) {
                case 0:
                    iv_icon.setImageResource(R.mipmap.ic_learning_plan_recently_studying_un_select);
                    break;
                case 1:
                    iv_icon.setImageResource(R.mipmap.ic_learning_plan_learning_un_select);
                    break;
                case 2:
                    iv_icon.setImageResource(R.mipmap.ic_learning_plan_completed_un_select);
                    break;
            }
            inflate.setBackgroundResource(R.color.white);
            tv_title.setTextColor(BaseUtil.getColor(com.yz.base.R.color.black));
        }

        return inflate;
    }


    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        // Position comes from the pager, so the pager must not have more items than listString's
        // three titles.
        String s = listString.get(position);
        tab.setText(s);
        View view = initMyTab(false, position, s);
        tab.setCustomView(view);
    }
}
