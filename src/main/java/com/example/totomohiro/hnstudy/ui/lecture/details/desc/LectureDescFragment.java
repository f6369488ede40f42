/*
 * Shows a lecture's description in a WebView. The text arrives through setBundle under the key
 * "lectureDesc" and is kept in a field. It is loaded into the WebView as soon as it arrives and
 * again from initData, so the view shows the latest text whichever call comes last.
 */
package com.example.totomohiro.hnstudy.ui.lecture.details.desc;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.BaseFragment;
import com.yz.base.util.BaseUtil;

public class LectureDescFragment extends BaseFragment {

    private WebView mWebView;
    private String lectureDesc;

    @Override
    protected void initView(View view) {
        // initData and setBundle both load into mWebView, so they rely on this assignment having
        // run first.
        mWebView = view.findViewById(R.id.web_view);
        Utils.setLoadDataWebViewSetting(activity, mWebView);
    }

    @Override
    protected void initData() {
        BaseUtil.loadDataWithBaseURL(mWebView, lectureDesc);
    }

    @Override
    public void setBundle(Bundle bundle) {
        // A null bundle keeps the earlier text, and the line below loads that text again.
        if (bundle != null) {
            lectureDesc = bundle.getString("lectureDesc");
        }
        BaseUtil.loadDataWithBaseURL(mWebView, lectureDesc);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_lecture_desc;
    }
}
