/*
 * Presenter that turns each phone-change step into one JSON POST through the shared HttpRequest
 * instance. Every callback shows the server's result message as a toast, on success and on error
 * alike. Only verifyCode and upDateMobile report back to the view, each behind a null check on
 * mView. So the screen advances only when those calls succeed, and an error leaves it in its
 * current step.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneNumberPresenter extends BasePresenterImpl<ChangePhoneNumberContract.View> implements ChangePhoneNumberContract.Presenter {
    @Override
    public void senCodeOld(String phone) {
        // The body is {"mobile": phone}, where phone is the stored old number supplied by the
        // screen.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-auth-server/sms/send-mmobile-code", json, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // Sending only toasts, because the view's countdown has already started whatever
                // the outcome.
                ToastUtil.show(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    @Override
    public void verifyCode(String phone, String code) {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", phone);
            json.put("mobileCode", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-auth-server/sms/verify-code", json, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                ToastUtil.show(result.getMessage());
                // The view may be gone by the time the reply arrives, so it is checked before the
                // step switch.
                if (mView != null) {
                    mView.verifyCodeSuccess();
                }
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    @Override
    public void sendCodeNew(String phone) {
        JSONObject json = new JSONObject();
        try {
            // Here mobile carries the new number typed by the user.
            json.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-auth-server/sms/send-identity-code", json, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    @Override
    public void upDateMobile(String phone, String code, String account) {
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", phone);
            json.put("mobileCode", code);
            // account carries the old number, so the body holds the new mobile, its code and the
            // current number together.
            json.put("account", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://service.example/haip-auth-server/oapi/update-mobile", json, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                ToastUtil.show(result.getMessage());
                // On success the view sends the user home; on error nothing else changes and the
                // user can retry.
                if (mView != null) {
                    mView.updateMobileSuccess();
                }
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }
}
