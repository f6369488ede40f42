/*
 * Contract between the phone-change screen and its presenter: the presenter issues four requests,
 * and the view gets a callback after code verification succeeds and after the mobile update
 * succeeds.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

public class ChangePhoneNumberContract {
    interface View extends BaseView {
        void verifyCodeSuccess();

        void updateMobileSuccess();
    }

    interface Presenter extends BasePresenter<View> {
        void senCodeOld(String phone);

        void verifyCode(String phone, String code);

        void sendCodeNew(String phone);

        void upDateMobile(String phone, String code, String account);
    }
}
