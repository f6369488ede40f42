/*
 * Shows a trial course's detail text in a WebView. setBundle stores the "trialDetail" string and
 * loads it right away, and initData loads the stored text again after initView has set up the
 * WebView.
 */
package com.example.totomohiro.hnstudy.ui.audition.details.content;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.BaseFragment;
import com.yz.base.util.BaseUtil;

/**
 * 介绍：（视频详情）课程内容页
 */
public class AuditionContentFragment extends BaseFragment {

    private WebView mWebView;
    private String mTrialDetail;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_audition_content;
    }

    @Override
    protected void initView(View view) {
        mWebView = view.findViewById(R.id.web_view);
        Utils.setLoadDataWebViewSetting(activity, mWebView);
    }

    @Override
    protected void initData() {
        BaseUtil.loadDataWithBaseURL(mWebView, mTrialDetail);
    }

    @Override
    public void setBundle(Bundle bundle) {
        if (bundle != null) {
            mTrialDetail = bundle.getString("trialDetail");
        }
        // Runs even when the bundle is null, so the text stored by an earlier call is loaded
        // again.
        BaseUtil.loadDataWithBaseURL(mWebView, mTrialDetail);
    }
}
