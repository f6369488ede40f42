package com.example.totomohiro.hnstudy.ui.web;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.totomohiro.hnstudy.R;
import com.yz.base.BaseActivity;
import com.yz.base.ContextHolder;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;

/**
 * 商城
 */
public class ShopWebActivity extends BaseActivity {

    private ProgressBar progressBar;
    private WebView mWebView;
    /**
     * Holds the text after redirect_url= in the last payment URL seen; it is overwritten by later
     * payment URLs but never cleared.
     */
    private String wxPayUrl;//微信支付刷新url
    /**
     * Set when a payment-page URL is intercepted, and cleared after onResume has reloaded
     * wxPayUrl.
     */
    private boolean isWxPay;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_web;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Returning here leaves mWebView null, which onDestroy and onResume check for.
        if (BaseUtil.networkIsNotConnected()) {
            ToastUtil.show(BaseUtil.getResString(R.string.network_is_not_connected));
            finish();
            return;
        }
        findViewById(R.id.setLeft1).setOnClickListener(view -> finish());
        mWebView = findViewById(R.id.shop_web_view);
        progressBar = findViewById(R.id.progressBar);

        String token = SpUtil.getToken();
        String baseUrl = "https://h5.shop.app.example/";
        // The cookie is set before the first loadUrl below, so the very first request to the shop
        // already carries access_token and UID.
        syncCookie(baseUrl, token);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);//运行JS使用
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);//允许webView对文件的操作
        webSettings.setUseWideViewPort(true);//把图片调整到适应webView的大小
        webSettings.setLoadWithOverviewMode(true);//把图片调整到适应webView的大小
        webSettings.setDatabaseEnabled(true);//h5的缓存打开，作用到localStorage

        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        // getDir creates a private directory named database if it does not exist, and its path is
        // used for geolocation data.
        String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();//设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(dir);
        // The bridge is added before any page loads, so the page's first scripts can already call
        // window.haip.getToken() and getUID().
        mWebView.addJavascriptInterface(new MyWebAppInterface(), "haip");
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String tab = view.getTitle();
                // A title that is empty, contains group1 or starts with http falls back to the app
                // name; any other page title is shown in the top bar.
                if (TextUtils.isEmpty(tab) || tab.contains("group1") || tab.startsWith("http")) {
                    setTopBarTitle(getString(com.yz.base.R.string.app_name));
                } else {
                    setTopBarTitle(tab);
                }
            }

            /**
             * 所有跳转的链接地址都会在此方法中回调
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The intent is fired even if no app can handle it, and the
                // ActivityNotFoundException is only logged; returning true keeps the WebView from
                // trying the non-http scheme itself.
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        KLog.e(e);
                    }
                    return true;
                }

                // Example: for ...?prepay_id=1&redirect_url=https%3A%2F%2Fshop, splitting on &
                // gives two params; splitting the second on redirect_url= gives an empty part and
                // https%3A%2F%2Fshop, which is stored as it appears, not decoded. The value ends
                // at the next &, and when several non-empty parts appear the last one wins.
                if (url.contains("https://wx.tenpay.com")) {
                    isWxPay = true;
                    String[] params = url.split("&");
                    for (String param : params
                    ) {
                        if (!TextUtils.isEmpty(param) && param.contains("redirect_url=")) {
                            String[] parts = param.split("redirect_url=");
                            for (String part : parts
                            ) {
                                if (!TextUtils.isEmpty(part))
                                    wxPayUrl = part;
                            }
                        }
                    }

                }

                // Other sites are not loaded here, since their scripts could read the token through
                // window.haip.
                return !isShopUrl(url, baseUrl) && !url.startsWith("https://wx.tenpay.com/");
            }

            // 证书有误时不再加载页面
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() makes the load fail instead of going on past the certificate error, and
                // no message is shown to the user.
                handler.cancel();
            }

        });

        String url = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            url = extras.getString("url");
        }
        // A URL from the intent is used only if it is https on the shop host; a missing URL, an
        // http link or another host falls back to the base URL.
        if (TextUtils.isEmpty(url) || !isShopUrl(url, baseUrl)) {
            url = baseUrl;
        }
        mWebView.loadUrl(url);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides only at exactly 100 and shows again for any lower value, so it
                // reappears for each new navigation.
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Returning true tells WebView the app shows the alert; the script stays blocked
                // until the dialog button confirms the JsResult.
                new WarnDialog(activity, message).showSingle().rightListener(result::confirm).show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                // The left button cancels and the right one confirms, so the script's confirm()
                // returns false or true.
                new WarnDialog(activity, message).leftListener(result::cancel)
                        .rightListener(result::confirm).show();
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // Only the coarse permission is checked, but both coarse and fine are requested; the
        // dialog explains the reason first, and the request is made only from its right button.
        if (ContextCompat.checkSelfPermission(ContextHolder.currentActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            new WarnDialog(ContextHolder.currentActivity
                    , "我们将向您申请打开\n获取设备的定位信息权限\n以使用BBS商城购买商品后送至家门口功能\n非强制性向您获取此权限")
                    .rightListener(() -> {
                        try {
                            String[] permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_FINE_LOCATION};
                            // 7771 identifies this request in the permission result callback.
                            ActivityCompat.requestPermissions(
                                    activity, // 上下文
                                    permissions,
                                    7771);// 请求码
                        } catch (Exception e) {
                            KLog.e(e);
                        }
                    }).show();
        }

    }

    @Override
    public void onBackPressed() {
        // Back goes through the WebView history first and closes the activity only when there is
        // no earlier page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the key is used here and returns true; without it, the default handling
        // runs, which leads to onBackPressed checking the history again.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // clearCache(true) also removes cached files on disk; destroy comes last because the
            // view cannot be used after it.
            mWebView.clearCache(true);
            mWebView.destroy();
        }
        // Deletes web storage for every origin, so the shop's localStorage and DOM storage do not
        // carry over to the next visit.
        WebStorage.getInstance().deleteAllData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != mWebView) {
            // Example: the user comes back from the payment app, onResume finds isWxPay true and
            // wxPayUrl set, loads that URL and clears the flag, so later resumes do not load it
            // again.
            if (isWxPay && null != wxPayUrl) {
                KLog.e("webView刷新");
                mWebView.loadUrl(wxPayUrl);
                isWxPay = false;
            }
        }
    }

    private static boolean isShopUrl(String url, String baseUrl) {
        Uri uri = Uri.parse(url);
        String host = Uri.parse(baseUrl).getHost();
        return "https".equalsIgnoreCase(uri.getScheme()) && host != null && host.equalsIgnoreCase(uri.getHost());
    }

    private void syncCookie(String url, String token) {
        // Puts the access_token and UID cookies on the base URL, and flush writes them to storage
        // before any page loads.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // url是你要设置cookie的站点根地址
        cookieManager.setCookie(url, "access_token=" + token);
        cookieManager.setCookie(url, "UID=Android");
        cookieManager.flush();
    }

    /**
     * Page scripts see this as window.haip; WebView calls its methods on a background thread, not
     * the main thread.
     */
    static class MyWebAppInterface {
        /**
         * Read once when the bridge is built, so a token changed later is not seen by the page
         * until the activity is created again.
         */
        private final String token;

        public MyWebAppInterface() {
            token = SpUtil.getToken();
        }

        @JavascriptInterface
        public String getToken() {
            KLog.e("getToken返回了");
            return token;
        }

        @JavascriptInterface
        public String getUID() {
            KLog.e("getUID返回了Android");
            return "Android";
        }
    }


}
