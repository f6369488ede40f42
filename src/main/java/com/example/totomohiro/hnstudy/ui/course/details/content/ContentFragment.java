/*
 * Shows a course's HTML content in a WebView. The text arrives through setBundle under the key
 * "content" and is loaded both when the view is built and each time a bundle is set.
 */
package com.example.totomohiro.hnstudy.ui.course.details.content;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.BaseFragment;
import com.yz.base.util.BaseUtil;

public class ContentFragment extends BaseFragment {
    private WebView webView;
    private String content;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_course_content;
    }

    @Override
    protected void initView(View view) {
        webView = view.findViewById(R.id.web_view);
        Utils.setLoadDataWebViewSetting(activity, webView);
        BaseUtil.loadDataWithBaseURL(webView, content);
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            content = bundle.getString("content");
        }
        // This runs even for a null bundle, which reloads whatever content was stored last.
        BaseUtil.loadDataWithBaseURL(webView, content);
    }

    @Override
    protected void initData() {

    }
}
