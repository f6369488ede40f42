/*
 * Turns the two account-removal steps into JSON POSTs: one asks the server to text a removal code
 * to a phone number, and the other submits the account with that code. Each reply goes to the view
 * only when a view is attached, success to its own callback and failure to onError with the
 * server's message.
 */
package com.example.totomohiro.hnstudy.ui.my.setting.security.remove;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RemoveAccountPresenter extends BasePresenterImpl<RemoveAccountContract.View> implements RemoveAccountContract.Presenter {
    @Override
    public void sendCode(String phoneNumber) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the mobile key is sent, holding the number as typed; unlike delToken in the
            // password flow, spaces are not stripped.
            jsonObject.put("mobile", phoneNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance()
                .postJson("https://service.example/haip-auth-server/sms/send-removeaccount-code", jsonObject, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        if (mView != null) mView.onSendCodeSuccess();
                    }

                    @Override
                    public void onError(Result<String> result) {
                        if (mView != null) mView.onError(result.getMessage());
                    }
                });
    }

    @Override
    public void removeAccount(String account, String mobileCode) {
        JSONObject jsonObject = new JSONObject();
        try {
            // account holds the number the activity read from its phone field, and mobileCode
            // holds the SMS code the user entered.
            jsonObject.put("account", account);
            jsonObject.put("mobileCode", mobileCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance()
                .postJson("https://service.example/haip-auth-server/oapi/remove-account", jsonObject, new HttpCallback<String>() {
                    @Override
                    public void onSuccess(Result<String> result) {
                        if (mView != null) mView.onRemoveSuccess();
                    }

                    @Override
                    public void onError(Result<String> result) {
                        // Both steps report failure through the same onError, so the view cannot
                        // tell which request failed; the activity only dismisses its dialog and
                        // shows the message.
                        if (mView != null) mView.onError(result.getMessage());
                    }
                });
    }
}
