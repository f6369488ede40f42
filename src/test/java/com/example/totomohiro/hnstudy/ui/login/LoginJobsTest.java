/*
 * Exercises password and SMS login, registration, password reset, the agreement links and student
 * binding against the shared stub Store. Most tests create their own user with newUser, whose
 * random unused phone number keeps them clear of rows other tests add. Screens are driven by
 * setting text and clicking, then idleUntil waits for toasts, preference writes or started
 * activities. started() collects every intent the app fires, because one action may open several
 * screens. Results are checked in the saved user preferences and in the store's users, tokens,
 * smsCodes and students tables.
 */
package com.example.totomohiro.hnstudy.ui.login;

import static com.example.totomohiro.hnstudy.TestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.TestSupport;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.example.totomohiro.hnstudy.ui.my.apply.ApplyStudentActivity;
import com.example.totomohiro.hnstudy.ui.my.bindingclass.BinDingClassActivity;
import com.example.totomohiro.hnstudy.ui.register.RegisterActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.yz.base.dialog.WarnDialog;
import com.yz.base.util.SpUtil;
import com.yz.net.bean.event.EventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import stubserver.Store;

/** Sign in by password and by SMS code, register, reset the password, the agreement links, binding. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private static Store store;
    /**
     * Unseeded, so phone numbers and ID numbers differ between runs; freePhone still checks each
     * number against the store.
     */
    private static final Random RND = new Random();
    /**
     * Only the event types are kept, so the first test can compare them with a plain list.
     */
    private final List<Integer> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        store = TestSupport.server();
    }

    @After
    public void stopListening() {
        // Runs after every test, registered or not.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBean event) {
        events.add(event.getEventType());
    }

    @Test
    public void passwordLoginStoresTheSessionAndTheUserAndAsksForTheStudentRecord() {
        String phone = newUser();
        // Registers before login, so the event posted on success lands in events.
        EventBus.getDefault().register(this);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "123456");
        // The protocol checkbox must be ticked or login stops at the agreement toast, as the next
        // test shows.
        login.findViewById(R.id.cb_protocol).performClick();
        login.findViewById(R.id.bt_login).performClick();
        // The user id is among the last things written after login, so its presence means the
        // session has been saved.
        idleUntil(() -> SpUtil.getUser().contains("userId"));
        // The new user has no student record, so login opens the binding screen.
        assertEquals(Set.of(BinDingClassActivity.class.getName()), started(login, 1));

        SharedPreferences user = SpUtil.getUser();
        JsonObject row = store.find("users", "mobile", phone);
        // The saved token maps to this user's id in the server's token table.
        assertEquals(Store.s(row, "userId"), store.tokens.get(user.getString("token", "")));
        assertFalse(user.getString("refresh_token", "").isEmpty());
        assertEquals("bearer ", user.getString("token_type", ""));
        assertEquals(phone, user.getString("mobile", ""));
        assertEquals(phone, user.getString("phone", ""));
        assertEquals(Store.s(row, "userId"), user.getString("userId", ""));
        // studentId is stored as 0 because the user has no student record.
        assertEquals(0, user.getLong("studentId", -1));
        assertEquals("测试", user.getString("name", ""));
        assertEquals("2002-03-03", user.getString("birth", ""));
        assertEquals("赵老师", user.getString("teacher", ""));
        assertTrue(ShadowToast.showedToast("登录成功"));
        // Exactly one event, of type 1, was posted.
        assertEquals(List.of(1), events);
        assertTrue(login.isFinishing());

        // A fresh login screen pre-fills the last phone number.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(phone, ((TextView) again.findViewById(R.id.et_login_phone)).getText().toString());
    }

    @Test
    public void loginNeedsTheProtocolAnAccountAndAPassword() {
        // Validation order: protocol first, then account, then password; nothing is saved to the
        // session.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View button = login.findViewById(R.id.bt_login);
        button.performClick();
        assertToast(login.getString(R.string.please_read_and_agree_to_the_service_agreement_and_privacy_policy));
        login.findViewById(R.id.cb_protocol).performClick();
        button.performClick();
        assertToast("请输入账号");
        type(login, R.id.et_login_phone, "13800000001");
        button.performClick();
        assertToast("请输入密码");
        assertFalse(login.isFinishing());
        assertFalse(SpUtil.getUser().contains("token"));
    }

    @Test
    public void withoutNetworkLoginAndRegisterShowTheNetworkToast() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network, both login and the register screen's code request stop at the
        // network toast before any request.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, "13800000001");
        type(login, R.id.et_login_password, "123456");
        login.findViewById(R.id.cb_protocol).performClick();
        login.findViewById(R.id.bt_login).performClick();
        assertToast(app.getString(R.string.network_not_connected));

        // Clears earlier toasts, so the second check cannot match the first one.
        ShadowToast.reset();
        RegisterActivity register = register(1);
        type(register, R.id.et_register_phone, "13800000001");
        register.findViewById(R.id.cb_protocol).performClick();
        register.findViewById(R.id.tv_get_verification_code).performClick();
        assertToast(app.getString(R.string.network_not_connected));
        assertFalse(SpUtil.getUser().contains("token"));
    }

    @Test
    public void smsLoginCountsDownAndSignsInWithTheServersCodeNotAWrongOne() {
        String phone = newUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Entering SMS mode and backing out must restore the password mode's plain-text account
        // field and its hint.
        login.findViewById(R.id.tv_sms_quick_login).performClick();
        login.findViewById(R.id.iv_back).performClick();
        EditText account = login.findViewById(R.id.et_login_phone);
        assertEquals(InputType.TYPE_CLASS_TEXT, account.getInputType());
        assertEquals(login.getString(R.string.please_enter_your_account), account.getHint().toString());
        login.findViewById(R.id.tv_sms_quick_login).performClick();
        type(login, R.id.et_login_phone, phone);
        login.findViewById(R.id.cb_protocol).performClick();
        TextView getCode = login.findViewById(R.id.tv_get_verification_code);
        getCode.performClick();
        idleUntil(() -> ShadowToast.showedToast("验证码已发送"));
        String left = getCode.getText().toString();
        // The countdown starts at 60; one tick may already have passed by the time the text is
        // read, so 59 is also accepted.
        assertTrue(left, left.equals(login.getString(R.string.reacquire_d, 60)) || left.equals(login.getString(R.string.reacquire_d, 59)));
        assertFalse(getCode.isClickable());

        // Picks a code that surely differs from the server's: if the server sent 000000 the wrong
        // one is 111111, otherwise 000000.
        String code = store.smsCodes.get(phone);
        type(login, R.id.et_login_verification_code, code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.bt_login).performClick();
        idleUntil(() -> ShadowToast.showedToast("验证码错误或已失效"));
        assertFalse(login.isFinishing());

        type(login, R.id.et_login_verification_code, code);
        login.findViewById(R.id.bt_login).performClick();
        // The right code signs in and, as with password login, opens binding.
        assertEquals(Set.of(BinDingClassActivity.class.getName()), started(login, 1));
        assertTrue(login.isFinishing());
        assertEquals(Store.s(store.find("users", "mobile", phone), "userId"),
                store.tokens.get(SpUtil.getUser().getString("token", "")));
    }

    @Test
    public void registeringRefusesAKnownPhoneThenSignsTheNewUserInAndGoesHome() {
        // type 1 is the registration mode; a phone that already has a user is refused at the code
        // request.
        RegisterActivity known = register(1);
        type(known, R.id.et_register_phone, newUser());
        known.findViewById(R.id.cb_protocol).performClick();
        known.findViewById(R.id.tv_get_verification_code).performClick();
        idleUntil(() -> ShadowToast.showedToast("该手机号已注册"));

        String phone = freePhone();
        RegisterActivity register = register(1);
        type(register, R.id.et_register_phone, phone);
        register.findViewById(R.id.cb_protocol).performClick();
        register.findViewById(R.id.tv_get_verification_code).performClick();
        idleUntil(() -> store.smsCodes.containsKey(phone));
        type(register, R.id.et_register_verification_code, store.smsCodes.get(phone));
        type(register, R.id.et_register_password, "654321");
        register.findViewById(R.id.bt_register).performClick();
        // Registration starts both home and binding; a set is used because their order is not
        // fixed.
        assertEquals(Set.of(MainActivity.class.getName(), BinDingClassActivity.class.getName()), started(register, 2));
        // The found row must carry the new password, and the saved token must belong to it.
        JsonObject row = store.find("users", "mobile", phone, "password", "654321");
        assertEquals(Store.s(row, "userId"), store.tokens.get(SpUtil.getUser().getString("token", "")));
        assertTrue(ShadowToast.showedToast("注册成功"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void forgottenPasswordIsReplacedAndTheOldOneIsRefused() {
        String phone = newUser();
        // type 2 runs the same screen as a password reset.
        RegisterActivity reset = register(2);
        type(reset, R.id.et_register_phone, phone);
        reset.findViewById(R.id.cb_protocol).performClick();
        reset.findViewById(R.id.tv_get_verification_code).performClick();
        idleUntil(() -> store.smsCodes.containsKey(phone));
        type(reset, R.id.et_register_verification_code, store.smsCodes.get(phone));
        type(reset, R.id.et_register_password, "654321");
        reset.findViewById(R.id.bt_register).performClick();
        idleUntil(reset::isFinishing);
        assertTrue(ShadowToast.showedToast("密码已重置"));
        // The store now holds the new password, and the old one is refused below.
        assertEquals("654321", Store.s(store.find("users", "mobile", phone), "password"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "123456");
        login.findViewById(R.id.cb_protocol).performClick();
        login.findViewById(R.id.bt_login).performClick();
        idleUntil(() -> ShadowToast.showedToast("用户名或密码错误"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheirPages() throws IOException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen and the register screen link to different hosts; TestSupport.page
        // fetches each stub page to check its heading.
        assertOpens(login, R.id.tv_service_agreement, "https://user.company.example/agreement");
        assertOpens(login, R.id.tv_privacy_policy, "https://user.company.example/privacyPolicy");
        assertTrue(TestSupport.page("https://user.company.example/agreement").contains("<h1>服务协议</h1>"));
        assertTrue(TestSupport.page("https://user.company.example/privacyPolicy").contains("<h1>隐私政策</h1>"));
        // TestSupport.tap returns the intent the link fires, which then builds the register
        // screen.
        Intent toRegister = TestSupport.tap(login.findViewById(R.id.tv_new_user_registration));
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
        assertOpens(register, R.id.tv_service_agreement, "https://web.example/agreement");
        assertOpens(register, R.id.tv_privacy_policy, "https://web.example/privacyPolicy");
        assertTrue(TestSupport.page("https://web.example/agreement").contains("<h1>服务协议</h1>"));
        assertTrue(TestSupport.page("https://web.example/privacyPolicy").contains("<h1>隐私政策</h1>"));
    }

    @Test
    public void bindingAKnownStudentWithAPickedMajorBindsAndCloses() {
        String phone = newUser();
        // A student record with a random ID number and a major, not yet tied to a user, is what
        // binding has to match.
        JsonObject student = new JsonObject();
        student.addProperty("studentName", "王五");
        student.addProperty("idCard", idCard());
        student.addProperty("tempMajor", "会计");
        store.insert("students", "studentId", student);
        BinDingClassActivity bind = bindingScreen(phone);

        ListView options = openMajorPicker(bind);
        List<String> majors = new ArrayList<>();
        // The picker must list the dictionary values of type temp_major_type in store order.
        for (JsonObject d : store.where("dicts", "dictType", "temp_major_type")) majors.add(Store.s(d, "value"));
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < options.getCount(); i++) shown.add(options.getItemAtPosition(i));
        assertEquals(majors, shown);
        // Picks index 1 and confirms, so the field shows the second major.
        options.performItemClick(null, 1, options.getItemIdAtPosition(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals(majors.get(1), ((TextView) bind.findViewById(R.id.majorText)).getText().toString());

        type(bind, R.id.nameText, "王五");
        type(bind, R.id.bindCode, Store.s(student, "idCard"));
        bind.findViewById(R.id.bindBtn).performClick();
        idleUntil(bind::isFinishing);
        assertTrue(ShadowToast.showedToast("绑定成功"));
        // The student object inserted above now carries the user's id, so the store bound that
        // same row.
        assertEquals(Store.s(store.find("users", "mobile", phone), "userId"), Store.s(student, "userId"));
    }

    @Test
    public void bindingAnUnknownStudentWarnsThenInsertsBindsAndOpensTheApplication() {
        String phone = newUser();
        String idCard = idCard();
        BinDingClassActivity bind = bindingScreen(phone);
        // Confirms the picker's preselected entry without choosing, then reads the shown major
        // back from the field.
        openMajorPicker(bind);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        String major = ((TextView) bind.findViewById(R.id.majorText)).getText().toString();
        type(bind, R.id.nameText, "赵六");
        type(bind, R.id.bindCode, idCard);
        bind.findViewById(R.id.bindBtn).performClick();
        // No student row matches this ID number, so a warning dialog appears instead of binding.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof WarnDialog);

        Dialog warn = ShadowDialog.getLatestDialog();
        String message = ((TextView) warn.findViewById(com.yz.base.R.id.tv_warn_message)).getText().toString();
        assertTrue(message, message.contains("赵六") && message.contains(idCard) && message.contains(major));
        // Its right button inserts the student, binds it to the user and opens the application
        // screen.
        warn.findViewById(com.yz.base.R.id.tv_warn_right).performClick();
        assertEquals(Set.of(ApplyStudentActivity.class.getName()), started(bind, 1));
        assertTrue(bind.isFinishing());
        JsonObject row = store.find("students", "idCard", idCard);
        assertEquals("赵六", Store.s(row, "studentName"));
        assertEquals(major, Store.s(row, "tempMajor"));
        assertEquals(Store.s(store.find("users", "mobile", phone), "userId"), Store.s(row, "userId"));
    }

    /** A user of this test's own, with no student record; the password is 123456. */
    private static String newUser() {
        // These fields are the ones the first test expects in the saved user preferences.
        String phone = freePhone();
        JsonObject user = new JsonObject();
        user.addProperty("username", phone);
        user.addProperty("mobile", phone);
        user.addProperty("password", "123456");
        user.addProperty("name", "测试");
        user.addProperty("birth", "2002-03-03");
        user.addProperty("teacher", "赵老师");
        store.insert("users", "userId", user);
        return phone;
    }

    private static String freePhone() {
        while (true) {
            // 139 followed by eight zero-padded digits from 0 to 99,999,999, which always gives 11
            // characters.
            String phone = String.format("139%08d", RND.nextInt(100_000_000));
            if (store.find("users", "mobile", phone) == null) return phone;
        }
    }

    private static String idCard() {
        // A fixed 10-character prefix plus eight zero-padded random digits, 18 characters in all.
        return String.format("4101012003%08d", RND.nextInt(100_000_000));
    }

    private static RegisterActivity register(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class).putExtra("type", type);
        return Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
    }

    private static BinDingClassActivity bindingScreen(String phone) {
        // Binding needs a session, so the new user signs in before the screen opens.
        TestSupport.signIn(phone, "123456");
        return Robolectric.buildActivity(BinDingClassActivity.class).setup().get();
    }

    /** Taps the major field (again each second, as a person would while the list loads) until the picker shows. */
    private static ListView openMajorPicker(BinDingClassActivity bind) {
        // Held in an array so the lambda can move it forward; the first tap comes only after a
        // second has passed.
        long[] tapAt = {System.currentTimeMillis() + 1000};
        idleUntil(() -> {
            Dialog picker = ShadowDialog.getLatestDialog();
            if (picker != null && picker.isShowing()) return true;
            if (System.currentTimeMillis() > tapAt[0]) {
                bind.findViewById(R.id.majorText).performClick();
                tapAt[0] = System.currentTimeMillis() + 1000;
            }
            return false;
        });
        Dialog picker = ShadowDialog.getLatestDialog();
        assertEquals("请选择专业", ((TextView) picker.findViewById(R.id.tv_title)).getText().toString());
        return listIn(picker.getWindow().getDecorView());
    }

    private static ListView listIn(View view) {
        // Depth-first search over the dialog's views; returns the first ListView found, or null.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void assertToast(String text) {
        idleUntil(() -> ShadowToast.showedToast(text));
    }

    private static Intent next(Activity activity) {
        // May return null; started() relies on that to end its drain loop.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Runs the app until it has started n activities: their class names. */
    private static Set<String> started(Activity activity, int n) {
        Set<String> names = new HashSet<>();
        idleUntil(() -> {
            // Drains every queued intent on each pass; the set ignores duplicates and order.
            for (Intent i = next(activity); i != null; i = next(activity)) names.add(i.getComponent().getClassName());
            return names.size() >= n;
        });
        return names;
    }

    private static void assertOpens(Activity activity, int link, String url) {
        activity.findViewById(link).performClick();
        // Clicking a link must start the web screen with exactly that URL.
        Intent intent = next(activity);
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));
    }
}
