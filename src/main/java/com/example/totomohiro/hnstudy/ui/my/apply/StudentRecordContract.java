/*
 * Declares the calls between the shared record screen and its presenter. Every address is passed
 * in by the caller, so one presenter serves each record kind. Rows arrive as Gson JsonObject and
 * are sent as org.json JSONObject.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import com.google.gson.JsonObject;
import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;

import java.util.List;

import org.json.JSONObject;

/**
 * 契约：学员的一类履历条目（学历、工作、外语、荣誉、培训证件）的列表、新增、修改、删除。
 * 各类只是地址和字段不同，条目按服务端的 JSON 原样保存
 */
public class StudentRecordContract {

    public interface View extends BaseView {
        void getListSuccess(List<JsonObject> list);

        /**
         * 新增、修改或删除成功
         */
        void onChangeSuccess(String message);

        void onError(String message);
    }

    public interface Presenter extends BasePresenter<View> {
        void getList(String url, String studentId);

        /**
         * 新增或修改，url 决定是哪一个
         */
        void save(String url, JSONObject record);

        void delete(String url, String id);
    }
}
