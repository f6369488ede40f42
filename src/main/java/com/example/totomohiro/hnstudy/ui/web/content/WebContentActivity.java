/*
 * Shows the HTML description of a major, class or school in a WebView. getBundle reads the title,
 * id and type from the launching intent, and initView sets up the WebView. initData then asks the
 * presenter for the record that type selects. The presenter answers through getContent, which
 * loads the HTML, or through onError, which shows a toast.
 */
package com.example.totomohiro.hnstudy.ui.web.content;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.ToastUtil;

public class WebContentActivity extends BaseMVPActivity<WebContentContract.View, WebContentPresenter> implements WebContentContract.View {

    private WebView mWebView;
    private String mTitle;

    /**
     * Defaults used when the intent has no extras or lacks a key: id 0 and type 1, so a bare
     * launch requests major 0.
     */
    private int mId = 0;
    private int mType = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_content;
    }

    @Override
    protected String setTitle() {
        // The bar title comes from the intent extra, not from the title the presenter later passes
        // to getContent.
        return mTitle;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setTopBarBackgroundWhite();

        mWebView = findViewById(R.id.web_view);
        Utils.setLoadDataWebViewSetting(activity, mWebView);
    }

    @Override
    protected void initData() {
        if (mPresenter != null) {
            // 1 专业, 2 班级, 3 学校
            switch (mType) {
                case 1:
                    mPresenter.getMajorInfo(mId);
                    break;
                case 2:
                    mPresenter.getClassInfo(mId);
                    break;
                case 3:
                    mPresenter.getSchoolInfo(mId);
                    break;
            }
        }

    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras != null) {
            mTitle = extras.getString("title");
            mId = extras.getInt("id", 0);
            mType = extras.getInt("type", 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after the base teardown, and only here, so it must not be used
        // once the activity is gone.
        mWebView.destroy();
    }

    @Override
    public void onError(String msg) {
        ToastUtil.show(msg);
    }

    @Override
    public void getContent(String title, String html) {
        // The title argument is ignored; only the HTML reaches the WebView.
        BaseUtil.loadDataWithBaseURLAddHead(mWebView, html);
    }
}
