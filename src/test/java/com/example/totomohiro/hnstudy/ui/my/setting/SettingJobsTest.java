/*
 * Robolectric tests for the settings area: cache size and clearing, the store-while-playing
 * switch, sign-out, and the security menu with its phone, password and account-removal flows. They
 * also cover the about screen, saving the WeChat QR, and the app-update prompt and permission
 * screens. Each test builds an activity and acts on its views or warning dialog, calling settle()
 * after steps that reach the stub Store. It then checks toasts, views, SpUtil preferences and the
 * Store's users, smsCodes, verified and tokens. The test object subscribes to EventBus only where
 * events are checked, recording them in events, and is unregistered after every test.
 */
package com.example.totomohiro.hnstudy.ui.my.setting;

import static android.os.Looper.getMainLooper;
import static com.example.totomohiro.hnstudy.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.TextView;

import com.example.totomohiro.hnstudy.BuildConfig;
import com.example.totomohiro.hnstudy.R;
import com.example.totomohiro.hnstudy.TestSupport;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.about.AboutUsActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.about.OfficialWeChatActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.security.SecurityActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone.ChangePhoneNumberActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.phone.ModifyPhoneNumberActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.security.modify.pwd.PasswordModifyActivity;
import com.example.totomohiro.hnstudy.ui.my.setting.security.remove.RemoveAccountActivity;
import com.example.totomohiro.hnstudy.ui.video.VideoActivity;
import com.example.totomohiro.hnstudy.ui.web.WebViewActivity;
import com.google.gson.JsonObject;
import com.yz.base.util.SpUtil;
import com.yz.net.bean.event.EventBean;
import com.yz.update.UpdateEvent;
import com.yz.update.ui.UpdateDialogActivity;
import com.yz.update.ui.UpdatePermissionDialogActivity;
import com.yz.update.ui.UpdateVersionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import cn.jzvd.Jzvd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Settings, account and security, about us, the official WeChat QR, app update. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {
    /**
     * Stub server data; its users, smsCodes, verified and tokens are read to check what each
     * request changed.
     */
    private static Store store;
    /**
     * Events received while registered, in arrival order: an EventBean's type, or an UpdateEvent
     * as type:data.
     */
    private final List<Object> events = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        store = TestSupport.server();
    }

    @After
    public void stopListening() {
        // Drops the subscription after each test so one test's instance does not keep receiving
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventBean event) {
        events.add(event.getEventType());
    }

    @Subscribe
    public void onUpdate(UpdateEvent<?> event) {
        events.add(event.getType() + ":" + event.getData());
    }

    @Test
    public void settingsShowAndClearTheCacheStoreTheSwitchForThePlayersAndExitSafely() throws IOException {
        // Built before signing in: account and security and safe exit stay hidden.
        SettingActivity out = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, out.findViewById(R.id.tv_account_and_security).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.tv_safe_exit).getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        // Both cache dirs are emptied so the size shown is exactly the one 4096-byte file; a null
        // external cache dir is skipped by clear.
        clear(app.getCacheDir());
        clear(app.getExternalCacheDir());
        File cached = new File(app.getCacheDir(), "cached.bin");
        try (FileOutputStream o = new FileOutputStream(cached)) {
            o.write(new byte[4096]);
        }
        TestSupport.signIn("13800000002", "123456");
        // A second screen is built once the file exists and the user is signed in, so it reads the
        // size with the file in place.
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cache = screen.findViewById(R.id.tv_cache);
        assertEquals(Formatter.formatFileSize(app, 4096), cache.getText().toString());
        // Clicking the size deletes the cached file and resets the label to the formatted zero
        // size.
        cache.performClick();
        assertFalse(cached.exists());
        assertEquals(Formatter.formatFileSize(app, 0), cache.getText().toString());
        assertToast("缓存已清除");

        // Turning the switch on stores isSave = true in the setting preferences.
        screen.findViewById(R.id.switch_store_while_broadcasting).performClick();
        assertTrue(SpUtil.getSp("setting").getBoolean("isSave", false));
        String url = "https://cdn.learnhub.example/video/c1v1.mp4";
        Intent play = new Intent(app, VideoActivity.class).putExtra("url", url).putExtra("title", "第1讲");
        Jzvd player = Robolectric.buildActivity(VideoActivity.class, play).setup().get().findViewById(R.id.video_player);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().startsWith("http://127.0.0.1:"));

        // Subscribed only now, so events holds just what sign-out posts.
        EventBus.getDefault().register(this);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_account_and_security).getVisibility());
        screen.findViewById(R.id.tv_safe_exit).performClick();
        assertEquals("确定要退出登录吗？", dialogText());
        // Confirming signs the user out, posts one event of type 2 and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_warn_right).performClick();
        assertFalse(SpUtil.isSign());
        assertEquals(List.of(2), events);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSecurityMenuOpensTheThreeAccountScreens() {
        SecurityActivity menu = Robolectric.buildActivity(SecurityActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(menu);
        // Each click starts one activity, and getNextStartedActivity takes them from the shadow's
        // queue in order.
        menu.findViewById(R.id.tv_modify_mobile_number).performClick();
        assertEquals(ModifyPhoneNumberActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.tv_change_password).performClick();
        assertEquals(PasswordModifyActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.tv_account_cancellation).performClick();
        assertEquals(RemoveAccountActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changingThePhoneNeedsTheOldPhonesCodeThenTheNewOnesAndGoesHome() {
        String phone = signInNewUser();
        // Keeps the first three and last four of the 11 digits: the number shows as 137****, then
        // its last four digits.
        String masked = phone.substring(0, 3) + "****" + phone.substring(7);
        ModifyPhoneNumberActivity modify = Robolectric.buildActivity(ModifyPhoneNumberActivity.class).setup().get();
        assertEquals(masked, text(modify, R.id.tv_phone));
        // This screen hands over to the change screen and finishes itself.
        modify.findViewById(R.id.bt_change_phone_number).performClick();
        assertEquals(ChangePhoneNumberActivity.class.getName(), shadowOf(modify).getNextStartedActivity().getComponent().getClassName());
        assertTrue(modify.isFinishing());

        ChangePhoneNumberActivity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        assertEquals("+86 " + masked, text(change, R.id.tv_phone));
        change.findViewById(R.id.tv_get_verification_code).performClick();
        settle();
        // The code sent for the old phone is read from the Store's smsCodes.
        String code = store.smsCodes.get(phone);
        assertNotNull(code);
        // A code differing from the sent one is refused, and step one stays on screen.
        type(change, R.id.et_verification_code, wrong(code));
        change.findViewById(R.id.bt_change_phone).performClick();
        settle();
        assertToast("验证码错误或已失效");
        assertEquals(View.VISIBLE, change.findViewById(R.id.tv_phone).getVisibility());

        // The right code moves to step two: old number hidden, new-number field shown, and the
        // code field emptied for the next code.
        type(change, R.id.et_verification_code, code);
        change.findViewById(R.id.bt_change_phone).performClick();
        settle();
        assertEquals(View.GONE, change.findViewById(R.id.tv_phone).getVisibility());
        assertEquals(View.VISIBLE, change.findViewById(R.id.et_new_phone).getVisibility());
        assertEquals("", text(change, R.id.et_verification_code));

        // A second unused number, which receives its own code.
        String newPhone = freePhone();
        type(change, R.id.et_new_phone, newPhone);
        change.findViewById(R.id.tv_get_verification_code).performClick();
        settle();
        type(change, R.id.et_verification_code, store.smsCodes.get(newPhone));
        store.verified.remove(phone); // as if step one had been skipped
        change.findViewById(R.id.bt_change_phone).performClick();
        settle();
        // With the old phone missing from verified, the server refuses and the user keeps the old
        // mobile.
        assertToast("请先验证原手机号");
        assertNotNull(store.find("users", "mobile", phone));
        // Once restored, the same click moves the user to the new number, clears the verified mark
        // and opens MainActivity.
        store.verified.add(phone);
        change.findViewById(R.id.bt_change_phone).performClick();
        settle();
        assertNull(store.find("users", "mobile", phone));
        assertFalse(store.verified.contains(phone));
        assertNotNull(store.find("users", "mobile", newPhone));
        assertEquals(MainActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        assertTrue(change.isFinishing());
    }

    @Test
    public void changingThePasswordChecksTheRepeatThenChangesItAndDropsTheToken() {
        String phone = signInNewUser();
        // Token saved at sign-in, checked at the end to be gone from the Store.
        String token = SpUtil.getUser().getString("token", "");
        PasswordModifyActivity screen = Robolectric.buildActivity(PasswordModifyActivity.class).setup().get();
        // Empty fields are refused with a toast.
        screen.findViewById(R.id.bt_confirm).performClick();
        assertToast("请将信息填写完整");

        type(screen, R.id.et_old_password, "123456");
        type(screen, R.id.et_new_password, "654321");
        // The repeat differs in its last digit, so the stored password stays 123456 and the screen
        // stays open.
        type(screen, R.id.et_new_password_2, "654320");
        screen.findViewById(R.id.bt_confirm).performClick();
        settle();
        assertToast("两次输入的密码不一致");
        assertEquals("123456", Store.s(store.find("users", "mobile", phone), "password"));
        assertFalse(screen.isFinishing());

        // A matching repeat stores the new password, removes the old token and finishes the
        // screen.
        type(screen, R.id.et_new_password_2, "654321");
        screen.findViewById(R.id.bt_confirm).performClick();
        settle();
        assertToast("修改成功");
        assertEquals("654321", Store.s(store.find("users", "mobile", phone), "password"));
        assertFalse(store.tokens.containsKey(token));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void deletingTheAccountNeedsTheRightCodeAndTheConfirmThenSignsOutAndGoesHome() throws IOException {
        String phone = signInNewUser();
        // An empty file in the cache, which a successful removal must delete.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        assertTrue(cached.createNewFile());
        RemoveAccountActivity screen = Robolectric.buildActivity(RemoveAccountActivity.class).setup().get();
        // The code is sent to the phone typed here.
        type(screen, R.id.et_phone, phone);
        screen.findViewById(R.id.tv_get_verification_code).performClick();
        settle();
        assertToast("验证码已发送");
        String code = store.smsCodes.get(phone);

        // Wrong code, then the dialog's confirm: the server refuses, the user row stays and the
        // app stays signed in.
        type(screen, R.id.et_verification_code, wrong(code));
        screen.findViewById(R.id.bt_cancellation).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_warn_right).performClick();
        settle();
        assertToast("验证码错误或已失效");
        assertNotNull(store.find("users", "mobile", phone));
        assertTrue(SpUtil.isSign());

        type(screen, R.id.et_verification_code, code);
        screen.findViewById(R.id.bt_cancellation).performClick();
        // With the right code, the dialog shows the confirm_to_cancel_the_current_account string.
        assertEquals(screen.getString(R.string.confirm_to_cancel_the_current_account), dialogText());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_warn_right).performClick();
        // After confirming, the user is gone from the Store, sign-in and the stored phone are
        // cleared, the cache file is deleted and MainActivity started.
        settle();
        assertToast("账号已注销");
        assertNull(store.find("users", "mobile", phone));
        assertFalse(SpUtil.isSign());
        assertEquals("", SpUtil.getSp("phone").getString("phone", ""));
        assertFalse(cached.exists());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutUsShowsTheVersionOpensTheLinksAndSaysTheNewestIsInstalled() throws IOException {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        // The BuildConfig version name appears in two labels with different prefixes.
        assertEquals("V" + BuildConfig.VERSION_NAME, text(about, R.id.tv_app_ver));
        assertEquals("当前 V" + BuildConfig.VERSION_NAME, text(about, R.id.tv_version));
        ShadowActivity shadow = shadowOf(about);
        // Weibo opens through a URI in the intent's data, the WeChat item opens the QR screen, and
        // the privacy policy opens a WebView with a url extra.
        about.findViewById(R.id.tv_official_microblog).performClick();
        assertEquals("sinaweibo://userinfo?uid=1000000001", shadow.getNextStartedActivity().getDataString());
        about.findViewById(R.id.tv_official_we_chat).performClick();
        assertEquals(OfficialWeChatActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        about.findViewById(R.id.tv_privacy_policy).performClick();
        Intent web = shadow.getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://user.app.example/privacyPolicy", web.getStringExtra("url"));
        // The policy URL must actually be served with its heading.
        assertTrue(TestSupport.page(web.getStringExtra("url")).contains("<h1>隐私政策</h1>"));

        // The server's version row is not newer than the installed one, so no update service is
        // started.
        about.findViewById(R.id.ll_version_update).performClick();
        settle();
        assertToast("当前是最新版本");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    @Test
    public void theWeChatQrIsSavedOnALongPressOnceStorageMayBeWritten() {
        OfficialWeChatActivity screen = Robolectric.buildActivity(OfficialWeChatActivity.class).setup().get();
        View qr = screen.findViewById(R.id.tv_official_wechat);
        // Without storage permission, a long press first shows a dialog explaining it.
        qr.performLongClick();
        assertTrue(dialogText().contains("读写设备上的照片及文件权限"));
        // Confirming requests WRITE_EXTERNAL_STORAGE with request code 7771.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_warn_right).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        assertEquals(7771, asked.requestCode);
        assertTrue(List.of(asked.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Once the permission is granted, the next long press saves at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File dir = screen.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES);
        // The pictures dir may already hold files, so count first and expect exactly one more.
        int before = dir.exists() ? dir.list().length : 0;
        qr.performLongClick();
        assertToast("保存成功");
        assertEquals(before + 1, dir.list().length);
    }

    @Test
    public void aNewerVersionOpensTheUpdatePromptAndARefusedForcedOneClosesTheCaller() {
        // A copy of the server's Android version row with version 2.2.5 and updateType 2.
        JsonObject newer = version("2.2.5", "2");
        try {
            AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
            about.findViewById(R.id.ll_version_update).performClick();
            settle();
            assertToast("当前不是最新版本");
            // The about screen starts UpdateVersionService; Robolectric only records started
            // services, so it is built and given one start command, which opens
            // UpdateDialogActivity.
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());
            Robolectric.buildService(UpdateVersionService.class, service).create().startCommand(0, 1);
            Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(UpdateDialogActivity.class.getName(), prompt.getComponent().getClassName());

            UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, prompt).setup().get();
            assertEquals("发现新版本", text(dialog, R.id.tv_update_title));
            assertEquals("修复已知问题，提升稳定性", text(dialog, R.id.tv_update_content));
            assertEquals("立即更新", text(dialog, R.id.btn_update_1));
            assertEquals("以后再说", text(dialog, R.id.btn_update_2));
            // The later button finishes the dialog and also the about screen that opened it.
            dialog.findViewById(R.id.btn_update_2).performClick();
            assertTrue(dialog.isFinishing());
            assertTrue(about.isFinishing());
        } finally {
            // Removes this row so other tests see only the stored version.
            store.array("appVersions").remove(newer);
        }
        JsonObject major = version("3.0", "1"); // newer, though fewer digits than 2.2.4
        try {
            // Version 3.0 is also taken as newer, so the service starts again.
            Robolectric.buildActivity(AboutUsActivity.class).setup().get().findViewById(R.id.ll_version_update).performClick();
            settle();
            assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        } finally {
            store.array("appVersions").remove(major);
        }
    }

    @Test
    public void theUpdatePermissionScreenAsksForStorageAndPostsTheAnswer() {
        // Registered from the start: each permission outcome posts an UpdateEvent recorded as
        // type:data.
        EventBus.getDefault().register(this);
        Application app = RuntimeEnvironment.getApplication(); // all-files access not allowed, as on a new device
        ShadowAppOpsManager ops = shadowOf(app.getSystemService(AppOpsManager.class));
        // The default mode for manage_external_storage makes the screen request the runtime
        // permission during setup.
        ops.setMode("android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_DEFAULT);
        UpdatePermissionDialogActivity denied = Robolectric.buildActivity(UpdatePermissionDialogActivity.class).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        assertEquals(7771, asked.requestCode);
        // Refused: toast, finish, and 147:false recorded.
        denied.onRequestPermissionsResult(7771, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertToast("没有存储权限，无法下载新版本");
        assertTrue(denied.isFinishing());

        UpdatePermissionDialogActivity granted = Robolectric.buildActivity(UpdatePermissionDialogActivity.class).setup().get();
        asked = shadowOf(granted).getLastRequestedPermission();
        // Granted: the screen finishes and 147:true is recorded.
        granted.onRequestPermissionsResult(7771, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertEquals(List.of("147:false", "147:true"), events);

        // all-files access allowed in the system settings: no runtime permission to ask for
        ops.setMode("android:manage_external_storage", app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        UpdatePermissionDialogActivity allFiles = Robolectric.buildActivity(UpdatePermissionDialogActivity.class).setup().get();
        // No request is made; the screen finishes at once and records 147:true a second time.
        assertNull(shadowOf(allFiles).getLastRequestedPermission());
        assertTrue(allFiles.isFinishing());
        assertEquals(List.of("147:false", "147:true", "147:true"), events);
    }

    // ---------------------------------------------------------------- helpers

    /** A newer version on the server for this test only (the store is shared). */
    private static JsonObject version(String serVersion, String updateType) {
        // deepCopy leaves the stored row as it is; the copy gets the new version and type, is
        // appended, and is returned so the caller can remove it.
        JsonObject v = store.find("appVersions", "appOs", "android", "resType", "1").deepCopy();
        v.addProperty("serVersion", serVersion);
        v.addProperty("updateType", updateType);
        store.array("appVersions").add(v);
        return v;
    }

    /** A user of one's own, signed in, with the phone stored as the login stores it. */
    private static String signInNewUser() {
        String phone = freePhone();
        JsonObject user = new JsonObject();
        user.addProperty("username", phone);
        user.addProperty("mobile", phone);
        user.addProperty("password", "123456");
        user.addProperty("name", "设置");
        store.insert("users", "userId", user);
        TestSupport.signIn(phone, "123456");
        // commit writes synchronously, so the phone is stored before any screen reads it.
        SpUtil.getEditor("phone").putString("phone", phone).commit();
        return phone;
    }

    private static String freePhone() {
        Random rnd = new Random();
        String phone;
        // 137 plus eight zero-padded digits, drawn again until no user has that mobile.
        do phone = "137" + String.format("%08d", rnd.nextInt(100_000_000)); while (store.find("users", "mobile", phone) != null);
        return phone;
    }

    private static String wrong(String code) {
        // A six-digit code other than the given one: 000000, or 111111 when 000000 is the code.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static void clear(File dir) {
        // A null dir, or one that cannot be listed, is skipped; only entries directly inside are
        // deleted, and a non-empty subfolder stays.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) for (File f : files) f.delete();
    }

    /** Runs the main looper until no request is under way. */

    /** ToastUtil shows its toasts through a main-thread handler. */
    private static void assertToast(String text) {
        // Runs posted toasts before checking; on failure the message is the expected text.
        shadowOf(getMainLooper()).idle();
        assertTrue(text, ShadowToast.showedToast(text));
    }

    /**
     * Sets the text directly, without key events.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be showing, and its warning message is returned.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_warn_message)).getText().toString();
    }
}
