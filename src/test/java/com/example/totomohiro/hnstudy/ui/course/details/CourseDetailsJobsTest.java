/*
 * Drives the course screen, homework, attachment and video activities under Robolectric against
 * the stub server's shared Store. It asserts on views, started intents, toasts, saved preferences
 * and the rows the server records. Each test signs in through TestSupport where it needs a
 * session, builds activities with intents shaped like the app's callers, and waits with idleUntil
 * for asynchronous work. No video is decoded: Engine replaces the player's media interface,
 * reports readiness through JZMediaExo's listener and serves a fixed position and duration. The
 * After hook clears EventBus registration and Jzvd's static player state, so one test's player
 * does not carry into the next.
 */
package com.example.totomohiro.hnstudy.ui.course.details;

import static com.example.totomohiro.hnstudy.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import androidx.media3.common.Player;

import cn.jzvd.JZMediaExo;
import cn.jzvd.Jzvd;
import cn.jzvd.MyJzvdStd;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.TestSupport;
import com.example.totomohiro.hnstudy.ui.course.details.appendix.details.CourseAppendixDetailsActivity;
import com.example.totomohiro.hnstudy.ui.course.details.appendix.list.CourseAppendixListActivity;
import com.example.totomohiro.hnstudy.ui.course.details.content.ContentFragment;
import com.example.totomohiro.hnstudy.ui.course.details.homework.HomeworkFragment;
import com.example.totomohiro.hnstudy.ui.course.details.homework.details.HomeworkDetailsActivity;
import com.example.totomohiro.hnstudy.ui.course.details.video.VideoFragment;
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.video.VideoActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yz.base.util.SpUtil;
import com.yz.net.bean.event.EventBean;
import com.yz.videocache.HttpProxyCacheServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import stubserver.Store;

