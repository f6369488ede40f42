/*
 * Drives one screen used both for new-user registration (type 1) and for resetting a forgotten
 * password (type 2). The type comes from the launching intent's "type" extra and defaults to 1.
 * initView labels the title, button and password hint by type and sends every clickable view to
 * onClick. onClick checks the input, the network state and the agreement checkbox, then hands the
 * phone, code and password to RegisterPresenter. The presenter answers through onError,
 * onLoginSuccess or onUpdatePasswordSuccess, and the loading dialog shown before a submit is
 * dismissed on error or after a password reset.
 */
package com.example.totomohiro.hnstudy.ui.register;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;

/**
 * 注册页面
 */
public class RegisterActivity extends BaseMVPActivity<RegisterContract.View, RegisterPresenter> implements RegisterContract.View, View.OnClickListener {

    private EditText mEtRegisterPhone, mEtRegisterVerificationCode, mEtRegisterPassword;
    private AppCompatCheckBox mCbProtocol;
    private ImageView mIvClearPhone, mIvShowPassword;
    private TextView mTvGetVerificationCode;
    /**
     * Created on the first accepted code request and reused after that; cancelled in onDestroy so
     * the countdown stops with the screen.
     */
    private CountDownTimerUtils countDownTimerUtils;
    /**
     * 1 selects registration and 2 selects password reset; initView, the code request and the
     * submit button all read it, so it must already hold the extra's value when initView runs.
     */
    private int type = 1;
    /**
     * Tracks whether the password field currently shows plain text; flipped each time the eye icon
     * is tapped.
     */
    private boolean showPassword = false;
    private ProgressLoadingDialog mDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mDialog = new ProgressLoadingDialog(activity);
        ImageView ivBack = findViewById(R.id.iv_back);
        TextView tvRegisterTitle = findViewById(R.id.tv_register_title);
        mEtRegisterPhone = findViewById(R.id.et_register_phone);
        mIvClearPhone = findViewById(R.id.iv_clear_phone);
        mEtRegisterVerificationCode = findViewById(R.id.et_register_verification_code);
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        mEtRegisterPassword = findViewById(R.id.et_register_password);
        mIvShowPassword = findViewById(R.id.iv_show_password);
        mCbProtocol = findViewById(R.id.cb_protocol);
        TextView tvServiceAgreement = findViewById(R.id.tv_service_agreement);
        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        Button btRegister = findViewById(R.id.bt_register);

        // Any type other than 1 or 2 leaves the layout's own title, button text and hint in place.
        if (type == 1) {
            tvRegisterTitle.setText(R.string.new_user_registration);
            btRegister.setText(R.string.register);
            mEtRegisterPassword.setHint(R.string.please_input_a_password);
        } else if (type == 2) {
            tvRegisterTitle.setText(R.string.forgot_password);
            btRegister.setText(R.string.reset_password);
            mEtRegisterPassword.setHint(R.string.please_enter_the_new_password);
        }

        ivBack.setOnClickListener(this);
        mIvClearPhone.setOnClickListener(this);
        mTvGetVerificationCode.setOnClickListener(this);
        mIvShowPassword.setOnClickListener(this);
        tvServiceAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        btRegister.setOnClickListener(this);

        // Shows the clear icon only while the phone field has text. Clearing the field through
        // that icon fires this watcher again, which hides the icon.
        mEtRegisterPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mIvClearPhone.setVisibility(!BaseUtil.getText(mEtRegisterPhone).isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onError(String message) {
        // Dismisses the loading dialog shown before a submit, then shows the message passed up by
        // the presenter.
        mDialog.dismiss();
        ToastUtil.show(message);
    }

    @Override
    public void onLoginSuccess() {
        // Reached after registration has also logged the user in, so the screen moves straight on
        // to home.
        Utils.goHome(activity);
    }

    @Override
    public void onUpdatePasswordSuccess() {
        // The password reset is complete; finishing this activity returns to the screen that
        // started it.
        mDialog.dismiss();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_clear_phone:
                mEtRegisterPhone.setText("");
                break;
            case R.id.tv_get_verification_code:
                String phone = BaseUtil.getText(mEtRegisterPhone);
                // The checks run in order: empty phone, no network, then agreement not accepted.
                // Only the first one that fails is reported, and nothing is sent.
                if (phone.isEmpty()) {
                    ToastUtil.show(getString(R.string.phonenull));
                } else if (BaseUtil.networkIsNotConnected()) {
                    // no network connection message
                    ToastUtil.show(BaseUtil.getResString(R.string.network_not_connected));
                } else if (!mCbProtocol.isChecked()) {
                    ToastUtil.show(getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy));
                } else {
                    // The 60000 ms countdown starts before the request goes out, whatever the
                    // server then answers.
                    if (countDownTimerUtils == null) {
                        countDownTimerUtils = new CountDownTimerUtils(mTvGetVerificationCode, 60000);
                    }
                    countDownTimerUtils.start();
                    // type tells the presenter which code endpoint to call.
                    if (mPresenter != null) mPresenter.sendCode(phone, type);
                }
                break;
            case R.id.iv_show_password:
                // PasswordTransformationMethod masks the characters, and
                // HideReturnsTransformationMethod shows them as typed.
                if (showPassword) {
                    mEtRegisterPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    mIvShowPassword.setImageResource(R.mipmap.ic_login_hide_password);
                    showPassword = false;
                } else {
                    mEtRegisterPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    mIvShowPassword.setImageResource(R.mipmap.ic_login_show_password);
                    showPassword = true;
                }
                // Setting a new transformation method moves the cursor, so it is put back at the
                // end of the current text.
                mEtRegisterPassword.setSelection(BaseUtil.getText(mEtRegisterPassword).length());
                break;
            // Both links open WebViewActivity with the page address passed under the "url" key.
            case R.id.tv_service_agreement:
                Bundle bundle = new Bundle();
                bundle.putString("url", "https://web.example/agreement");
                startActivity(bundle, WebViewActivity.class);
                break;
            case R.id.tv_privacy_policy:
                bundle = new Bundle();
                bundle.putString("url", "https://web.example/privacyPolicy");
                startActivity(bundle, WebViewActivity.class);
                break;
            case R.id.bt_register:
                if (BaseUtil.networkIsNotConnected()) {
                    // no network connection message
                    ToastUtil.show(BaseUtil.getResString(R.string.network_not_connected));
                } else if (mCbProtocol.isChecked()) {
                    if (mPresenter != null) {
                        mDialog.show();
                        // The phone number is read again here because the field may have changed
                        // since the code was requested.
                        phone = BaseUtil.getText(mEtRegisterPhone);
                        if (type == 1) {
                            // The phone number fills both the first and second arguments of
                            // register.
                            mPresenter.register(phone, phone, BaseUtil.getText(mEtRegisterPassword), BaseUtil.getText(mEtRegisterVerificationCode));
                        } else if (type == 2) {
                            // retrievePwd takes the code before the password, which is the reverse
                            // of register's argument order.
                            mPresenter.retrievePwd(phone, BaseUtil.getText(mEtRegisterVerificationCode), BaseUtil.getText(mEtRegisterPassword));
                        }
                    }
                } else {
                    ToastUtil.show(getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy));
                }
                break;
        }
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void getBundle(Intent extras) {
        // Without extras, type keeps its default of 1, and a missing "type" key also yields 1.
        Bundle bundle = extras.getExtras();
        if (bundle != null) {
            type = bundle.getInt("type", 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is null when no code was ever requested, because the timer is only created at that
        // point.
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
    }
}
