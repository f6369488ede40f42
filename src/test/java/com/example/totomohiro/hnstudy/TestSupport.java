package com.example.totomohiro.hnstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.example.totomohiro.hnstudy.utils.UserUtils;
import com.yz.base.util.click.AntiShake;
import com.yz.base.util.click.LimitQueue;
import com.yz.base.util.SpUtil;
import com.yz.net.HttpRequest;
import com.yz.net.bean.LoginBean;
import com.yz.net.bean.Result;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

import okhttp3.Dispatcher;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.TestServer;

/** Shared by the tests: the stand-in server, and running the main looper until the app has what it waits for. */
public final class TestSupport {
    private TestSupport() {}

    public static Store server() {
        return TestServer.start();
    }

    /**
     * Signs in for the tests of screens behind the login (the login screen has tests of its own): the password
     * grant, the token stored as LoginPresenter stores it, then the user's details through UserUtils.
     */
    public static void signIn(String phone, String password) {
        Map<String, String> form = new HashMap<>();
        form.put("scope", "read");
        form.put("grant_type", "password");
        form.put("username", phone);
        form.put("password", password);
        LoginBean[] token = new LoginBean[1];
        HttpRequest.getInstance().postAuth(Urls.LOGIN, form, new HttpCallback<LoginBean>() {
            public void onSuccess(Result<LoginBean> result) { token[0] = result.getData(); }
            public void onError(Result<LoginBean> result) { fail(result.getMessage()); }
        });
        idleUntil(() -> token[0] != null);
        SpUtil.getUser().edit().putString("token", token[0].getAccess_token())
                .putString("token_type", token[0].getToken_type() + " ").putString("mobile", phone).commit();
        UserUtils.getUserInfo();
        idleUntil(() -> SpUtil.getUser().contains("userId"));
    }

    /** Runs the main looper until the condition holds (the server's replies arrive on OkHttp's threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for the app");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until no request of the app is out and the replies have run on the main looper. */
    public static void settle() {
        Dispatcher d = HttpRequest.getInstance().getOkHttpClient().dispatcher();
        for (int i = 0; i < 2; i++) {
            idleUntil(() -> d.runningCallsCount() + d.queuedCallsCount() == 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** The page behind a link, as the server serves it. */
    public static String page(String url) throws IOException {
        try (Response r = HttpRequest.getInstance().getOkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return r.body().string();
        }
    }

    /** Runs the action with the network off, so its request fails, then turns the network back on. */
    public static void offline(Runnable action) {
        ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        action.run();
        settle();
        shadowOf(network).setActiveNetworkInfo(online);
    }

    /** Clicks as a person does and returns the screen it started (null: none). */
    public static Intent tap(View v) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        while (app.getNextStartedActivity() != null) ;
        assertTrue(v.isShown());
        v.performClick();
        settle();
        return app.getNextStartedActivity();
    }

    public static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** AntiShake keeps the last click per view id in a static queue; the clock starts over in every test. */
    public static void forgetClicks() throws Exception {
        Field queue = AntiShake.class.getDeclaredField("queue");
        queue.setAccessible(true);
        ((LimitQueue<?>) queue.get(null)).getArrayList().clear();
    }
}
