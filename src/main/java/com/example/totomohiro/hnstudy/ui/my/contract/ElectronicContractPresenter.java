/*
 * Bridges HttpRequest's download callback to the view. A finished file becomes
 * onDownloadSuccess(absolutePath, 100), each progress tick becomes onDownloadSuccess(null,
 * progress), and a failure becomes onDownloadError with a message. Each call is forwarded only
 * while a view is attached.
 */
package com.example.totomohiro.hnstudy.ui.my.contract;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.callback.DownloadCallback;

import java.io.File;

public class ElectronicContractPresenter extends BasePresenterImpl<ElectronicContractContract.View> implements ElectronicContractContract.Presenter {

    @Override
    public void downloadContract(String pdfContract, AppCompatActivity activity) {
        HttpRequest.getInstance().download(pdfContract, activity, new DownloadCallback() {
            @Override
            public void onDownloadSuccess(File file) {
                if (mView != null) {
                    mView.onDownloadSuccess(file.getAbsolutePath(), 100);
                }
            }

            @Override
            public void onDownloading(int progress) {
                if (mView != null) {
                    // A null path marks this as a progress tick rather than a finished file.
                    mView.onDownloadSuccess(null, progress);
                }
            }

            @Override
            public void onDownloadFailed(@Nullable Exception e) {
                // The fixed prefix is followed by the exception's toString(), or by "unknown" when
                // no exception was supplied.
                String msg = "下载失败" + (e != null ? e.toString() : "unknown");
                if (mView != null) {
                    mView.onDownloadError(msg);
                }
            }
        });
    }
}
