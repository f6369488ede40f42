/*
 * Carries out the network steps behind the register screen as chains of JSON posts, each step
 * started from the previous step's success callback. Registration verifies the SMS code, creates
 * the account, then logs in through login. A password reset verifies the code, then updates the
 * password. A failing step stops the chain and passes the server message to the view's onError.
 * Login stores the returned tokens and the phone number in shared preferences, fetches the user
 * info, checks whether the student is bound to a class and notifies EventBus subscribers before
 * the view moves on.
 */
package com.example.totomohiro.hnstudy.ui.register;

import android.content.Intent;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.bindingclass.BinDingClassActivity;
import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.yz.base.ContextHolder;
import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.BaseUtil;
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

public class RegisterPresenter extends BasePresenterImpl<RegisterContract.View> implements RegisterContract.Presenter {

    /**
     * The second argument is sent as mobile in both requests and as username at registration. The
     * activity passes the phone number as both arguments.
     */
    @Override
    public void register(String mobile, String username, String password, String mobileCode) {
        JSONObject sms = new JSONObject();
        // A JSONException only prints its stack trace; the request is still sent with whatever
        // fields were added before it.
        try {
            sms.put("mobile", username);
            sms.put("mobileCode", mobileCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://api.example/haip-auth-server/sms/verify-code", sms, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> bean) {
                // This body is built only inside the verify step's success callback, so the
                // register request is never sent when the code is rejected.
                JSONObject register = new JSONObject();
                try {
                    register.put("username", username);
                    register.put("password", password);
                    register.put("mobile", username);
                    register.put("platform", "android");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpRequest.getInstance().postJson("https://api.example/haip-auth-server/register", register, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> bean) {
                        ToastUtil.show(BaseUtil.getResString(R.string.registerSuccess));
                        // Logs in right away with the same credentials, so the user does not have
                        // to sign in after registering.
                        login(username, password);
                    }

                    @Override
                    public void onError(Result<String> bean) {
                        // Every callback checks that mView is non-null, so an answer that arrives
                        // while mView is null is dropped rather than causing a crash.
                        if (mView != null) {
                            mView.onError(bean.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onError(Result<String> bean) {
                if (mView != null) {
                    mView.onError(bean.getMessage());
                }
            }
        });
    }

    @Override
    public void sendCode(String mobile, int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // type 1 picks the registration code endpoint and type 2 picks the password-reset one.
        String url = "";
        if (type == 1) {
            //注册
            url = "https://api.example/haip-auth-server/sms/send-register-code";
        } else if (type == 2) {
            //找回密码
            url = "https://api.example/haip-auth-server/sms/send-find-password-code";
        }
        HttpRequest.getInstance().postJson(url, jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                // Both outcomes only show the server message. The view is not told, so a countdown
                // already started in the activity keeps running.
                ToastUtil.show(result.getMessage());
            }

            @Override
            public void onError(Result<String> result) {
                ToastUtil.show(result.getMessage());
            }
        });
    }

    @Override
    public void retrievePwd(String mobile, String mobileCode, String password) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", mobile);
            jsonObject.put("mobileCode", mobileCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The first step checks only the mobile and the code. The new password is sent in the
        // second request.
        HttpRequest.getInstance().postJson("https://api.example/haip-auth-server/boss/forgetPwd", jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("mobile", mobile);
                    jsonObject.put("password", password);
                    // The single password the user typed is sent twice, as password and as
                    // password1.
                    jsonObject.put("password1", password);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HttpRequest.getInstance().postJson("https://api.example/haip-auth-server/boss/updatePwd", jsonObject, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        // Shows the server message, then lets the view dismiss its dialog and
                        // close.
                        ToastUtil.show(result.getMessage());
                        if (mView != null) {
                            mView.onUpdatePasswordSuccess();
                        }
                    }

                    @Override
                    public void onError(Result<String> result) {
                        if (mView != null) {
                            mView.onError(result.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void login(String username, String password) {
        Map<String, String> params = new HashMap<>();
        params.put("scope", "read");
        // Every space is removed from the username and the password, for example "138 0013 8000"
        // becomes "13800138000".
        if (username.contains(" ")) {
            username = username.replaceAll(" ", "");
        }
        // These are form fields for the OAuth2 password grant with scope read, posted through
        // postAuth rather than as JSON.
        params.put("grant_type", "password");
        params.put("username", username);
        if (password.contains(" ")) {
            password = password.replaceAll(" ", "");
        }
        params.put("password", password);
        // This copy of the cleaned username is needed because the anonymous callback below can
        // only capture effectively final locals, and username was reassigned.
        String finalUsername = username;
        HttpRequest.getInstance().postAuth("https://api.example/haip-auth-server/oauth/token", params, new HttpCallback<LoginBean>() {
            @Override
            public void onSuccess(Result<LoginBean> result) {
                LoginBean loginBean = result.getData();
                // A missing body and an empty access token both count as failure and go to onError
                // with the result message.
                if (loginBean != null) {
                    String access_token = loginBean.getAccess_token();
                    if (!TextUtils.isEmpty(access_token)) {
                        // token_type is stored with a trailing space appended. The phone number is
                        // saved under both mobile and phone, and again in the separate "phone"
                        // preferences.
                        SpUtil.getUser().edit().putString("token", access_token).putString("refresh_token", loginBean.getRefresh_token())
                                .putString("token_type", loginBean.getToken_type() + " ").putString("mobile", finalUsername).putString("phone", finalUsername).apply();
                        SpUtil.getEditor("phone").putString("phone", finalUsername).apply();
                        UserUtils.getUserInfo();
                        ToastUtil.showLongToast("登录成功");
                        // The bind check does not block: the event post and onLoginSuccess below
                        // run before its answer comes back.
                        HttpRequest.getInstance().postJson("https://api.example/haip-biz/user-student/is-bind", new JSONObject(), new HttpCallback<String>() {
                            @Override
                            public void onSuccess(Result<String> result) {
                                String data = result.getData();
                                // Any data other than the string "1", including no data at all,
                                // opens the class binding screen from whichever activity is
                                // current when the answer arrives.
                                if (data == null || !data.equals("1")) {
                                    AppCompatActivity currentActivity = ContextHolder.currentActivity;
                                    currentActivity.startActivity(new Intent(currentActivity, BinDingClassActivity.class));
                                }
                            }

                            // A failed bind check is ignored, because login has already been
                            // reported as successful.
                            @Override
                            public void onError(Result<String> result) {

                            }
                        });
                        // Posts an EventBean carrying 1 to EventBus subscribers before the view is
                        // told about the login.
                        EventBus.getDefault().post(new EventBean(1));
                        if (mView != null) {
                            mView.onLoginSuccess();
                        }
                    } else {
                        if (mView != null) {
                            mView.onError(result.getMessage());
                        }
                    }
                } else {
                    if (mView != null) {
                        mView.onError(result.getMessage());
                    }
                }
            }

            @Override
            public void onError(Result<LoginBean> result) {
                if (mView != null) {
                    mView.onError(result.getMessage());
                }
            }
        });
    }
}
