/*
 * Shows a web page, or a document in the online viewer, whose URL and title come as intent extras.
 * setTitle reads the extras, stores the URL in mUrl and picks the top-bar title. initView then
 * sets up the WebView and loads mUrl, so it relies on setTitle having run first. The WebViewClient
 * decides where each navigation goes: tapped links, app-store URLs, download URLs and the custom
 * scheme go to other apps, and everything else loads in place. Back goes through the page history,
 * except for doc and docx URLs, where the back key is swallowed.
 */
package com.example.totomohiro.hnstudy.ui.web;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.TheThirdPartyUtils;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;

/**
 * 显示网页 或 doc等文档
 */
public class WebViewActivity extends BaseMVPActivity {

    private WebView mWebView;

    /**
     * Set only in setTitle; initView, onPageFinished and dispatchKeyEvent all read this value
     * later.
     */
    private String mUrl;
    private ProgressBar progressBar;

    @Override
    protected void getBundle(Intent extras) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected String setTitle() {
        String title = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mUrl = extras.getString("url");
            title = extras.getString("title");
        }
        KLog.e("loadUrl=" + mUrl);
        // The two fixed user pages get built-in titles, a document under the viewer prefix keeps
        // the title from the extras, and any other URL starts with an empty title that
        // onPageFinished fills in later.
        if (mUrl.equals("https://user.app.example/agreement")) {
            title = "服务协议";
        } else if (mUrl.equals("https://user.app.example/privacyPolicy")) {
            title = "隐私政策";
        } else if (mUrl.startsWith("http://view.officeapps.live.com/op/view.aspx?src=https://cdn.app.example/")) {
            // 文档使用传入的标题
        } else {
            title = "";
        }
        return title;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopBarBackgroundWhite();

        // The whole setup is in one try, so a failure part-way is only logged and the rest of the
        // setup is skipped.
        try {
            mWebView = findViewById(R.id.web_view);
            progressBar = findViewById(R.id.progressBar);
            //  设置webview的滚动条样式
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings settings = mWebView.getSettings();
            settings.setBuiltInZoomControls(false);
            // 支持文件的读取
            settings.setAllowFileAccess(true);
            // 支持JS
            settings.setJavaScriptEnabled(true);
            // 设置加载的模式
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // 设置访问文件权限
            settings.setAllowFileAccess(true);
            settings.setDomStorageEnabled(true);//开启DOM storage API功能
            settings.setDatabaseEnabled(true); //开启database storage API功能
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Pages whose title setTitle already chose keep it; only other pages take
                    // their title from the loaded document.
                    if ("https://user.app.example/privacyPolicy".equals(mUrl) || "https://user.app.example/agreement".equals(mUrl)
                            || mUrl.startsWith("http://view.officeapps.live.com/op/view.aspx?src=https://cdn.app.example/"))
                        return;
                    String tab = view.getTitle();

                    // An empty title, a title containing group1, or one starting with http shows
                    // the app name instead.
                    if (TextUtils.isEmpty(tab) || tab.contains("group1") || tab.startsWith("http")) {
                        setTopBarTitle(getString(com.yz.base.R.string.app_name));
                    } else {
                        setTopBarTitle(tab);
                    }

                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The hit-test result describes the last element touched, and it decides
                    // whether this navigation came from a tapped link.
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    KLog.e("shouldOverrideUrlLoading url=" + url);
                    // With no hit-test result, the URL simply loads in this view.
                    if (hitTestResult == null) {
                        view.loadUrl(url);
                        return true;
                    }
                    int type = hitTestResult.getType();
                    // A tapped link or linked image leaves the app: the URL goes to ACTION_VIEW
                    // and this WebView stays on its page; if no app can open it, the exception is
                    // only logged.
                    if (type == WebView.HitTestResult.SRC_ANCHOR_TYPE
                            || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                        //如果链接中包含这两种类型，让系统自己处理链接的加载
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            KLog.e(e);
                        }
                        KLog.d("a url=" + url);
                    } else {
                        KLog.d("b url=" + url);
                        //这里对跳转应用商店页面的url做拦截
                        if (url.startsWith("market://details?id=")) {
                            KLog.d("c url=" + url);
                            // App-store detail URLs go to TheThirdPartyUtils.startMarket instead
                            // of loading here.
                            TheThirdPartyUtils.getInstance().startMarket(activity, url);
                        } else if (url.contains("wd-appdownload.oss")) {
                            KLog.d("d url=" + url);
                            // URLs containing wd-appdownload.oss are passed to another app through
                            // ACTION_VIEW.
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } else if (url.startsWith("wdy2022://")) {
                            //跳转第三方App
                            KLog.d("e url=" + url);
                            // If no app handles the wdy2022 scheme, a toast asks the user to
                            // install the app.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.show("您还未安装此App，请点击下载安装");
                            }
                        } else {
                            view.loadUrl(url);
                        }
                    }
                    // Always true, so the WebView never loads a URL on its own; each load goes
                    // through one of the branches above.
                    return true;
                }
            });

            mWebView.loadUrl(mUrl);
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cm) {
                    // Each console message is logged with its source line and file, at warning or
                    // error level when the page used those and at debug level for all others.
                    String msg = cm.message() + " -- From line "
                            + cm.lineNumber() + " of "
                            + cm.sourceId();
                    ConsoleMessage.MessageLevel level = cm.messageLevel();
                    switch (level) {
                        case WARNING:
                            KLog.w(msg);
                            break;
                        case ERROR:
                            KLog.e(msg);
                            break;
                        default:
                            KLog.d(msg);
                            break;
                    }
                    // Returning true marks the message as handled, so WebView does not log it a
                    // second time.
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // Hidden only at exactly 100, so the bar shows again for each new load.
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
                    // Returning true keeps the script blocked until the dialog confirms the
                    // JsResult.
                    new WarnDialog(activity, message).showSingle().rightListener(result::confirm).show();
                    return true;
                }

                @Override
                public boolean onJsConfirm(WebView view, String url, String message,
                                           final JsResult result) {
                    // The left button makes confirm() return false and the right one true.
                    new WarnDialog(activity, message).leftListener(result::cancel)
                            .rightListener(result::confirm).show();
                    return true;
                }
            });

        } catch (Exception e) {
            KLog.e(e);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onBackPressed() {
        try {
            // History is checked first; the activity closes only when there is no earlier page.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } catch (Exception e) {
            KLog.e(e);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // For doc and docx URLs, the back key is used up before it reaches onKeyDown or
        // onBackPressed, so the hardware back key neither changes page nor closes the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && (mUrl.endsWith("doc") || mUrl.endsWith("docx"))) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // Back is handled here when there is history; otherwise the default handling runs,
            // which leads to onBackPressed checking the history again.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            }
        } catch (Exception e) {
            KLog.e(e);
        }
        return super.onKeyDown(keyCode, event);
    }
}
