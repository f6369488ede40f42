/*
 * Declares the calls between the contract screen and its presenter. downloadContract takes the
 * file URL and the hosting activity. The view receives progress and the final local path through
 * onDownloadSuccess, and failure text through onDownloadError.
 */
package com.example.totomohiro.hnstudy.ui.my.contract;

import androidx.appcompat.app.AppCompatActivity;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

public class ElectronicContractContract {

    interface View extends BaseView {

        void onDownloadSuccess(String msg, int proress);

        void onDownloadError(String msg);
    }

    interface Presenter extends BasePresenter<View> {

        void downloadContract(String url, AppCompatActivity activity);
    }
}
