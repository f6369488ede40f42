/*
 * Builds the home tab: five banners and three lists, each filled by a presenter callback and
 * hidden when its result is empty or fails. initView wires the views and click handlers. initData
 * then asks the presenter for ads, shop banners and news, and ends with the user-dependent parts
 * in loadUserData. The matching success and error methods set each part's data and visibility. The
 * ad and shop banners hold only image URLs, so mAdList and mShopList keep the full beans at the
 * same index for the click handlers, and any EventBean reruns loadUserData.
 */
package com.example.totomohiro.hnstudy.ui.main.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.adapter.course.CourseKnowledgeMyCourseAdapter;
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeAdapter;
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeLiveAdapter;
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeNewsAdapter;
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeShopAdapter;
import com.example.totomohiro.hnstudy.adapter.home.BannerHomeWdAdAdapter;
import com.example.totomohiro.hnstudy.adapter.lecture.LectureListAdapter;
import com.example.totomohiro.hnstudy.adapter.news.NewsAdapter;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.course.list.MyCourseListActivity;
import com.example.totomohiro.hnstudy.ui.lecture.details.LectureDetailsActivity;
import com.example.totomohiro.hnstudy.ui.lecture.list.LectureListActivity;
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.news.NewsDetailsActivity;
import com.example.totomohiro.hnstudy.ui.news.NewsListActivity;
import com.example.totomohiro.hnstudy.ui.video.VideoActivity;
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.youth.banner.Banner;
import com.youth.banner.indicator.CircleIndicator;
import com.yz.base.mvp.BaseMVPFragment;
import com.yz.base.util.SpUtil;
import com.yz.base.util.ToastUtil;
import com.yz.base.util.click.AntiShake;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.cms.Cms;
import com.yz.net.bean.course.Course;
import com.yz.net.bean.course.lecture.Lecture;
import com.yz.net.bean.event.EventBean;
import com.yz.net.bean.main.home.AdListBean;
import com.yz.net.bean.main.home.BbsVideosBean;
import com.yz.net.bean.main.home.HomePageInfoBean;
import com.yz.net.bean.main.home.HomeShopBannerBean;
import com.yz.net.config.Urls;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home tab. Every part is hidden until its request returns something; the lectures and my courses
 * need a signed-in user.
 */
public class HomeFragment extends BaseMVPFragment<HomeContract.View, HomePresenter> implements HomeContract.View, View.OnClickListener, OnItemClickListener {

    /**
     * Each banner is typed by what its pages hold: the image, ad and shop banners take URL
     * strings, while the live and video banners take whole beans, which reach their click
     * listeners as data.
     */
    private Banner<String, BannerHomeAdapter> mBannerImage;
    private Banner<String, BannerHomeWdAdAdapter> mBannerAd;
    private Banner<Course, BannerHomeLiveAdapter> mBannerLive;
    private Banner<BbsVideosBean, BannerHomeNewsAdapter> mBannerVideo;
    private Banner<String, BannerHomeShopAdapter> mBannerShop;
    /**
     * The ads and shop banners behind the image URLs their banners show, by the same index.
     */
    private final List<AdListBean> mAdList = new ArrayList<>();
    /**
     * Replaced as a whole in onGetShopBannerSuccess, so it lines up with the last image list given
     * to mBannerShop.
     */
    private final List<HomeShopBannerBean> mShopList = new ArrayList<>();

    /**
     * Containers that the success and error callbacks of their list show or hide as a whole.
     */
    private View mNewsSection, mLectureSection, mMyCourseSection;
    /**
     * onItemClick compares these adapters by identity to tell which list was tapped.
     */
    private NewsAdapter mNewsAdapter;
    private LectureListAdapter mLectureAdapter;
    private CourseKnowledgeMyCourseAdapter mMyCourseAdapter;

