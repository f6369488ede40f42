/*
 * Implements the home contract. Each request goes through the shared HttpRequest singleton, and
 * the result is handed to mView only if mView is not null, so a view detached before the response
 * arrives gets nothing. Most calls post a JSON body. The shop banner is a GET to a separate host,
 * and the click count posts a form map. The two ad-tracking calls pass a null callback and report
 * nothing. adExposure also keeps per-day counters in the user's SharedPreferences, comparing them
 * with the day of year captured when the presenter was built.
 */
package com.example.totomohiro.hnstudy.ui.main.home;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.yz.base.mvp.BasePresenterImpl;
import com.yz.base.util.SpUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.cms.Cms;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.lecture.Lecture;
import com.yz.net.bean.main.home.AdListBean;
import com.yz.net.bean.main.home.HomePageInfoBean;
import com.yz.net.bean.main.home.HomeShopBannerBean;
import com.yz.net.callback.HttpCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePresenter extends BasePresenterImpl<HomeContract.View> implements HomeContract.Presenter {
    /**
     * Day of year (1 to 366), read once when the presenter is constructed and never refreshed, so
     * every adExposure call in this presenter's lifetime compares against this value.
     */
    private final int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    /**
     * Loaded lazily on the first adExposure call for a signed-in user, then reused.
     */
    private SharedPreferences mUser;

    @Override
    public void getHomePageInfo() {
        HttpRequest.getInstance().postJson("https://service.learning-app.example/haip-biz/app/index/info", new JSONObject(), new HttpCallback<HomePageInfoBean>() {
            @Override
            public void onSuccess(Result<HomePageInfoBean> result) {
                if (mView != null) {
                    mView.onGetHomeInfoSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<HomePageInfoBean> result) {
                if (mView != null) {
                    mView.onGetHomeInfoError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void addAdClicks(long adId) {
        // adId goes as a string form field, and the null callback means success and failure are
        // both ignored.
        Map<String, String> map = new HashMap<>();
        map.put("adId", String.valueOf(adId));
        HttpRequest.getInstance().postMap("https://service.learning-app.example/haip-biz/ad/addClicks", map, null);
    }

    @Override
    public void getNewsList() {
        // Asks for the first page of three items in CMS category 1; if a put fails, the trace is
        // printed and the request still goes with whatever keys were added.
        JSONObject json = new JSONObject();
        try {
            json.put("pageNum", 1);
            json.put("pageSize", 3);
            json.put("cmsCategory", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpRequest.getInstance().postJson("https://service.learning-app.example/haip-biz/cms/list", json, new HttpCallback<PageInfo<Cms>>() {
            @Override
            public void onSuccess(Result<PageInfo<Cms>> result) {
                if (mView != null) {
                    mView.onGetNewsListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Cms>> result) {
                if (mView != null) {
                    mView.onGetNewsListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getShopBanner() {
        // GET with no parameters; the banner list from the result is passed on unchanged, even if
        // it is null.
        HttpRequest.getInstance().get("https://shop.learning-app.example/api/front/index/banners", null, new HttpCallback<List<HomeShopBannerBean>>() {
            @Override
            public void onSuccess(Result<List<HomeShopBannerBean>> result) {
                if (mView != null) {
                    mView.onGetShopBannerSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<HomeShopBannerBean>> result) {
                if (mView != null) {
                    mView.onGetShopBannerError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getVideoLectureList() {
        // Signed-out users get no request, only the fixed error message, so the view needs just
        // its error path to handle that case.
        if (SpUtil.isSign()) {
            JSONObject json = null;
            try {
                json = new JSONObject();
                // First page, four lectures.
                json.put("pageNum", 1);
                json.put("pageSize", 4);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpRequest.getInstance().postJson("https://service.learning-app.example/haip-biz/videoLecture/list", json, new HttpCallback<PageInfo<Lecture>>() {
                @Override
                public void onSuccess(Result<PageInfo<Lecture>> result) {
                    if (mView != null) {
                        mView.onGetVideoLectureListSuccess(result.getData());
                    }
                }

                @Override
                public void onError(Result<PageInfo<Lecture>> result) {
                    if (mView != null) {
                        mView.onGetVideoLectureListError(result.getMessage());
                    }
                }
            });
        }else {
            if (mView != null) {
                mView.onGetVideoLectureListError("未登录，请先登录");
            }
        }

    }

    @Override
    public void adExposure() {
        // Only a signed-in user with a non-empty userId is counted. Example: stored lastDay 40 and
        // today 41 resets the counter to 1 and posts one exposure; later calls on day 41 raise
        // frequency to 2, then 3, then leave it at 3, with no further request.
        if (SpUtil.isSign()) {
            // mUser is the preferences object that holds userId, frequency and lastDay.
            if (mUser == null) mUser = SpUtil.getUser();
            //用户id
            String userId = mUser.getString("userId", null);
            if (!TextUtils.isEmpty(userId)) {
                SharedPreferences.Editor edit = mUser.edit();

                // Both default to 0, and 0 is never a day of year, so the first call ever always
                // takes the new-day branch and posts.
                int frequency = mUser.getInt("frequency", 0);
                int lastDay = mUser.getInt("lastDay", 0);
                //判断是不是同一天
                if (today != lastDay) {
                    // The new day is saved before the request is sent, so a failed post still
                    // counts as that day's exposure.
                    edit.putInt("lastDay", today).putInt("frequency", 1).apply();
                    JSONObject json = new JSONObject();
                    try {
                        // The user id is sent under distinct_id, and the request goes with a null
                        // callback, so its result is ignored.
                        json.put("distinct_id", userId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    //广告曝光
                    HttpRequest.getInstance().postJson("https://crm.analytics-partner.example/custom/dynamic/v1/crm/dynamicSave?schemaName=\u6d77\u7eb3\u6613\u5b66\u5e7f\u544a\u66dd\u5149", json, null);
                } else if (frequency < 3) {
                    // Rewrites lastDay unchanged and bumps the counter; this branch sends nothing.
                    edit.putInt("lastDay", lastDay).putInt("frequency", frequency + 1).apply();
                }
            }
        }
    }

    @Override
    public void getAdList() {
        // Posts an empty JSON body; the ad list from the result is passed on as is.
        HttpRequest.getInstance().postJson("https://service.learning-app.example/haip-biz/ad/getAdList", new JSONObject(), new HttpCallback<List<AdListBean>>() {
            @Override
            public void onSuccess(Result<List<AdListBean>> result) {
                if (mView != null) {
                    mView.onGetAdListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<List<AdListBean>> result) {
                if (mView != null) {
                    mView.onGetAdListError(result.getMessage());
                }
            }
        });
    }

    @Override
    public void getMyCourseList() {
        JSONObject json = new JSONObject();
        try {
            json.put("pageNum", 1);
            json.put("pageSize", 3);
            // Requests the first page of three items, courseSource 0.
            json.put("courseSource", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Result goes to the course-list callbacks; no sign-in check is made here, unlike
        // getVideoLectureList.
        HttpRequest.getInstance().postJson("https://service.learning-app.example/haip-biz/mycourse/list", json, new HttpCallback<PageInfo<Course>>() {
            @Override
            public void onSuccess(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    mView.onGetMyCourseListSuccess(result.getData());
                }
            }

            @Override
            public void onError(Result<PageInfo<Course>> result) {
                if (mView != null) {
                    mView.onGetMyCourseListError(result.getMessage());
                }
            }
        });
    }
}
