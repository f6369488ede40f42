/*
 * Shows a certificate list for the person whose name and image arrive in the launching intent's
 * extras. getBundle stores those two extras, initView draws them in the header and sets up a
 * three-column grid, and initData asks the presenter for the list while showing a loading dialog.
 * The presenter answers through onCertListSuccess or onCertListError, and both dismiss the dialog.
 * Tapping a grid cell opens CertificateActivity with that course's title and finish time.
 */
package com.example.totomohiro.hnstudy.ui.my.certificate.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.certificate.MyCertificateAdapter;
import com.example.totomohiro.hnstudy.glide.ShowImageUtils;
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.google.android.material.imageview.ShapeableImageView;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.course.Course;

public class MyCertificateListActivity extends BaseMVPActivity<MyCertificateListContract.View, MyCertificateListPresenter>
        implements MyCertificateListContract.View, OnItemClickListener {
    /**
     * Shown in initData and dismissed by whichever list callback arrives.
     */
    private ProgressLoadingDialog mDialog;
    private MyCertificateAdapter mMyCertificateAdapter;
    /**
     * mName and mImg are filled from extras in getBundle and read by initView for the header.
     */
    private String mName;
    private String mImg;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_certificate_list;
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        // With no extras both fields stay null, and the header gets null values.
        if (bundle!=null){
            mName = bundle.getString("name");
            mImg = bundle.getString("img");
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        findViewById(R.id.iv_back).setOnClickListener(v -> {
            finish();
        });
        ShapeableImageView ivHead = findViewById(R.id.iv_head);
        TextView tvName = findViewById(R.id.tv_name);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        mMyCertificateAdapter = new MyCertificateAdapter();
        Utils.setEmptyView(activity, recyclerView, mMyCertificateAdapter);
        mMyCertificateAdapter.setOnItemClickListener(this);
        // Three columns, so seven certificates are laid out in rows of 3, 3 and 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(mMyCertificateAdapter);
        ShowImageUtils.showImageView(activity, mImg, ivHead, R.mipmap.pic_mine_default_head);
        tvName.setText(mName);
    }

    @Override
    protected void initData() {
        // When mPresenter is null, nothing is requested and the dialog never shows, so it cannot
        // be left open.
        if (mPresenter != null) {
            mPresenter.getCertList();
            mDialog.show();
        }
    }

    @Override
    public void onCertListSuccess(PageInfo<Course> data) {
        mDialog.dismiss();
        // setNewInstance replaces the whole grid with this page's content rather than appending to
        // it.
        mMyCertificateAdapter.setNewInstance(data.getContent());
    }

    @Override
    public void onCertListError(String msg) {
        mDialog.dismiss();
        ToastUtil.show(msg);
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // position indexes the same list that onCertListSuccess handed to the adapter.
        Course course = mMyCertificateAdapter.getData().get(position);
        Bundle bundle = new Bundle();
        bundle.putString("courseName", course.getCourseTitle());
        // The finish time is sent as a long under the key "lastTime", next to the course title.
        bundle.putLong("lastTime", course.getProgressData().getFinish_time());
        startActivity(bundle, CertificateActivity.class);
    }
}