/** A course's player, outline, progress, homework and attachments; the video screen. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsJobsTest {

    /**
     * Created once per class in startServer and never reset here, so rows a test inserts or
     * deletes stay visible to later tests.
     */
    private static Store store;
    /**
     * Filled by onEvent only while this instance is registered with EventBus; only the first test
     * registers.
     */
    private final List<EventBean> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        store = TestSupport.server();
    }

    @After
    public void releasePlayers() {
        // Runs after every test, including those that never registered this instance.
        EventBus.getDefault().unregister(this);
        // Jzvd keeps its container list and current player in static fields; clearing both stops a
        // player from an earlier test from still counting as current.
        Jzvd.CONTAINER_LIST.clear();
        Jzvd.CURRENT_JZVD = null;
    }

    @Subscribe
    public void onEvent(EventBean event) {
        events.add(event);
    }

    @Test
    public void outlineSetsUpTheFirstVideoPlaysATappedOneAndIsRememberedForNextTime() {
        TestSupport.signIn("13800000001", "123456");
        EventBus.getDefault().register(this);
        // setup() runs the activity through create, start and resume, so the outline request is
        // already under way.
        CourseDetailsActivity details = course(1L).get();
        // player() waits until the outline has set a data source, so the first video is loaded but
        // not started, which is why the state is still normal.
        MyJzvdStd player = player(details);
        assertVideo(player, "https://cdn.learnhub.example/video/c1v1.mp4", "第1讲 计算机概述");
        assertEquals(Jzvd.STATE_NORMAL, player.state);
        assertEquals("已学完", text(row(fragment(details, VideoFragment.class), 0), R.id.tv_video_progress));
        WebView web = fragment(details, ContentFragment.class).requireView().findViewById(R.id.web_view);
        // The content tab fills its WebView asynchronously, so the test waits for a recorded
        // loadDataWithBaseURL call before reading its HTML.
        idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("计算机的组成"));

        // Tapping the second row swaps the source and starts preparing, unlike the first video,
        // which was only set up.
        row(fragment(details, VideoFragment.class), 1).performClick();
        assertVideo(player, "https://cdn.learnhub.example/video/c1v2.m3u8", "第2讲 操作系统");
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        // The server logs a start-play operation for user 1 and video 2; polling the store proves
        // the request arrived.
        idleUntil(() -> store.find("videoOperateLogs", "userId", 1, "courseVideoId", 2, "operate", "开始播放") != null);
        // The "course" preferences hold the last course and video; the course name, cover and
        // source come from the extras that course() puts on the intent.
        SharedPreferences course = SpUtil.getSp("course");
        assertEquals("1", course.getString("courseId", null));
        assertEquals("计算机基础", course.getString("courseName", null));
        assertEquals("第2讲 操作系统", course.getString("videoName", null));
        assertEquals("cover.png", course.getString("courseCoverUrl", null));
        assertEquals(0, course.getInt("courseSource", -1));
        // Needs an element equal to new EventBean(1) in the list that onEvent filled while this
        // test was registered.
        assertTrue(events.contains(new EventBean(1)));

        // A fresh course screen sets up the remembered second video rather than the outline's
        // first one.
        assertVideo(player(course(1L).get()), "https://cdn.learnhub.example/video/c1v2.m3u8", "第2讲 操作系统");
    }

    @Test
    public void signedOutTheOutlineSendsToLoginAndAVideoWithoutAddressShowsItsToast() {
        // No sign-in here, so player() below skips its wait and the screen is expected to redirect
        // to login instead of loading a source.
        CourseDetailsActivity out = course(1L).get();
        idleUntil(() -> shadowOf(out).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
        // A video tap while signed out starts login again and leaves the player with no data
        // source.
        row(fragment(out, VideoFragment.class), 1).performClick();
        assertEquals(LoginActivity.class.getName(), next(out).getComponent().getClassName());
        assertNull(player(out).jzDataSource);

        // User 2's course 2 has a second video with no address; tapping it must only show the
        // videoNull toast.
        TestSupport.signIn("13800000002", "123456");
        CourseDetailsActivity details = course(2L).get();
        MyJzvdStd player = player(details);
        row(fragment(details, VideoFragment.class), 1).performClick();
        // Runs the posted toast so ShadowToast can see it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(details.getString(R.string.videoNull), ShadowToast.getTextOfLatestToast());
        // The player keeps the first video because the empty address was refused.
        assertVideo(player, "https://cdn.learnhub.example/video/c2v1.mp4", "Unit 1 Greetings");
    }

    @Test
    public void progressIsSentOnPauseSeekAndLeavingShownNextTimeAndAFailedSendIsReported() {
        // Adds video 801 under course 801, so this test owns the progress log that log() reads for
        // user 2.
        store.array("courseVideos").add(JsonParser.parseString("{\"courseVideoId\":801,\"courseId\":801,\"videoType\":1,"
                + "\"videoName\":\"进度\",\"videoUrl\":\"https://cdn.learnhub.example/video/c1v1.mp4\"}"));
        TestSupport.signIn("13800000002", "123456");
        ActivityController<CourseDetailsActivity> controller = course(801L);
        MyJzvdStd player = player(controller.get());
        // play() taps the row, installs Engine at 120 000 ms and reports READY, which puts the
        // player in the playing state.
        Engine engine = play(player, fragment(controller.get(), VideoFragment.class), 120_000);
        // The start button while playing pauses, and the pause uploads progress; the wait ends
        // when the logged currentTime equals Engine's 120 000.
        player.startButton.performClick();
        idleUntil(() -> Store.n(log(), "currentTime") == 120_000);
        // totalTime is Engine's fixed duration of 900 000 ms.
        assertEquals(900_000, Store.n(log(), "totalTime"));

        // Simulates a drag: with the bar at 50 out of 100, the seek target is 50% of 900 000,
        // which is 450 000, and that value is uploaded.
        player.onStartTrackingTouch(player.progressBar);
        player.progressBar.setProgress(50);
        player.onStopTrackingTouch(player.progressBar);
        idleUntil(() -> Store.n(log(), "currentTime") == 450_000);

        // Back in the playing state with the engine at 600 000, tearing the activity down uploads
        // that position.
        player.onStatePlaying();
        engine.position = 600_000;
        controller.pause().stop().destroy();
        idleUntil(() -> Store.n(log(), "currentTime") == 600_000);

        CourseDetailsActivity again = course(801L).get();
        MyJzvdStd next = player(again);
        // On reopening, the saved 600 000 is queued as seekToInAdvance, to be applied once the
        // player is ready.
        assertEquals(600_000, next.seekToInAdvance);
        // 600 000 of 900 000 is 66.7%, shown truncated as 66, with 10:00 / 15:00 as minutes.
        assertEquals("已学 66%  10:00 / 15:00", text(row(fragment(again, VideoFragment.class), 0), R.id.tv_video_progress));

        // Engine starts at 700 000, but READY applies seekToInAdvance through Engine.seekTo, so
        // the position becomes 600 000.
        Engine engine2 = play(next, fragment(again, VideoFragment.class), 700_000);
        assertEquals(600_000, engine2.position);
        assertEquals(Jzvd.STATE_PLAYING, next.state);
        // A second READY must not seek again, so the 650 000 set here survives.
        engine2.position = 650_000;
        engine2.ready();
        assertEquals(650_000, engine2.position);
        // With the video row deleted, the next pause upload fails; the app reports it to the
        // exceptions table with a message prefix and the video id.
        store.delete("courseVideos", "courseVideoId", 801);
        next.startButton.performClick();
        idleUntil(() -> store.all("exceptions").stream()
                .anyMatch(e -> Store.s(e, "message").startsWith("视频进度上传失败courseVideoId= 801")));
    }

    @Test
    public void homeworkIsAnsweredWithAPictureAndAnsweredAgainAsAnUpdate() throws Exception {
        // Homework 801 under course 802 with two comma-separated attachments; homework() below
        // asserts that this is the first row of course 802.
        store.array("homeworks").add(JsonParser.parseString("{\"homeworkId\":801,\"courseId\":802,\"homeworkName\":\"测试作业\","
                + "\"homeworkDetail\":\"<p>写一段话。</p>\",\"attach\":\"cover.png,contract.pdf\"}"));
        TestSupport.signIn("13800000002", "123456");
        HomeworkDetailsActivity first = homework();
        assertEquals("测试作业", text(first.getWindow().getDecorView(), R.id.tv_homework_name));
        // The attachment link passes the raw comma list on unchanged to the list screen.
        first.findViewById(R.id.tv_attach).performClick();
        Intent attach = next(first);
        assertEquals(CourseAppendixListActivity.class.getName(), attach.getComponent().getClassName());
        assertEquals("cover.png,contract.pdf", attach.getStringExtra("attach"));

        ((EditText) first.findViewById(R.id.et_answer)).setText("我的答案");
        // Adding an image opens a chooser dialog; its row 1 starts a picker for a result.
        first.findViewById(R.id.tv_add_image).performClick();
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 1).performClick();
        Intent picker = shadowOf(first).getNextStartedActivityForResult().intent;
        // Copies a real PNG into a temp file so the upload has actual bytes, then hands its path
        // back under the "result" extra, as the picker would.
        Path image = Files.createTempFile("answer", ".png");
        Files.copy(Path.of("stubs/server/files/cover.png"), image, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        ArrayList<String> chosen = new ArrayList<>(List.of(image.toString()));
        shadowOf(first).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
        LinearLayout images = first.findViewById(R.id.ll_images);
        // Waits for the chosen image to appear as a thumbnail before submitting.
        idleUntil(() -> images.getChildCount() == 1);
        first.findViewById(R.id.btn_submit).performClick();
        idleUntil(first::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JsonObject answer = store.find("homeworkAnswers", "userId", 2, "homeworkId", 801);
        assertEquals("我的答案", answer.getAsJsonObject("answerDetail").get("content").getAsString());
        // The answer's answerUrl must be a key of store.files, so the image was uploaded.
        assertTrue(store.files.containsKey(Store.s(answer, "answerUrl")));
        // The course's homework tab now shows the submitted state for this row.
        assertEquals("已提交", text(row(fragment(course(802L).get(), HomeworkFragment.class), 0), R.id.tv_homework_state));

        // Reopening loads the saved text and its one image asynchronously, hence the wait on the
        // text.
        HomeworkDetailsActivity second = homework();
        EditText text = second.findViewById(R.id.et_answer);
        idleUntil(() -> text.getText().toString().equals("我的答案"));
        assertEquals(1, ((LinearLayout) second.findViewById(R.id.ll_images)).getChildCount());
        text.setText("改过的答案");
        second.findViewById(R.id.btn_submit).performClick();
        idleUntil(second::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A second submit updates in place: there is still one row for user 2 and homework 801.
        assertEquals(1, store.where("homeworkAnswers", "userId", 2, "homeworkId", 801).size());
        // Reads the object fetched before the update, so this passes only if the store changed
        // that same row, with answerState moving to 2.
        assertEquals("改过的答案", answer.getAsJsonObject("answerDetail").get("content").getAsString());
        assertEquals(2, Store.n(answer, "answerState"));
    }

    @Test
    public void attachmentsOpenByTheirType() {
        // Three attachments, one per type: an image, a PDF and an office document.
        Intent intent = new Intent().putExtra("attach", "cover.png,contract.pdf,notes.docx");
        CourseAppendixListActivity list = Robolectric.buildActivity(CourseAppendixListActivity.class, intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.recycler_view);

        // An image opens the image viewer with the bare name prefixed by the file host.
        row(rows, 0).performClick();
        Intent image = next(list);
        assertEquals(ShowImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("https://cdn.app.example/cover.png", image.getStringExtra("url"));
        // A PDF opens the detail screen with the bare name, titled by its 1-based position, so the
        // second entry gets suffix 2.
        row(rows, 1).performClick();
        Intent pdf = next(list);
        assertEquals(CourseAppendixDetailsActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("contract.pdf", pdf.getStringExtra("appendix_url"));
        assertEquals("附件2", pdf.getStringExtra("appendix_title"));
        // An office document opens in the web screen through an online viewer that wraps the full
        // file address.
        row(rows, 2).performClick();
        Intent office = next(list);
        assertEquals(WebViewActivity.class.getName(), office.getComponent().getClassName());
        assertEquals("http://view.officeapps.live.com/op/view.aspx?src=https://cdn.app.example/notes.docx", office.getStringExtra("url"));
    }

    @Test
    public void aPdfAttachmentIsDownloadedAndHandedToTheViewerAnArchiveOnlyNamed() throws Exception {
        Intent intent = new Intent().putExtra("appendix_url", "contract.pdf").putExtra("appendix_title", "附件2");
        CourseAppendixDetailsActivity pdf = Robolectric.buildActivity(CourseAppendixDetailsActivity.class, intent).setup().get();
        ProgressBar progress = pdf.findViewById(R.id.progress_bar);
        // Calls the permission callback directly with empty arrays; the download checked below
        // follows from this call.
        pdf.onRequestPermissionsResult(7771, new String[0], new int[0]);
        // The PDF library decodes the file on its own thread (natively, so not here).
        idleUntil(() -> progress.getProgress() == 100);
        // The downloaded copy in the external cache directory must match the server's file byte
        // for byte.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/contract.pdf")),
                Files.readAllBytes(new File(pdf.getExternalCacheDir(), "contract.pdf").toPath()));
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdf_view).getVisibility());

        // An archive is not downloaded: only its name row shows and the PDF view stays hidden.
        intent = new Intent().putExtra("appendix_url", "notes.zip").putExtra("appendix_title", "附件3");
        CourseAppendixDetailsActivity zip = Robolectric.buildActivity(CourseAppendixDetailsActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, zip.findViewById(R.id.ll_zip).getVisibility());
        assertEquals("附件3", text(zip.getWindow().getDecorView(), R.id.tv_file_name));
        assertEquals(View.GONE, zip.findViewById(R.id.pdf_view).getVisibility());
    }

    @Test
    public void videoScreenPlaysItsAddressBackLeavesFullScreenFirstAndSavedVideosGoThroughTheCache() {
        String url = "https://cdn.learnhub.example/video/c5v1.mp4";
        Intent intent = new Intent().putExtra("url", url).putExtra("title", "直播回放").putExtra("imgUrl", "cover.png");
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        MyJzvdStd player = video.findViewById(R.id.video_player);
        assertVideo(player, url, "直播回放");
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        // Fullscreen first; the first back press only leaves fullscreen and keeps the activity,
        // and the second one finishes it.
        player.fullscreenButton.performClick();
        assertEquals(Jzvd.SCREEN_FULLSCREEN, player.screen);
        video.onBackPressed();
        assertEquals(Jzvd.SCREEN_NORMAL, player.screen);
        assertFalse(video.isFinishing());
        video.onBackPressed();
        assertTrue(video.isFinishing());

        // With isSave on, the same intent plays through the local proxy cache, so the source
        // becomes the proxy URL on the loopback address.
        SpUtil.getEditor("setting").putBoolean("isSave", true).commit();
        MyJzvdStd cached = Robolectric.buildActivity(VideoActivity.class, intent).setup().get().findViewById(R.id.video_player);
        assertVideo(cached, HttpProxyCacheServer.getProxy().getProxyUrl(url), "直播回放");
        assertTrue(cached.jzDataSource.getCurrentUrl().toString().startsWith("http://127.0.0.1:"));
    }

    // ---------------------------------------------------------------- helpers

    /** The course screen as its callers open it. */
    private static ActivityController<CourseDetailsActivity> course(long courseId) {
        // Extras match what the app's callers pass; courseSource 0, the title and the cover are
        // what the first test expects in preferences.
        Intent intent = new Intent().putExtra("courseId", courseId).putExtra("courseSource", 0)
                .putExtra("title", "计算机基础").putExtra("courseCoverUrl", "cover.png");
        return Robolectric.buildActivity(CourseDetailsActivity.class, intent).setup();
    }

    /** Opens homework 801 from the homework tab of its course (802), as a student does. */
    private static HomeworkDetailsActivity homework() {
        // Depends on homework 801 being the first row of course 802, which is asserted on the
        // started intent.
        CourseDetailsActivity details = course(802L).get();
        HomeworkFragment list = fragment(details, HomeworkFragment.class);
        row(list, 0).performClick();
        Intent intent = next(details);
        assertEquals(801, intent.getIntExtra("homeworkId", 0));
        return Robolectric.buildActivity(HomeworkDetailsActivity.class, intent).setup().get();
    }

    /** The player once the outline has set a video up in it. */
    private static MyJzvdStd player(CourseDetailsActivity details) {
        MyJzvdStd player = details.findViewById(R.id.video_player);
        // Waits only when signed in, since a signed-out screen never sets a source, as the second
        // test asserts.
        if (SpUtil.isSign()) idleUntil(() -> player.jzDataSource != null);
        return player;
    }

    /** Taps the first video and plays the decoder's part: no video is decoded here. */
    private static Engine play(MyJzvdStd player, VideoFragment outline, long position) {
        // The tap comes before Engine is installed, so setting up the source is done by the app;
        // Engine then replaces whatever media interface it made.
        row(outline, 0).performClick();
        Engine engine = new Engine(player);
        engine.position = position;
        player.mediaInterface = engine;
        engine.ready();
        return engine;
    }

    private static JsonObject log() {
        // The progress row for user 2 and video 801 that the app's uploads keep updating.
        return store.find("videoLogs", "userId", 2, "courseVideoId", 801);
    }

    private static void assertVideo(MyJzvdStd player, String url, String title) {
        assertNotNull(player.jzDataSource);
        assertEquals(url, player.jzDataSource.getCurrentUrl());
        assertEquals(title, player.jzDataSource.title);
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (F) f;
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Row i of the fragment's list, once the list has it. */
    private static View row(Fragment fragment, int i) {
        // Waits until the adapter holds at least i + 1 real rows, so that a placeholder row is not
        // tapped.
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        // BRVAH shows its empty view as a row of its own (a type above 0x10000000) while the list is empty.
        idleUntil(() -> list.getAdapter().getItemCount() > i && list.getAdapter().getItemViewType(i) < 0x10000000);
        return row(list, i);
    }

    private static View row(RecyclerView list, int i) {
        // Measures and lays out at 1080×1920 so the RecyclerView binds holders; without a layout,
        // findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Fails at once if no activity was started, unlike a bare peek.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Plays the decoder's part: READY through JZMediaExo's own listener, the position it was given, a 15-minute video. */
    public static class Engine extends JZMediaExo {
        /**
         * The playback position in milliseconds: tests set it, seekTo overwrites it and
         * getCurrentPosition reports it.
         */
        long position;

        public Engine(Jzvd jzvd) {
            super(jzvd);
            // Posts JZMediaExo's callbacks to the main looper, so they run when the test idles
            // that looper.
            handler = new Handler(android.os.Looper.getMainLooper());
        }

        void ready() {
            // Calls JZMediaExo's own listener methods, play-when-ready and then READY, and drains
            // the looper so the player reacts before ready() returns.
            onPlayWhenReadyChanged(true, 0);
            onPlaybackStateChanged(Player.STATE_READY);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }

        /**
         * No real player exists, so the playback controls do nothing.
         */
        @Override public void start() {}
        @Override public void prepare() {}
        @Override public void pause() {}
        /**
         * Mirrors the Jzvd state, so the player counts as playing exactly when its UI says it is.
         */
        @Override public boolean isPlaying() { return jzvd.state == Jzvd.STATE_PLAYING; }
        @Override public void seekTo(long time) { position = time; }
        @Override public void release() {}
        @Override public long getCurrentPosition() { return position; }
        @Override public long getDuration() { return 900_000; }
    }
}
