/*
 * Declares the two sides of the register screen: what the view is told about results, and the
 * network actions the presenter offers it.
 */
package com.example.totomohiro.hnstudy.ui.register;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

public class RegisterContract {

    interface View extends BaseView {
        void onError(String message);

        void onLoginSuccess();

        void onUpdatePasswordSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        void register(String username, String mobile, String password, String code);

        void sendCode(String mobile, int type);

        void login(String username, String password);

        void retrievePwd(String mobile, String verificationCode, String password);
    }
}
