/*
 * Uploads the signature file, then posts its path either to sign the contract or to confirm
 * student information, each as a single request with no state kept. Both signing calls share
 * SignCallback, so the screen handles them alike: it shows the message and closes.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.autograph;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AutographPresenter extends BasePresenterImpl<AutographContract.View> implements AutographContract.Presenter {

    @Override
    public void upload(File file) {
        HttpRequest.getInstance().upload(file, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    // The data is the uploaded file's server path, passed on as is.
                    mView.onUploadSuccess(result.getData());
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
    public void contractSign(String signImg) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Only the image path is sent; nothing here names the student or the contract.
            jsonObject.put("signImg", signImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(Urls.CONTRACT_SIGN, jsonObject, new SignCallback());
    }

    @Override
    public void checkInfo(String studentId, String key, String signImg) {
        Map<String, String> map = new HashMap<>();
        // The key names the field the signature fills: nameImg for type 1, nameEnImg for type 2.
        // The map holds just that one entry, while studentId goes in the query string.
        map.put(key, signImg);
        // Urls.CHECKINFO's path on the host for which HttpRequest.postMap takes code 2000 (already confirmed) as success.
        HttpRequest.getInstance().postMap("https://service.sample-host.example/haip-biz/student/checkInfo?studentId=" + studentId, map, new SignCallback());
    }

    /**
     * An inner class so it can reach mView. For either outcome it forwards only the message.
     */
    private class SignCallback implements HttpCallback<String> {
        @Override
        public void onSuccess(Result<String> result) {
            if (mView != null) {
                mView.onSignSuccess(result.getMessage());
            }
        }

        @Override
        public void onError(Result<String> result) {
            if (mView != null) {
                mView.onError(result.getMessage());
            }
        }
    }
}
