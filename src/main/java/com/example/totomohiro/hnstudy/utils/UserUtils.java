package com.example.totomohiro.hnstudy.utils;

import android.os.Build;

import com.example.totomohiro.hnstudy.BuildConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests about the signed-in user: their details, the login log and error reports.
 */
public class UserUtils {

    /**
     * Fetches the user's details and keeps them in the user preferences: userId (String),
     * studentId (long, 0 without a student record), name, birth, teacher and avatar (the head picture).
     */
    public static void getUserInfo() {
        HttpRequest.getInstance().get(Urls.GETUSERINFO, null, new HttpCallback<JsonObject>() {
            @Override
            public void onSuccess(Result<JsonObject> result) {
                JsonObject data = result.getData();
                if (data == null) {
                    return;
                }
                SpUtil.getUser().edit()
                        .putString("userId", string(data, "userId"))
                        .putLong("studentId", data.has("studentId") && !data.get("studentId").isJsonNull() ? data.get("studentId").getAsLong() : 0)
                        .putString("name", string(data, "name"))
                        .putString("birth", string(data, "birth"))
                        .putString("teacher", string(data, "teacher"))
                        .putString("avatar", string(data, "avatar"))
                        .apply();
            }

            @Override
            public void onError(Result<JsonObject> result) {
                KLog.e(result.getMessage());
            }
        });
    }

    private static String string(JsonObject data, String key) {
        JsonElement element = data.get(key);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }

    /**
     * Records that the signed-in user opened the app.
     */
    public static void insertLoginLog() {
        HttpRequest.getInstance().postJson(Urls.INSERT_LOGIN_LOG, new JSONObject(), new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                KLog.d("登录日志已记录");
            }

            @Override
            public void onError(Result<String> result) {
                KLog.e(result.getMessage());
            }
        });
    }

    /**
     * Reports a failure to the exception service, with the user, app version and device.
     */
    public static void errorSave(int type, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            json.put("message", message);
            json.put("userId", SpUtil.getUser().getString("userId", ""));
            json.put("appVersion", BuildConfig.VERSION_NAME);
            json.put("device", Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
        } catch (JSONException e) {
            KLog.e(e);
        }
        HttpRequest.getInstance().postJson(Urls.ERROR_SAVE, json, null);
    }
}
