/*
 * Sends the two share requests as JSON posts through the shared HttpRequest and forwards each
 * result to the attached view. The list request carries pageNum and a fixed pageSize of 10, and
 * the delete request carries only shareId. Both send failures to the view's single error callback
 * with the server message, and each callback is dropped while no view is attached.
 */
package com.example.totomohiro.hnstudy.ui.my.share;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.ShareListBean;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

import org.json.JSONException;
import org.json.JSONObject;

public class MySharePresenter extends BasePresenterImpl<MyShareContract.View> implements MyShareContract.Presenter {

    /**
     * 我的分享列表，每页 10 条
     */
    @Override
    public void getMyShareList(int pageNum) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageNum", pageNum);
            // The page size is fixed here. The activity compares the rows loaded with the total
            // count to end load-more.
            jsonObject.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(Urls.MYSHARELIST, jsonObject, new HttpCallback<PageInfo<ShareListBean>>() {
            @Override
            public void onSuccess(Result<PageInfo<ShareListBean>> result) {
                if (mView != null) {
                    // Passes the data as returned, which may be null. The activity handles a null
                    // page or content.
                    mView.getMyShareListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<ShareListBean>> result) {
                if (mView != null) {
                    mView.error(result.getMessage());
                }
            }
        });
    }

    /**
     * 删除分享
     */
    @Override
    public void deleteShare(int shareId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("shareId", shareId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson(Urls.DELETESHARE, jsonObject, new HttpCallback<String>() {
            @Override
            public void onSuccess(Result<String> result) {
                if (mView != null) {
                    // The success message is what the activity shows before it reloads from page
                    // 1.
                    mView.deleteShareSuccess(result.getMessage());
                }
            }

            @Override
            public void onError(Result<String> result) {
                if (mView != null) {
                    mView.error(result.getMessage());
                }
            }
        });
    }
}
