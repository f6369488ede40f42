/*
 * Shows a course attachment passed in through intent extras. The title hook reads the url and
 * title, derives the file extension and flags archives. The view setup then shows either an
 * archive panel with the file name or the PDF viewer. The download starts only from the permission
 * result callback, runs at most once per screen and only for non-archive files, and a finished PDF
 * is loaded into the viewer while the progress bar tracks the download.
 */
package com.example.totomohiro.hnstudy.ui.course.details.appendix.details;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.yz.base.BaseActivity;
import com.yz.base.util.BaseUtil;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;
import com.yz.net.HttpRequest;
import com.yz.net.callback.DownloadCallback;

import java.io.File;

/**
 * 附件详情
 */
public class CourseAppendixDetailsActivity extends BaseActivity {

    private String mAppendixUrl;
    private String mTitle;
    private String mFileExtension;
    /**
     * True when the extension contains zip, rar or 7z; such files are only named on screen and
     * never downloaded here.
     */
    private boolean isZip;
    private PDFView mPdfView;
    private ProgressBar mProgressBar;
    /**
     * Guards against a second permission result starting another download.
     */
    private boolean isDownloading = false;

    @Override
    protected String setTitle() {
        // initView reads isZip and mFileExtension, which are set here, so it depends on this
        // running first.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mAppendixUrl = bundle.getString("appendix_url");
            mTitle = bundle.getString("appendix_title");
        }
        mFileExtension = BaseUtil.getFileExtension(mAppendixUrl);
        KLog.e("mAppendixUrl=" + mAppendixUrl + "\nmFileExtension=" + mFileExtension);
        // Matching uses contains, so "zip" or "7z" sets the flag and "pdf" leaves it false.
        isZip = mFileExtension.contains("zip") || mFileExtension.contains("rar") || mFileExtension.contains("7z");
        return mTitle;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_appendix_details;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mPdfView = findViewById(R.id.pdf_view);
        LinearLayout llZip = findViewById(R.id.ll_zip);
        TextView tvFileName = findViewById(R.id.tv_file_name);

        if (isZip) {
            setTopBarBackgroundWhite();
            llZip.setVisibility(View.VISIBLE);
            mPdfView.setVisibility(View.GONE);
            tvFileName.setText(mTitle);
        } else {
            llZip.setVisibility(View.GONE);
            // Other non-archive types leave the viewer untouched; they are still downloaded later
            // but never rendered.
            if (mFileExtension.contains("pdf")) {
                mPdfView.setVisibility(View.VISIBLE);
            }
        }
        // The download is started from the permission result callback, not here.
        BaseUtil.requestPermissions();
        mProgressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 只下载一次
        if (isDownloading) {
            return;
        }
        isDownloading = true;

        if (!isZip) {
            HttpRequest.getInstance().download(mAppendixUrl, activity, new DownloadCallback() {

                @Override
                public void onDownloading(int progress) {
                    // Updates are posted with runOnUiThread so they run on the UI thread whichever
                    // thread reports progress, and the bar becomes visible on the first report.
                    runOnUiThread(() -> {
                        try {
                            if (mProgressBar != null) {
                                mProgressBar.setVisibility(View.VISIBLE);
                                mProgressBar.setProgress(progress);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });

                }


                @Override
                public void onDownloadSuccess(File file) {
                    runOnUiThread(() -> {
                        try {

                            if (mProgressBar != null) {
                                mProgressBar.setProgress(100);
                            }

                            // Only PDFs are rendered, with vertical scrolling, page snapping and
                            // fling, and load or page errors are logged.
                            if (mFileExtension.contains("pdf") && mPdfView != null) {
                                mPdfView.fromFile(file)
                                        .swipeHorizontal(false)
                                        .pageSnap(true) /* 翻页效果 */
                                        .onError(KLog::e) /* 加载错误 */
                                        .onPageError((page, t) -> KLog.e("page error: " + page, t)) /* 页面错误 */
                                        .autoSpacing(true)
                                        .pageFling(true)
                                        .onLoad(nbPages -> KLog.e(nbPages + " pages loaded"))
                                        .load();
                            }

                            if (mProgressBar != null) {
                                // The bar is hidden after any successful download, including
                                // non-PDF files.
                                mProgressBar.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                }

                @Override
                public void onDownloadFailed(Exception e) {
                    // A null exception is reported as "unknown", and the message is both logged
                    // and shown as a toast.
                    String message = "下载失败" + (e != null ? e.toString() : "unknown");
                    KLog.e("onDownloadError: " + message);
                    ToastUtil.show(message);
                }

            });
        }
    }

}
