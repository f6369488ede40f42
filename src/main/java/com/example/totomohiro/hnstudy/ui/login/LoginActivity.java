/*
 * Signs the user in either with an account and password or with a phone number and SMS code.
 * loginType switches one set of fields between the two modes. initView binds every clickable view
 * to onClick, which dispatches on the view id, and initData prefills the phone field from saved
 * preferences. Sending a code and logging in both go through the presenter, which answers through
 * onLoginSuccess or onLoginError; both dismiss the progress dialog shown before login. The
 * countdown timer created for the code button is cancelled in onDestroy.
 */
package com.example.totomohiro.hnstudy.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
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
import com.example.totomohiro.hnstudy.ui.register.RegisterActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.example.totomohiro.hnstudy.utils.CountDownTimerUtils;
import com.tencent.vasdolly.helper.ChannelReaderUtil;
import com.yz.base.dialog.ProgressLoadingDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;

/**
 * 描述：登录
 */
public class LoginActivity extends BaseMVPActivity<LoginContract.View, LoginPresenter> implements LoginContract.View, View.OnClickListener {

    private ProgressLoadingDialog mDialog;
    private ImageView mIvClearPhone;
    private EditText mEtLoginPhone;
    /**
     * Created on the first code request and reused after that, so later taps call start on the
     * same 60-second instance.
     */
    private CountDownTimerUtils countDownTimerUtils;
    private TextView mTvGetVerificationCode;
    private EditText mEtLoginVerificationCode;
    private ImageView mIvShowPassword;
    private EditText mEtLoginPassword;
    private TextView mTvLoginTitle;
    private AppCompatCheckBox mCbProtocol;
    private TextView mTvSmsQuickLogin;
    private TextView mTvForgotPassword;
    //是否显示密码
    private boolean showPassword = false;
    //1-账号密码登录;2-验证码登录
    private int loginType = 1;

    @Override
    protected void getBundle(Intent extras) {

    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The dialog carries the signing-in text and is shown only around the login request.
        mDialog = new ProgressLoadingDialog(activity, getString(R.string.signing_in));
        ImageView ivBack = findViewById(R.id.iv_back);
        mTvLoginTitle = findViewById(R.id.tv_login_title);
        mEtLoginPhone = findViewById(R.id.et_login_phone);
        mIvClearPhone = findViewById(R.id.iv_clear_phone);
        mEtLoginPassword = findViewById(R.id.et_login_password);
        mIvShowPassword = findViewById(R.id.iv_show_password);
        mEtLoginVerificationCode = findViewById(R.id.et_login_verification_code);
        mTvGetVerificationCode = findViewById(R.id.tv_get_verification_code);
        mCbProtocol = findViewById(R.id.cb_protocol);
        TextView tvServiceAgreement = findViewById(R.id.tv_service_agreement);
        TextView tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);
        Button btLogin = findViewById(R.id.bt_login);
        TextView tvNewUserRegistration = findViewById(R.id.tv_new_user_registration);
        mTvSmsQuickLogin = findViewById(R.id.tv_sms_quick_login);
        mTvForgotPassword = findViewById(R.id.tv_forgot_password);

        ivBack.setOnClickListener(this);
        mIvClearPhone.setOnClickListener(this);
        mIvShowPassword.setOnClickListener(this);
        mTvGetVerificationCode.setOnClickListener(this);
        tvServiceAgreement.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
        mTvSmsQuickLogin.setOnClickListener(this);
        btLogin.setOnClickListener(this);
        tvNewUserRegistration.setOnClickListener(this);
        mTvForgotPassword.setOnClickListener(this);

