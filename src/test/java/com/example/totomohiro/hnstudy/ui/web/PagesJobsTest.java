/*
 * Robolectric tests drive the news, message, web, shop, description, image viewer and photo picker
 * screens against one stub server and check both what each screen shows and what it writes back to
 * the server's tables. Each test opens an activity with chosen extras and lets the paused main
 * looper run. It then acts through clicks, synthetic touches, web client callbacks or activity
 * results. The helpers read the outcome from Robolectric shadows: started intents, loaded URLs or
 * HTML, toasts and dialogs. Message tests sign in a fresh user so that only that user's notices
 * change, and the news test removes its added articles in a finally block.
 */
package com.example.totomohiro.hnstudy.ui.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.TestSupport;
import com.example.totomohiro.hnstudy.ui.course.details.homework.details.HomeworkDetailsActivity;
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity;
import com.example.totomohiro.hnstudy.ui.message.details.MessageDetailsActivity;
import com.example.totomohiro.hnstudy.ui.message.list.MessageListActivity;
import com.example.totomohiro.hnstudy.ui.news.NewsDetailsActivity;
import com.example.totomohiro.hnstudy.ui.news.NewsListActivity;
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.SpUtil;
import com.yz.net.bean.cms.Cms;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** News, the message centre, web pages, the image viewer and the image picker. */
@RunWith(RobolectricTestRunner.class)
public class PagesJobsTest {

    /**
     * Shared by every test and set once before any of them; tests insert rows into it to seed
     * screens and read it back to see what a screen changed.
     */
    private static Store store;

    @BeforeClass
    public static void startServer() {
        // The server starts once per class rather than per test, so rows a test leaves behind are
        // seen by later tests.
        store = TestSupport.server();
    }

