/*
 * Lists a course's homework and opens a detail screen for a tapped item. setBundle stores the
 * course id, and initView builds a RecyclerView over a list this fragment owns. The presenter's
 * callbacks replace that list's contents and refresh the adapter. The list is requested in
 * initData and again in every onResume, so coming back to this screen reloads it.
 */
package com.example.totomohiro.hnstudy.ui.course.details.homework;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.CourseDetailsHomeworkAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.homework.details.HomeworkDetailsActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.homework.HomeWorkListBean;

import java.util.ArrayList;
import java.util.List;

public class HomeworkFragment extends BaseMVPFragment<HomeworkContract.View, HomeworkPresenter> implements HomeworkContract.View, OnItemClickListener {

    /**
     * The adapter is given this list by reference, so it is changed in place and never reassigned.
     * onItemClick reads from it by adapter position.
     */
    private final List<HomeWorkListBean> mHomeWorkListBean = new ArrayList<>();
    private CourseDetailsHomeworkAdapter mCourseDetailsHomeworkAdapter;
    /**
     * This stays 0 until a bundle arrives; Bundle.getLong also returns 0 when the "courseId" key
     * is absent.
     */
    private long courseId = 0L;

    @Override
    public void onGetHomeWorkSuccess(List<HomeWorkListBean> homeWorkList) {
        // The old items are cleared before the new ones are added, so a repeated load (for example
        // from onResume) replaces the list rather than appending to it.
        mHomeWorkListBean.clear();
        mHomeWorkListBean.addAll(homeWorkList);
        mCourseDetailsHomeworkAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGetHomeWorkError(String message) {
        // On failure the list is emptied, so the adapter stops showing stale items from an earlier
        // load.
        mHomeWorkListBean.clear();
        mCourseDetailsHomeworkAdapter.notifyDataSetChanged();
        ToastUtil.show(message);
    }

    @Override
    protected void initView(View view) {
        RecyclerView mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mCourseDetailsHomeworkAdapter = new CourseDetailsHomeworkAdapter(mHomeWorkListBean);
        mCourseDetailsHomeworkAdapter.setOnItemClickListener(this);

        Utils.setEmptyView(activity, mRecyclerView, mCourseDetailsHomeworkAdapter, R.layout.layout_course_details_homewk_empty);

        mRecyclerView.setAdapter(mCourseDetailsHomeworkAdapter);
    }

    @Override
    protected void initData() {

        // The presenter may be null here, so the request is guarded.
        if (mPresenter != null) {
            mPresenter.getHomeWorkList(courseId);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_homework;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.getHomeWorkList(courseId);
        }
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            courseId = bundle.getLong("courseId");
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // Taps do nothing while offline apart from showing a hint toast, so the detail screen is
        // never opened without a network connection.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.hint_txt_11));
            return;
        }
        HomeWorkListBean homeWorkListBean = mHomeWorkListBean.get(position);
        //跳转到作业详情
        Intent intent = new Intent(activity, HomeworkDetailsActivity.class);
        // The tapped item's fields are copied into extras, and type is always 1 from this list.
        intent.putExtra("type", 1);
        intent.putExtra("homeworkId", homeWorkListBean.getHomeworkId());
        intent.putExtra("homeworkName", homeWorkListBean.getHomeworkName());
        intent.putExtra("homeworkDetail", homeWorkListBean.getHomeworkDetail());
        intent.putExtra("answerState", homeWorkListBean.getAnswerState());
        intent.putExtra("homeworkAnswerId", homeWorkListBean.getAnswerId());
        intent.putExtra("attach", homeWorkListBean.getAttach());
        startActivity(intent);
    }
}
