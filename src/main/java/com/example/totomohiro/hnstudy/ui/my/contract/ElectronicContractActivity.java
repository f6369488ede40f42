/*
 * Downloads the contract PDF whose URL arrives in the extras and renders it in a PDFView. initView
 * starts the download at once if storage permission is already held. Otherwise it shows a
 * rationale dialog, and the permission result then starts the download. isDownloading is shared by
 * both paths, so the download is started at most once from them. The presenter reports progress
 * and the finished file through onDownloadSuccess, and the file is loaded only once progress
 * reaches 100. Unsigned contracts get a top-bar signature action that opens AutographActivity and
 * closes this screen.
 */
package com.example.totomohiro.hnstudy.ui.my.contract;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.yz.base.ContextHolder;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.mvp.BaseMVPActivity;
import com.yz.base.util.KLog;
import com.yz.base.util.ToastUtil;

import java.io.File;

public class ElectronicContractActivity extends BaseMVPActivity<ElectronicContractContract.View, ElectronicContractPresenter> implements View.OnClickListener, ElectronicContractContract.View {
    private PDFView mPdfView;
    /**
     * URL handed to the presenter's downloadContract.
     */
    private String contractPdf;
    /**
     * Defaults to 0 when the extra is absent, and 0 means the signature action is shown.
     */
    private int mIsSign;
    /**
     * Set once a download is started, so a later permission result does not start a second one.
     */
    private boolean isDownloading = false;

    @Override
    protected String setTitle() {
        return getString(R.string.electronic_contract);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_electronic_contract;
    }

    @Override
    protected void getBundle(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            contractPdf = bundle.getString("contractPdf");
            mIsSign = bundle.getInt("isSign", 0);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mPdfView = findViewById(R.id.pdf_view);
        // On Android 11 and later the check passes on anything other than PERMISSION_DENIED. The
        // permission request there also asks for MANAGE_EXTERNAL_STORAGE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (ContextCompat.checkSelfPermission(ContextHolder.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
                if (mPresenter != null) {
                    mPresenter.downloadContract(contractPdf, activity);
                    isDownloading = true;
                }
            } else {
                new WarnDialog(ContextHolder.currentActivity, "我们将向您申请打开\n读写设备上的照片及文件权限\n以使用 签署电子合同功能\n可保存签署电子合同时的签名照片等")
                        .rightListener(() -> {
                            try {
                                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                                };
                                ActivityCompat.requestPermissions(ContextHolder.currentActivity, permissions, 7771);
                            } catch (Exception e) {
                                KLog.e(e);
                            }
                        }).show();
            }
        } else {
            // Before Android 11 the download starts only when WRITE_EXTERNAL_STORAGE is granted.
            if (ContextCompat.checkSelfPermission(ContextHolder.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (mPresenter != null) {
                    mPresenter.downloadContract(contractPdf, activity);
                    isDownloading = true;
                }
            } else {
                new WarnDialog(ContextHolder.currentActivity, "我们将向您申请打开\n读写设备上的照片及文件权限\n以使用 签署电子合同功能\n可保存签署电子合同时的签名照片等")
                        .rightListener(() -> {
                            try {
                                String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                };
                                ActivityCompat.requestPermissions(ContextHolder.currentActivity, permissions, 7771);
                            } catch (Exception e) {
                                KLog.e(e);
                            }
                        }).show();
            }
        }
        // Covers a missing isSign extra too, since it defaults to 0.
        if (mIsSign == 0) {
            getTopBarView().setTopBarTvRightClick(getString(R.string.signature), this);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(android.view.View v) {
        // Only the top-bar right text is handled. Type 3 is passed to AutographActivity, and
        // finish() removes this screen from the back stack.
        if (v.getId() == R.id.tv_top_bar_right) {
            Intent intent = new Intent(activity, AutographActivity.class);
            intent.putExtra("type", 3);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDownloadSuccess(String msg, int progress) {
        // This callback also carries progress updates, which have a null path. For example, (null,
        // 40) is ignored, while (path, 100) loads the file.
        if (!TextUtils.isEmpty(msg) && progress == 100) {
            // The PDFView is changed on the UI thread because Android views may only be touched
            // there.
            runOnUiThread(() -> {
                try {
                    if (mPdfView != null) {
                        mPdfView.fromFile(new File(msg))
                                .swipeHorizontal(false)
                                .pageSnap(true)
                                .onError(KLog::e)
                                .onPageError((page, error) -> KLog.e("page error: " + page, error))
                                .autoSpacing(true) // add dynamic spacing to fit each page on its own on the screen
                                .pageFling(true) // make a fling change only a single page like ViewPager
                                .onLoad(nbPages -> KLog.e(nbPages + " pages loaded"))
                                .load();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        }
    }

    @Override
    public void onDownloadError(String msg) {
        // The message already carries the presenter's failure prefix and exception text.
        KLog.e("onDownloadError: " + msg);
        ToastUtil.show(msg);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // requestCode and grantResults are not read. If no download has started yet, any
        // permission answer starts one.
        if (isDownloading) {
            return;
        }
        if (mPresenter != null) {
            mPresenter.downloadContract(contractPdf, activity);
            isDownloading = true;
        }
    }
}
