/*
 * Lists the student's class sign-in records and forwards row actions to SignInPersenter, which
 * answers through the SignInView callbacks on this activity. Both sign success callbacks reload
 * the list with getSignList, and the reload replaces listData in full. Asking for leave takes two
 * steps: the row's classId is stored in mLeaveClassId, the leave types are requested, and their
 * callback opens the leave pop-up with that stored id. Errors from every request only show a
 * toast.
 */
package com.example.totomohiro.hnstudy.ui.my.signin;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.signin.SigninListAdapter;
import com.example.totomohiro.hnstudy.utils.PopupUtils;
import com.yz.base.BaseActivity;
import com.yz.base.util.ToastUtil;
import com.yz.net.bean.Dict;
import com.yz.net.bean.SignInListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Class sign-in: the student's class sessions with their sign state. A row signs in, signs back or
 * asks leave for its class (the reasons come from the leave_type dictionary); the list reloads
 * after each.
 */
public class SignInActivity extends BaseActivity implements SignInView, SigninListAdapter.OnSelectListener {

    private final List<SignInListBean> listData = new ArrayList<>();
    private SigninListAdapter mAdapter;
    private SignInPersenter mPersenter;
    /**
     * The class of the row whose leave button was tapped, for the leave pop-up.
     */
    private int mLeaveClassId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    @Override
    protected String setTitle() {
        return getString(R.string.class_sign_in);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        // The adapter holds listData itself, so each reload changes this list in place and then
        // notifies the adapter.
        mAdapter = new SigninListAdapter(activity, listData);
        mAdapter.setOnSelectListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(mAdapter);
        mPersenter = new SignInPersenter(this);
    }

    @Override
    protected void initData() {
        mPersenter.getSignList();
    }

    @Override
    public void onGetSignListSuccess(List<SignInListBean> data) {
        // Replaces the whole list, and a null response empties it.
        listData.clear();
        if (data != null) {
            listData.addAll(data);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSignInSuccess(String reward) {
        // The pop-up shows the reward, and the reload then refreshes each row's sign state.
        PopupUtils.signInShow(activity, reward);
        mPersenter.getSignList();
    }

    @Override
    public void onSignSuccess() {
        mPersenter.getSignList();
    }

    @Override
    public void onGetLeaveTypeSuccess(List<Dict> data) {
        // Uses the class stored at the last leave tap. If two taps come before the response, the
        // later class is used.
        PopupUtils.backSign(activity, data, mPersenter, mLeaveClassId);
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void itemClickListener(View v, int position) {
    }

    @Override
    public void signInListener(View v, int position) {
        // The row's signId identifies the sign-in record. The position comes from the adapter at
        // tap time.
        mPersenter.signIn(listData.get(position).getSignId());
    }

    @Override
    public void signBackListener(View v, int position) {
        mPersenter.signBack(listData.get(position).getSignId());
    }

    @Override
    public void leaveListener(View v, int position) {
        // Stored here because the pop-up opens later, in onGetLeaveTypeSuccess.
        mLeaveClassId = listData.get(position).getClassId();
        mPersenter.getLeaveType();
    }
}