        //文字监听
        mEtLoginPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the clear button only while the phone field has text.
                mIvClearPhone.setVisibility(!BaseUtil.getText(mEtLoginPhone).isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void initData() {
        //获取渠道号
        String channel = ChannelReaderUtil.getChannel(activity);
        // The saved phone is prefilled for every install channel except this one, with spaces
        // stripped before it is shown.
        if (!"huawei_market".equals(channel)) {
            // Reads key "phone" from the preference store named "phone". When nothing is stored,
            // the isEmpty check skips the prefill.
            String phone = SpUtil.getSp("phone").getString("phone", "");
            if (!TextUtils.isEmpty(phone)) {
                if (phone.contains(" ")) {
                    phone = phone.replace(" ", "");
                }
                mEtLoginPhone.setText(phone);
            }
        }
    }

    /**
     * Each branch is chosen by view id; the ids are those of the views registered in initView.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            //返回
            if (loginType == 1) {
                finish();
            } else {
                //账号密码登录
                loginType = 1;
                mTvLoginTitle.setText(R.string.password_login);
                mEtLoginPassword.setVisibility(View.VISIBLE);
                mIvShowPassword.setVisibility(View.VISIBLE);
                mEtLoginVerificationCode.setVisibility(View.GONE);
                mTvGetVerificationCode.setVisibility(View.GONE);
                mTvForgotPassword.setVisibility(View.VISIBLE);
                mTvSmsQuickLogin.setVisibility(View.VISIBLE);
                // Account mode takes plain text, while code mode switches the same field to phone
                // input.
                mEtLoginPhone.setInputType(InputType.TYPE_CLASS_TEXT);
                mEtLoginPhone.setHint(R.string.please_enter_your_account);
            }
        } else if (id == R.id.iv_clear_phone) {
            //清除手机号
            mEtLoginPhone.setText("");
        } else if (id == R.id.iv_show_password) {
            //显示密码
            if (showPassword) {
                //隐藏密码
                mEtLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                mIvShowPassword.setImageResource(R.mipmap.ic_login_hide_password);
                //密码设置为隐藏状态
                showPassword = false;
            } else {
                //显示密码
                mEtLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                mIvShowPassword.setImageResource(R.mipmap.ic_login_show_password);
                //密码设置为显示状态
                showPassword = true;
            }
            //设置光标位置的方法
            mEtLoginPassword.setSelection(BaseUtil.getText(mEtLoginPassword).length());
        } else if (id == R.id.tv_get_verification_code) {
            //获取验证码
            //手机号
            String userPhone = BaseUtil.getText(mEtLoginPhone);
            // Checks run in order: empty phone, then network, then agreement. Any failure returns
            // before the countdown or the request starts.
            if (userPhone.isEmpty()) {
                ToastUtil.show(getString(R.string.phonenull));
                return;
            }
            if (BaseUtil.networkIsNotConnected()) {
                //无网络
                ToastUtil.show(BaseUtil.getResString(R.string.network_not_connected));
                return;
            }
            if (!mCbProtocol.isChecked()) {
                ToastUtil.show(getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy));
                return;
            }
            if (countDownTimerUtils == null) {
                //60s
                countDownTimerUtils = new CountDownTimerUtils(mTvGetVerificationCode, 60000);
            }
            // The countdown starts before the request is sent, and the contract brings no result
            // of the send back to this screen.
            countDownTimerUtils.start();
            if (mPresenter != null) {
                mPresenter.sendVerificationCode(userPhone);
            }
        } else if (id == R.id.tv_service_agreement) {
            //服务协议
            Bundle bdServiceAgreement = new Bundle();
            // Both agreement links open in WebViewActivity, which receives the page address under
            // the "url" key.
            bdServiceAgreement.putString("url", "https://user.company.example/agreement");
            startActivity(bdServiceAgreement, WebViewActivity.class);
        } else if (id == R.id.tv_privacy_policy) {
            //隐私政策
            Bundle bdPrivacyPolicy = new Bundle();
            bdPrivacyPolicy.putString("url", "https://user.company.example/privacyPolicy");
            startActivity(bdPrivacyPolicy, WebViewActivity.class);
        } else if (id == R.id.tv_sms_quick_login) {
            //短信快捷登录
            if (loginType == 1) {
                loginType = 2;
            } else if (loginType == 2) {
                loginType = 1;
            }
            if (loginType == 1) {
                //账号密码登录
                mTvLoginTitle.setText(getString(R.string.password_login));
                mEtLoginPassword.setVisibility(View.VISIBLE);
                mIvShowPassword.setVisibility(View.VISIBLE);
                mEtLoginVerificationCode.setVisibility(View.GONE);
                mTvGetVerificationCode.setVisibility(View.GONE);
                mTvForgotPassword.setVisibility(View.VISIBLE);
                mTvSmsQuickLogin.setVisibility(View.VISIBLE);
                mEtLoginPhone.setInputType(InputType.TYPE_CLASS_TEXT);
                mEtLoginPhone.setHint(R.string.please_enter_your_account);
            } else if (loginType == 2) {
                //验证码登录
                mTvLoginTitle.setText(R.string.authentication_code_login);
                // Code mode also hides this toggle and the forgot-password link, so the back
                // button handles the return to password mode.
                mEtLoginPassword.setVisibility(View.GONE);
                mIvShowPassword.setVisibility(View.GONE);
                mEtLoginVerificationCode.setVisibility(View.VISIBLE);
                mTvGetVerificationCode.setVisibility(View.VISIBLE);
                mTvForgotPassword.setVisibility(View.GONE);
                mTvSmsQuickLogin.setVisibility(View.GONE);
                mEtLoginPhone.setInputType(InputType.TYPE_CLASS_PHONE);
                mEtLoginPhone.setHint(R.string.please_enter_your_mobile_number);
            }
        } else if (id == R.id.bt_login) {
            //登录
            if (BaseUtil.networkIsNotConnected()) {
                //无网络
                ToastUtil.show(BaseUtil.getResString(R.string.network_not_connected));
                return;
            }
            if (!mCbProtocol.isChecked()) {
                ToastUtil.show(getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy));
                return;
            }
            // The dialog is shown only when a presenter exists, matching the callbacks that
            // dismiss it.
            if (mPresenter != null) {
                mDialog.show();
                // The second value sent depends on the mode: the password in mode 1, the
                // verification code in mode 2.
                if (loginType == 1) {
                    //1-账号密码登录;
                    mPresenter.login(1,BaseUtil.getText(mEtLoginPhone), BaseUtil.getText(mEtLoginPassword));
                } else if (loginType == 2) {
                    //2-验证码登录
                    mPresenter.login(2,BaseUtil.getText(mEtLoginPhone), BaseUtil.getText(mEtLoginVerificationCode));
                }
            }
        } else if (id == R.id.tv_new_user_registration) {
            //新用户注册
            Bundle bdNewUserRegistration = new Bundle();
            // RegisterActivity is opened with type 1 for a new account and type 2 for forgotten
            // passwords.
            bdNewUserRegistration.putInt("type", 1);
            startActivity(bdNewUserRegistration, RegisterActivity.class);
        } else if (id == R.id.tv_forgot_password) {
            //忘记密码
            Bundle bdForgotPassword = new Bundle();
            bdForgotPassword.putInt("type", 2);
            startActivity(bdForgotPassword, RegisterActivity.class);
        }
    }

    @Override
    public void onLoginSuccess() {
        mDialog.dismiss();
        //登录成功，回到上个页面
        finish();
    }

    /**
     * Logs the message and shows it in a long toast; the fields keep their contents for another
     * try.
     */
    @Override
    public void onLoginError(String message) {
        mDialog.dismiss();
        KLog.e(message);
        ToastUtil.showLongToast(message);
    }

    @Override
    protected void onDestroy() {
        // Cancels the countdown if one was ever created, so it does not outlive the screen.
        super.onDestroy();
        if (countDownTimerUtils != null) {
            countDownTimerUtils.cancel();
        }
    }
}
