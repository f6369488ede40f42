/*
 * Defines the account-removal view, which is told of code-sent, removal-success and error results,
 * and the presenter that requests the SMS code and submits the removal.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.remove;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

public class RemoveAccountContract {
    interface View extends BaseView {
        void onSendCodeSuccess();
        void onRemoveSuccess();
        void onError(String message);
    }

    interface Presenter extends BasePresenter<View> {
        void sendCode(String phoneNumber);
        void removeAccount(String account, String mobileCode);
    }
}
