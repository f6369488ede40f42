/*
 * Drives the student record screens under Robolectric against one stub-server Store that is shared
 * by the whole class, and checks both what the screens show and what the store holds. Each test
 * signs in as user 2 through signInAsNewStudent and opens screens with open(), which records their
 * controllers so that close() can tear them down. After every test, close() unbinds any student of
 * user 2 so the next test starts from the seeded state. pick, sign, upload and scan stand in for
 * user input, and upload also reports which file the server received during a step.
 */
package com.example.totomohiro.hnstudy.ui.my.apply;

import static android.os.Looper.getMainLooper;
import static com.example.totomohiro.hnstudy.TestSupport.assertOpens;
import static com.example.totomohiro.hnstudy.TestSupport.settle;
import static com.example.totomohiro.hnstudy.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.TestSupport;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.autograph.AutographActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.declare.IDeclareActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.educationModel.InputEducationInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.honorInfoModel.InputHonorInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.lanInfoModel.InputLanguageInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.personalInfoModel.InputPersonalOtherInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.trainingCertModel.InputTrainingCertInfoActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.workInfoModel.InputWorkInfoActivity;
import com.example.totomohiro.hnstudy.ui.scanCode.ScanCodeActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.yuyh.library.imgsel.ui.ISListActivity;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.SpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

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

/** The student record hub, its forms and lists, the declaration, the signature, scan code. */
@RunWith(RobolectricTestRunner.class)
public class StudentRecordJobsTest {
    /**
     * Phone and password of the seeded user 2, the account every test signs in as; U2 is also the
     * phone the scan test saves locally.
     */
    private static final String U2 = "13800000002", PW = "123456";
    private static Store store;
    /**
     * Controllers that open() creates (and the one for MainActivity), kept so close() can pause,
     * stop and destroy each one after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        // One server for the whole class; since the store is static, anything a test adds stays in
        // it unless close() undoes it.
        store = TestSupport.server();
    }

    @Before
    public void forgetClicks() throws Exception {
        // Runs before each test; the scan test calls it again before it taps the same entry a
        // second time.
        TestSupport.forgetClicks();
    }

    /** Closes the screens; user 2 is left without a student, as seeded. */
    @After
    public void close() {
        // Each controller goes through pause, stop and destroy in that order.
        for (ActivityController<?> c : opened) c.pause().stop().destroy();
        // Runs after the screens are gone so that nothing still open can bind a student again.
        unbind();
    }

    private static void unbind() {
        // Students made during a test stay in the store but lose their owner, so the next sign-in
        // as user 2 finds no student.
        for (JsonObject st : store.where("students", "userId", 2)) st.remove("userId");
    }

    /** User 2 signed in: with basics, as a fresh student of its own (no declaration), else with no student. */
    private static JsonObject signInAsNewStudent(boolean withBasics) {
        // Clears leftovers before the new student exists; otherwise an older student of user 2
        // could be the one the screens load.
        unbind();
        // With withBasics false no record is made and the result is null.
        JsonObject st = withBasics ? newStudent() : null;
        // Signing in comes after the store is arranged, so the session starts with the store as
        // set up above.
        TestSupport.signIn(U2, PW);
        return st;
    }

    /** A fresh student record of user 2 with its basics, as binding makes one. */
    private static JsonObject newStudent() {
        JsonObject st = new JsonObject();
        st.addProperty("userId", 2);
        st.addProperty("studentName", "李四");
        st.addProperty("idCard", idCard());
        st.addProperty("declarant", "");
        // A blank declarant marks a student who has not declared yet; for such a student the hub
        // test expects the agreement dialog to show on opening. The later checks read fields
        // straight off the returned object after the app has saved.
        return store.insert("students", "studentId", st);
    }

