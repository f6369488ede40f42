/*
 * Tests the lecture, live-course and trial screens against the server started once for the class,
 * whose Store the tests read and change. Helpers open an activity with at most one int or long
 * extra, force a layout pass so list rows exist, spot the end footer and consume started intents.
 * List tests insert rows to span pages, make one load-more fail offline and expect the retry to
 * fetch the same page; detail tests wait with idleUntil for the server's reply. Tests that insert
 * rows delete them in finally, and those that follow a course delete that follow first.
 */
package com.example.totomohiro.hnstudy.ui;

import static com.example.totomohiro.hnstudy.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.TestSupport;
import com.example.totomohiro.hnstudy.ui.audition.details.AuditionDetailsActivity;
import com.example.totomohiro.hnstudy.ui.audition.details.content.AuditionContentFragment;
import com.example.totomohiro.hnstudy.ui.audition.details.video.AuditionVideoFragment;
import com.example.totomohiro.hnstudy.ui.audition.list.AuditionListActivity;
import com.example.totomohiro.hnstudy.ui.course.details.CourseDetailsActivity;
import com.example.totomohiro.hnstudy.ui.lecture.details.LectureDetailsActivity;
import com.example.totomohiro.hnstudy.ui.lecture.details.comment.LectureCommentFragment;
import com.example.totomohiro.hnstudy.ui.lecture.details.desc.LectureDescFragment;
import com.example.totomohiro.hnstudy.ui.lecture.list.LectureListActivity;
import com.example.totomohiro.hnstudy.ui.live.details.LiveDetailsActivity;
import com.example.totomohiro.hnstudy.ui.live.list.LiveListActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.search.SearchActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jzvd.JZMediaExo;
import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd;
import cn.jzvd.MyJzvdStd2;
import stubserver.Store;

/** VIP lectures, live courses, trial courses. */
@RunWith(RobolectricTestRunner.class)
public class LectureLiveAuditionJobsTest {

    /**
     * Data of the server started for the class; tests read, insert, change and delete its rows
     * directly.
     */
    private static Store store;

    @BeforeClass
    public static void startServer() {
        store = TestSupport.server();
    }

