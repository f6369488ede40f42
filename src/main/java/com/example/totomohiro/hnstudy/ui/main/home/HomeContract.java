/*
 * Defines the home screen's view–presenter pairing. The presenter requests each home section: page
 * info, news, shop banner, video lectures, ads and the user's courses. It also makes two
 * ad-tracking calls. The view takes each section's result through a matching success or error
 * method, and every error method receives only a message string. The interfaces are
 * package-private, so only this package can implement them.
 */
package com.example.totomohiro.hnstudy.ui.main.home;

import com.yz.base.mvp.BasePresenter;
import com.yz.base.mvp.BaseView;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.cms.Cms;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.lecture.Lecture;
import com.yz.net.bean.main.home.AdListBean;
import com.yz.net.bean.main.home.HomePageInfoBean;
import com.yz.net.bean.main.home.HomeShopBannerBean;

import java.util.List;

public class HomeContract {

    /**
     * Both ad-tracking methods, addAdClicks and adExposure, have no View counterpart, so their
     * outcome never reaches the screen.
     */
    interface Presenter extends BasePresenter<View> {
        /**
         * 获取首页信息
         */
        void getHomePageInfo();

        /**
         * 增加点击量
         *
         * @param adId 广告ID
         */
        void addAdClicks(long adId);

        /**
         * 获取新闻列表
         */
        void getNewsList();

        /**
         * 获取商城轮播图片
         */
        void getShopBanner();

        /**
         * 获取视频讲堂列表
         */
        void getVideoLectureList();

        /**
         * 广告曝光
         */
        void adExposure();

        /**
         * 获取广告列表
         */
        void getAdList();

        /**
         * 我的课程列表
         */
        void getMyCourseList();


    }

    /**
     * Each load request on the presenter has exactly one success and one error method here.
     */
    interface View extends BaseView {
        void onGetHomeInfoSuccess(HomePageInfoBean data);

        void onGetHomeInfoError(String msg);

        void onGetNewsListSuccess(PageInfo<Cms> data);

        void onGetNewsListError(String msg);

        void onGetShopBannerSuccess(List<HomeShopBannerBean> data);

        void onGetShopBannerError(String msg);

        void onGetVideoLectureListSuccess(PageInfo<Lecture> data);

        void onGetVideoLectureListError(String msg);

        void onGetAdListSuccess(List<AdListBean> data);

        void onGetAdListError(String msg);

        void onGetMyCourseListSuccess(PageInfo<Course> data);

        void onGetMyCourseListError(String msg);
    }
}
