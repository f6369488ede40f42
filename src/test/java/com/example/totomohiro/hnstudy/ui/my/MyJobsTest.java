/*
 * Robolectric tests for the mine tab and the screens it opens, run against the shared stub Store.
 * Activities are built through open or mineTab, recorded in opened, and destroyed after each test.
 * A test can register the instance on the default EventBus; onEvent then collects event types into
 * events, and close unregisters it. Lists are read through row, which forces a layout so view
 * holders exist, and through adapter, which exposes the BaseQuickAdapter data. Tests that change
 * the store undo it in finally blocks or work with new users keyed by a time-based phone number.
 */
package com.example.totomohiro.hnstudy.ui.my;

import static android.os.Looper.getMainLooper;
import static com.example.totomohiro.hnstudy.TestSupport.assertOpens;
import static com.example.totomohiro.hnstudy.TestSupport.settle;
import static com.example.totomohiro.hnstudy.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.TestSupport;
import com.example.totomohiro.hnstudy.ui.image.ShowImageActivity;
import com.example.totomohiro.hnstudy.ui.login.LoginActivity;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanActivity;
import com.example.totomohiro.hnstudy.ui.message.list.MessageListActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity;
import com.example.totomohiro.hnstudy.ui.my.certificate.detail.CertificateActivity;
import com.example.totomohiro.hnstudy.ui.my.certificate.list.MyCertificateListActivity;
import com.example.totomohiro.hnstudy.ui.my.contract.ElectronicContractActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.data.LearningDataActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.path.LearningPathActivity;
import com.example.totomohiro.hnstudy.ui.my.learning.situation.LearningSituationActivity;
import com.example.totomohiro.hnstudy.ui.my.major.MyMajorActivity;
import com.example.totomohiro.hnstudy.ui.my.myclass.MyClassActivity;
import com.example.totomohiro.hnstudy.ui.my.school.MySchoolActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.SettingActivity;
import com.example.totomohiro.hnstudy.ui.my.share.MyShareActivity;
import com.example.totomohiro.hnstudy.ui.my.signin.SignInActivity;
import com.example.totomohiro.hnstudy.ui.web.ShopWebActivity;
import com.example.totomohiro.hnstudy.ui.web.content.WebContentActivity;
import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.yuyh.library.imgsel.utils.FileUtils;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.SpUtil;
import com.yz.net.bean.event.EventBean;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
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

