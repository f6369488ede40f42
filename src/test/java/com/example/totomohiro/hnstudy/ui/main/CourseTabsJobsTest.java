/*
 * Robolectric tests that drive the main screen's learning-plan and course tabs, the my-course list
 * and the search screen against the shared Store from TestSupport.server(). Each test (except the
 * signed-out one) first seeds a fresh user with my-course rows and a video log, then signs in,
 * builds an activity, idles the main looper until lists fill, and checks rows, toasts and started
 * intents. The helpers all lean on idling the main looper so that fragments, loads and refresh
 * animations finish before anything is read. Row counts come from the BaseQuickAdapter's data, not
 * from laid-out views.
 */
package com.example.totomohiro.hnstudy.ui.main;

import static android.os.Looper.getMainLooper;
import static com.example.totomohiro.hnstudy.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.TestSupport;
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity;
import com.example.totomohiro.hnstudy.ui.audition.list.AuditionListActivity;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.course.list.MyCourseListActivity;
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity;
import com.example.totomohiro.hnstudy.ui.live.list.LiveListActivity;
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanActivity;
import com.example.totomohiro.hnstudy.ui.search.SearchActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yz.base.util.SpUtil;
import com.yz.net.bean.event.EventBean;
import com.yz.widget.flowlayout.TagFlowLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Store;

/** The learning-plan tab, the course tab, my course list and search. */
@RunWith(RobolectricTestRunner.class)
public class CourseTabsJobsTest {

    /**
     * Shared by every test in the class; each test adds its own user, and every row it seeds is
     * keyed by that user's id.
     */
    private static Store store;

    @BeforeClass
    public static void startServer() {
        // Runs once, before any test, so the static store is set before signInNewUser reads it.
        store = TestSupport.server();
    }