    /**
     * FileProvider keeps its roots in a static cache, which outlives the folders of an earlier test of this class:
     * each test starts with it empty.
     */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // The field is static, so it is read with a null receiver below; if the library renames
        // it, getDeclaredField throws and every test in the class fails before it runs.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static <T extends Activity> T open(Class<T> type, Intent extras) {
        // The intent targets the given class and copies the passed extras; setup runs create,
        // start and resume, and settle then runs the first layout and any posted work before the
        // activity is returned.
        T activity = Robolectric.buildActivity(type, new Intent(app(), type).putExtras(extras)).setup().get();
        settle();
        return activity;
    }

    /** Lets layout and animations run. */
    private static void settle() {
        // Advances the paused main looper's clock by 500 ms and runs every task due in that
        // window; anything posted with a longer delay stays queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View row(RecyclerView list, int position) {
        settle();
        // Settling first lets the RecyclerView bind its rows; a position that is not laid out
        // gives a null holder, so this throws NullPointerException instead of returning a view.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String html(WebView webView) {
        // Only pages shown through loadDataWithBaseURL are covered; if the view only loaded URLs,
        // the shadow returns null and this throws.
        return shadowOf(webView).getLastLoadDataWithBaseURL().data;
    }

    private static Intent started(Activity activity, Class<?> type) {
        Intent intent;
        // Drains the started-activity queue until a matching explicit intent appears; implicit
        // intents and other classes are consumed along the way, so later calls cannot see them.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        throw new AssertionError("no " + type.getSimpleName() + " started");
    }

    private static byte[] serverFile(String name) throws Exception {
        // The path is relative to the working directory and names the files the stub server
        // serves, so the test compares against the exact bytes that were downloaded.
        return Files.readAllBytes(Path.of("stubs/server/files", name));
    }

    /** A user of this test's own, signed in; the message tests change only this user's notices. */
    private static long signInNewUser() {
        // "139" plus the last eight digits of nanoTime, zero-padded, gives eleven digits; for
        // example, nanoTime 1234567890123 gives 67890123 and the phone 13967890123.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100_000_000L);
        JsonObject user = new JsonObject();
        user.addProperty("username", phone);
        user.addProperty("mobile", phone);
        user.addProperty("password", "123456");
        user.addProperty("name", "测试");
        // The insert returns the stored row with its generated userId, which is the key the
        // notices below are filed under.
        long userId = Store.n(store.insert("users", "userId", user), "userId");
        // Signing in through the app makes later requests use this user's token, so the message
        // screens list only this user's notices.
        TestSupport.signIn(phone, "123456");
        return userId;
    }

    private static JsonObject addNotice(long userId, String title, String files) {
        JsonObject notice = new JsonObject();
        notice.addProperty("userId", userId);
        notice.addProperty("title", title);
        notice.addProperty("content", "<p>" + title + "内容</p>");
        notice.addProperty("files", files);
        notice.addProperty("createTime", 1725148800000L);
        notice.addProperty("isRead", 0);
        // Unread by default, so a test can see the flag change; the test later polls isRead on
        // this returned object.
        return store.insert("notices", "noticeId", notice);
    }

    @Test
    public void newsListPagesLoadsMoreEndsWithTheFooterAndOpensAnArticle() {
        List<JsonObject> added = new ArrayList<>();
        // Fourteen more category-2 articles push the list past one page, which holds 15 rows per
        // the check below.
        for (int i = 0; i < 14; i++) {
            JsonObject cms = new JsonObject();
            cms.addProperty("cmsTitle", "学院资讯" + i);
            cms.addProperty("cmsCategory", 2);
            cms.addProperty("cmsType", 1);
            cms.addProperty("createTime", 1725148800000L);
            added.add(store.insert("cms", "cmsId", cms));
        }
        try {
            int total = store.where("cms", "cmsCategory", 2).size();
            NewsListActivity screen = open(NewsListActivity.class, new Intent());
            RecyclerView list = screen.findViewById(R.id.recycler_view);
            BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
            // Only a full first page is loaded, and no footer shows while more pages remain.
            TestSupport.idleUntil(() -> adapter.getData().size() == 15);
            assertFalse(adapter.hasFooterLayout());

            SmartRefreshLayout refresh = screen.findViewById(R.id.smart_refresh_layout);
            // The load-more request made offline fails; autoLoadMore returning true only means a
            // load started, so the same page is requested again after connectivity returns.
            TestSupport.offline(() -> assertTrue(refresh.autoLoadMore())); // fails, and the page is asked for again below
            settle();
            assertTrue(refresh.autoLoadMore());
            settle();
            // The total counts both the seeded articles and those added here, so all pages must
            // have arrived before the end-of-list footer appears.
            TestSupport.idleUntil(() -> adapter.getData().size() == total);
            assertTrue(adapter.hasFooterLayout());
            assertEquals("暂没有更多了哦", ((TextView) adapter.getFooterLayout().findViewById(R.id.tv_foot)).getText().toString());
            settle();
            // A refresh goes back to the first page: 15 rows, and the footer is removed again.
            assertTrue(refresh.autoRefresh());
            settle();
            TestSupport.idleUntil(() -> adapter.getData().size() == 15 && !adapter.hasFooterLayout());

            row(list, 0).performClick();
            Intent article = started(screen, NewsDetailsActivity.class);
            assertEquals(((Cms) adapter.getData().get(0)).getCmsId(), article.getIntExtra("cmsId", -1));
        } finally {
            // Rows are removed by the object the store returned, so the next test sees the table
            // as it was.
            for (JsonObject cms : added) store.array("cms").remove(cms);
        }
    }

    @Test
    public void anArticleShowsItsHeaderAndBodyAndRelatedNewsOpenInTurn() {
        NewsDetailsActivity screen = open(NewsDetailsActivity.class, new Intent().putExtra("cmsId", 1));
        RecyclerView related = screen.findViewById(R.id.recycler_view_news);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) related.getAdapter();
        // The article and its related list arrive separately, so the wait needs both of them.
        TestSupport.idleUntil(() -> text(screen, R.id.tv_title).length() > 0 && !adapter.getData().isEmpty());

        JsonObject cms = store.find("cms", "cmsId", 1);
        assertEquals("学院举行开学典礼", text(screen, R.id.tv_title));
        assertEquals("2024-09-01", text(screen, R.id.tv_create_time));
        // The view count is compared with the store's value read as text rather than with a fixed
        // number.
        assertEquals(Store.s(cms, "clicks"), text(screen, R.id.tv_clicks));
        assertEquals("新学期开学典礼隆重举行", text(screen, R.id.tv_desc));
        assertTrue(html(screen.findViewById(R.id.web_view)).contains("<p>九月一日，学院举行开学典礼。</p>"));

        List<Integer> ids = new ArrayList<>();
        for (Object item : adapter.getData()) ids.add(((Cms) item).getCmsId());
        // The related list holds articles 1 to 4, including the open article itself.
        assertEquals(Arrays.asList(1, 2, 3, 4), ids);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_recycler_title).getVisibility());

        row(related, 1).performClick();
        assertEquals(2, started(screen, NewsDetailsActivity.class).getIntExtra("cmsId", -1));
    }

    @Test
    public void theMessageCentreOpensANoticeMarksItReadAndDeletesASwipedRow() {
        long userId = signInNewUser();
        JsonObject first = addNotice(userId, "停课通知", "");
        JsonObject second = addNotice(userId, "缴费通知", "");
        MessageListActivity screen = open(MessageListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerMessage);
        // Only this fresh user's two notices are listed, so the count is exact.
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_empty_message).getVisibility());

        // The click goes to the inner ll_message view, not the row, because that inner view
        // carries the listener.
        row(list, 0).findViewById(R.id.ll_message).performClick();
        Intent details = started(screen, MessageDetailsActivity.class);
        assertEquals("停课通知", details.getStringExtra("title"));
        assertEquals("<p>停课通知内容</p>", details.getStringExtra("content"));
        // The expected time is formatted with the same utility and pattern, so the check holds in
        // any time zone.
        assertEquals(com.yz.base.util.DateTimeUtils.timeFormat("yyyy-MM-dd", 1725148800000L), details.getStringExtra("time"));
        // Marking a notice read reaches the server asynchronously, so the flag is polled.
        TestSupport.idleUntil(() -> Store.n(first, "isRead") == 1);

        // The swipe always works on row 0, so the first delete removes the first notice and the
        // second delete removes the other.
        swipeDelete(list);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertNull(store.find("notices", "noticeId", Store.s(first, "noticeId")));
        assertNotNull(store.find("notices", "noticeId", Store.s(second, "noticeId")));
        swipeDelete(list);
        TestSupport.idleUntil(() -> list.getAdapter().getItemCount() == 0);
        assertNull(store.find("notices", "noticeId", Store.s(second, "noticeId")));
        // Deleting rows must not open any screen.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Slides the first row open with a finger that goes past the button, then taps the button where it shows. */
    private static void swipeDelete(RecyclerView list) {
        View row = row(list, 0);
        // w is the list width, y is the middle of the row, and del is the delete button's width.
        int w = list.getWidth(), y = row.getTop() + row.getHeight() / 2, del = row.findViewById(R.id.tv_delete).getWidth();
        touch(list, MotionEvent.ACTION_DOWN, w - 10, y);
        // For example, with w 1080 and del 200: down at 1070, moves from 1050 to 690 in 20-pixel
        // steps, up at 680, then a tap at 980 in the middle of the revealed button.
        for (int x = w - 30; x > w - 2 * del; x -= 20) touch(list, MotionEvent.ACTION_MOVE, x, y);
        touch(list, MotionEvent.ACTION_UP, w - 2 * del, y);
        settle();
        touch(list, MotionEvent.ACTION_DOWN, w - del / 2, y);
        touch(list, MotionEvent.ACTION_UP, w - del / 2, y);
        settle();
    }

    private static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and the meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void anEmptyMessageCentreShowsTheEmptyView() {
        signInNewUser();
        MessageListActivity screen = open(MessageListActivity.class, new Intent());
        View empty = screen.findViewById(R.id.ll_empty_message);
        // An empty result shows the empty view only after the request returns, hence the wait.
        TestSupport.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) screen.findViewById(R.id.recyclerMessage)).getAdapter().getItemCount());
    }

    @Test
    public void aNoticeShowsItsBodyAndOnlyAnAttachmentIsDownloadedToTheViewer() throws Exception {
        Intent plain = new Intent().putExtra("title", "作业提醒").putExtra("time", "2024-09-02")
                .putExtra("content", "<p>请按时提交。</p>").putExtra("files", "");
        MessageDetailsActivity noFiles = open(MessageDetailsActivity.class, plain);
        assertEquals("作业提醒", text(noFiles, R.id.titleText));
        assertEquals("2024-09-02", text(noFiles, R.id.timeText));
        assertTrue(html(noFiles.findViewById(R.id.web_view)).contains("<p>请按时提交。</p>"));
        // An empty files extra hides the attachment button.
        assertEquals(View.GONE, noFiles.findViewById(R.id.filesBtn).getVisibility());

        // This copies the plain intent and overrides only files, so the title, time and body stay
        // the same.
        MessageDetailsActivity screen = open(MessageDetailsActivity.class, new Intent(plain).putExtra("files", "contract.pdf"));
        View button = screen.findViewById(R.id.filesBtn);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent[] viewer = new Intent[1];
        // Polls the started queue and keeps the first ACTION_VIEW intent; other intents started
        // meanwhile are dropped.
        TestSupport.idleUntil(() -> {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) viewer[0] = next;
            return viewer[0] != null;
        });
        Intent view = viewer[0];
        // The file is handed to the viewer through the app's FileProvider, which is why its root
        // cache is cleared before each test.
        assertEquals(app().getPackageName() + ".fileprovider", view.getData().getAuthority());
        // The download lands in the external cache directory under the attachment's name, with the
        // server's bytes.
        assertArrayEquals(serverFile("contract.pdf"), Files.readAllBytes(new File(screen.getExternalCacheDir(), "contract.pdf").toPath()));
    }

    @Test
    public void aWebPageLoadsWithItsTitleFollowsTheLinkRulesAndShowsAlerts() {
        String url = "https://user.app.example/agreement";
        WebViewActivity screen = open(WebViewActivity.class, new Intent().putExtra("url", url));
        // The top-bar title is shown straight after setup, before any page callbacks run.
        assertEquals("服务协议", text(screen, com.yz.base.R.id.tv_top_bar_title));
        WebView web = screen.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // With no anchor hit, the link is taken as a page navigation: the client consumes it and
        // loads it in the same view.
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.UNKNOWN_TYPE, null));
        assertTrue(client.shouldOverrideUrlLoading(web, "https://user.app.example/privacyPolicy"));
        assertEquals("https://user.app.example/privacyPolicy", shadow.getLastLoadedUrl());
        // A market link leaves the app as an activity intent carrying the same URI.
        client.shouldOverrideUrlLoading(web, "market://details?id=com.example.app");
        assertEquals(Uri.parse("market://details?id=com.example.app"), shadowOf(screen).getNextStartedActivity().getData());
        // From here startActivity fails when nothing can handle the intent, so the custom scheme
        // has no app and the screen shows the install toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "wdy2022://open");
        settle();
        assertEquals("您还未安装此App，请点击下载安装", ShadowToast.getTextOfLatestToast());
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "wdy2022://open"));
        // When the same link is a tapped anchor, the client still reports it as handled.
        assertTrue(client.shouldOverrideUrlLoading(web, "wdy2022://open"));
        // Resolution checking is switched off again so the https anchor below can start an outside
        // ACTION_VIEW.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        shadow.setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://web.example/news"));
        client.shouldOverrideUrlLoading(web, "https://web.example/news");
        Intent outside = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://web.example/news"), outside.getData());

        boolean[] confirmed = {false};
        // The JsResult callback records whether the page alert was confirmed or cancelled.
        shadow.getWebChromeClient().onJsAlert(web, url, "请先阅读协议", new JsResult(r -> confirmed[0] = r.getResult()));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert instanceof WarnDialog && alert.isShowing());
        assertEquals("请先阅读协议", ((TextView) alert.findViewById(com.yz.base.R.id.tv_warn_message)).getText().toString());
        // The right button confirms, which sets the result to true.
        alert.findViewById(com.yz.base.R.id.tv_warn_right).performClick();
        assertTrue(confirmed[0]);
        // Keys other than back pass through without being consumed.
        assertFalse(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void anOfficeDocumentKeepsThePassedTitleAndSwallowsTheBackKey() {
        String url = "http://view.officeapps.live.com/op/view.aspx?src=https://cdn.app.example/plan.docx";
        WebViewActivity screen = open(WebViewActivity.class, new Intent().putExtra("url", url).putExtra("title", "附件1"));
        assertEquals(url, shadowOf((WebView) screen.findViewById(R.id.web_view)).getLastLoadedUrl());
        // Running the page-finished callbacks leaves the passed title in place.
        shadowOf((WebView) screen.findViewById(R.id.web_view)).performSuccessfulPageLoadClientCallbacks();
        assertEquals("附件1", text(screen, com.yz.base.R.id.tv_top_bar_title));
        // Both halves of the back key are consumed, and the screen stays open.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theShopOpensWithTheTokenCookieAndTheHaipBridge() {
        TestSupport.signIn("13800000001", "123456");
        // The first shop banner's URL is used as the page to open.
        String url = Store.s(store.all("shopBanners").get(0), "url");
        ShopWebActivity screen = open(ShopWebActivity.class, new Intent().putExtra("url", url));
        WebView web = screen.findViewById(R.id.shop_web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(url, shadow.getLastLoadedUrl());
        // Shop pages load in place (false), while other hosts are taken over by the client (true).
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, url));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://web.example/news"));
        String cookies = CookieManager.getInstance().getCookie("https://h5.shop.app.example/");
        // The shop host's cookies must carry both the current token and UID=Android.
        assertTrue(cookies, cookies.contains("access_token=" + SpUtil.getToken()) && cookies.contains("UID=Android"));
        // The page's JavaScript reaches the same token and UID through the interface registered as
        // haip.
        ShopWebActivity.MyWebAppInterface haip = (ShopWebActivity.MyWebAppInterface) shadow.getJavascriptInterface("haip");
        assertEquals(SpUtil.getToken(), haip.getToken());
        assertEquals("Android", haip.getUID());
    }

    @Test
    public void theShopOfflineToastsAndCloses() {
        // A null active network counts as offline, so the screen toasts and finishes during setup.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ShopWebActivity screen = open(ShopWebActivity.class, new Intent().putExtra("url", "https://h5.shop.app.example/"));
        assertEquals(app().getString(R.string.network_is_not_connected), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDescriptionOfAMajorAClassAndASchoolIsShownByType() {
        // Each entry gives the table, id column and description column for types 1 to 3, looked up
        // as kinds[type - 1].
        String[][] kinds = {{"majors", "majorId", "majorDesc"}, {"classes", "classId", "classDesc"}, {"schools", "schoolId", "schoolDesc"}};
        for (int type = 1; type <= 3; type++) {
            JsonObject row = store.all(kinds[type - 1][0]).get(0);
            WebContentActivity screen = open(WebContentActivity.class, new Intent().putExtra("title", "简介" + type)
                    .putExtra("id", (int) Store.n(row, kinds[type - 1][1])).putExtra("type", type));
            assertEquals("简介" + type, text(screen, com.yz.base.R.id.tv_top_bar_title));
            WebView web = screen.findViewById(R.id.web_view);
            // The description is fetched before the HTML is loaded, so the test waits for
            // loadDataWithBaseURL.
            TestSupport.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
            assertTrue(html(web).contains(Store.s(row, kinds[type - 1][2])));
        }
    }

    @Test
    public void theImageViewerStartsAtTheTappedPictureSavesItAndClosesOnATap() throws Exception {
        ArrayList<String> urls = new ArrayList<>();
        for (int i = 1; i <= 3; i++) urls.add("https://cdn.app.example/cover.png?p=" + i);
        // Starting at the second URL puts the pager on item 1, and the counter reads 2/3.
        ShowImageActivity screen = open(ShowImageActivity.class, new Intent().putExtra("url", urls.get(1)).putStringArrayListExtra("urlList", urls));
        assertEquals(1, ((ViewPager2) screen.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("2/3", text(screen, R.id.tv_num));

        // Saved pictures go into the xczf folder under external storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "xczf");
        screen.findViewById(R.id.downloadImage).performClick();
        byte[] png = serverFile("cover.png");
        // The worker toasts once the file is written.
        TestSupport.idleUntil(() -> "图片已保存到本地".equals(ShadowToast.getTextOfLatestToast())
                && dir.listFiles() != null && dir.listFiles().length == 1 && dir.listFiles()[0].length() == png.length);
        assertArrayEquals(png, Files.readAllBytes(dir.listFiles()[0].toPath()));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // A scan broadcast names the saved file, and no media-mounted broadcast is sent.
        assertTrue(sent.stream().anyMatch(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())
                && Uri.fromFile(dir.listFiles()[0]).equals(i.getData())));
        assertTrue(sent.stream().noneMatch(i -> Intent.ACTION_MEDIA_MOUNTED.equals(i.getAction())));

        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // Only the fragment whose url argument matches the shown picture is tapped, and that
            // tap closes the viewer.
            if (urls.get(1).equals(page.requireArguments().getString("url"))) page.requireView().findViewById(R.id.photoview).performClick();
        }
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theCameraOrAlbumChoiceOpensTheSelectorAndTheTakenPhotoComesBack() throws Exception {
        Intent extras = new Intent().putExtra("type", 1).putExtra("homeworkId", 1).putExtra("homeworkName", "第一章作业")
                .putExtra("homeworkDetail", "<p>完成练习</p>").putExtra("homeworkAnswerId", 0);
        HomeworkDetailsActivity screen = open(HomeworkDetailsActivity.class, extras);
        screen.findViewById(R.id.tv_add_image).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        RecyclerView options = choice.findViewById(com.yz.base.R.id.recycler_view);
        View camera = row(options, 0);
        assertEquals("拍照", ((TextView) camera.findViewById(com.yz.base.R.id.tv_content)).getText().toString());
        assertEquals("从相册中选择", ((TextView) row(options, 1).findViewById(com.yz.base.R.id.tv_content)).getText().toString());
        // Choosing the camera row dismisses the choice dialog.
        camera.performClick();
        assertFalse(choice.isShowing());

        Intent pick = started(screen, ISListActivity.class);
        ISListConfig config = (ISListConfig) pick.getSerializableExtra(ISListActivity.EXTRA_CONFIG);
        // The selector allows the camera and multiple selection, with up to nine images.
        assertTrue(config.needCamera && config.multiSelect);
        assertEquals(9, config.maxNum);
        ISListActivity picker = Robolectric.buildActivity(ISListActivity.class, pick).setup().get();
        // The picker's list is the second child of its root LinearLayout, and row 0 is the camera
        // entry that starts the capture below.
        ListView rows = (ListView) ((LinearLayout) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        shadowOf(rows).performItemClick(0);
        Intent capture = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The image bytes are written into the cache directory under the last segment of the
        // output URI the capture intent asked for.
        Files.write(new File(picker.getCacheDir(), output.getLastPathSegment()).toPath(), serverFile("cover.png"));
        // A RESULT_OK capture makes the picker finish with one chosen path.
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals(1, chosen.getStringArrayListExtra("result").size());

        int uploads = store.files.size();
        // Passing the picker's result to the homework screen uploads the image: one thumbnail
        // appears and the server's file list grows by one.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, chosen);
        LinearLayout images = screen.findViewById(R.id.ll_images);
        TestSupport.idleUntil(() -> images.getChildCount() == 1);
        assertEquals(uploads + 1, store.files.size());
    }
}
