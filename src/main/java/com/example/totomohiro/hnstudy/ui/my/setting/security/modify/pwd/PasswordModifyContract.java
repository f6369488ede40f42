/*
 * Pairs the password-change view, which is told only of success, with a presenter that submits the
 * change and asks the server to delete the login token.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.pwd;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

public class PasswordModifyContract {
    interface View extends BaseView {
        void onSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        void modifyPwd(String oldPassword, String password, String password1);
        void delToken();
    }
}