    @Override
    public void setBundle(Bundle bundle) {

    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        // A rebuilt view must not register again: EventBus throws on a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The three "more" links go to onClick, which sorts them by view id.
        view.findViewById(R.id.tv_news_more).setOnClickListener(this);
        view.findViewById(R.id.tv_lecture_more).setOnClickListener(this);
        view.findViewById(R.id.tv_my_course_more).setOnClickListener(this);

        mNewsSection = view.findViewById(R.id.ll_news_section);
        mLectureSection = view.findViewById(R.id.ll_lecture_section);
        mMyCourseSection = view.findViewById(R.id.ll_my_course_section);
        // Each adapter starts empty; the success callbacks replace its list through
        // setNewInstance.
        mNewsAdapter = new NewsAdapter(new ArrayList<>());
        initList(view.findViewById(R.id.rv_news), mNewsAdapter);
        mLectureAdapter = new LectureListAdapter(new ArrayList<>());
        initList(view.findViewById(R.id.rv_lecture), mLectureAdapter);
        mMyCourseAdapter = new CourseKnowledgeMyCourseAdapter(new ArrayList<>(), true);
        initList(view.findViewById(R.id.rv_my_course), mMyCourseAdapter);

        mBannerImage = view.findViewById(R.id.banner_image);
        // Banners start with empty page lists; showBanner fills them once data arrives.
        mBannerImage.setAdapter(new BannerHomeAdapter(activity, new ArrayList<>()));
        initBanner(mBannerImage);

        mBannerAd = view.findViewById(R.id.banner_ad);
        mBannerAd.setAdapter(new BannerHomeWdAdAdapter(activity, new ArrayList<>()));
        initBanner(mBannerAd);
        // A tap counts a click for the ad and opens its link.
        mBannerAd.setOnBannerListener((data, position) -> {
            // position indexes the image list that onGetAdListSuccess builds from mAdList in the
            // same order, so both give the same ad.
            AdListBean ad = mAdList.get(position);
            if (mPresenter != null) {
                // The click is counted even when the ad has no link to open.
                mPresenter.addAdClicks(ad.getAdId());
            }
            if (!TextUtils.isEmpty(ad.getAdLink())) {
                Bundle bundle = new Bundle();
                bundle.putString("url", ad.getAdLink());
                startActivity(bundle, WebViewActivity.class);
            }
        });

        mBannerLive = view.findViewById(R.id.banner_live);
        mBannerLive.setAdapter(new BannerHomeLiveAdapter(activity, new ArrayList<>()));
        initBanner(mBannerLive);
        // Opens the live course as the course tab does: not started yet ("w") to its live page,
        // otherwise to the course details.
        mBannerLive.setOnBannerListener((data, position) -> {
            // A signed-out user goes to login instead of either page.
            if (!SpUtil.isSign()) {
                startActivity(LoginActivity.class);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("courseId", data.getCourseId());
            if ("w".equals(data.getLiveStatus())) {
                startActivity(bundle, LiveDetailsActivity.class);
            } else {
                // Only the details page gets source, title and cover; the live page takes just the
                // id.
                bundle.putInt("courseSource", data.getCourseSource());
                bundle.putString("title", data.getCourseName());
                bundle.putString("courseCoverUrl", data.getCourseCoverUrl());
                startActivity(bundle, CourseDetailsActivity.class);
            }
        });

        mBannerVideo = view.findViewById(R.id.banner_video);
        mBannerVideo.setAdapter(new BannerHomeNewsAdapter(activity, new ArrayList<>()));
        initBanner(mBannerVideo);
        // Video pages need no sign-in: url, title and cover pass straight to VideoActivity.
        mBannerVideo.setOnBannerListener((data, position) -> {
            Bundle bundle = new Bundle();
            bundle.putString("url", data.getUrl());
            bundle.putString("title", data.getTitle());
            bundle.putString("imgUrl", data.getCover());
            startActivity(bundle, VideoActivity.class);
        });

        mBannerShop = view.findViewById(R.id.banner_shop);
        mBannerShop.setAdapter(new BannerHomeShopAdapter(activity, new ArrayList<>()));
        initBanner(mBannerShop);
        mBannerShop.setOnBannerListener((data, position) -> {
            Bundle bundle = new Bundle();
            // The bean is looked up by position, because the banner's own data is only the picture
            // URL.
            bundle.putString("url", mShopList.get(position).getUrl());
            startActivity(bundle, ShopWebActivity.class);
        });
    }

    /**
     * Shared setup for the three lists; every one routes taps to this fragment's onItemClick.
     */
    private void initList(RecyclerView list, BaseQuickAdapter<?, ?> adapter) {
        adapter.setOnItemClickListener(this);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
    }

    private void initBanner(Banner<?, ?> banner) {
        // Each banner gets its own indicator instance.
        banner.setIndicator(new CircleIndicator(activity));
        // The banner stops and starts its loop with this fragment.
        banner.addBannerLifecycleObserver(this);
    }

    @Override
    protected void initData() {
        // These three requests don't depend on the user, so unlike loadUserData they are not
        // repeated on events.
        if (mPresenter != null) {
            mPresenter.getAdList();
            mPresenter.getShopBanner();
            mPresenter.getNewsList();
        }
        loadUserData();
    }

    /**
     * Loads the parts that depend on the user: the home info (the live courses carry the user's
     * follow state), the lectures (the presenter answers a signed-out user with an error) and my
     * courses, requested only when signed in.
     */
    private void loadUserData() {
        if (mPresenter != null) {
            mPresenter.getHomePageInfo();
            mPresenter.getVideoLectureList();
        }
        if (SpUtil.isSign()) {
            if (mPresenter != null) {
                mPresenter.getMyCourseList();
            }
        } else {
            // No request means no callback to clear the section, so it is hidden here; this also
            // hides a list shown before sign-out.
            mMyCourseSection.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A repeated tap on the same id inside AntiShake's window is dropped.
        if (AntiShake.check(id)) {
            return;
        }
        // News needs no user, so it is tested before the sign-in check; with the branches
        // reordered it would send signed-out users to login.
        if (id == R.id.tv_news_more) {
            startActivity(NewsListActivity.class);
        } else if (!SpUtil.isSign()) {
            // The rest (lectures, my courses) need a user.
            startActivity(LoginActivity.class);
        } else if (id == R.id.tv_lecture_more) {
            startActivity(LectureListActivity.class);
        } else if (id == R.id.tv_my_course_more) {
            startActivity(MyCourseListActivity.class);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        // The debounce is keyed by the row, as each row is its own entry.
        if (AntiShake.check(view)) {
            return;
        }
        Bundle bundle = new Bundle();
        if (adapter == mNewsAdapter) {
            // getItem reads this adapter's current data, so the position must come from the same
            // adapter.
            bundle.putInt("cmsId", mNewsAdapter.getItem(position).getCmsId());
            startActivity(bundle, NewsDetailsActivity.class);
        } else if (adapter == mLectureAdapter) {
            bundle.putInt("lectureId", mLectureAdapter.getItem(position).getLectureId());
            startActivity(bundle, LectureDetailsActivity.class);
        } else {
            // Anything else is the my-course list, the only other adapter that initList gave this
            // listener.
            Course course = mMyCourseAdapter.getItem(position);
            // Only a course that has begun opens; the others show the not-started toast.
            if (course.getBegin_enable() == 1) {
                bundle.putLong("courseId", course.getCourseId());
                bundle.putInt("courseSource", course.getCourseSource());
                bundle.putString("title", course.getCourseName());
                bundle.putString("courseCoverUrl", course.getCourseCoverUrl());
                startActivity(bundle, CourseDetailsActivity.class);
            } else {
                ToastUtil.show(getString(R.string.this_course_has_not_started_yet));
            }
        }
    }

    @Override
    public void onGetHomeInfoSuccess(HomePageInfoBean data) {
        // A null body counts as empty, so all three banners hide.
        List<String> banners = data == null ? null : data.getBanners();
        List<Course> liveCourses = data == null ? null : data.getLiveCourses();
        List<BbsVideosBean> videos = data == null ? null : data.getBbsVideos();
        showBanner(mBannerImage, banners);
        showBanner(mBannerLive, liveCourses);
        showBanner(mBannerVideo, videos);
    }

    /**
     * Shows the banner with the given pages, or hides it when there are none.
     */
    private <T> void showBanner(Banner<T, ?> banner, List<T> list) {
        // Null or empty hides the banner; a later non-empty result makes it visible again.
        if (list == null || list.isEmpty()) {
            banner.setVisibility(View.GONE);
        } else {
            // A copy is passed so the banner's page list is separate from the caller's list.
            banner.setDatas(new ArrayList<>(list));
            banner.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGetHomeInfoError(String msg) {
        // A failed request hides all three banners it feeds, whatever they showed before.
        mBannerImage.setVisibility(View.GONE);
        mBannerLive.setVisibility(View.GONE);
        mBannerVideo.setVisibility(View.GONE);
    }

    @Override
    public void onGetNewsListSuccess(PageInfo<Cms> data) {
        // A null page passes null to setNewInstance; visibility then follows the adapter's own
        // data, so an empty page hides the section.
        mNewsAdapter.setNewInstance(data == null ? null : data.getContent());
        mNewsSection.setVisibility(mNewsAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onGetNewsListError(String msg) {
        mNewsSection.setVisibility(View.GONE);
    }

    @Override
    public void onGetShopBannerSuccess(List<HomeShopBannerBean> data) {
        // Cleared first so a second response replaces the old entries instead of adding to them;
        // with null data both lists end empty and the banner hides.
        mShopList.clear();
        List<String> images = new ArrayList<>();
        if (data != null) {
            mShopList.addAll(data);
            for (HomeShopBannerBean bean : data) {
                images.add(bean.getPic());
            }
        }
        showBanner(mBannerShop, images);
    }

    @Override
    public void onGetShopBannerError(String msg) {
        mBannerShop.setVisibility(View.GONE);
    }

    @Override
    public void onGetVideoLectureListSuccess(PageInfo<Lecture> data) {
        // Same pattern as the news list: the section shows only while the adapter holds rows.
        mLectureAdapter.setNewInstance(data == null ? null : data.getContent());
        mLectureSection.setVisibility(mLectureAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onGetVideoLectureListError(String msg) {
        mLectureSection.setVisibility(View.GONE);
    }

    @Override
    public void onGetAdListSuccess(List<AdListBean> data) {
        mAdList.clear();
        List<String> images = new ArrayList<>();
        if (data != null) {
            mAdList.addAll(data);
            for (AdListBean ad : data) {
                // Each image path is appended to Urls.MEDIA, so the URL at index i belongs to
                // mAdList entry i.
                images.add(Urls.MEDIA + ad.getAdImgUrl());
            }
        }
        showBanner(mBannerAd, images);
        // The presenter posts the exposure at most once a day, for a signed-in user.
        if (!images.isEmpty() && mPresenter != null) {
            mPresenter.adExposure();
        }
    }

    @Override
    public void onGetAdListError(String msg) {
        mBannerAd.setVisibility(View.GONE);
    }

    @Override
    public void onGetMyCourseListSuccess(PageInfo<Course> data) {
        // Same pattern as the news list; a signed-out user never reaches here, as no request is
        // made.
        mMyCourseAdapter.setNewInstance(data == null ? null : data.getContent());
        mMyCourseSection.setVisibility(mMyCourseAdapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onGetMyCourseListError(String msg) {
        mMyCourseSection.setVisibility(View.GONE);
    }

    /**
     * Every event (1 signed in, 2 signed out, 3 class switched) reloads the user's parts; signed
     * out that hides the lectures and my courses and resets the follow buttons.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        loadUserData();
    }
}
