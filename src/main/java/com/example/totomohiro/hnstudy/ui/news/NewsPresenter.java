/*
 * Turns view requests into calls to one CMS list endpoint and one CMS info endpoint, using the
 * shared HttpRequest instance. Both list methods build a JSON body and post it. Both report back
 * through getNewsListSuccess and getNewsListError, so a view cannot tell from the callback which
 * of the two it is receiving. The detail method sends the id as a query parameter and reports back
 * through the detail callbacks. Every callback is dropped when mView is null.
 */
package com.example.totomohiro.hnstudy.ui.news;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.cms.Cms;
import com.yz.net.callback.HttpCallback;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPresenter extends BasePresenterImpl<NewsContract.View> implements NewsContract.Presenter {
    @Override
    public void getRelatedSuggestionNews() {
        JSONObject object = new JSONObject();
        try {
            // A fixed first page of five items, filtered by comma-separated type and category
            // lists.
            object.put("pageNum", 1);
            object.put("pageSize", 5);
            object.put("cmsType", "3,4,6");
            object.put("cmsCategory", "1,2,3,4");
        } catch (JSONException e) {
            // If put fails, the exception is only printed and the request still goes out with
            // whatever fields were set.
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://api.example/haip-biz/cms/list", object, new HttpCallback<PageInfo<Cms>>() {
            @Override
            public void onSuccess(Result<PageInfo<Cms>> result) {
                if (mView != null) {
                    // Passes result.getData() through unchecked; the views handle a null page
                    // themselves.
                    mView.getNewsListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Cms>> result) {
                if (mView != null) {
                    mView.getNewsListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getNewsList(int pageNum) {
        JSONObject object = new JSONObject();
        try {
            object.put("pageNum", pageNum);
            // A page size of 15 and category 2 define the list screen's feed; pageNum comes from
            // the caller.
            object.put("pageSize", 15);
            object.put("cmsCategory", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpRequest.getInstance().postJson("https://api.example/haip-biz/cms/list", object, new HttpCallback<PageInfo<Cms>>() {
            @Override
            public void onSuccess(Result<PageInfo<Cms>> result) {
                if (mView != null) {
                    mView.getNewsListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Cms>> result) {
                if (mView != null) {
                    mView.getNewsListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getNewsDetails(int cmsId) {
        Map<String, String> map = new HashMap<>();
        // The id is converted to text because the query map holds strings only.
        map.put("cmsId", String.valueOf(cmsId));
        HttpRequest.getInstance().get("https://api.example/haip-biz/cms/info", map, new HttpCallback<Cms>() {
            @Override
            public void onSuccess(Result<Cms> result) {
                if (mView != null) {
                    // The data may be null, and NewsDetailsActivity then calls getters on it
                    // without a check.
                    mView.getNewsDetailsSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<Cms> result) {
                if (mView != null) {
                    mView.getNewsDetailsError(result.getMessage());
                }
            }
        });
    }
}
