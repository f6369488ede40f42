/*
 * Sends the password change as a JSON POST. When the server reports success, it shows a toast,
 * fires a second POST asking the server to drop the token for the saved phone number, then tells
 * the view to close. On error it only shows the server's message and does not notify the view, so
 * the screen stays open for another try.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.modify.pwd;

import android.text.TextUtils;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordModifyPresenter extends BasePresenterImpl<PasswordModifyContract.View> implements PasswordModifyContract.Presenter {
    @Override
    public void modifyPwd(String oldPassword, String password, String password1) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The keys oldPassword, password and password1 carry the old, new and repeated new
            // values, in the order the activity passes them.
            jsonObject.put("oldPassword", oldPassword);
            jsonObject.put("password", password);
            jsonObject.put("password1", password1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance()
                .postJson("https://service.example/haip-auth-server/oapi/update-password", jsonObject, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        ToastUtil.show("修改成功");
                        // delToken is called before the view callback and does not wait for its
                        // own response, so the screen may close while that request is still
                        // pending; the null check skips the callback when no view is attached.
                        delToken();
                        if (mView != null) {
                            mView.onSuccess();
                        }
                    }

                    @Override
                    public void onError(Result<String> result) {
                        ToastUtil.show(result.getMessage());
                    }
                });
    }

    @Override
    public void delToken() {
        // Reads the value saved under key phone in the phone preferences, defaulting to an empty
        // string, and strips every space, so "123 4567 8901" becomes "12345678901".
        String phone = SpUtil.getSp("phone").getString("phone", "");
        if (!TextUtils.isEmpty(phone) && phone.contains(" ")) {
            phone = phone.replace(" ", "");
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("clientId", "frontend-client2");
            jsonObject.put("mobile", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Passing a null callback means this request's response, success or failure, is not
        // handled here.
        HttpRequest.getInstance().postJson("https://service.example/haip-auth-server/oapi/delToken", jsonObject, null);
    }
}