    @Test
    public void learningPlanTabShowsThreePagesLoadsMoreToTheEndAndTapsLead() {
        // Course 2, course 3, then twelve rows of course 1: fourteen rows in all, twelve of them
        // finished, which feeds the three pages checked below.
        signInNewUser(2, 3, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout mainTabs = main.findViewById(R.id.tab_layout);
        // Index 1 of the main tabs holds the plan; its fragment is found by the tag "f1", matching
        // that position.
        mainTabs.selectTab(mainTabs.getTabAt(1));
        Fragment plan = main.getSupportFragmentManager().findFragmentByTag("f1");
        TabLayout tabs = plan.getView().findViewById(R.id.tab_layout_plan);
        assertEquals(3, tabs.getTabCount());

        RecyclerView week = page(plan.getChildFragmentManager(), 0);
        idleUntil(() -> rows(week) == 1);
        assertEquals("大学英语", title(week, 0));
        // Type 2 empties the week page at once, with no idling before the check; type 1 then
        // brings its row back.
        EventBus.getDefault().post(new EventBean(2));
        assertEquals(0, rows(week));
        EventBus.getDefault().post(new EventBean(1));
        idleUntil(() -> rows(week) == 1);

        tabs.selectTab(tabs.getTabAt(1));
        RecyclerView learning = page(plan.getChildFragmentManager(), 1);
        idleUntil(() -> rows(learning) == 2);
        // Of the two unfinished courses, row 1 only toasts, while row 0 opens details for course
        // 2.
        tapRow(learning, 1);
        assertEquals("该课程尚未开课", ShadowToast.getTextOfLatestToast());
        Intent details = started(main, () -> tapRow(learning, 0));
        assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(2L, details.getLongExtra("courseId", 0));
        assertEquals("大学英语", details.getStringExtra("title"));

        tabs.selectTab(tabs.getTabAt(2));
        RecyclerView completed = page(plan.getChildFragmentManager(), 2);
        idleUntil(() -> rows(completed) == 10);
        // Offline, the pull is still started and so returns true, but it adds nothing; the next
        // online pull must then still fetch rows 11 and 12.
        TestSupport.offline(() -> assertTrue(pullUp(completed)));
        assertTrue(pullUp(completed));
        idleUntil(() -> rows(completed) == 12);
        // With 12 of 12 rows shown, the layout offers no further load, so autoLoadMore returns
        // false.
        assertFalse(pullUp(completed));
        // Type 3 empties the pages until their first page is back; a scroll meanwhile meets no stale rows.
        EventBus.getDefault().post(new EventBean(3));
        completed.scrollBy(0, 2000);
        idleUntil(() -> rows(completed) == 10);

        // The stand-alone screen holds the same pages.
        LearningPlanActivity standalone = Robolectric.buildActivity(LearningPlanActivity.class).setup().get();
        assertEquals(3, ((TabLayout) standalone.findViewById(R.id.tab_layout)).getTabCount());
        RecyclerView standaloneWeek = page(standalone.getSupportFragmentManager(), 0);
        idleUntil(() -> rows(standaloneWeek) == 1);
    }

    @Test
    public void courseTabShowsMyLiveAndTrialCoursesAndTapsLead() {
        // Five courses: three show under my courses and two under live; rows 0 and 1 of live lead
        // to different screens.
        signInNewUser(1, 2, 3, 4, 5);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = courseTab(main);
        RecyclerView mine = tab.findViewById(R.id.rv_my_course);
        RecyclerView live = tab.findViewById(R.id.rv_live_course);
        RecyclerView trials = tab.findViewById(R.id.rv_audition_course);
        // The trial count mirrors the store, capped at five: with eight lineType 3 trials the list
        // shows 5, and with three it shows 3.
        idleUntil(() -> rows(mine) == 3 && rows(live) == 2 && rows(trials) == Math.min(5, store.where("trials", "lineType", 3).size()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cl_my_course).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cl_live_course).getVisibility());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cl_audition_course).getVisibility());

        tapRow(mine, 2);
        assertEquals("该课程尚未开课", ShadowToast.getTextOfLatestToast());
        Intent intent = started(main, () -> tapRow(live, 0));
        assertEquals(LiveDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4L, intent.getLongExtra("courseId", 0));
        intent = started(main, () -> tapRow(live, 1));
        assertEquals(CourseDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5L, intent.getLongExtra("courseId", 0));
        intent = started(main, () -> tapRow(trials, 0));
        assertEquals(AuditionDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("trialId", 0));

        // Index-matched arrays: each see-more view at i must start the list screen at i.
        int[] seeMore = {R.id.tv_my_course_see_more, R.id.tv_live_course_see_more, R.id.tv_audition_course_see_more};
        Class<?>[] lists = {MyCourseListActivity.class, LiveListActivity.class, AuditionListActivity.class};
        for (int i = 0; i < 3; i++) {
            View more = tab.findViewById(seeMore[i]);
            assertEquals(lists[i].getName(), started(main, more::performClick).getComponent().getClassName());
        }
    }

    @Test
    public void signedOutCourseTabShowsOnlyTrials() {
        // No user is signed in here, so only the trials section is expected; waiting for its rows
        // first makes the visibility checks run after loading.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = courseTab(main);
        idleUntil(() -> rows(tab.findViewById(R.id.rv_audition_course)) > 0);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.cl_audition_course).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.cl_my_course).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.cl_live_course).getVisibility());
    }

    @Test
    public void myCourseListPagesByFifteenRefreshesAndEndsWithTheFooter() {
        int[] courses = new int[16];
        // Courses cycle 1, 2, 3, so i = 0 gives 1 and i = 15 gives 1: sixteen rows, one more than
        // a page of fifteen.
        for (int i = 0; i < 16; i++) courses[i] = 1 + i % 3;
        signInNewUser(courses);
        MyCourseListActivity activity = Robolectric.buildActivity(MyCourseListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        idleUntil(() -> adapter.getData().size() == 15);
        // No footer yet, since a second page may still exist.
        assertFalse(adapter.hasFooterLayout());

        TestSupport.offline(() -> assertTrue(pullUp(list)));
        assertTrue(pullUp(list));
        idleUntil(() -> adapter.getData().size() == 16);
        // The one-row second page ends the list, and the footer then appears with its end text.
        assertTrue(adapter.hasFooterLayout());
        assertEquals("暂无更多", ((TextView) adapter.getFooterLayout().findViewById(R.id.tv_foot)).getText().toString());
        assertFalse(pullUp(list));

        ((SmartRefreshLayout) list.getParent()).autoRefresh();
        settle();
        idleUntil(() -> adapter.getData().size() == 15);
        assertFalse(adapter.hasFooterLayout());
        Intent details = started(activity, () -> tapRow(list, 0));
        assertEquals(CourseDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1L, details.getLongExtra("courseId", 0));
    }

    @Test
    public void searchFindsMyCoursesByEnterOrHotWordAndTapsLead() {
        int[] courses = new int[20];
        // Courses 1 to 5, then fifteen more rows of course 3, so the results for "数据库" reach 16
        // only after one more page.
        for (int i = 0; i < 20; i++) courses[i] = i < 5 ? i + 1 : 3;
        signInNewUser(courses);
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout hot = search.findViewById(R.id.tfl_hot_search);
        // One tag per search word in the store; the first one is expected to read "Java".
        idleUntil(() -> hot.getChildCount() == store.all("searchWords").size());
        assertEquals("Java", ((TextView) hot.getChildAt(0)).getText().toString());

        RecyclerView results = search.findViewById(R.id.recycler_view);
        hot.getChildAt(0).performClick();
        idleUntil(() -> rows(results) == 1);
        // Once results show, the hot-word tags are hidden.
        assertEquals(View.GONE, hot.getVisibility());
        Intent intent = started(search, () -> tapRow(results, 0));
        assertEquals(CourseDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5L, intent.getLongExtra("courseId", 0));

        enter(search, "高数");
        idleUntil(() -> "高数期末串讲".equals(title(results, 0)));
        intent = started(search, () -> tapRow(results, 0));
        assertEquals(LiveDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4L, intent.getLongExtra("courseId", 0));

        enter(search, "数据库");
        idleUntil(() -> "数据库原理".equals(title(results, 0)));
        TestSupport.offline(() -> assertTrue(pullUp(results)));
        assertTrue(pullUp(results));
        idleUntil(() -> rows(results) == 16);
        tapRow(results, 0);
        assertEquals("该课程尚未开课", ShadowToast.getTextOfLatestToast());

        // A search with no match toasts and leaves the results empty rather than keeping the last
        // ones.
        enter(search, "没有的课");
        idleUntil(() -> "没有搜索到对应内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows(results));
    }

    @Test
    public void searchHistoryShowsTheNewestTenFirstKeepsNewSearchesAndIsCleared() {
        signInNewUser(1);
        StringBuilder record = new StringBuilder();
        // Builds "词1,词2,…,词11," with a trailing comma; eleven entries, one more than the screen
        // shows.
        for (int i = 1; i <= 11; i++) record.append("词").append(i).append(',');
        SpUtil.getSp("search").edit().putString("record", record.toString()).commit();

        ActivityController<SearchActivity> first = Robolectric.buildActivity(SearchActivity.class).setup();
        TagFlowLayout history = first.get().findViewById(R.id.tfl_historical_search);
        idleUntil(() -> history.getChildCount() == 10);
        // Newest first: 词11 comes first and 词2 tenth, so 词1, the oldest, is left out.
        assertEquals("词11", ((TextView) history.getChildAt(0)).getText().toString());
        assertEquals("词2", ((TextView) history.getChildAt(9)).getText().toString());
        enter(first.get(), "计算");
        idleUntil(() -> "计算".equals(((TextView) history.getChildAt(0)).getText().toString()));
        // The first screen is destroyed so that the second one reads the record anew and must
        // still show "计算" first.
        first.pause().stop().destroy();

        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        TagFlowLayout shown = again.findViewById(R.id.tfl_historical_search);
        idleUntil(() -> shown.getChildCount() == 10);
        assertEquals("计算", ((TextView) shown.getChildAt(0)).getText().toString());
        again.findViewById(R.id.iv_delete_history).performClick();
        idleUntil(() -> shown.getChildCount() == 0);
        // Clearing leaves an empty string under "record", not a missing key, since the null
        // default is not returned.
        assertEquals("", SpUtil.getSp("search").getString("record", null));
    }

    /**
     * A user of this test's own with rows in "my courses" for the given seed courses (rows of course 1 finished) and a
     * study log of course 2 from today, signed in.
     */
    private static void signInNewUser(int... courseIds) {
        // The store assigns the new user's userId, which then keys the phone, name and every
        // seeded row.
        JsonObject user = store.insert("users", "userId", new JsonObject());
        long id = user.get("userId").getAsLong();
        // Zero-padded to eight digits, so id 42 gives "13900000042"; the same value serves as both
        // mobile and username for the sign-in.
        String phone = String.format("139%08d", id);
        user.addProperty("mobile", phone);
        user.addProperty("username", phone);
        user.addProperty("password", "123456");
        user.addProperty("name", "测试" + id);
        for (int course : courseIds) {
            JsonObject my = new JsonObject();
            my.addProperty("userId", id);
            my.addProperty("courseId", course);
            // Only course 1 rows get a finish time (now); every other row stays 0, that is
            // unfinished.
            my.addProperty("finish_time", course == 1 ? System.currentTimeMillis() : 0);
            store.array("myCourses").add(my);
        }
        // A log for course 2 updated now, which gives the week page its single row.
        JsonObject log = new JsonObject();
        log.addProperty("userId", id);
        log.addProperty("courseVideoId", 3);
        log.addProperty("courseId", 2);
        log.addProperty("currentTime", 60_000);
        log.addProperty("viewRatio", 7);
        log.addProperty("updateTime", System.currentTimeMillis());
        store.insert("videoLogs", "logId", log);
        // Signs in last, after all of the user's rows exist in the store.
        TestSupport.signIn(phone, "123456");
    }

    private static View courseTab(MainActivity main) {
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        tabs.selectTab(tabs.getTabAt(2));
        // Idles so the tab's fragment exists before it is looked up by the tag "f2".
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag("f2").getView();
    }

    /** The list of a learning plan page, once the pager (of these fragments) has made it. */
    private static RecyclerView page(FragmentManager pages, int index) {
        // One second of looper time lets the pager create the page fragment before it is looked up
        // by the tag "f" plus the index.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return pages.findFragmentByTag("f" + index).getView().findViewById(R.id.recycler_view);
    }

    private static int rows(RecyclerView list) {
        // Counts the adapter's data, so rows that are scrolled off screen still count.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static String title(RecyclerView list, int position) {
        View row = row(list, position);
        // Returns null for a row that isn't shown, and callers compare with
        // "x".equals(title(...)), which is simply false until it loads.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_title)).getText().toString();
    }

    private static View row(RecyclerView list, int position) {
        // An index past the data yields null instead of scrolling to a missing position.
        if (rows(list) <= position) return null;
        // Scrolling and then idling binds the holder; findViewHolderForAdapterPosition may still
        // return null if it isn't laid out.
        list.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Taps a row as a person does, after the app's guard against repeated taps (1.5 s) has passed. */
    private static void tapRow(RecyclerView list, int position) {
        try {
            // A real sleep, not looper idling, so that 1.6 s of wall-clock time passes, beyond the
            // 1.5 s guard.
            Thread.sleep(1600);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        row(list, position).performClick();
        // Idles so that the click's toast or started activity is recorded before the caller checks
        // it.
        shadowOf(getMainLooper()).idle();
    }

    /** The activity started by the action. */
    private static Intent started(Activity activity, Runnable action) {
        // Drains earlier started intents, so the one returned comes only from the action; the loop
        // body is empty on purpose.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        action.run();
        // Returns null when the action started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Pulls the list up for more (the layout's animation runs frame by frame); false when it offers no more. */
    private static boolean pullUp(RecyclerView list) {
        // Settling first lets any earlier load or refresh animation finish, so the layout is free
        // to start a new load.
        settle();
        boolean pulled = ((SmartRefreshLayout) list.getParent()).autoLoadMore();
        settle();
        return pulled;
    }

    private static void settle() {
        // Ten steps of 100 ms, one second of looper time, let the animation advance frame by
        // frame.
        for (int i = 0; i < 10; i++) shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void enter(Activity search, String text) {
        EditText field = search.findViewById(R.id.et_search);
        field.setText(text);
        // Sends both the down and the up of Enter, a full key press, after the text is set, so the
        // search runs on the new text.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}