    /**
     * Only Integer and Long values become extras, so a null key and value open the activity with
     * no extras. The int or long type is kept, which is why live courses pass 4L and lectures pass
     * 1.
     */
    private static <T extends Activity> T open(Class<T> type, String key, Object value) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (value instanceof Integer) intent.putExtra(key, (int) (Integer) value);
        if (value instanceof Long) intent.putExtra(key, (long) (Long) value);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * findViewById returns the first view with recycler_view in the tree, so the root passed in
     * must hold the intended list first.
     */
    private static BaseQuickAdapter<?, ?> adapter(View root) {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) root.findViewById(R.id.recycler_view)).getAdapter();
    }

    /** The row's view after a layout pass, as the user sees it. */
    private static View row(View root, int position) {
        return row((RecyclerView) root.findViewById(R.id.recycler_view), position);
    }

    /**
     * A RecyclerView binds rows only during layout, so measuring and laying it out at 1080 × 1920
     * makes the holder at the position exist; a position outside that area still has no holder.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The end state is a footer whose tv_foot reads 暂无更多; with no footer, or with other footer
     * text, this returns false.
     */
    private static boolean endShown(View root) {
        BaseQuickAdapter<?, ?> adapter = adapter(root);
        return adapter.hasFooterLayout()
                && "暂无更多".equals(((TextView) adapter.getFooterLayout().findViewById(R.id.tv_foot)).getText().toString());
    }

    private static Intent next(Activity activity, Class<?> expected) {
        // Consumes one started intent, so a second call checks the next start.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        // Searches only the fragments held by the activity's own fragment manager, not child
        // fragments, and returns the first of the type.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String page(Fragment fragment) {
        WebView web = fragment.getView().findViewById(R.id.web_view);
        // Reads the HTML last passed to loadDataWithBaseURL on the fragment's web view; a page
        // loaded by loadUrl would not show here.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Plays the renderer's part: a video 2 minutes long, at 30 s, recording where it is sent. */
    private static class Renderer extends JZMediaExo {
        /**
         * -1 means seekTo has not been called; each call overwrites it.
         */
        long seekedTo = -1;

        Renderer(Jzvd jzvd) {
            super(jzvd);
        }

        @Override
        public long getCurrentPosition() {
            return 30_000;
        }

        @Override
        public long getDuration() {
            return 120_000;
        }

        @Override
        public void seekTo(long time) {
            seekedTo = time;
        }
    }

    @Test
    public void lectureListPagesByFifteenToTheEndRefreshesAndOpensALecture() {
        // Adds 14 lectures marked h9. The list ends with 17 rows and pages hold 15, so the second
        // page holds the last 2 and brings the end footer.
        for (int i = 0; i < 14; i++) {
            JsonObject lecture = new JsonObject();
            lecture.addProperty("lectureName", "补充讲座 " + i);
            lecture.addProperty("lectureDesc", "h9");
            store.insert("lectures", "lectureId", lecture);
        }
        try {
            LectureListActivity activity = open(LectureListActivity.class, null, null);
            View root = activity.getWindow().getDecorView();
            SmartRefreshLayout layout = activity.findViewById(R.id.smart_refresh_layout);
            idleUntil(() -> adapter(root).getData().size() == 15);
            assertFalse(endShown(root));

            // The first load-more runs offline and fails; the next one must ask for that same page
            // again, so the count goes from 15 to 17 without a gap.
            TestSupport.offline(() -> activity.onLoadMore(layout));
            activity.onLoadMore(layout);
            idleUntil(() -> adapter(root).getData().size() == 17);
            assertTrue(endShown(root));

            // Refresh reloads only the first page and clears the end state.
            activity.onRefresh(layout);
            idleUntil(() -> adapter(root).getData().size() == 15);
            assertFalse(endShown(root));

            row(root, 0).performClick();
            assertEquals(1, next(activity, LectureDetailsActivity.class).getIntExtra("lectureId", 0));
        } finally {
            // Removes the lectures this test added, found by their h9 mark, even when an assertion
            // failed.
            store.delete("lectures", "lectureDesc", "h9");
        }
    }

    @Test
    public void lectureShowsItsVideoAndDescriptionAndSkipsFifteenSeconds() {
        LectureDetailsActivity activity = open(LectureDetailsActivity.class, "lectureId", 1);
        TextView title = activity.findViewById(R.id.tv_title);
        // The details arrive from the server asynchronously, so the title is awaited before the
        // player and tabs are checked.
        idleUntil(() -> "如何高效学习".contentEquals(title.getText()));
        MyJzvdStd2 player = activity.findViewById(R.id.video_player);
        assertEquals("https://cdn.studyapp.example/video/lecture1.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals("如何高效学习", player.jzDataSource.title);
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals("简介", tabs.getTabAt(0).getText().toString());
        assertEquals("评论", tabs.getTabAt(1).getText().toString());
        assertEquals("<p>学习方法分享。</p>", page(fragment(activity, LectureDescFragment.class)));

        // Renderer answers the player's position and duration, and STATE_PLAYING puts the player
        // in the state in which the skip buttons are pressed.
        Renderer renderer = new Renderer(player);
        player.mediaInterface = renderer;
        player.state = Jzvd.STATE_PLAYING;
        player.mIvFastForward.performClick();
        // From the fixed 30 000 ms position, skipping forward 15 s seeks to 45 000 and backing off
        // 15 s seeks to 15 000.
        assertEquals(45_000, renderer.seekedTo);
        player.mIvBackOff.performClick();
        assertEquals(15_000, renderer.seekedTo);
    }

    /** Writes the text in the open write popup and publishes it. */
    private static void publish(String text) {
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.et_comment)).setText(text);
        popup.findViewById(R.id.bt_write_comment_publish).performClick();
        TestSupport.settle();
    }

    @Test
    public void lectureCommentsAreListedWrittenRepliedLikedAndOwnOnesDeleted() {
        // Comments written below are stored with userId 1, the signed-in user, which is why their
        // rows show a delete button.
        TestSupport.signIn("13800000001", "123456");
        JsonObject first = store.find("comments", "commentId", 1);
        // The like count is saved so that finally can restore it, since the like and the later +5
        // both change this shared row.
        long diggs = Store.n(first, "diggs");
        try {
            LectureDetailsActivity activity = open(LectureDetailsActivity.class, "lectureId", 1);
            TabLayout tabs = activity.findViewById(R.id.tab_layout);
            tabs.selectTab(tabs.getTabAt(1));
            TestSupport.settle();
            View comments = fragment(activity, LectureCommentFragment.class).getView();
            // Before anything is written, the lecture has one top-level comment, and it is not
            // this user's.
            assertEquals(1, adapter(comments).getData().size());
            View row = row(comments, 0);
            assertEquals("讲得很好", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
            assertEquals(View.GONE, row.findViewById(R.id.tv_delete).getVisibility());

            row.findViewById(R.id.iv_zan).performClick();
            comments.findViewById(R.id.tv_write_comment).performClick(); // before the like's reply
            TestSupport.settle();
            // first is the Store's own object, so the server's +1 shows on it without a new
            // lookup.
            assertEquals(diggs + 1, Store.n(first, "diggs"));
            assertEquals(String.valueOf(diggs + 1), ((TextView) row(comments, 0).findViewById(R.id.tv_zan_num)).getText().toString());

            row(comments, 0).findViewById(R.id.iv_comment).performClick();
            publish("同意");
            JsonObject reply = store.find("comments", "content", "同意");
            // A reply sent from the row's comment button is stored with parentId 1, the comment it
            // answers, and addressed to user 2.
            assertEquals(1, Store.n(reply, "parentId"));
            assertEquals("2", Store.s(reply, "replyUserId"));
            // The thread count reaches 2 with this reply, so comment 1 already had one reply.
            assertEquals("共2条回复 >", ((TextView) row(comments, 0).findViewById(R.id.tv_expand_reply)).getText().toString());

            comments.findViewById(R.id.tv_write_comment).performClick();
            publish("新评论");
            assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
            // parentId 0 marks a top-level comment, and userId 1 confirms it was written as the
            // signed-in user.
            JsonObject mine = store.find("comments", "content", "新评论", "parentId", 0, "userId", 1);
            assertEquals(2, adapter(comments).getData().size());
            View own = row(comments, 1).findViewById(R.id.tv_delete);
            assertEquals(View.VISIBLE, own.getVisibility());

            own.performClick();
            Dialog warn = ShadowDialog.getLatestDialog();
            assertEquals("确定删除此条评论？", ((TextView) warn.findViewById(com.yz.base.R.id.tv_warn_message)).getText().toString());
            warn.findViewById(com.yz.base.R.id.tv_warn_right).performClick();
            TestSupport.settle();
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            // JsonObject equality compares members, so mine matches no stored comment once the
            // server has removed it.
            assertFalse(store.all("comments").contains(mine));
            assertEquals(1, adapter(comments).getData().size());

            first.addProperty("diggs", diggs + 5); // liked by others meanwhile
            ((SmartRefreshLayout) comments.findViewById(R.id.smart_refresh_layout)).autoRefresh();
            // row lays the list out again on each poll, so the rebound count is read after the
            // refresh reply arrives.
            idleUntil(() -> String.valueOf(diggs + 5).equals(((TextView) row(comments, 0).findViewById(R.id.tv_zan_num)).getText().toString()));

            // The own reply deleted in the thread's popup: the thread's row counts one reply less.
            row(comments, 0).findViewById(R.id.ll_expand_reply).performClick();
            View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            // Row 1 of the thread popup is this user's reply 同意, the one deleted here.
            row((RecyclerView) popup.findViewById(R.id.recycler_view_reply_comment), 1).findViewById(R.id.tv_delete).performClick();
            ShadowDialog.getLatestDialog().findViewById(com.yz.base.R.id.tv_warn_right).performClick();
            TestSupport.settle();
            assertTrue(store.find("comments", "content", "同意") == null);
            assertEquals("共1条回复 >", ((TextView) row(comments, 0).findViewById(R.id.tv_expand_reply)).getText().toString());
        } finally {
            // Puts back the like count and removes the like record and both written comments, so
            // later tests see the first comment as it was.
            first.addProperty("diggs", diggs);
            store.delete("commentDiggs", "commentId", 1);
            store.delete("comments", "content", "同意");
            store.delete("comments", "content", "新评论");
        }
    }

    @Test
    public void anUnknownLectureOrLiveCourseShowsTheMessageAndCloses() {
        LectureDetailsActivity lecture = open(LectureDetailsActivity.class, "lectureId", 999);
        // The screen closes only after the server answers, so isFinishing is polled rather than
        // checked once.
        idleUntil(lecture::isFinishing);
        assertEquals("讲座不存在", ShadowToast.getTextOfLatestToast());

        LiveDetailsActivity live = open(LiveDetailsActivity.class, "courseId", 999L);
        idleUntil(live::isFinishing);
        assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveListFollowsFromARowAndOpensTheCoursesAndSearch() throws InterruptedException {
        TestSupport.signIn("13800000001", "123456");
        // Removing user 1's follow of course 4 first makes the row start unfollowed, whatever
        // earlier tests did.
        store.delete("follows", "userId", 1, "courseId", 4);
        LiveListActivity activity = open(LiveListActivity.class, null, null);
        View root = activity.getWindow().getDecorView();
        idleUntil(() -> adapter(root).getData().size() == 2);
        // Two rows fill less than a page, so the end footer shows at once.
        assertTrue(endShown(root));
        TextView follow = row(root, 0).findViewById(R.id.tv_focus_on);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        // The follow reply comes asynchronously, so its toast is the signal to stop waiting.
        idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已关注", ((TextView) row(root, 0).findViewById(R.id.tv_focus_on)).getText().toString());
        assertTrue(store.find("follows", "userId", 1, "courseId", 4) != null);

        row(root, 0).performClick();
        // The two rows open different screens: course 4 its live details with a long courseId, and
        // course 5 the course details with courseSource 1 and its title.
        assertEquals(4L, next(activity, LiveDetailsActivity.class).getLongExtra("courseId", 0));
        Thread.sleep(1600); // the list drops a second tap within 1.5 s
        row(root, 1).performClick();
        Intent course = next(activity, CourseDetailsActivity.class);
        assertEquals(5L, course.getLongExtra("courseId", 0));
        assertEquals(1, course.getIntExtra("courseSource", 0));
        assertEquals("Java 入门", course.getStringExtra("title"));

        activity.findViewById(R.id.tv_search).performClick();
        next(activity, SearchActivity.class);
    }

    @Test
    public void liveListAsksForAFailedPageAgain() {
        TestSupport.signIn("13800000001", "123456");
        // Adds 14 myCourses rows for user 1 in course 5. The list reaches 16 rows, so with 15 per
        // page the second page holds one.
        for (int i = 0; i < 14; i++) {
            JsonObject my = new JsonObject();
            my.addProperty("userId", 1);
            my.addProperty("courseId", 5);
            my.addProperty("note", "h9");
            store.array("myCourses").add(my);
        }
        try {
            LiveListActivity activity = open(LiveListActivity.class, null, null);
            View root = activity.getWindow().getDecorView();
            SmartRefreshLayout layout = activity.findViewById(R.id.smart_refresh_layout);
            idleUntil(() -> adapter(root).getData().size() == 15);
            // As with lectures, the page that failed offline must be asked for again, taking the
            // count from 15 to 16.
            TestSupport.offline(() -> activity.onLoadMore(layout));
            activity.onLoadMore(layout);
            idleUntil(() -> adapter(root).getData().size() == 16);
            assertTrue(endShown(root));
        } finally {
            store.delete("myCourses", "note", "h9");
        }
    }

    @Test
    public void liveCourseShowsItsDetailsAndFollows() {
        TestSupport.signIn("13800000001", "123456");
        store.delete("follows", "userId", 1, "courseId", 4);
        // The follower count before following, which the details screen shows and which should
        // grow by one.
        long followers = Store.n(store.find("courses", "courseId", 4), "focus");
        LiveDetailsActivity activity = open(LiveDetailsActivity.class, "courseId", 4L);
        TextView title = activity.findViewById(R.id.titleText);
        idleUntil(() -> "直播：高数期末串讲".contentEquals(title.getText()));
        assertEquals("陈老师", ((TextView) activity.findViewById(R.id.teacherNameText)).getText().toString());
        assertEquals("数学系教授", ((TextView) activity.findViewById(R.id.teacherDesc)).getText().toString());
        assertEquals(String.valueOf(followers), ((TextView) activity.findViewById(R.id.numText)).getText().toString());
        View followButton = activity.findViewById(R.id.liveBtn);
        assertEquals(View.VISIBLE, followButton.getVisibility());

        followButton.performClick();
        // The follow button hides once the follow succeeds, so its visibility ends the wait.
        idleUntil(() -> followButton.getVisibility() == View.GONE);
        assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
        assertEquals(String.valueOf(followers + 1), ((TextView) activity.findViewById(R.id.numText)).getText().toString());
    }

    @Test
    public void aGuestIsSentToLoginToSearchOrFollowLiveCourses() {
        // There is no signIn in this test, so search and follow both open LoginActivity instead.
        LiveListActivity list = open(LiveListActivity.class, null, null);
        list.findViewById(R.id.tv_search).performClick();
        next(list, LoginActivity.class);

        LiveDetailsActivity details = open(LiveDetailsActivity.class, "courseId", 4L);
        TextView title = details.findViewById(R.id.titleText);
        // Any title means the details have loaded, so the follow button is pressed on a filled
        // screen.
        idleUntil(() -> title.getText().length() > 0);
        details.findViewById(R.id.liveBtn).performClick();
        next(details, LoginActivity.class);
    }

    @Test
    public void trialListShowsTheOnlineTrialsToTheEndAndOpensOne() {
        // Adds 20 online trials (lineType 3) marked h4, so the first page is full at 20 and has no
        // end footer.
        for (int i = 0; i < 20; i++) {
            JsonObject trial = new JsonObject();
            trial.addProperty("trialName", "h4");
            trial.addProperty("lineType", 3);
            store.insert("trials", "trialId", trial);
        }
        try {
            AuditionListActivity activity = open(AuditionListActivity.class, null, null);
            View root = activity.getWindow().getDecorView();
            SmartRefreshLayout layout = activity.findViewById(R.id.smart_refresh_layout);
            idleUntil(() -> adapter(root).getData().size() == 20);
            assertFalse(endShown(root));
            TestSupport.offline(() -> activity.onLoadMore(layout));
            activity.onLoadMore(layout);
            // The expected total comes from the store, so it also counts the seeded online trials,
            // while trials of another lineType stay out of the list.
            idleUntil(() -> adapter(root).getData().size() == store.where("trials", "lineType", 3).size());
            assertTrue(endShown(root));
            row(root, 0).performClick();
            assertEquals(1, next(activity, AuditionDetailsActivity.class).getIntExtra("trialId", 0));
        } finally {
            store.delete("trials", "trialName", "h4");
        }
    }

    @Test
    public void trialShowsItsVideosAndIntroductionAndPlaysTheChosenVideo() {
        AuditionDetailsActivity activity = open(AuditionDetailsActivity.class, "trialId", 1);
        TextView title = activity.findViewById(R.id.tv_top_bar_title);
        MyJzvdStd player = activity.findViewById(R.id.video_player);
        // The title and the player source are awaited together, since either can be set before the
        // other.
        idleUntil(() -> "Python 试听课".contentEquals(title.getText()) && player.jzDataSource != null);
        assertEquals("https://cdn.learnhub.example/video/t1v1.mp4", player.jzDataSource.getCurrentUrl());
        assertEquals("试听 1 安装 Python", player.jzDataSource.title);
        assertEquals("<p>体验 Python 编程。</p>", page(fragment(activity, AuditionContentFragment.class)));

        View videos = fragment(activity, AuditionVideoFragment.class).getView();
        assertEquals(2, adapter(videos).getData().size());
        // Tapping the second video row switches the player to that video's url.
        row(videos, 1).performClick();
        assertEquals("https://cdn.learnhub.example/video/t1v2.mp4", player.jzDataSource.getCurrentUrl());
    }
}
