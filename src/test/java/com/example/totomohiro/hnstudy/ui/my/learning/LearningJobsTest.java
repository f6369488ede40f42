/*
 * Robolectric tests for three learning-statistics screens, each checked against figures the stub
 * server computes from rows the test seeds. Each test signs in a fresh user and appends studyLogs,
 * myCourses and videoLogs rows directly to the Store. It then builds the activity, calls settle(),
 * and reads labels, list nodes, banner pages and chart internals, the charts through
 * ReflectionHelpers on private fields. Tying every row to a new random user keeps other rows in
 * the same Store out of the counts. Expected days and months come from LocalDate.now(), so the
 * expectations move with the calendar.
 */
package com.example.totomohiro.hnstudy.ui.my.learning;

import static android.os.Looper.getMainLooper;
import static com.example.totomohiro.hnstudy.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.TestSupport;
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.data.LearningDataActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.path.LearningPathActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.situation.LearningSituationActivity;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonObject;
import com.youth.banner.Banner;
import com.yz.widget.chart.LineChartView;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/** Learning data, learning path, learning situation, on figures the server works out. */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {
    /**
     * One minute in milliseconds, the unit watch and video log times are stored in: 30 minutes is
     * 30 * MIN = 1_800_000.
     */
    private static final long MIN = 60_000L;
    /**
     * Stub server data, set once per class; tests add rows to it directly instead of going through
     * requests.
     */
    private static Store store;

    @BeforeClass
    public static void startServer() {
        store = TestSupport.server();
    }

    @Test
    public void learningDataShowsTheTotalTheWeekOfBarsAndTheCounts() {
        // Four notes are set on the user row as videoNoteCount, which the notes label is checked
        // against.
        long uid = signInNewUser(4);
        // Study minutes: 90 today, 30 yesterday, 10 three days ago and 20 ten days ago, 150 in
        // all, shown below as 2 hours; the ten-day entry lies outside the seven bars.
        watch(uid, 0, 90);
        watch(uid, 1, 30);
        watch(uid, 3, 10);
        watch(uid, 10, 20);
        // Two enrolled courses, both with finish_time 0, give the course count of 2.
        add("myCourses", "userId", uid, "courseId", 1, "finish_time", 0);
        add("myCourses", "userId", uid, "courseId", 2, "finish_time", 0);
        // The only video log gives the lessons count of 1.
        add("videoLogs", "userId", uid, "courseVideoId", 3, "courseId", 2, "currentTime", MIN, "viewRatio", 6, "updateTime", System.currentTimeMillis());
        LearningDataActivity screen = Robolectric.buildActivity(LearningDataActivity.class).setup().get();
        settle();

        assertEquals("总学习时长：2小时", text(screen, R.id.tv_total_learning_time));
        // Bars run oldest to newest with today at index 6: 90 there, 30 at index 5, 10 at index 3;
        // two days ago is empty, so the streak of today and yesterday is 2.
        assertEquals(List.of(0f, 0f, 0f, 10f, 0f, 30f, 90f), bars(screen));
        BarChart chart = screen.findViewById(R.id.bar_chart_learning_time);
        // Index 6 is labelled as today, earlier indexes by month-day as mmdd builds them.
        assertEquals("今天", chart.getXAxis().getValueFormatter().getFormattedValue(6));
        assertEquals(mmdd(1), chart.getXAxis().getValueFormatter().getFormattedValue(5));
        assertEquals("4", text(screen, R.id.tv_number_of_my_notes));
        assertEquals("2", text(screen, R.id.tv_number_of_my_course));
        assertEquals("1", text(screen, R.id.tv_my_learning_lessons));
        assertEquals("2", text(screen, R.id.tv_continuous_learning));
    }

    @Test
    public void underAnHourAndAnEmptyWeekShowLessThanOneAndZeroBars() {
        long uid = signInNewUser(0);
        // 59 minutes two days ago lands at bar index 4; the log eight days ago is outside the
        // week.
        watch(uid, 2, 59);
        watch(uid, 8, 1);
        LearningDataActivity screen = Robolectric.buildActivity(LearningDataActivity.class).setup().get();
        settle();
        // With 59 and 1 minute logged, the label still reads under one hour.
        assertEquals("总学习时长：小于1小时", text(screen, R.id.tv_total_learning_time));
        assertEquals(List.of(0f, 0f, 0f, 0f, 59f, 0f, 0f), bars(screen));
        // No log for today or yesterday, and the streak reads 0.
        assertEquals("0", text(screen, R.id.tv_continuous_learning));

        // A second fresh user with no rows at all: the same under-one-hour label, seven zero bars
        // and no courses.
        signInNewUser(0);
        screen = Robolectric.buildActivity(LearningDataActivity.class).setup().get();
        settle();
        assertEquals("总学习时长：小于1小时", text(screen, R.id.tv_total_learning_time));
        assertEquals(List.of(0f, 0f, 0f, 0f, 0f, 0f, 0f), bars(screen));
        assertEquals("0", text(screen, R.id.tv_number_of_my_course));
    }

    @Test
    public void learningPathMarksEachCourseKeepsNodesAndPagesInStepAndOpensTheCertificate() {
        long uid = signInNewUser(0);
        // One day before now in ms, used as course 1's finish time and again as the date the
        // certificate screen must receive.
        long finished = System.currentTimeMillis() - 86_400_000L;
        // Course 1 is finished with a score and homework grade; courses 2, 3 and 5 have
        // finish_time 0. Score and homework values are strings while finish_time stays numeric,
        // because row() keeps Numbers as numbers.
        add("myCourses", "userId", uid, "courseId", 1, "score", "88", "hasHomeWork", "1", "hwscore", "B", "finish_time", finished);
        add("myCourses", "userId", uid, "courseId", 2, "hasHomeWork", "0", "finish_time", 0);
        add("myCourses", "userId", uid, "courseId", 3, "finish_time", 0);
        add("myCourses", "userId", uid, "courseId", 5, "finish_time", 0);
        // Both videos of course 1 fully watched, 10 of 10 minutes at ratio 100.
        for (int v = 1; v <= 2; v++)
            add("videoLogs", "userId", uid, "courseVideoId", v, "courseId", 1, "currentTime", 10 * MIN, "totalTime", 10 * MIN, "viewRatio", 100, "updateTime", finished);
        // Course 2 is partly watched, 2 of 15 minutes, so it reads as in progress; course 3 has no
        // logs at all.
        add("videoLogs", "userId", uid, "courseVideoId", 3, "courseId", 2, "currentTime", 2 * MIN, "totalTime", 15 * MIN, "viewRatio", 13, "updateTime", finished);
        LearningPathActivity screen = Robolectric.buildActivity(LearningPathActivity.class).setup().get();
        settle();

        // sorted by start month: 计算机基础 done, 大学英语 in progress, Java 入门 not started, 数据库原理 not open
        RecyclerView nodes = screen.findViewById(R.id.recycler_view);
        assertEquals(4, nodes.getAdapter().getItemCount());
        // Expected icon per node in the order of names, compared by the resource id the drawable
        // was created from.
        int[] icons = {R.mipmap.route1, R.mipmap.route6, R.mipmap.route4, R.mipmap.route2};
        String[] names = {"计算机基础", "大学英语", "Java 入门", "数据库原理"};
        for (int i = 0; i < 4; i++) {
            View node = node(nodes, i);
            assertEquals(names[i], ((TextView) node.findViewById(R.id.nameText)).getText().toString());
            ImageButton img = node.findViewById(R.id.img);
            assertEquals(icons[i], shadowOf(img.getDrawable()).getCreatedFromResId());
        }
        Banner<?, ?> banner = screen.findViewById(R.id.banner);
        assertEquals("计算机基础", text(page(banner), R.id.titleText));
        assertSelected(nodes, 0);

        ViewPager2 pager = banner.getViewPager2();
        // Swiping the banner one page forward must move the highlight to node 1.
        pager.setCurrentItem(pager.getCurrentItem() + 1);
        settle();
        assertEquals("大学英语", text(page(banner), R.id.titleText));
        assertSelected(nodes, 1);

        // Tapping a node works the other way: the banner jumps to that course's page.
        node(nodes, 3).findViewById(R.id.item).performClick();
        settle();
        assertEquals("数据库原理", text(page(banner), R.id.titleText));
        assertSelected(nodes, 3);

        node(nodes, 0).findViewById(R.id.item).performClick();
        settle();
        View first = page(banner);
        assertEquals("计算机基础", text(first, R.id.titleText));
        // The finished course's page shows the certificate button; its click must pass the course
        // name and the seeded finish time as lastTime.
        assertEquals(View.VISIBLE, first.findViewById(R.id.certificateBtn).getVisibility());
        first.findViewById(R.id.certificateBtn).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CertificateActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("计算机基础", next.getStringExtra("courseName"));
        assertEquals(finished, next.getLongExtra("lastTime", 0));
    }

    @Test
    public void learningSituationShowsTheSummaryTheCircleAndFourChartsAndSwitchesPeriods() {
        long uid = signInNewUser(0);
        // 120 minutes over today and yesterday: today reads 90 and the total 2 hours 0 minutes.
        watch(uid, 0, 90);
        watch(uid, 1, 30);
        // Course 1 finished now is the one completed course; course 2 is still open.
        add("myCourses", "userId", uid, "courseId", 1, "finish_time", System.currentTimeMillis());
        add("myCourses", "userId", uid, "courseId", 2, "finish_time", 0);
        add("videoLogs", "userId", uid, "courseVideoId", 5, "courseId", 5, "currentTime", MIN, "viewRatio", 1, "updateTime", System.currentTimeMillis());
        LearningSituationActivity screen = Robolectric.buildActivity(LearningSituationActivity.class).setup().get();
        settle();

        assertEquals("90", text(screen, R.id.tv_learning_today));
        assertEquals("2", text(screen, R.id.tv_cumulative_viewing_time_hour_num));
        assertEquals("0", text(screen, R.id.tv_cumulative_viewing_time_minute_num));
        assertEquals("2", text(screen, R.id.tv_continuous_learning));
        assertEquals("2", text(screen, R.id.tv_accumulated_learning_days));
        assertEquals("1", text(screen, R.id.tv_accumulated_number_of_live_broadcast_sessions));
        assertEquals("1", text(screen, R.id.tv_accumulated_courses_completed));
        // One required course, none elective, and all required ones completed, so the rate is 100
        // and the circle's private current field must match.
        assertEquals("1", text(screen, R.id.tv_required_courses));
        assertEquals("0", text(screen, R.id.tv_elective_courses));
        assertEquals("100", text(screen, R.id.tv_completion_rate_of_required_courses));
        assertEquals(100, (int) ReflectionHelpers.getField(screen.findViewById(R.id.progress_completion_rate_of_required_courses), "current"));

        LineChartView time = screen.findViewById(R.id.lcv_learning_time);
        // Seven daily points, oldest first, ending with yesterday's 30 and today's 90.
        assertEquals(List.of(0, 0, 0, 0, 0, 30, 90), values(time));
        assertEquals(mmdd(0), dates(time).get(6));
        // Today's year and month as yyyy-MM, the label monthly points carry, since
        // LocalDate.toString is ISO.
        String month = LocalDate.now().toString().substring(0, 7);
        // Yesterday counts toward this month only when it is in the same month; on the first of a
        // month it falls in the month before, giving 1 day instead of 2.
        int daysThisMonth = LocalDate.now().minusDays(1).toString().startsWith(month) ? 2 : 1;
        assertEquals(List.of(month, daysThisMonth), last(screen.findViewById(R.id.lcv_learning_days)));
        assertEquals(List.of(month, 1), last(screen.findViewById(R.id.lcv_attend_live_broadcast)));
        assertEquals(List.of(month, 1), last(screen.findViewById(R.id.lcv_complete_the_course)));
        // Monthly charts hold six points.
        assertEquals(6, values(screen.findViewById(R.id.lcv_complete_the_course)).size());

        // In month mode the time chart has six points, and this month's total is 120 minutes, or
        // 90 when yesterday belongs to last month.
        screen.findViewById(R.id.rb_learning_time_month).performClick();
        settle();
        assertEquals(6, values(time).size());
        assertEquals(List.of(month, daysThisMonth == 2 ? 120 : 90), last(time));
        // Yearly mode for live sessions gives three points, two years back through this year, with
        // the one session in the current year.
        screen.findViewById(R.id.rb_attend_live_broadcast_year).performClick();
        settle();
        LineChartView live = screen.findViewById(R.id.lcv_attend_live_broadcast);
        assertEquals(List.of(LocalDate.now().getYear() - 2 + "", LocalDate.now().getYear() - 1 + "", LocalDate.now().getYear() + ""), dates(live));
        assertEquals(List.of(0, 0, 1), values(live));
    }

    // ---------------------------------------------------------------- helpers

    /** A user of one's own (the store is shared by every test class), signed in. */
    private static long signInNewUser(int notes) {
        // Draws 139 plus eight zero-padded digits until no user in the store has that mobile, so
        // the account is new.
        Random rnd = new Random();
        String phone;
        do phone = "139" + String.format("%08d", rnd.nextInt(100_000_000)); while (store.find("users", "mobile", phone) != null);
        JsonObject user = store.insert("users", "userId", row("username", phone, "mobile", phone, "password", "123456", "name", "学习", "videoNoteCount", notes));
        TestSupport.signIn(phone, "123456");
        // Every seeded row points at this userId read back from the inserted user.
        return Store.n(user, "userId");
    }

    /**
     * Builds a JSON object from alternating key and value arguments; keys must be Strings and the
     * count even. Numbers stay numeric and anything else goes through String.valueOf, so ("score",
     * "88", "finish_time", 0L) gives a string score and a numeric finish_time.
     */
    private static JsonObject row(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] instanceof Number n) o.addProperty((String) kv[i], n);
            else o.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return o;
    }

    private static void add(String coll, Object... kv) {
        // Appends the row as is to the named collection's array.
        store.array(coll).add(row(kv));
    }

    /**
     * watch(uid, 1, 30) adds a studyLogs row dated yesterday in ISO form with watchTime 1_800_000
     * ms.
     */
    private static void watch(long uid, int daysAgo, int minutes) {
        add("studyLogs", "userId", uid, "stateDate", LocalDate.now().minusDays(daysAgo).toString(), "watchTime", minutes * MIN);
    }

    /**
     * Two-digit month and day joined by a dash, the form the chart axes use for past days.
     */
    private static String mmdd(int daysAgo) {
        return LocalDate.now().minusDays(daysAgo).format(DateTimeFormatter.ofPattern("MM-dd"));
    }


    private static String text(Object root, int id) {
        // The search root may be a View, such as a banner page, or an Activity.
        View v = root instanceof View view ? view.findViewById(id) : ((android.app.Activity) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static List<Float> bars(LearningDataActivity screen) {
        // Reads the chart's private data field, then the y value of each entry of getDataSet() in
        // order.
        BarData data = ReflectionHelpers.getField(screen.findViewById(R.id.bar_chart_learning_time), "data");
        List<Float> out = new ArrayList<>();
        for (BarEntry e : data.getDataSet().getEntries()) out.add(e.getY());
        return out;
    }

    private static List<Integer> values(LineChartView chart) {
        // Read by reflection; values and dates are parallel lists with one element per point.
        return ReflectionHelpers.getField(chart, "values");
    }

    private static List<String> dates(LineChartView chart) {
        return ReflectionHelpers.getField(chart, "dates");
    }

    /** The last point of a line chart: its date and value. */
    private static List<Object> last(LineChartView chart) {
        List<Integer> v = values(chart);
        List<String> d = dates(chart);
        // Throws if the chart has no points.
        return List.of(d.get(d.size() - 1), v.get(v.size() - 1));
    }

    private static View node(RecyclerView nodes, int position) {
        // A RecyclerView binds holders only near the visible range, so scroll first and let the
        // looper run 50 ms for layout before the lookup.
        nodes.scrollToPosition(position);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView.ViewHolder holder = nodes.findViewHolderForAdapterPosition(position);
        assertNotNull(holder);
        return holder.itemView;
    }

    /** Only the node at position is drawn as selected (blue name). */
    private static void assertSelected(RecyclerView nodes, int position) {
        for (int i = 0; i < nodes.getAdapter().getItemCount(); i++) {
            int color = ((TextView) node(nodes, i).findViewById(R.id.nameText)).getCurrentTextColor();
            // Selected colour 0xff54aaf5, all others 0xff343434; the message names the node that
            // fails.
            assertEquals("node " + i, i == position ? 0xff54aaf5 : 0xff343434, color);
        }
    }

    /** The page a banner shows now. */
    private static View page(Banner<?, ?> banner) {
        ViewPager2 pager = banner.getViewPager2();
        // ViewPager2's first child is its internal RecyclerView, and the holder at the current
        // item is the page in view.
        RecyclerView.ViewHolder holder = ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(pager.getCurrentItem());
        assertNotNull(holder);
        return holder.itemView;
    }
}
