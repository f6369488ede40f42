/*
 * Declares the login screen's calls with its presenter: the presenter sends codes and logs in with
 * a mode and a secret, and only login outcomes are reported to the view.
 */
package com.example.totomohiro.hnstudy.ui.login;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

/**
 * 描述：登录 View 和 Presenter
 */
public class LoginContract {

    interface View extends BaseView {
        //登录成功
        void onLoginSuccess();

        //登录失败
        void onLoginError(String message);

    }

    interface Presenter extends BasePresenter<View> {
        //发送验证码
        void sendVerificationCode(String phone);

        //登录
        void login(int loginType,String account, String secret);
    }
}