/** The mine tab, my school, major, class, certificates, contract, class sign-in and my shares. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {
    /**
     * Mobile number of the account with userId 1, and the password every account in these tests
     * uses.
     */
    private static final String U1 = "13800000001", PW = "123456";
    private static Store store;
    /**
     * Holds controllers of several activity types, hence the wildcard; close shuts each one down.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Event types that onEvent received, in order of arrival; only filled while this instance is
     * registered.
     */
    private final List<Integer> events = new ArrayList<>();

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
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // The check lets tests that never registered pass, and unregistering keeps this instance
        // from receiving events in later tests.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBean event) {
        events.add(event.getEventType());
    }

    private <T extends Activity> T open(Class<T> type, Intent extras) {
        // The extras are copied onto an explicit intent for type, so an intent returned by tap can
        // be passed in to carry its extras, such as a shop URL.
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras)).setup();
        opened.add(c);
        settle();
        return c.get();
    }

    private <T extends Activity> T open(Class<T> type) {
        return open(type, new Intent());
    }


    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A RecyclerView only creates holders during layout, so the list is measured and laid out at
     * 1080 by 1920 first; a position that is not laid out gives a null holder, and the last line
     * then throws.
     */
    private static View row(Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static BaseQuickAdapter<?, ?> adapter(Activity activity) {
        // Casts the list's adapter; this throws if a screen uses a different adapter type.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    private static WarnDialog latestWarn() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is a WarnDialog that is still showing, so a dismissed
        // dialog is not taken for the one expected.
        assertTrue(dialog instanceof WarnDialog && dialog.isShowing());
        return (WarnDialog) dialog;
    }

    private static String message(WarnDialog dialog) {
        // The message view id comes from the base library's R rather than the app's.
        return ((TextView) dialog.findViewById(com.yz.base.R.id.tv_warn_message)).getText().toString();
    }

    private View mineTab() {
        // Built directly, without going through the launcher.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(c);
        TabLayout tabs = c.get().findViewById(R.id.tab_layout);
        // Tab 3 is the mine tab; ViewPager2's FragmentStateAdapter tags its fragment "f3", after
        // its item id.
        tabs.selectTab(tabs.getTabAt(3));
        settle();
        return c.get().getSupportFragmentManager().findFragmentByTag("f3").requireView();
    }

    // ---------------------------------------------------------------- the mine tab

    @Test
    public void theMineTabShowsTheUserAndOpensEveryEntry() {
        TestSupport.signIn(U1, PW);
        // The user record is found by mobile number, and the student record by userId 1.
        JsonObject user = store.find("users", "mobile", U1), student = store.find("students", "userId", 1);
        View mine = mineTab();
        assertEquals(Store.s(user, "name"), text(mine, R.id.tv_name));

        Intent intent = tap(mine.findViewById(R.id.tv_my_certificate));
        assertOpens(MyCertificateListActivity.class, intent);
        assertEquals(Store.s(user, "name"), intent.getStringExtra("name"));
        assertEquals(Store.s(user, "avatar"), intent.getStringExtra("img"));
        intent = tap(mine.findViewById(R.id.tv_electronic_contract));
        assertOpens(ElectronicContractActivity.class, intent);
        assertEquals(Store.s(student, "contractPdf"), intent.getStringExtra("contractPdf"));
        assertEquals(Store.n(student, "isSign"), intent.getIntExtra("isSign", -1));
        // The shop entries are checked by opening ShopWebActivity with the intent the tap returned
        // and reading the URL its web view loaded.
        WebView order = open(ShopWebActivity.class, tap(mine.findViewById(R.id.tv_shop_order))).findViewById(R.id.shop_web_view);
        assertEquals("https://h5.shop.app.example/pages/users/order_list/index", shadowOf(order).getLastLoadedUrl());
        WebView address = open(ShopWebActivity.class, tap(mine.findViewById(R.id.tv_shop_address))).findViewById(R.id.shop_web_view);
        assertEquals("https://h5.shop.app.example/pages/users/user_address_list/index", shadowOf(address).getLastLoadedUrl());
        // Entries that only need to open a screen; each one is tapped and checked on its own, so
        // the map's iteration order does not matter.
        Map<Integer, Class<?>> entries = Map.ofEntries(Map.entry(R.id.tv_message, MessageListActivity.class),
                Map.entry(R.id.tv_my_school, MySchoolActivity.class), Map.entry(R.id.tv_my_major, MyMajorActivity.class),
                Map.entry(R.id.tv_my_class, MyClassActivity.class), Map.entry(R.id.tv_learning_data, LearningDataActivity.class),
                Map.entry(R.id.tv_learning_path, LearningPathActivity.class),
                Map.entry(R.id.tv_learning_situation, LearningSituationActivity.class),
                Map.entry(R.id.tv_learning_plan, LearningPlanActivity.class),
                Map.entry(R.id.tv_student_information, ApplyStudentActivity.class),
                Map.entry(R.id.tv_setting, SettingActivity.class),
                Map.entry(R.id.tv_sign_in, SignInActivity.class), Map.entry(R.id.tv_my_share, MyShareActivity.class));
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) assertOpens(e.getValue(), tap(mine.findViewById(e.getKey())));
    }

    @Test
    public void signedOutTheMineTabOffersSignInAndTheSignInEventShowsTheUser() {
        // This relies on no signed-in user being carried over from an earlier test.
        View mine = mineTab();
        assertEquals("登录 / 注册", text(mine, R.id.tv_name));
        assertEquals(View.GONE, mine.findViewById(R.id.tv_electronic_contract).getVisibility());
        assertOpens(LoginActivity.class, tap(mine.findViewById(R.id.ll_user)));
        assertOpens(LoginActivity.class, tap(mine.findViewById(R.id.tv_my_class)));
        assertOpens(LoginActivity.class, tap(mine.findViewById(R.id.tv_sign_in)));
        // Entries that need a user lead to the login screen, while settings opens for anyone.
        assertOpens(SettingActivity.class, tap(mine.findViewById(R.id.tv_setting)));

        TestSupport.signIn(U1, PW);
        // After signing in, event type 1 refreshes the tab that is already open: the name replaces
        // the sign-in label and the contract entry appears.
        EventBus.getDefault().post(new EventBean(1));
        settle();
        assertEquals("张三", text(mine, R.id.tv_name));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_electronic_contract).getVisibility());
    }

    // ---------------------------------------------------------------- school, major, class

    /** The list shows the student's rows by name; a tap opens the description of the first one. */
    private void listOpensDescription(Class<? extends Activity> screen, int type, JsonObject first, String name, String id, int rows) {
        TestSupport.signIn(U1, PW);
        Activity activity = open(screen);
        // rows is the expected number of items in the first loaded page.
        assertEquals(rows, adapter(activity).getData().size());
        View row = row(activity, 0);
        assertEquals(Store.s(first, name), text(row, R.id.tv_name));
        Intent intent = tap(row);
        assertOpens(WebContentActivity.class, intent);
        // The callers pass 3 for schools, 1 for majors and 2 for classes, and the description
        // screen receives that value as type.
        assertEquals(type, intent.getIntExtra("type", -1));
        assertEquals(Store.n(first, id), intent.getIntExtra("id", -1));
        assertEquals(Store.s(first, name), intent.getStringExtra("title"));
    }

    @Test
    public void myUniversitiesListTheStudentsSchoolsAndOpenTheirDescription() {
        listOpensDescription(MySchoolActivity.class, 3, store.find("schools", "schoolId", 1), "schoolName", "schoolId", 2);
    }

    @Test
    public void myMajorsListTheStudentsMajorsAndOpenTheirDescription() {
        listOpensDescription(MyMajorActivity.class, 1, store.find("majors", "majorId", 1), "majorName", "majorId", 2);
    }

    @Test
    public void myClassesListTheStudentsClassesAndOpenTheirDescription() {
        listOpensDescription(MyClassActivity.class, 2, store.find("classes", "classId", 1), "className", "classId", 2);
    }

    @Test
    public void aFailedLoadMoreOfSchoolsMajorsOrClassesAsksForThatPageAgain() {
        // A phone number unique to each run: "137" followed by the last eight digits of nanoTime,
        // zero-padded; a nanoTime ending in 00012345 gives 13700012345.
        String phone = "137" + String.format("%08d", System.nanoTime() % 100_000_000L);
        JsonObject user = new JsonObject(), student = new JsonObject();
        user.addProperty("username", phone);
        user.addProperty("mobile", phone);
        user.addProperty("password", PW);
        // The new user's generated userId links the new student record.
        student.addProperty("userId", Store.n(store.insert("users", "userId", user), "userId"));
        long studentId = Store.n(store.insert("students", "studentId", student), "studentId");
        // Eleven chains of school, major, class and class membership, one more than a page of 10,
        // so exactly one record is left for the second page.
        for (int i = 0; i < 11; i++) {
            JsonObject school = new JsonObject(), major = new JsonObject(), cls = new JsonObject(), cs = new JsonObject();
            major.addProperty("schoolId", Store.n(store.insert("schools", "schoolId", school), "schoolId"));
            cls.addProperty("majorId", Store.n(store.insert("majors", "majorId", major), "majorId"));
            cs.addProperty("classId", Store.n(store.insert("classes", "classId", cls), "classId"));
            cs.addProperty("studentId", studentId);
            store.array("classStudents").add(cs);
        }
        TestSupport.signIn(phone, PW);
        for (Class<? extends Activity> screen : List.of(MySchoolActivity.class, MyMajorActivity.class, MyClassActivity.class)) {
            Activity activity = open(screen);
            OnLoadMoreListener list = (OnLoadMoreListener) activity;
            assertEquals(10, adapter(activity).getData().size());
            // The first load-more runs offline and fails, and the second must ask for the same
            // page again. If the failure had moved the page on, the request would skip the 11th
            // record and the size would stay at 10.
            TestSupport.offline(() -> list.onLoadMore(activity.findViewById(R.id.smart_refresh_layout)));
            list.onLoadMore(activity.findViewById(R.id.smart_refresh_layout));
            settle();
            // The screen's name is the failure message, so a failure shows which screen broke.
            assertEquals(screen.getSimpleName(), 11, adapter(activity).getData().size());
        }
    }

    @Test
    public void aUserWithNoClassIsToldToAskTheTeacherAndTheScreenCloses() {
        // A new user with a teacher but with no student or class rows.
        String phone = "139" + String.format("%08d", System.nanoTime() % 100_000_000L);
        JsonObject user = new JsonObject();
        user.addProperty("username", phone);
        user.addProperty("mobile", phone);
        user.addProperty("password", PW);
        user.addProperty("teacher", "赵老师");
        store.insert("users", "userId", user);
        TestSupport.signIn(phone, PW);
        for (Class<? extends Activity> screen : List.of(MySchoolActivity.class, MyMajorActivity.class, MyClassActivity.class)) {
            Activity activity = open(screen);
            WarnDialog dialog = latestWarn();
            assertEquals("您还没有加入班级，请联系老师：赵老师", message(dialog));
            assertFalse(activity.isFinishing());
            tap(dialog.findViewById(com.yz.base.R.id.tv_warn_right));
            // Each screen stays open while the warning shows and finishes only after the
            // right-hand button is tapped.
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void switchingTheDefaultClassAsksFirstThenSwitchesAndTellsTheApp() {
        TestSupport.signIn(U1, PW);
        // Registers this instance so onEvent records what the switch posts.
        EventBus.getDefault().register(this);
        // The class that is not currently the default for student 1.
        JsonObject other = store.find("classStudents", "studentId", 1, "isDefault", 0);
        try {
            Activity activity = open(MyClassActivity.class);
            // Rows are expected in class-id order with class 1 first, so the non-default class is
            // at position 1 unless its id is 1.
            int position = Store.n(other, "classId") == 1 ? 0 : 1;
            View row = row(activity, position);
            // The row of the current default class offers no switch button.
            assertEquals(View.GONE, row(activity, 1 - position).findViewById(R.id.tv_switch_to_this_class).getVisibility());
            tap(row.findViewById(R.id.tv_switch_to_this_class));
            assertEquals("确定要切换成此班级吗？", message(latestWarn()));
            tap(latestWarn().findViewById(com.yz.base.R.id.tv_warn_left));
            assertEquals(0, Store.n(other, "isDefault"));
            // Cancelling with the left button changes nothing and posts no event.
            assertTrue(events.isEmpty());

            tap(row.findViewById(R.id.tv_switch_to_this_class));
            tap(latestWarn().findViewById(com.yz.base.R.id.tv_warn_right));
            assertEquals(1, Store.n(other, "isDefault"));
            assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
            // Confirming posts exactly one event, of type 3.
            assertEquals(List.of(3), events);
            assertEquals(View.GONE, row(activity, position).findViewById(R.id.tv_switch_to_this_class).getVisibility());
        } finally {
            // Makes class 1 the only default for student 1 again, whatever state the test left.
            for (JsonObject cs : store.where("classStudents", "studentId", 1))
                cs.addProperty("isDefault", Store.s(cs, "classId").equals("1") ? 1 : 0);
        }
    }

    // ---------------------------------------------------------------- certificates and contract

    @Test
    public void myCertificatesShowTheFinishedCoursesAndATapOpensTheCertificate() {
        TestSupport.signIn(U1, PW);
        Activity activity = open(MyCertificateListActivity.class, new Intent().putExtra("name", "张三").putExtra("img", "cover.png"));
        assertEquals("张三", text(activity.findViewById(android.R.id.content), R.id.tv_name));
        JsonObject course = store.find("courses", "courseId", 1);
        // finish_time of user 1's course 1; the certificate screen should receive it as lastTime.
        long finished = Store.n(store.find("myCourses", "userId", 1, "courseId", 1), "finish_time");
        View row = row(activity, 0);
        assertEquals(Store.s(course, "courseTitle"), text(row, R.id.tv_title));
        // Only courses with a positive finish_time count as finished, so the list size must equal
        // that count.
        long done = store.where("myCourses", "userId", 1).stream().filter(c -> Store.n(c, "finish_time") > 0).count();
        assertEquals(done, adapter(activity).getData().size());
        Intent intent = tap(row);
        assertOpens(CertificateActivity.class, intent);
        assertEquals(Store.s(course, "courseTitle"), intent.getStringExtra("courseName"));
        assertEquals(finished, intent.getLongExtra("lastTime", -1));
    }

    @Test
    public void theCertificateShowsTheStudentAndIsSavedAsAPng() {
        TestSupport.signIn(U1, PW);
        // Saving writes to storage, so the write permission is granted first.
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = open(CertificateActivity.class, new Intent().putExtra("courseName", "计算机基础").putExtra("lastTime", 1719763200000L));
        View root = activity.findViewById(android.R.id.content);
        assertEquals("This course certification is awarded to 张三", text(root, R.id.nameText));
        assertEquals("Born on 2000-01-01", text(root, R.id.birthTimeText));
        assertEquals("计算机基础", text(root, R.id.courseNameText));
        // Only the ending of the text is compared, with the date formatted in the JVM's default
        // time zone.
        assertTrue(text(root, R.id.lastTimeText).endsWith(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1719763200000L))));
        File dir = new File(FileUtils.createRootPath(activity));
        tap(root.findViewById(R.id.bt_save));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Exactly one non-empty png is expected in the root path after the save.
        File[] saved = dir.listFiles((d, n) -> n.endsWith(".png"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void anUnsignedContractIsDownloadedShownAndOffersSigningButASignedOneDoesNot() throws Exception {
        TestSupport.signIn(U1, PW);
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity signed = open(ElectronicContractActivity.class, new Intent().putExtra("contractPdf", "contract.pdf").putExtra("isSign", 1));
        // The downloaded file reaches the PDF view with the screen's settings (decoding it is pdfium's native work).
        PDFView pdf = signed.findViewById(R.id.pdf_view);
        // Waits until the PDF view reports auto spacing as enabled.
        TestSupport.idleUntil(pdf::isAutoSpacingEnabled);
        // Comparing the bytes of the stub's file with the copy in the external cache dir shows the
        // download arrived whole and unchanged.
        assertArrayEquals(Files.readAllBytes(Path.of("stubs/server/files/contract.pdf")),
                Files.readAllBytes(new File(signed.getExternalCacheDir(), "contract.pdf").toPath()));
        // A signed contract offers no action in the top bar.
        assertFalse(signed.findViewById(com.yz.base.R.id.tv_top_bar_right).isShown());

        AppCompatActivity unsigned = open(ElectronicContractActivity.class, new Intent().putExtra("contractPdf", "contract.pdf").putExtra("isSign", 0));
        TextView sign = unsigned.findViewById(com.yz.base.R.id.tv_top_bar_right);
        assertEquals(unsigned.getString(R.string.signature), sign.getText().toString());
        Intent intent = tap(sign);
        assertOpens(AutographActivity.class, intent);
        assertEquals(3, intent.getIntExtra("type", -1));
        // Signing opens AutographActivity with type 3 and finishes the contract screen.
        assertTrue(unsigned.isFinishing());
    }

    // ---------------------------------------------------------------- class sign-in, sign-back and leave

    @Test
    public void classSignInSignsInAndBackAndAsksLeaveAndTheListFollows() {
        TestSupport.signIn(U1, PW);
        // Sign-in adds points to this record; points is removed in finally, together with the sign
        // records and leaves the test creates.
        JsonObject student = store.find("students", "studentId", 1);
        try {
            Activity activity = open(SignInActivity.class);
            // Row 0 is the live session, row 1 one that has not started, and row 2 a missed one.
            View live = row(activity, 0);
            assertEquals("计算机基础", text(live, R.id.title));
            assertEquals("直播中", text(live, R.id.liveingTitle));
            tap(live.findViewById(R.id.signInBtn));
            PopupWindow popup = app().getLatestPopupWindow();
            // The popup states the 1 point earned and the new total stored on the student.
            assertEquals("签到成功，获得 1 积分，共 " + Store.n(student, "points") + " 积分", text(popup.getContentView(), R.id.text));
            tap(popup.getContentView().findViewById(R.id.closeBtn));
            JsonObject record = store.find("signRecords", "signId", 1, "studentId", 1);
            assertTrue(Store.n(record, "firstTime") > 0);
            assertEquals(View.GONE, row(activity, 0).findViewById(R.id.signInBtn).getVisibility());

            tap(row(activity, 0).findViewById(R.id.signBackBtn));
            assertEquals("签退成功", ShadowToast.getTextOfLatestToast());
            assertTrue(Store.n(record, "lastTime") > 0);
            // After signing back, that row offers no sign-in, sign-back or leave action.
            for (int id : new int[]{R.id.signInBtn, R.id.signBackBtn, R.id.leaveBtnIcon})
                assertEquals(View.GONE, row(activity, 0).findViewById(id).getVisibility());

            View missed = row(activity, 2);
            assertEquals("补假", text(missed, R.id.leaveBtnIcon));
            tap(missed.findViewById(R.id.leaveBtnIcon));
            popup = app().getLatestPopupWindow();
            GridView grid = popup.getContentView().findViewById(R.id.gridLeave);
            // The leave grid has one item per dict entry of type leave_type.
            assertEquals(store.where("dicts", "dictType", "leave_type").size(), grid.getAdapter().getCount());
            assertEquals("事假", ((TextView) grid.getAdapter().getView(1, null, grid)).getText().toString());
            // Picks grid position 1; the leave stored afterwards has leaveType "2".
            grid.performItemClick(null, 1, 1);
            tap(popup.getContentView().findViewById(R.id.submit));
            assertFalse(popup.isShowing());
            assertEquals("请假成功", ShadowToast.getTextOfLatestToast());
            // classId 2 and signId 3 belong to the missed session on row 2.
            assertNotNull(store.find("leaves", "studentId", 1, "classId", 2, "signId", 3, "leaveType", "2"));
            assertEquals(View.GONE, row(activity, 2).findViewById(R.id.leaveBtnIcon).getVisibility());
        } finally {
            store.delete("signRecords", "studentId", 1);
            store.delete("leaves", "studentId", 1);
            student.remove("points");
        }
    }

    @Test
    public void aSignInBeforeItsSessionIsRefusedAndALeaveWithNoReasonIsNotSent() {
        TestSupport.signIn(U1, PW);
        int leaves = store.all("leaves").size();
        Activity activity = open(SignInActivity.class);
        View later = row(activity, 1);
        assertEquals("未开始", text(later, R.id.liveingTitle));
        tap(later.findViewById(R.id.signInBtn));
        assertEquals("不在签到时间内", ShadowToast.getTextOfLatestToast());
        // A refused sign-in writes no record and leaves the button visible.
        assertNull(store.find("signRecords", "signId", 2, "studentId", 1));
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.signInBtn).getVisibility());

        tap(row(activity, 1).findViewById(R.id.leaveBtnIcon));
        PopupWindow popup = app().getLatestPopupWindow();
        tap(popup.getContentView().findViewById(R.id.submit));
        assertTrue(popup.isShowing());
        // Submitting without picking a leave type keeps the popup open and adds no leave.
        assertEquals(leaves, store.all("leaves").size());
    }

    // ---------------------------------------------------------------- my shares

    @Test
    public void mySharesListByPagesOpenPicturesAndDeleteOneAfterAsking() {
        TestSupport.signIn(U1, PW);
        JsonObject first = store.find("shares", "shareId", 1);
        // Nine extra shares carry a marker title so finally can delete them; with user 1's own
        // shares they fill more than one page of 10.
        for (int i = 0; i < 9; i++) {
            JsonObject share = new JsonObject();
            share.addProperty("userId", 1);
            share.addProperty("shareTitle", "p22");
            store.insert("shares", "shareId", share);
        }
        try {
            MyShareActivity activity = open(MyShareActivity.class);
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            assertEquals(10, list.getAdapter().getItemCount());
            activity.onLoadMore(activity.findViewById(R.id.smart_refresh_layout));
            settle();
            // Load-more brings in the rest of user 1's shares, so the list then shows all of them.
            assertEquals(store.where("shares", "userId", 1).size(), list.getAdapter().getItemCount());

            View row = row(activity, 0);
            assertEquals("学习心得", text(row, R.id.title));
            Intent picture = tap(row.findViewById(R.id.icon2));
            assertOpens(ShowImageActivity.class, picture);
            assertEquals(List.of("https://cdn.app.example/cover.png"), picture.getStringArrayListExtra("urlList"));

            tap(row.findViewById(R.id.deleteBtn));
            assertEquals("确定删除此条分享？", message(latestWarn()));
            // The left button cancels, so share 1 is still there.
            tap(latestWarn().findViewById(com.yz.base.R.id.tv_warn_left));
            assertNotNull(store.find("shares", "shareId", 1));
            tap(row(activity, 0).findViewById(R.id.deleteBtn));
            tap(latestWarn().findViewById(com.yz.base.R.id.tv_warn_right));
            assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
            assertNull(store.find("shares", "shareId", 1));
            assertEquals("打卡", text(row(activity, 0), R.id.title));
            // After a deletion the list is loaded again from its first page, so it shows 10 items
            // rather than the earlier total minus one.
            assertEquals(10, list.getAdapter().getItemCount());
        } finally {
            store.delete("shares", "shareTitle", "p22");
            // If share 1 was deleted, the copy taken before the test is put back.
            if (store.find("shares", "shareId", 1) == null) store.array("shares").add(first);
        }
    }
}
