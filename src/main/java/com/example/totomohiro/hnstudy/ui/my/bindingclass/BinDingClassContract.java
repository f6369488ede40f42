package com.example.totomohiro.hnstudy.ui.my.bindingclass;

import androidx.appcompat.app.AppCompatActivity;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.Dict;

import java.util.List;

/**
 * MVP 用户绑定接口
 */
public class BinDingClassContract {
    /**
     * Fetches the major list and binds the current user to a student by name, ID card number and
     * major.
     */
    interface Presenter extends BasePresenter<View> {
        /**
         * 获取临时专业列表
         */
        void getMajorList();

        /**
         * 绑定班级
         *
         * @param activity    当前页面
         * @param studentName 名称
         * @param idCard      身份证号
         * @param tempMajor   临时专业
         */
        void bindClass(AppCompatActivity activity, String studentName, String idCard, String tempMajor);
    }

    /**
     * getMajorList receives only non-empty lists. bindSuccess runs only on the insert-then-rebind
     * path.
     */
    interface View extends BaseView {
        /**
         * 获取专业列表
         *
         * @param content 专业字典列表
         */
        void getMajorList(List<Dict> content);

        /**
         * 绑定成功
         */
        void bindSuccess();
    }
}
