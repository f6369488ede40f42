/*
 * Robolectric tests drive the main screen and its home tab against a stub server whose data lives
 * in a Store shared by the whole class. The start helper imitates a later app launch: it marks the
 * first launch as done, runs the launcher, then builds MainActivity from the intent the launcher
 * fired. Every MainActivity built that way is kept in opened and torn down after each test. Tests
 * read expected values from the store, and those that add or change records put them back in
 * finally blocks so later tests see the original data.
 */
package com.example.totomohiro.hnstudy.ui.main;

import static android.os.Looper.getMainLooper;
import static com.example.totomohiro.hnstudy.TestSupport.assertOpens;
import static com.example.totomohiro.hnstudy.TestSupport.settle;
import static com.example.totomohiro.hnstudy.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentCallbacks2;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import cn.jzvd.MyJzvdStd;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.TestSupport;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.course.list.MyCourseListActivity;
import com.example.totomohiro.hnstudy.ui.launch.LaunchActivity;
import com.example.totomohiro.hnstudy.ui.lecture.details.LectureDetailsActivity;
import com.example.totomohiro.hnstudy.ui.lecture.list.LectureListActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity;
import com.example.totomohiro.hnstudy.ui.news.NewsDetailsActivity;
import com.example.totomohiro.hnstudy.ui.news.NewsListActivity;
import com.example.totomohiro.hnstudy.ui.video.VideoActivity;
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.SpUtil;
import com.yz.net.bean.event.EventBean;
import com.yz.update.ui.UpdateVersionService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** The main screen (tabs, last-played banner, contract prompt, pop-ups, login log, update) and the home tab. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Mobile numbers of two accounts and their shared password; store queries in these tests pair
     * U1 with userId 1 and U2 with userId 2.
     */
    private static final String U1 = "13800000001", U2 = "13800000002", PW = "123456";
    /**
     * Set once in startServer and shared by every test, so a change one test leaves behind is
     * visible to the tests that run after it.
     */
    private static Store store;
    /**
     * Each MainActivity built through start is recorded here so close can shut it down after the
     * test instead of leaving it running.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        store = TestSupport.server();
    }

    @Before
    public void forgetClicks() throws Exception {
        TestSupport.forgetClicks();
    }

    @After
    public void close() {
        // The lifecycle steps run in the order Android requires: pause, then stop, then destroy.
        for (ActivityController<MainActivity> c : opened) c.pause().stop().destroy();
    }

    /** Opens the app as a person does after the first launch: the launcher, which goes on to the main screen. */
    private ActivityController<MainActivity> start() {
        // Marks the first launch as done so the launcher behaves as it does on a later start.
        SpUtil.getSp("setting").edit().putBoolean("FIRST", false).commit();
        // Empties the queue of started activities so the next lookup returns the intent the
        // launcher itself fires.
        drain();
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // Moves the looper clock 200 ms forward so anything the launcher posts with a delay of up
        // to that long can run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent intent = app().getNextStartedActivity();
        assertOpens(MainActivity.class, intent);
        // The launcher's own intent is reused, so any extras it set reach MainActivity as they
        // would on a device.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
        opened.add(c);
        settle();
        return c;
    }

    /**
     * Each call builds a new launcher and a new MainActivity, which lets a test see how a fresh
     * session reads the state it has just changed.
     */
    private MainActivity main() {
        return start().get();
    }


    /**
     * Advances the clock by ms so delayed posts become due, then settles whatever they started.
     */
    private static void later(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /**
     * The loop body is empty because each check of the condition removes one queued intent; the
     * loop ends when the queue returns null.
     */
    private static void drain() {
        while (app().getNextStartedActivity() != null) ;
    }

    private static View home(MainActivity main) {
        // ViewPager2's FragmentStateAdapter tags each fragment with "f" plus its item id, so "f0"
        // is the first tab's fragment; requireView throws if that fragment has no view yet.
        return main.getSupportFragmentManager().findFragmentByTag("f0").requireView();
    }

    /** The page a banner shows now. */
    private static View page(Banner<?, ?> banner) {
        ViewPager2 pager = banner.getViewPager2();
        // The ViewPager2's first child is its internal RecyclerView; the holder at the current
        // item is the page on screen, and it is null when that position is not laid out, hence the
        // assert.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        assertNotNull(holder);
        return holder.itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static PopupWindow latestPopup() {
        return app().getLatestPopupWindow();
    }

    private static void putCourse() {
        // Stores the last-played course the banner reads: course 1 with source 0 and video 2. The
        // banner test expects these values back as intent extras and in the played stream.
        SpUtil.getSp("course").edit().putString("courseId", "1").putString("courseName", "计算机基础").putString("videoName",
                "第2讲 操作系统").putString("courseCoverUrl", "cover.png").putInt("courseSource", 0).putLong("courseVideoId", 2).commit();
    }

    // ---------------------------------------------------------------- main screen

    @Test
    public void theLearningPlanTabSendsASignedOutUserToSignIn() {
        MainActivity main = main();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Clears the intents the launch produced, so only what the tab selection starts is left to
        // check.
        drain();
        // Resets the toast history so the count below reflects only this tab switch.
        ShadowToast.reset();
        tabs.selectTab(tabs.getTabAt(1));
        assertOpens(LoginActivity.class, app().getNextStartedActivity());
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
        // The pager still moves to tab 1 while the login screen opens, and no toast goes with the
        // redirect.
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.view_pager)).getCurrentItem());

        // Going back to tab 0 first makes the later selection of tab 1 a fresh one, made while
        // signed in.
        tabs.selectTab(tabs.getTabAt(0));
        TestSupport.signIn(U2, PW);
        tabs.selectTab(tabs.getTabAt(1));
        assertNull(app().getNextStartedActivity());
    }

    @Test
    public void theLastPlayedCourseBannerOpensTheCourseAtItsLastVideo() {
        TestSupport.signIn(U1, PW);
        // Clearing the course prefs makes sure the banner starts out hidden.
        SpUtil.getSp("course").edit().clear().commit();
        MainActivity main = main();
        View banner = main.findViewById(R.id.lastPlayLayout);
        assertEquals(View.GONE, banner.getVisibility());
        putCourse();
        // Event type 1 makes the open activity read the stored course again, which shows the
        // banner without a restart.
        EventBus.getDefault().post(new EventBean(1));
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("计算机基础", text(banner, R.id.courseTitle));
        assertEquals("第2讲 操作系统", text(banner, R.id.courseTime));

        Intent intent = tap(banner);
        assertOpens(CourseDetailsActivity.class, intent);
        Bundle extras = intent.getExtras();
        // courseId is stored as the string "1" but has to arrive as the long 1, so the banner
        // converts it on the way.
        assertEquals(1L, extras.getLong("courseId"));
        assertEquals(0, extras.getInt("courseSource", -1));
        assertEquals("计算机基础", extras.getString("title"));
        assertEquals("cover.png", extras.getString("courseCoverUrl"));
        // Opening the course hides the banner and deletes the stored record, so it is not offered
        // again.
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(SpUtil.getSp("course").contains("courseId"));
        MyJzvdStd player = Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup().get().findViewById(R.id.video_player);
        // The player gets its data source some time after setup, so the test waits until one is
        // set before reading its URL.
        TestSupport.idleUntil(() -> player.jzDataSource != null);
        assertEquals("https://cdn.learnhub.example/video/c1v2.m3u8", player.jzDataSource.getCurrentUrl());
    }

    @Test
    public void theBannerNeedsAUserAndACourseShowsOnTheHomeTabOnlyAndCloses() {
        putCourse();
        // This first check relies on no user being signed in yet, so a stored course on its own
        // does not show the banner.
        assertEquals(View.GONE, main().findViewById(R.id.lastPlayLayout).getVisibility());

        TestSupport.signIn(U2, PW);
        SpUtil.getSp("course").edit().clear().commit();
        // Signed in but with no stored course, the banner is still hidden.
        assertEquals(View.GONE, main().findViewById(R.id.lastPlayLayout).getVisibility());

        putCourse();
        MainActivity main = main();
        View banner = main.findViewById(R.id.lastPlayLayout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // Tab 2 hides the banner and tab 0 shows it again, so its visibility follows the selected
        // tab.
        tabs.selectTab(tabs.getTabAt(2));
        assertEquals(View.GONE, banner.getVisibility());
        tabs.selectTab(tabs.getTabAt(0));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Closing starts no activity, so tap returns null, and like opening it removes the stored
        // course.
        assertNull(tap(main.findViewById(R.id.closeBtn)));
        assertEquals(View.GONE, banner.getVisibility());
        assertFalse(SpUtil.getSp("course").contains("courseId"));
    }

    @Test
    public void anUnsignedContractIsPromptedAndOpensTheContractButASignedOneIsNot() {
        JsonObject student = store.find("students", "userId", 1);
        JsonElement was = student.get("isSign");
        // Forces the student record to unsigned; the old value kept in was goes back in finally.
        student.addProperty("isSign", 0);
        try {
            TestSupport.signIn(U1, PW);
            main();
            // The prompt is checked only after both waits, 1500 ms in all, with a settle after
            // each.
            later(1000);
            later(500);
            Dialog prompt = ShadowDialog.getLatestDialog();
            assertTrue(prompt instanceof WarnDialog && prompt.isShowing());
            Intent intent = tap(prompt.findViewById(R.id.tv_warn_right));
            assertOpens(ElectronicContractActivity.class, intent);
            assertEquals(Store.s(student, "contractPdf"), intent.getStringExtra("contractPdf"));
            assertEquals(0, intent.getIntExtra("isSign", -1));

            student.addProperty("isSign", 1);
            main();
            later(1000);
            later(500);
            // With isSign 1 no new dialog is created, so the latest dialog is still the earlier
            // prompt.
            assertSame(prompt, ShadowDialog.getLatestDialog());
        } finally {
            student.add("isSign", was);
        }
    }

    @Test
    public void theAdPopupOpensItsLinkThenTheFestivalShowsOncePerId() {
        // The first ad and the first festival record are the ones the two popups are expected to
        // show.
        JsonObject ad = store.all("festivalAds").get(0), festival = store.all("festivals").get(0);
        // Window focus is given before the 1200 ms wait; the popups are checked only after both.
        start().windowFocusChanged(true);
        later(1200);
        PopupWindow adPopup = latestPopup();
        assertTrue(adPopup.isShowing());
        Intent intent = tap(adPopup.getContentView().findViewById(R.id.img));
        assertOpens(WebViewActivity.class, intent);
        assertEquals(Store.s(ad, "link"), intent.getStringExtra("url"));
        // Tapping the ad image closes that popup, and the festival popup takes its place.
        assertFalse(adPopup.isShowing());

        PopupWindow festivalPopup = latestPopup();
        assertNotSame(adPopup, festivalPopup);
        assertTrue(festivalPopup.isShowing());
        tap(festivalPopup.getContentView().findViewById(R.id.closeBtn));
        assertFalse(festivalPopup.isShowing());
        // Closing the festival popup adds its id to the festivalId set in the setting prefs.
        assertEquals(Set.of(Store.s(festival, "id")), SpUtil.getSp("setting").getStringSet("festivalId", null));

        start().windowFocusChanged(true);
        later(1200);
        PopupWindow again = latestPopup();
        assertNotSame(festivalPopup, again);
        tap(again.getContentView().findViewById(R.id.closeBtn));
        // On a new start the ad popup appears again as a new window, but once it is closed no
        // festival popup follows, because that id is already in the set.
        assertSame(again, latestPopup());
    }

    @Test
    public void resumingLogsTheLoginOnceUntilMemoryIsTrimmedAndANewerVersionIsOffered() {
        JsonObject newer = new JsonObject();
        // A version record newer than the app, with an Android download link; it is added to
        // appVersions and removed again in finally.
        for (String[] kv : new String[][]{{"appOs", "android"}, {"resType", "1"}, {"serVersion", "9.9.9"}, {"mustVertion", "1"},
                {"updateType", "1"}, {"header", "发现新版本"}, {"title", "新功能"}, {"updateNow", "立即更新"}, {"cancel", "以后再说"},
                {"downloadUrl", "https://cdn.learnhub.example/app.apk"}})
            newer.addProperty(kv[0], kv[1]);
        store.array("appVersions").add(newer);
        try {
            TestSupport.signIn(U2, PW);
            // A baseline count is taken, because earlier tests may already have logged this user.
            int logs = store.where("loginLogs", "userId", 2).size();
            ActivityController<MainActivity> c = start();
            later(1300);
            assertEquals(logs + 1, store.where("loginLogs", "userId", 2).size());
            // The newer version starts UpdateVersionService with the record's download URL, and no
            // toast with that text is shown.
            Intent service = app().getNextStartedService();
            assertNotNull(service);
            assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());
            assertEquals("https://cdn.learnhub.example/app.apk", UpdateVersionService.Companion.getBuilder().getDownloadUrl());
            assertFalse(ShadowToast.showedToast("当前不是最新版本"));

            // A plain pause and resume within the same session does not log the login again.
            c.pause().resume();
            later(1300);
            assertEquals(logs + 1, store.where("loginLogs", "userId", 2).size());
            // After TRIM_MEMORY_UI_HIDDEN the next resume logs again, so the count goes from logs
            // + 1 to logs + 2.
            c.get().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
            c.pause().resume();
            later(1300);
            assertEquals(logs + 2, store.where("loginLogs", "userId", 2).size());
        } finally {
            store.array("appVersions").remove(newer);
        }
    }

    // ---------------------------------------------------------------- home tab

    @Test
    public void theHomeInfoShowsTheImageLiveAndVideoBannersAndAVideoPlays() {
        TestSupport.signIn(U1, PW);
        View home = home(main());
        Banner<?, ?> image = home.findViewById(R.id.banner_image), live = home.findViewById(R.id.banner_live),
                video = home.findViewById(R.id.banner_video);
        // getRealCount leaves out the banner's loop padding, so it should equal the record count:
        // all home banners, and for the live banner the courses with courseSource 1.
        assertEquals(store.all("homeBanners").size(), image.getRealCount());
        assertEquals(store.where("courses", "courseSource", 1).size(), live.getRealCount());
        JsonObject first = store.where("courses", "courseSource", 1).get(0);
        assertEquals(Store.s(first, "courseTitle"), text(page(live), R.id.tv_title));
        assertEquals(Store.s(first, "professor"), text(page(live), R.id.tv_teacher_name));
        // The follow count is shown as the course's focus value followed by a fixed suffix.
        assertEquals(Store.s(first, "focus") + "人已关注", text(page(live), R.id.tv_focus_num));

        JsonObject clip = store.all("bbsVideos").get(0);
        Intent intent = tap(page(video));
        assertOpens(VideoActivity.class, intent);
        assertEquals(Store.s(clip, "url"), intent.getStringExtra("url"));
        assertEquals(Store.s(clip, "title"), intent.getStringExtra("title"));
    }

    @Test
    public void followingALiveCourseIsRecorded() {
        // Deleting user 2's follows first makes the button start in the unfollowed state.
        store.delete("follows", "userId", 2);
        TestSupport.signIn(U2, PW);
        Banner<?, ?> live = home(main()).findViewById(R.id.banner_live);
        // The course is looked up by the title on the current page, so the test does not depend on
        // which live course comes first.
        JsonObject course = store.find("courses", "courseTitle", text(page(live), R.id.tv_title));
        TextView follow = page(live).findViewById(R.id.tv_focus_on);
        assertEquals("关注", follow.getText().toString());
        tap(follow);
        assertEquals("已关注", text(page(live), R.id.tv_focus_on));
        assertNotNull(store.find("follows", "userId", 2, "courseId", Store.s(course, "courseId")));
    }

    @Test
    public void anAdTapCountsAClickAndOpensItsLinkAndTheExposureIsSentOnceADay() {
        TestSupport.signIn(U2, PW);
        // Counts the exposures already stored for distinct_id 2, before this launch.
        int sent = store.where("exposures", "distinct_id", 2).size();
        Banner<?, ?> ads = home(main()).findViewById(R.id.banner_ad);
        assertEquals(store.where("ads", "status", 1).size(), ads.getRealCount());
        // Opening the home tab sends exactly one exposure.
        assertEquals(sent + 1, store.where("exposures", "distinct_id", 2).size());

        JsonObject ad = store.where("ads", "status", 1).get(0);
        long clicks = Store.n(ad, "clicks");
        Intent intent = tap(page(ads));
        assertOpens(WebViewActivity.class, intent);
        assertEquals(Store.s(ad, "adLink"), intent.getStringExtra("url"));
        // The tap adds one to the ad's clicks in the store.
        assertEquals(clicks + 1, Store.n(ad, "clicks"));

        main();
        // A second launch on the same day sends no exposure, so the count stays at sent + 1.
        assertEquals(sent + 1, store.where("exposures", "distinct_id", 2).size());
    }

    @Test
    public void theShopBannerOpensTheShopPage() {
        TestSupport.signIn(U2, PW);
        View home = home(main());
        Intent intent = tap(page(home.findViewById(R.id.banner_shop)));
        assertOpens(ShopWebActivity.class, intent);
        assertEquals(Store.s(store.all("shopBanners").get(0), "url"), intent.getStringExtra("url"));
    }

    @Test
    public void newsLecturesAndMyCoursesOpenTheirDetailsAndLists() {
        TestSupport.signIn(U1, PW);
        View home = home(main());
        ViewGroup news = home.findViewById(R.id.rv_news), lectures = home.findViewById(R.id.rv_lecture),
                courses = home.findViewById(R.id.rv_my_course);
        List<JsonObject> cms = store.where("cms", "cmsCategory", 1);
        // The news preview shows at most 3 items of cmsCategory 1, and the lecture preview at most
        // 4.
        assertEquals(Math.min(3, cms.size()), news.getChildCount());
        assertEquals(Store.s(cms.get(0), "cmsTitle"), text(news.getChildAt(0), R.id.tv_title));
        assertEquals(Store.n(cms.get(0), "cmsId"), tap(news.getChildAt(0)).getIntExtra("cmsId", -1));
        assertOpens(NewsListActivity.class, tap(home.findViewById(R.id.tv_news_more)));

        List<JsonObject> lecture = store.all("lectures");
        assertEquals(Math.min(4, lecture.size()), lectures.getChildCount());
        Intent intent = tap(lectures.getChildAt(0));
        assertOpens(LectureDetailsActivity.class, intent);
        assertEquals(Store.n(lecture.get(0), "lectureId"), intent.getIntExtra("lectureId", -1));
        assertOpens(LectureListActivity.class, tap(home.findViewById(R.id.tv_lecture_more)));

        // User 1 has three course rows; the third has not started, so tapping it opens nothing and
        // shows the not-started toast.
        assertEquals(3, courses.getChildCount());
        assertEquals("计算机基础", text(courses.getChildAt(0), R.id.tv_title));
        intent = tap(courses.getChildAt(0));
        assertOpens(CourseDetailsActivity.class, intent);
        assertEquals(1L, intent.getLongExtra("courseId", -1));
        assertEquals("计算机基础", intent.getStringExtra("title"));
        assertNull(tap(courses.getChildAt(2)));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.this_course_has_not_started_yet), ShadowToast.getTextOfLatestToast());
        assertOpens(MyCourseListActivity.class, tap(home.findViewById(R.id.tv_my_course_more)));

        // A live course of the user's stays out of the preview.
        JsonObject live = new JsonObject();
        live.addProperty("userId", 2);
        live.addProperty("courseId", 4);
        store.array("myCourses").add(live);
        try {
            TestSupport.signIn(U2, PW);
            ViewGroup mine = home(main()).findViewById(R.id.rv_my_course);
            assertEquals(1, mine.getChildCount());
            assertEquals("大学英语", text(mine.getChildAt(0), R.id.tv_title));
        } finally {
            // Removed in finally so that user 2's courses are back to what they were for other
            // tests.
            store.array("myCourses").remove(live);
        }
    }

    @Test
    public void signedOutTheUserPartsAreHiddenAndFollowingIsRefused() {
        // Total follows across all users; an accepted follow would raise this number.
        int follows = store.all("follows").size();
        View home = home(main());
        // Signed out, only the news section is visible; the lecture and course sections stay
        // hidden.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_news_section).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_lecture_section).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ll_my_course_section).getVisibility());

        TextView follow = page(home.findViewById(R.id.banner_live)).findViewById(R.id.tv_focus_on);
        assertEquals("关注", follow.getText().toString());
        tap(follow);
        assertEquals("关注", follow.getText().toString());
        assertEquals(follows, store.all("follows").size());
    }
}
