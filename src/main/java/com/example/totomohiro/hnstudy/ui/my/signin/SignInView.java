package com.example.totomohiro.hnstudy.ui.my.signin;

import com.yz.net.bean.Dict;
import com.yz.net.bean.SignInListBean;

import java.util.List;

/**
 * The outcomes of SignInPersenter's requests; a failed request ends in onError.
 */
public interface SignInView {

    void onGetSignListSuccess(List<SignInListBean> data);

    void onSignInSuccess(String reward);

    /**
     * A sign-back or a leave went through; the server's message has been shown.
     */
    void onSignSuccess();

    void onGetLeaveTypeSuccess(List<Dict> data);

    void onError(String msg);
}
