/*
 * Shows one notice: initData reads the title, time, HTML content and an attachment string from the
 * launching intent's extras and fills the screen, using the views and WebView settings that
 * initView prepared. It therefore relies on initView having run first. The attachment button is
 * made visible only when the "files" extra is non-empty, and tapping it passes that same string to
 * the shared HttpRequest download call. The WebView is destroyed together with the screen.
 */
package com.example.totomohiro.hnstudy.ui.message.details;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.utils.Utils;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.net.HttpRequest;

/**
 * 通知详情
 */
public class MessageDetailsActivity extends BaseActivity implements View.OnClickListener{

    private TextView titleText,timeText,filesBtn;
    private WebView webView;
    /**
     * Attachment string from the "files" extra, set in initData and read by onClick when starting
     * the download.
     */
    private String files;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message_details;
    }

    @Override
    protected String setTitle() {
        return "通知详情";
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        filesBtn = findViewById(R.id.filesBtn);
        filesBtn.setOnClickListener(this);
        timeText = findViewById(R.id.timeText);
        titleText = findViewById(R.id.titleText);
        webView = findViewById(R.id.web_view);
        // The helper receives the activity and the WebView, so the view is configured before
        // initData loads HTML into it.
        Utils.setLoadDataWebViewSetting(activity,webView);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            files = bundle.getString("files");
            // TextUtils.isEmpty treats both null and "" as empty, so the button is shown only for
            // a real value; otherwise its visibility stays as the layout declares it.
            if (!TextUtils.isEmpty(files)){
                filesBtn.setVisibility(View.VISIBLE);
            }
            titleText.setText(bundle.getString("title"));
            timeText.setText(bundle.getString("time"));
            String html = bundle.getString("content");
            // The content extra is HTML, so it goes to the WebView helper rather than a TextView.
            BaseUtil.loadDataWithBaseURLAddHead(webView,html);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView after the base class has finished its own teardown.
        webView.destroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.filesBtn){
            HttpRequest.getInstance().download(files,activity,null);
        }
    }
}