    private static String idCard() {
        // A varying number keeps each ID card unique across tests: for example, a nanoTime of
        // 123456789012345678 leaves 56789012345678, which gives "410156789012345678".
        return "4101" + (System.nanoTime() % 100_000_000_000_000L);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // The intent's class is set here, so callers may pass an empty intent or one that tap
        // returned; setup() takes the activity through create, start and resume.
        ActivityController<T> c = Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup();
        opened.add(c);
        // settle() runs before the activity is returned, so the checks see the screen only after
        // its pending work has run.
        settle();
        return c.get();
    }


    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Depth-first, root before children, so get(0) on the result is the first matching view in
     * layout order; out is filled and returned so the recursion can share it.
     */
    private static <V extends View> List<V> views(View root, Class<V> type, List<V> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) views(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    /** Taps the option at position in the picker that is showing, then 确定. */
    private static void pick(String title, int position) {
        // The latest dialog is taken, so chained pickers are handled one at a time: province, then
        // city, then county.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // The title check makes sure the expected picker is showing before an option is chosen.
        assertEquals(title, ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        ListView options = views(picker.getWindow().getDecorView(), ListView.class, new ArrayList<>()).get(0);
        // The click is made without a row view; the item id comes from the list's adapter at that
        // position.
        options.performItemClick(null, position, options.getItemIdAtPosition(position));
        tap(picker.findViewById(R.id.tv_confirm));
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Draws a stroke on the signing pad and confirms; returns the path the upload stored (null: nothing uploaded). */
    private static String sign(AutographActivity a) {
        View pad = a.findViewById(R.id.signature_view);
        // The pad must already be laid out, or the touch points below would fall outside it.
        assertTrue(pad.getWidth() > 0 && pad.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // One stroke sharing down time t: down at (10,10), a move to (60,40) 50 ms later, and up
        // at (90,20) at 90 ms.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 60, 40, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 90, 20, 0));
        // The confirm tap is wrapped in upload, so the result is the path of the file that
        // confirming sent, or null if nothing was sent.
        return upload(() -> tap(a.findViewById(R.id.bt_confirm)));
    }

    /** Runs the step and returns the path of the file the server received meanwhile (null: none). */
    private static String upload(Runnable step) {
        // The keys are copied first, because the live key set grows during the step.
        Set<String> before = new HashSet<>(store.files.keySet());
        step.run();
        // The first new path found is returned, so if one step uploads several files, only one of
        // them is reported.
        for (String path : store.files.keySet()) if (!before.contains(path)) return path;
        return null;
    }

    /** Plays the camera: hands the scanned text to the QR view. */
    private static void scan(Activity a, String text) {
        ((ZXingView) a.findViewById(R.id.zxingview)).scan(text);
        // Settles so that whatever the decoded text sets off has run before the caller checks
        // toasts and started activities.
        settle();
    }

    // ---------------------------------------------------------------- the hub

    @Test
    public void theHubKeepsTheOptionalRowsClosedUntilTheBasicsExist() {
        // With no student of user 2, only the basics row is open.
        signInAsNewStudent(false);
        ApplyStudentActivity hub = open(ApplyStudentActivity.class, new Intent());
        // Each of the seven optional rows must refuse in the same way.
        for (int row : new int[]{R.id.tv_other_information_optional, R.id.tv_graphic_data_optional, R.id.tv_educational_background_optional,
                R.id.tv_work_experience_optional, R.id.tv_foreign_language_proficiency_optional, R.id.tv_honors_won_optional,
                R.id.tv_training_certification_optional}) {
            // Resetting first makes toast() report this row's toast rather than the previous
            // row's.
            ShadowToast.reset();
            // A null intent means the tap started no screen.
            assertNull(tap(hub.findViewById(row)));
            assertEquals("请先填写基本信息", toast());
        }
        assertOpens(InputPersonalInfoActivity.class, tap(hub.findViewById(R.id.tv_personal_information)));
        // Without a student, the hub does not offer the declaration agreement.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DeclareAgreementDialog);
    }

    @Test
    public void withTheBasicsTheHubOpensEachRowWithTheStudentIdAndTakesTheSignaturesForTheDeclaration() {
        JsonObject st = signInAsNewStudent(true);
        String id = Store.s(st, "studentId");
        app().grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ApplyStudentActivity hub = open(ApplyStudentActivity.class, new Intent());
        // A student with basics but a blank declarant gets the agreement dialog as soon as the hub
        // opens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeclareAgreementDialog && dialog.isShowing());
        TextView goSign = dialog.findViewById(R.id.tv_go_sign);
        assertEquals("去签名", goSign.getText().toString());
        // Cancel dismisses the dialog so the rows can be tapped; the same dialog object is shown
        // again below.
        dialog.findViewById(R.id.tv_cancel).performClick();

        assertOpens(InputPersonalOtherInfoActivity.class, tap(hub.findViewById(R.id.tv_other_information_optional)));
        assertOpens(InputImageInfoActivity.class, tap(hub.findViewById(R.id.tv_graphic_data_optional)));
        // Map.of gives no iteration order, which is fine here because each row is checked on its
        // own.
        Map<Integer, Class<?>> rows = Map.of(R.id.tv_educational_background_optional, InputEducationInfoActivity.class,
                R.id.tv_work_experience_optional, InputWorkInfoActivity.class,
                R.id.tv_foreign_language_proficiency_optional, InputLanguageInfoActivity.class,
                R.id.tv_honors_won_optional, InputHonorInfoActivity.class,
                R.id.tv_training_certification_optional, InputTrainingCertInfoActivity.class, R.id.tv_i_declare, IDeclareActivity.class);
        for (Map.Entry<Integer, Class<?>> row : rows.entrySet()) {
            Intent intent = tap(hub.findViewById(row.getKey()));
            assertOpens(row.getValue(), intent);
            // Every one of these screens receives the record's id as a string extra named
            // studentId.
            assertEquals(id, intent.getStringExtra("studentId"));
        }

        // 去签名: the signature page with no type takes the Chinese name, then the English one, and answers 200.
        dialog.show();
        Intent request = tap(goSign);
        assertOpens(AutographActivity.class, request);
        // open() copies the request and sets its class again before starting the signature page.
        AutographActivity autograph = open(AutographActivity.class, new Intent(request));
        assertEquals("请在下方签写您的中文姓名", text(autograph, R.id.tv_tip));
        // With no type given, the first stroke is taken as the Chinese name, and the tip then
        // switches to the English name.
        String cn = sign(autograph);
        assertEquals("请在下方签写您的英文姓名", text(autograph, R.id.tv_tip));
        String en = sign(autograph);
        assertTrue(autograph.isFinishing());
        assertEquals(200, shadowOf(autograph).getResultCode());
        Intent result = shadowOf(autograph).getResultIntent();
        // The result joins the two uploaded paths with a comma, Chinese first, in the same "cn,en"
        // form the declaration test passes in by hand.
        assertEquals(cn + "," + en, result.getStringExtra("nameImg"));
        // Handing the result to the hub with result code 200 is what turns the label to 重新签名.
        shadowOf(hub).receiveResult(request, 200, result);
        assertEquals("重新签名", goSign.getText().toString());
    }

    // ---------------------------------------------------------------- the forms

    @Test
    public void personalInformationIsInsertedAndBoundTheFirstTimeAndUpdatedAfter() {
        // No student yet, so the form opens blank and saving must insert a new record.
        signInAsNewStudent(false);
        InputPersonalInfoActivity form = open(InputPersonalInfoActivity.class, new Intent());
        assertEquals("", text(form, R.id.et_name));
        String idCard = idCard();
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_id_card, idCard);
        type(form, R.id.et_mobile, "13700000000");
        tap(form.findViewById(R.id.tv_major));
        // The option index picks the value that the store check below expects, 电子商务.
        pick("请选择专业", 2);
        tap(form.findViewById(R.id.tv_education));
        pick("请选择学历", 1);
        tap(form.findViewById(R.id.tv_area));
        // Area uses three chained pickers; indexes 0, 0 and 1 give the three names that the field
        // then shows joined by spaces.
        pick("请选择省份", 0);
        pick("请选择城市", 0);
        pick("请选择区县", 1);
        assertEquals("河南省 郑州市 金水区", text(form, R.id.tv_area));
        // The count taken before the first save shows that exactly one record is added.
        int students = store.all("students").size();
        tap(form.findViewById(R.id.bt_save));
        assertEquals("保存成功", toast());
        assertTrue(form.isFinishing());
        // The new record is found by its unique ID card.
        JsonObject st = store.find("students", "idCard", idCard);
        assertEquals(students + 1, store.all("students").size());
        // The insert binds the new record to user 2, which Store.s reads back as the string "2".
        assertEquals("2", Store.s(st, "userId"));
        assertEquals("电子商务", Store.s(st, "tempMajor"));
        assertEquals("大专", Store.s(st, "education"));
        assertEquals("金水区", Store.s(st, "county"));
        assertEquals("13700000000", Store.s(st, "mobile"));

        // Opening the form again loads the saved record into it.
        InputPersonalInfoActivity again = open(InputPersonalInfoActivity.class, new Intent());
        assertEquals("李四", text(again, R.id.et_name));
        assertEquals("电子商务", text(again, R.id.tv_major));
        assertEquals("河南省 郑州市 金水区", text(again, R.id.tv_area));
        type(again, R.id.et_mobile, "13900000000");
        tap(again.findViewById(R.id.bt_save));
        assertEquals("保存成功", toast());
        // A second save updates in place: the count stays the same and the same object shows the
        // new mobile.
        assertEquals(students + 1, store.all("students").size());
        assertEquals("13900000000", Store.s(st, "mobile"));
    }

    @Test
    public void otherInformationIsPickedFromTheDictionariesAndSaved() {
        JsonObject st = signInAsNewStudent(true);
        InputPersonalOtherInfoActivity form = open(InputPersonalOtherInfoActivity.class, new Intent());
        tap(form.findViewById(R.id.tv_country));
        pick("请选择国籍", 0);
        tap(form.findViewById(R.id.tv_working_life));
        pick("请选择工作年限", 1);
        type(form, R.id.et_email, "lisi@example.com");
        tap(form.findViewById(R.id.bt_save));
        assertEquals("保存成功", toast());
        assertTrue(form.isFinishing());
        // The two picker values and the typed email are written to the existing record.
        assertEquals("中国", Store.s(st, "country"));
        assertEquals("1-3年", Store.s(st, "workingLife"));
        assertEquals("lisi@example.com", Store.s(st, "email"));
        // Saving the other information keeps the basics, such as the name.
        assertEquals("李四", Store.s(st, "studentName"));
    }

    @Test
    public void aChosenPictureIsUploadedAndSavedToTheRecord() throws Exception {
        JsonObject st = signInAsNewStudent(true);
        InputImageInfoActivity form = open(InputImageInfoActivity.class, new Intent());
        tap(form.findViewById(R.id.iv_id_card_front));
        // The choice dialog's list comes from the base library's layout.
        RecyclerView choices = ShadowDialog.getLatestDialog().findViewById(com.yz.base.R.id.recycler_view);
        // Measuring and laying out the list makes its view holders exist, which
        // findViewHolderForAdapterPosition needs.
        choices.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        choices.layout(0, 0, 1080, 1920);
        // Position 1 is the option that leads to the image picker checked below.
        choices.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent picker = null;
        // Drains every started activity and keeps the last one aimed at ISListActivity, passing
        // over any other screens started on the way.
        for (Intent i; (i = app().getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && ISListActivity.class.getName().equals(i.getComponent().getClassName())) picker = i;
        }
        assertNotNull(picker);
        // A seven-byte file serves as the picture; the server copy must have the same length.
        File picture = new File(form.getCacheDir(), "front.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        }
        ArrayList<String> chosen = new ArrayList<>(List.of(picture.getPath()));
        Intent picked = picker;
        String uploaded = upload(() -> {
            // The picker's result carries the chosen paths in the "result" list extra, and the
            // upload happens when this result arrives, before any save.
            shadowOf(form).receiveResult(picked, Activity.RESULT_OK, new Intent().putStringArrayListExtra("result", chosen));
            settle();
        });
        assertNotNull(uploaded);
        tap(form.findViewById(R.id.bt_save));
        assertEquals("保存成功", toast());
        // Saving stores the uploaded path in the record's front ID-card image field.
        assertEquals(uploaded, Store.s(st, "idCardFrontImg"));
        assertEquals(7, store.files.get(uploaded).length);
    }

    // ---------------------------------------------------------------- the record lists

    @Test
    public void educationWorkLanguageHonourAndTrainingEntriesAreListedAddedEditedAndDeleted() {
        JsonObject st = signInAsNewStudent(true);
        String id = Store.s(st, "studentId");
        // Each entry is a list screen, its store collection and the first text field that its
        // dialog edits.
        Object[][] screens = {{InputEducationInfoActivity.class, "studentEducations", "schoolName"},
                {InputWorkInfoActivity.class, "studentWorks", "companyName"}, {InputLanguageInfoActivity.class, "studentLans", "language"},
                {InputHonorInfoActivity.class, "studentHonors", "honorName"},
                {InputTrainingCertInfoActivity.class, "studentTrainingCerts", "certName"}};
        for (Object[] s : screens) {
            String coll = (String) s[1], field = (String) s[2];
            JsonObject old = new JsonObject();
            old.addProperty("studentId", Long.parseLong(id));
            old.addProperty(field, "旧条目");
            // A seeded entry lets each list start with one row and gives the edit step something
            // to change.
            store.insert(coll, "id", old);
            @SuppressWarnings("unchecked")
            Activity list = open((Class<? extends Activity>) s[0], new Intent().putExtra("studentId", id));
            RecyclerView rv = list.findViewById(R.id.recycler_view);
            // The list shows only the seeded entry of this student.
            assertEquals(1, rv.getAdapter().getItemCount());

            tap(list.findViewById(R.id.bt_add));
            AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
            // The first EditText of the add dialog is taken to be the field named in the entry.
            views(form.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0).setText("新条目");
            tap(form.getButton(DialogInterface.BUTTON_POSITIVE));
            // After adding, the student has two entries, and the list shows both.
            assertEquals(2, store.where(coll, "studentId", id).size());
            JsonObject added = store.find(coll, "studentId", id, field, "新条目");
            assertNotNull(coll, added);
            assertEquals(2, rv.getAdapter().getItemCount());

            // The list is measured and laid out again so that view holders exist for the rows now
            // shown.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            // Position 0 holds the seeded entry, as the dialog's text below confirms.
            tap(rv.findViewHolderForAdapterPosition(0).itemView);
            form = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText first = views(form.getWindow().getDecorView(), EditText.class, new ArrayList<>()).get(0);
            assertEquals("旧条目", first.getText().toString());
            first.setText("改过的条目");
            tap(form.getButton(DialogInterface.BUTTON_POSITIVE));
            // The edit changes the seeded object itself rather than adding a new one.
            assertEquals("改过的条目", Store.s(old, field));

            // This second layout pass picks up the rows as they stand after the edit.
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 1920);
            // Position 1 is the added entry; its delete button asks for confirmation through a
            // WarnDialog.
            tap(rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_delete));
            WarnDialog warn = (WarnDialog) ShadowDialog.getLatestDialog();
            tap(warn.findViewById(com.yz.base.R.id.tv_warn_right));
            // Only the seeded, edited entry remains for this student.
            assertEquals(List.of(old), store.where(coll, "studentId", id));
            assertEquals(1, rv.getAdapter().getItemCount());
        }
    }

    // ---------------------------------------------------------------- the declaration

    @Test
    public void theDeclarationNeedsBothSignaturesThenIsStoredAndShown() {
        JsonObject st = signInAsNewStudent(true);
        String id = Store.s(st, "studentId");
        IDeclareActivity declare = open(IDeclareActivity.class, new Intent().putExtra("studentId", id));
        // The sign button brings up the same agreement dialog that the hub uses.
        tap(declare.findViewById(R.id.bt_sign));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DeclareAgreementDialog);
        // Agreeing before any signature is refused, and the dialog stays open.
        tap(dialog.findViewById(R.id.tv_agree));
        assertEquals("请先签名", toast());
        assertTrue(dialog.isShowing());

        Intent request = tap(dialog.findViewById(R.id.tv_go_sign));
        assertOpens(AutographActivity.class, request);
        // A made-up signature result stands in for the signature page; nameImg is split at the
        // comma into the Chinese and the English path.
        shadowOf(declare).receiveResult(request, 200, new Intent().putExtra("nameImg", "upload/cn.png,upload/en.png"));
        assertEquals("重新签名", ((TextView) dialog.findViewById(R.id.tv_go_sign)).getText().toString());
        tap(dialog.findViewById(R.id.tv_agree));
        assertEquals("保存成功", toast());
        assertFalse(dialog.isShowing());
        assertEquals("upload/cn.png", Store.s(st, "declarant"));
        assertEquals("upload/en.png", Store.s(st, "declarantEn"));
        // Once the declaration is stored, the sign button is no longer shown.
        assertFalse(declare.findViewById(R.id.bt_sign).isShown());
    }

    // ---------------------------------------------------------------- the signature and scan code

    @Test
    public void anEmptyPadIsRefusedAndAContractSignatureIsUploadedAndSignsTheContract() {
        JsonObject st = signInAsNewStudent(true);
        // Type 3 makes the page sign the contract with a single stroke.
        AutographActivity autograph = open(AutographActivity.class, new Intent().putExtra("type", 3));
        // Confirming a blank pad sends no file.
        assertNull(upload(() -> tap(autograph.findViewById(R.id.bt_confirm))));
        assertEquals("请先签名", toast());

        String path = sign(autograph);
        assertNotNull(path);
        assertEquals("签署成功", toast());
        assertTrue(autograph.isFinishing());
        // Signing marks the contract as signed and stores the uploaded path on the record.
        assertEquals("1", Store.s(st, "isSign"));
        assertEquals(path, Store.s(st, "signImg"));
    }

    @Test
    public void aCodeFromTheWebSideOpensTheSignatureForTheSamePhoneOnly() throws Exception {
        // The student is made after the sign-in, as a separate step.
        signInAsNewStudent(false);
        JsonObject st = newStudent();
        // The scan compares the code's mobile with this saved phone, as the two scans below show.
        SpUtil.getEditor("phone").putString("phone", U2).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        opened.add(main);
        TabLayout tabs = main.get().findViewById(R.id.tab_layout);
        // The fourth tab holds the scan entry.
        tabs.selectTab(tabs.getTabAt(3));
        settle();
        View entry = main.get().findViewById(R.id.tv_scan_code);
        // The first tap starts nothing and shows a warning; its right button leads to a camera
        // permission request.
        assertNull(tap(entry));
        tap(ShadowDialog.getLatestDialog().findViewById(com.yz.base.R.id.tv_warn_right));
        assertEquals(Manifest.permission.CAMERA, shadowOf(main.get()).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Cleared so the second tap on the same entry is not ignored.
        TestSupport.forgetClicks();
        ScanCodeActivity scan = open(ScanCodeActivity.class, tap(entry));
        // Away (home) and back: the scanner spots again.
        opened.get(opened.size() - 1).pause().stop().restart().resume();
        // A code for a different phone is refused with a toast, nothing starts, and the scanner
        // stays open.
        scan(scan, "{\"mobile\":\"13800000009\",\"type\":1}");
        assertEquals("APP当前登陆用户和web端不是同一用户", toast());
        assertNull(app().getNextStartedActivity());
        assertFalse(scan.isFinishing());

        // With the matching phone and type 1, the signature page opens with type 2 and the
        // student's id, and the scanner closes.
        scan(scan, "{\"mobile\":\"" + U2 + "\",\"type\":1}");
        Intent intent = app().getNextStartedActivity();
        assertOpens(AutographActivity.class, intent);
        assertEquals(2, intent.getIntExtra("type", -1));
        assertEquals(Store.s(st, "studentId"), intent.getStringExtra("studentId"));
        assertTrue(scan.isFinishing());

        // The English-name signature goes to the web side's information check.
        AutographActivity autograph = open(AutographActivity.class, intent);
        // Type 2 asks only for the English name, so one stroke finishes the page.
        assertEquals("请在下方签写您的英文姓名", text(autograph, R.id.tv_tip));
        String path = sign(autograph);
        assertTrue(autograph.isFinishing());
        // The path is stored as the English-name image, and isCheck is set to "1".
        assertEquals(path, Store.s(st, "nameEnImg"));
        assertEquals("1", Store.s(st, "isCheck"));
    }

}
