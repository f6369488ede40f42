/*
 * Declares the calls between the signature screen and its presenter. An upload reports a server
 * path, and both contract signing and the information check end in onSignSuccess or onError. Both
 * interfaces are package-private.
 */
package com.example.totomohiro.hnstudy.ui.my.apply.autograph;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

import java.io.File;

/**
 * 契约：上传签名图片，交给电子合同或 web 端的信息确认
 */
public class AutographContract {

    interface View extends BaseView {
        void onUploadSuccess(String path);

        /**
         * 签署（合同或信息确认）成功
         */
        void onSignSuccess(String message);

        void onError(String message);
    }

    interface Presenter extends BasePresenter<View> {
        void upload(File file);

        /**
         * 签署电子合同
         */
        void contractSign(String signImg);

        /**
         * web 端扫码签名：确认学员信息，签名以 key（nameImg 中文名 / nameEnImg 英文名）提交
         */
        void checkInfo(String studentId, String key, String signImg);
    }
}
