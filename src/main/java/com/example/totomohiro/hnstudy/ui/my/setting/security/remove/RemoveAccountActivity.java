/*
 * Account-cancellation screen where the user enters a phone number, requests an SMS code, types it
 * and confirms in a warning dialog before the removal is sent. Requests go through the presenter,
 * and its callbacks onSendCodeSuccess, onRemoveSuccess and onError each dismiss the shared
 * progress dialog shown when a request starts. A successful removal logs out, removes the saved
 * account, clears all cached data and returns home. The countdown on the code button is created on
 * the first request and stopped in onDestroy.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.remove;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.CacheUtil;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;

public class RemoveAccountActivity extends BaseMVPActivity<RemoveAccountContract.View, RemoveAccountPresenter> implements RemoveAccountContract.View, View.OnClickListener {
    private TextView mTvGetVerificationCode;
    /**
     * Created on the first code request with a span of 60 * 1000 = 60000 ms, then reused for later
     * requests.
     */
    private CountDownTimerUtils mCountDownTimerUtils;
    private ProgressLoadingDialog mDialog;
    private EditText mEtPhone;
    private EditText mEtVerificationCode;

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        findViewById(R.id.bt_cancellation).setOnClickListener(this);

        mEtPhone = findViewById(R.id.et_phone);
        mEtVerificationCode = findViewById(R.id.et_verification_code);
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        mTvGetVerificationCode.setOnClickListener(this);

        mDialog = new ProgressLoadingDialog(activity);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void getBundle(Intent extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_remove_account;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Checks run in order, empty phone first and then network; either one stops before the
        // timer or request starts.
        if (id == R.id.tv_get_verification_code) {
            String phone = BaseUtil.getText(mEtPhone);
            if (phone.isEmpty()) {
                ToastUtil.show(getString(R.string.phonenull));
                return;
            }
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(R.string.network_not_connected));
                return;
            }
            if (mCountDownTimerUtils == null) {
                mCountDownTimerUtils = new CountDownTimerUtils(mTvGetVerificationCode, 60 * 1000);
            }
            // The code request, the progress dialog and the countdown start together, and only
            // when a presenter exists. onError only dismisses the dialog, so the countdown keeps
            // running even if sending fails.
            if (mPresenter != null) {
                mPresenter.sendCode(phone);
                mDialog.show();
                mCountDownTimerUtils.start();
            }

        } else if (id == R.id.bt_cancellation) {
            // The phone field also serves as the account identifier for removal.
            String account = BaseUtil.getText(mEtPhone);
            if (account.isEmpty()) {
                ToastUtil.show(getString(R.string.phonenull));
                return;
            }
            String mobileCode = BaseUtil.getText(mEtVerificationCode);
            if (mobileCode.isEmpty()) {
                ToastUtil.show(getString(R.string.please_enter_the_verification_code));
                return;
            }

            // Removal is sent only from the dialog's right button. The lambda captures account and
            // mobileCode as they were when the dialog was built, so edits made while it is open
            // are not used.
            new WarnDialog(activity, getString(R.string.confirm_to_cancel_the_current_account))
                    .rightListener(() -> {
                        if (mPresenter != null) {
                            mPresenter.removeAccount(account, mobileCode);
                            mDialog.show();
                        }
                    }).show();
        }
    }

    @Override
    public void onSendCodeSuccess() {
        mDialog.dismiss();
        ToastUtil.show(getString(R.string.sending_succeeded));
    }

    /**
     * Local cleanup happens only after the server confirms, in this order: logout, account
     * removal, cache clearing, then navigation home.
     */
    @Override
    public void onRemoveSuccess() {
        mDialog.dismiss();
        ToastUtil.show(getString(R.string.logout_succeeded));
        SpUtil.logout();
        SpUtil.removeAccount();
        CacheUtil.clearAllCache();

        Utils.goHome(activity);
    }

    @Override
    public void onError(String message) {
        mDialog.dismiss();
        ToastUtil.show(message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a screen closed before any code was requested, when the timer was
        // never created.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
    }
}
