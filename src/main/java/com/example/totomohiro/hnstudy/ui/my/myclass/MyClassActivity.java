/*
 * Shows a paged, pull-to-refresh list of the student's classes, opens a web content screen for a
 * tapped class, and lets the user switch the default class. The paging path matches the major
 * list: the presenter answers getMyClass through getMyClassListSuccess or error, and pageNum is
 * reset, raised or lowered the same way. A switch starts from the item's button, goes through a
 * confirm dialog to setDefaultClass, and on success reloads page 1 and posts an event. studentId
 * comes from the launching intent, or from stored user data when the intent gives none.
 */
package com.example.totomohiro.hnstudy.ui.my.myclass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.my.MyClassesAdapter;
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.ClassBean;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.event.EventBean;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyClassActivity extends BaseMVPActivity<MyClassContract.View, MyClassPresenter> implements MyClassContract.View,
        OnItemClickListener, OnItemChildClickListener, OnRefreshLoadMoreListener {

    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Inflated on the first end-of-list result and reused after that.
     */
    private View mFootView;

    /**
     * Changed in place and redrawn with notifyDataSetChanged; cleared only when page 1 arrives.
     */
    private final List<ClassBean> listData = new ArrayList<>();
    private MyClassesAdapter myClassesAdapter;
    /**
     * The page last requested, starting at 1; refresh and a successful switch set it to 1,
     * load-more raises it, and error lowers it while it is above 1.
     */
    private int pageNum = 1;
    /**
     * Filled by getBundle from the intent extras. If it is missing or empty, initData falls back
     * to the stored user's studentId, which becomes "0" when none is stored.
     */
    private String studentId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_class;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.my_class);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        mSmartRefreshLayout = findViewById(R.id.smart_refresh_layout);
        mRecyclerView = findViewById(R.id.recycler_view);

        // The activity handles both pull-to-refresh and load-more itself.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(this);
        myClassesAdapter = new MyClassesAdapter(listData);
        myClassesAdapter.setOnItemClickListener(this);
        // Child clicks are needed for the switch-class button inside each item.
        myClassesAdapter.setOnItemChildClickListener(this);
        Utils.setEmptyView(activity, mRecyclerView, myClassesAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mRecyclerView.setAdapter(myClassesAdapter);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            // The page request goes out before studentId is filled; studentId is used only later,
            // when a class is switched.
            mPresenter.getMyClass(pageNum);
        }
        if (TextUtils.isEmpty(studentId)) {
            studentId = String.valueOf(SpUtil.getUser().getLong("studentId", 0));
        }
    }

    @Override
    public void getMyClassListSuccess(PageInfo<ClassBean> data) {
        // Stops the refresh or load-more animation first, so it also ends when data is null.
        Utils.finishRefresh(mSmartRefreshLayout);
        // Page 1 replaces the list; later pages are added to the end.
        if (pageNum == 1) {
            listData.clear();
        }
        int totalCount = 0;
        if (data != null) {
            List<ClassBean> list = data.getContent();
            if (list != null && !list.isEmpty()) {
                listData.addAll(list);
            }
            // A positive totalCount is the stopping size. Otherwise the list's size is, once the
            // last of totalPages has loaded; before that, or with neither, it stays 0.
            Integer total = data.getTotalCount();
            if (total != null && total > 0) {
                totalCount = total;
            } else {
                Integer pages = data.getTotalPages();
                if (pages != null && pageNum >= pages) {
                    totalCount = listData.size();
                }
            }
        }
        // Example: totalCount is 12 and pages hold 10. Page 1 gives 10 items, so load-more stays
        // on; page 2 brings the list to 12 and ends it. If data is null, totalCount stays 0.
        if (listData.size() == totalCount) {
            if (mFootView == null) {
                // Passing the parent with attach set to false only supplies layout params; the
                // adapter places the footer itself.
                mFootView = activity.getLayoutInflater().inflate(R.layout.layout_recycler_foot, (ViewGroup) mRecyclerView.getParent(), false);
                TextView tvFoot = mFootView.findViewById(R.id.tv_foot);
                tvFoot.setText("暂没有其他班级了哦");
            }
            myClassesAdapter.setFooterView(mFootView);
            mSmartRefreshLayout.setEnableLoadMore(false);
        } else {
            if (mFootView != null) {
                // Takes the footer away when a refresh reopens paging after an earlier end.
                myClassesAdapter.removeFooterView(mFootView);
            }
            mSmartRefreshLayout.setEnableLoadMore(true);
        }
        myClassesAdapter.notifyDataSetChanged();
    }

    @Override
    public void error(int code, String error) {
        Utils.finishRefresh(mSmartRefreshLayout);
        // A failed load-more steps back, so the next one asks for the same page again.
        if (pageNum > 1) {
            pageNum--;
        }
        // Code 2001 opens a dialog whose right button closes this screen; any other code only
        // shows the message as a toast.
        if (code == 2001) {
            new WarnDialog(activity, activity.getString(R.string.no_class, SpUtil.getTeacher()))
                    .rightListener(this::finish).show();
        } else {
            ToastUtil.show(error);
        }
    }

    @Override
    public void setDefaultClassSuccess() {
        // Reloads from page 1 so the list shows the new default class. The reload's success clears
        // the old items.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getMyClass(pageNum);
        }
        // Posts an EventBean with 3 on the default EventBus so that subscribers elsewhere can
        // react to the switch.
        EventBus.getDefault().post(new EventBean(3));
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Sends the title, a type of 2 and the class id; the major screen sends type 1 with a
        // major id.
        ClassBean item = listData.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("title", item.getClassName());
        bundle.putInt("type", 2);
        bundle.putInt("id", item.getClassId());
        startActivity(bundle, WebContentActivity.class);
    }

    @Override
    protected void getBundle(Intent intent) {
        // No extras leaves studentId null, and initData then fills it from stored user data.
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            studentId = bundle.getString("studentId");
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Only the switch button is handled. Confirming the dialog asks the presenter to make this
        // item's class the default for studentId.
        if (view.getId() == R.id.tv_switch_to_this_class) {
            if (mPresenter != null) {
                new WarnDialog(activity, "确定要切换成此班级吗？")
                        .leftTextColor(com.yz.base.R.color.ff2868d8)
                        .rightListener(() -> mPresenter.setDefaultClass(String.valueOf(listData.get(position).getClassId()), studentId))
                        .show();
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // pageNum advances before the request is sent; error() steps it back.
        pageNum++;
        if (mPresenter != null) {
            mPresenter.getMyClass(pageNum);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Resetting to 1 makes the list get cleared when the new first page arrives.
        pageNum = 1;
        if (mPresenter != null) {
            mPresenter.getMyClass(pageNum);
        }
    }

}
