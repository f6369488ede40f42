/*
 * Logs a user in either by account and password (loginWay 1) or by phone and SMS code (loginWay
 * 2), and requests the SMS code. login checks the inputs, removes spaces, and posts a form to the
 * auth server. When the reply carries a non-empty access token, it saves the tokens and phone to
 * preferences, posts EventBean(1) and calls onLoginSuccess. Every failure reaches the view through
 * onLoginError with the server's message. After a successful login it also asks whether the
 * student is bound to a class, and opens BinDingClassActivity when the answer is not "1".
 */
package com.example.totomohiro.hnstudy.ui.login;

import android.content.Intent;
import android.text.TextUtils;

import com.example.totomohiro.hnstudy.ui.my.bindingclass.BinDingClassActivity;
import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.yz.base.ContextHolder;
import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.LoginBean;
import com.yz.net.bean.Result;
import com.yz.net.bean.event.EventBean;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter extends BasePresenterImpl<LoginContract.View> implements LoginContract.Presenter {
    @Override
    public void login(int loginWay, String phone, String password) {
        // loginWay 1 is account login and any other value is treated as phone login here, which
        // only changes the prompt shown for an empty first field.
        if (loginWay == 1){
            if (phone.isEmpty() && mView!= null){
                mView.onLoginError("请输入账号");
                return;
            }
        }else {
            if (phone.isEmpty() && mView!= null){
                mView.onLoginError("请输入手机号码");
                return;
            }
        }
        String url = "";
        // Form fields for the auth request; scope is always read, and the other fields depend on
        // the login way.
        Map<String, String> map = new HashMap<>();
        map.put("scope", "read");

        // All spaces are removed, so "138 0000 0000" is sent as "13800000000"; this cleaned value
        // is also the one saved after login.
        if (phone.contains(" ")) {
            phone = phone.replaceAll(" ", "");
        }
        // The anonymous callback below can only capture an effectively final variable, and phone
        // was reassigned above.
        final String finalPhone = phone;

        if (loginWay == 1) {
            url = "https://service.campus-learn.example/haip-auth-server/oauth/token";
            if (TextUtils.isEmpty(password) && mView != null) {
                mView.onLoginError("请输入密码");
                return;
            }
            if (password.contains(" ")) {
                password = password.replaceAll(" ", "");
            }
            map.put("grant_type", "password");
            map.put("username", phone);
            map.put("password", password);
        } else if (loginWay == 2) {
            url = "https://service.campus-learn.example/haip-auth-server/sms-login";
            if (TextUtils.isEmpty(password) && mView != null) {
                mView.onLoginError("请输入验证码");
                return;
            }
            if (password.contains(" ")) {
                password = password.replaceAll(" ", "");
            }
            map.put("grant_type", "mobile");
            map.put("mobile", phone);
            map.put("mobileCode", password);
        }
        HttpRequest.getInstance().postAuth(url, map, new HttpCallback<LoginBean>() {
            @Override
            public void onSuccess(Result<LoginBean> result) {
                LoginBean bean = result.getData();
                // Login counts as successful only when the response carries a non-empty access
                // token; a missing body or an empty token is reported with the server message
                // instead.
                if (bean != null) {
                    String access_token = bean.getAccess_token();
                    if (!TextUtils.isEmpty(access_token)) {
                        SpUtil.getUser().edit()
                                .putString("token", access_token)
                                .putString("refresh_token", bean.getRefresh_token())
                                .putString("token_type", bean.getToken_type() + " ")
                                .putString("mobile", finalPhone)
                                .putString("phone", finalPhone)
                                .apply();

                        // The phone is written a second time to a separate "phone" preferences
                        // file, in addition to the user preferences above.
                        SpUtil.getEditor("phone").putString("phone",finalPhone).apply();
                        UserUtils.getUserInfo();

                        ToastUtil.showLongToast("登录成功");

                        // Class-binding check: any answer other than "1", including null, opens
                        // the class-binding screen over the current activity. Errors are ignored
                        // and do not change the login result.
                        HttpRequest.getInstance().postJson("https://service.campus-learn.example/haip-biz/user-student/is-bind", new JSONObject(), new HttpCallback<String>() {
                            @Override
                            public void onSuccess(Result<String> result) {
                                String data = result.getData();
                                if ((data == null) || !data.equals("1")) {
                                    ContextHolder.currentActivity.startActivity(new Intent(ContextHolder.currentActivity, BinDingClassActivity.class));
                                }
                            }

                            @Override
                            public void onError(Result<String> result) {

                            }
                        });
                        // Event type 1 makes MainActivity reload its last-played course banner.
                        EventBus.getDefault().post(new EventBean(1));

                        if (mView != null)
                            mView.onLoginSuccess();
                    }else {
                        if (mView != null)
                            mView.onLoginError(result.getMessage());
                    }
                }else {
                    if (mView != null)
                        mView.onLoginError(result.getMessage());
                }
            }

            @Override
            public void onError(Result<LoginBean> result) {
                if (mView != null)
                    mView.onLoginError(result.getMessage());
            }
        });
    }

    /**
     * 发送验证码
     * @param phone 手机号
     */
    @Override
    public void sendVerificationCode(String phone) {
        // The number is sent as {"mobile": phone}; a JSONException is only printed, and the
        // request goes out either way.
        JSONObject object = new JSONObject();
        try {
            object.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest.getInstance().postJson("https://service.campus-learn.example/haip-auth-server/sms/send-login-code", object, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // Both outcomes only show the server's message as a toast; the view is not
                // notified.
                ToastUtil.show(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                String message = result.getMessage();
                KLog.e(message);
                ToastUtil.show(message);
            }
        });
    }

}
