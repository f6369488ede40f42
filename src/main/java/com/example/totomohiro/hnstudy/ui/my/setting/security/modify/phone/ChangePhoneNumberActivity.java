/*
 * Two-step phone number change screen driven by the isFirst flag. First the user requests and
 * enters a code for the stored number, and the presenter checks it. Its verifyCodeSuccess callback
 * flips the screen to the second step, where a code goes to the new number and the presenter is
 * asked to update the account. The send-code and submit taps both read isFirst to pick their
 * request, and one countdown timer throttles the send-code button.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;

public class ChangePhoneNumberActivity extends BaseMVPActivity<ChangePhoneNumberContract.View, ChangePhoneNumberPresenter> implements ChangePhoneNumberContract.View, View.OnClickListener {
    private TextView mTvTips;
    private TextView mTvPhone;
    private EditText mEtNewPhone;
    private EditText mEtVerificationCode;
    private Button mBtChangePhone;
    private ImageView mIvClearPhone;
    private TextView mTvGetVerificationCode;
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Stored number with spaces removed, loaded in initData; it receives the first code and is
     * sent as the account in the final update.
     */
    private String phone;
    /**
     * True until the old number's code is verified; only verifyCodeSuccess sets it false, and
     * nothing sets it back.
     */
    private boolean isFirst = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone_number;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();
        mTvTips = findViewById(R.id.tv_tips);
        mTvPhone = findViewById(R.id.tv_phone);
        mEtNewPhone = findViewById(R.id.et_new_phone);
        mIvClearPhone = findViewById(R.id.iv_clear_phone);
        mEtVerificationCode = findViewById(R.id.et_verification_code);
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        mBtChangePhone = findViewById(R.id.bt_change_phone);
        mIvClearPhone.setOnClickListener(this);
        mTvGetVerificationCode.setOnClickListener(this);
        mBtChangePhone.setOnClickListener(this);
        mEtNewPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is shown only while the new-number field has text.
                mIvClearPhone.setVisibility(BaseUtil.getText(mEtNewPhone).isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    protected void initData() {
        SharedPreferences sp = SpUtil.getSp("phone");
        phone = sp.getString("phone", "");
        if (!TextUtils.isEmpty(phone)) {
            // Spaces are stripped before masking so the fixed indexes below count digits only.
            if (phone.contains(" ")) {
                phone = phone.replace(" ", "");
            }
            StringBuilder sb = new StringBuilder(phone);
            // Characters at indexes 3 to 6 become asterisks, e.g. 13812345678 becomes 138****5678;
            // an end past the length is clamped to it, but a start past the length makes replace
            // throw.
            sb.replace(3, 7, "****");
            mTvPhone.setText("+86 " + sb);
        }
    }

    @Override
    protected void getBundle(Intent extras) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_clear_phone) {
            mEtNewPhone.setText("");
        } else if (id == R.id.tv_get_verification_code) {
            // The network check guards only code sending; the submit button posts without it.
            if (BaseUtil.networkIsNotConnected()) {
                ToastUtil.show(BaseUtil.getResString(R.string.network_not_connected));
                return;
            }
            if (mPresenter != null) {
                if (mCountDownTimerUtils == null) {
                    // Created lazily for a 60000 ms countdown and reused until verifyCodeSuccess
                    // discards it.
                    mCountDownTimerUtils = new CountDownTimerUtils(mTvGetVerificationCode, 60000);
                }
                if (isFirst) {
                    mPresenter.senCodeOld(phone);
                    // The countdown starts right after the request is issued, without waiting for
                    // the server's reply.
                    mCountDownTimerUtils.start();
                } else {
                    String newPhone = BaseUtil.getText(mEtNewPhone);
                    if (newPhone.isEmpty()) {
                        ToastUtil.show(getString(R.string.phonenull));
                        return;
                    }
                    mPresenter.sendCodeNew(newPhone);
                    mCountDownTimerUtils.start();
                }
            }
        } else if (id == R.id.bt_change_phone) {
            if (mPresenter != null) {
                String verificationCode = BaseUtil.getText(mEtVerificationCode);
                // In the first step only the code is required, because the stored number supplies
                // the phone.
                if (isFirst) {
                    if (verificationCode.isEmpty()) {
                        ToastUtil.show(getString(R.string.please_enter_the_verification_code));
                        return;
                    }
                    mPresenter.verifyCode(phone, verificationCode);
                } else {
                    String newPhone = BaseUtil.getText(mEtNewPhone);
                    if (newPhone.isEmpty()) {
                        ToastUtil.show(getString(R.string.phonenull));
                        return;
                    }
                    if (verificationCode.isEmpty()) {
                        ToastUtil.show(getString(R.string.please_enter_the_verification_code));
                        return;
                    }
                    // The new number and its code are sent together with the old stored number as
                    // the account field.
                    mPresenter.upDateMobile(newPhone, verificationCode, phone);
                }
            }
        }
    }

    @Override
    public void verifyCodeSuccess() {
        // Switches to the second step: the masked old number is hidden, the new-number field is
        // shown and the old code is cleared.
        isFirst = false;
        mTvTips.setText(R.string.fill_in_the_new_mobile_number);
        mTvPhone.setVisibility(View.GONE);
        mEtNewPhone.setVisibility(View.VISIBLE);
        mEtVerificationCode.setText("");
        mBtChangePhone.setText(com.yz.base.R.string.confirm);
        // The old-number countdown is stopped, and the send-code label, colour and enabled state
        // are restored by hand. The timer is then set to null, so the next send-code tap builds a
        // fresh one for the new number.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
        mTvGetVerificationCode.setTextColor(BaseUtil.getColor(R.color.ff4791ff));
        mTvGetVerificationCode.setText(R.string.get_verification_code);
        mTvGetVerificationCode.setEnabled(true);
        mTvGetVerificationCode.setClickable(true);
        mCountDownTimerUtils = null;
    }

    @Override
    public void updateMobileSuccess() {
        // Reached only after the presenter's update request succeeds.
        Utils.goHome(activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running when the screen closes is cancelled; the field is null after
        // verification or if no code was ever requested.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
        }
    }
}
