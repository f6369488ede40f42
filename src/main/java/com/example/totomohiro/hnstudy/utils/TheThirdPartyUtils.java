package com.example.totomohiro.hnstudy.utils;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.yz.base.util.ToastUtil;

/**
 * Opens other apps: the app market and Weibo.
 */
public class TheThirdPartyUtils {

    private static volatile TheThirdPartyUtils mInstance;

    private TheThirdPartyUtils() {
    }

    public static TheThirdPartyUtils getInstance() {
        if (mInstance == null) {
            synchronized (TheThirdPartyUtils.class) {
                if (mInstance == null) mInstance = new TheThirdPartyUtils();
            }
        }
        return mInstance;
    }

    /**
     * Opens a "market://details?id=..." link in the installed app market.
     */
    public void startMarket(AppCompatActivity activity, String marketUrl) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtil.show("您的手机没有安装应用市场");
        }
    }

    /**
     * Opens the Weibo user's page in the Weibo app, or the web page when the app is missing.
     */
    public void startWeibo(AppCompatActivity activity, String uid, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("sinaweibo://userinfo?uid=" + uid)));
        } catch (ActivityNotFoundException e) {
            Bundle bundle = new Bundle();
            bundle.putString("url", webUrl);
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtras(bundle));
        }
    }
}
