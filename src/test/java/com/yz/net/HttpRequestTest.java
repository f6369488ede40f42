/*
 * Checks how HttpRequest behaves against the test server that TestSupport.server() starts, whose
 * data the Store exposes. Each request passes an anonymous callback that puts its Result into slot
 * 0 of ok or error, and idleUntil(this::answered) runs the loopers until one of them is filled.
 * Tests set ok[0] back to null before each follow-up request. Otherwise the next wait would end at
 * once on the old reply. Sign-in state lives in SpUtil's user preferences, and signOut clears it
 * after every test.
 */
package com.yz.net;

import static com.example.totomohiro.hnstudy.TestSupport.idleUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.appcompat.app.AppCompatActivity;

import com.example.totomohiro.hnstudy.TestSupport;
import com.yz.base.ContextHolder;
import com.yz.base.util.SpUtil;
import com.yz.net.bean.LoginBean;
import com.yz.net.bean.PageInfo;
import com.yz.net.bean.Result;
import com.yz.net.bean.cms.Cms;
import com.yz.net.bean.user.Student;
import com.yz.net.callback.DownloadCallback;
import com.yz.net.callback.HttpCallback;
import com.yz.net.config.Urls;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Store;

/** The network contract of HttpRequest against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    /**
     * Set once for the whole class. Tests read its arrays to work out expected values. The
     * ad-click check also relies on the server writing into the same JsonObject that store.array
     * hands back.
     */
    private static Store store;
    /**
     * Only slot 0 is used. A null slot means "no reply yet", and that is what answered() tests.
     */
    private final Result<?>[] ok = new Result<?>[1];
    private final Result<?>[] error = new Result<?>[1];

    /**
     * Runs once before all tests, so every test talks to the same server and the same data.
     */
    @BeforeClass
    public static void startServer() {
        store = TestSupport.server();
    }

    /**
     * Clears the token written by signIn or by anUnknownTokenSignsTheUserOut, so one test's
     * sign-in state cannot reach the next test.
     */
    @After
    public void signOut() {
        SpUtil.logout();
    }

    /**
     * True as soon as either callback has run, whether the call succeeded or failed.
     */
    private boolean answered() {
        return ok[0] != null || error[0] != null;
    }

    private void signIn() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("scope", "read");
        form.put("grant_type", "password");
        form.put("username", "13800000001");
        form.put("password", "123456");
        HttpRequest.getInstance().postAuth(Urls.LOGIN, form, new HttpCallback<LoginBean>() {
            public void onSuccess(Result<LoginBean> result) { ok[0] = result; }
            public void onError(Result<LoginBean> result) { error[0] = result; }
        });
        idleUntil(this::answered);
        LoginBean login = (LoginBean) ok[0].getData();
        assertFalse(login.getAccess_token().isEmpty());
        // commit() writes the preferences synchronously, so the token is stored before the
        // caller's next request. token_type is saved with a trailing space, the same form
        // anUnknownTokenSignsTheUserOut writes.
        SpUtil.getUser().edit().putString("token", login.getAccess_token())
                .putString("token_type", login.getToken_type() + " ").commit();
        ok[0] = null;
    }

    /**
     * Makes four calls in turn: a plain string reply, an object, a generic page of Cms, and a form
     * post that changes server data. Each checks that the reply arrives typed as the callback's
     * type argument.
     */
    @Test
    public void repliesAreParsedIntoTheCallbacksType() throws Exception {
        signIn();
        HttpRequest.getInstance().postJson(Urls.IS_BIND_CLASS, new JSONObject(), new HttpCallback<String>() {
            public void onSuccess(Result<String> result) { ok[0] = result; }
            public void onError(Result<String> result) { error[0] = result; }
        });
        idleUntil(this::answered);
        assertEquals("1", ok[0].getData());

        ok[0] = null;
        HttpRequest.getInstance().get(Urls.GETBINDINfO, new HashMap<>(), new HttpCallback<Student>() {
            public void onSuccess(Result<Student> result) { ok[0] = result; }
            public void onError(Result<Student> result) { error[0] = result; }
        });
        idleUntil(this::answered);
        assertEquals("contract.pdf", ((Student) ok[0].getData()).getContractPdf());

        ok[0] = null;
        // Asks for page 1 with one entry per page in category 2.
        JSONObject page = new JSONObject().put("pageNum", 1).put("pageSize", 1).put("cmsCategory", 2);
        HttpRequest.getInstance().postJson(Urls.GETNEWSLISAT, page, new HttpCallback<PageInfo<Cms>>() {
            public void onSuccess(Result<PageInfo<Cms>> result) { ok[0] = result; }
            public void onError(Result<PageInfo<Cms>> result) { error[0] = result; }
        });
        idleUntil(this::answered);
        PageInfo<?> news = (PageInfo<?>) ok[0].getData();
        // The expected total is counted straight from the store's cms entries with cmsCategory 2.
        // The check inCategory > 1 makes sure the page size of 1 really cuts the list. So size()
        // == 1 tests paging, not just a short category.
        long inCategory = store.array("cms").asList().stream()
                .filter(c -> c.getAsJsonObject().get("cmsCategory").getAsInt() == 2).count();
        assertEquals(inCategory, (long) news.getTotalCount());
        assertTrue(inCategory > 1);
        assertEquals(1, news.getContent().size());
        // Shows that the nested type argument Cms reached the parser for the page's content.
        assertTrue(news.getContent().get(0) instanceof Cms);

        ok[0] = null;
        JsonObject ad = store.array("ads").get(0).getAsJsonObject();
        int clicks = ad.get("clicks").getAsInt();
        Map<String, String> form = new HashMap<>();
        form.put("adId", ad.get("adId").getAsString());
        HttpRequest.getInstance().postMap(Urls.ADD_ADCLICKS, form, new HttpCallback<String>() {
            public void onSuccess(Result<String> result) { ok[0] = result; }
            public void onError(Result<String> result) { error[0] = result; }
        });
        idleUntil(this::answered);
        assertNotNull(ok[0]);
        assertEquals(clicks + 1, ad.get("clicks").getAsInt());
    }

    /**
     * Sends a verification code the server does not accept. The reply's body code must then reach
     * onError, with a non-empty message.
     */
    @Test
    public void aBodyCodeOtherThanSuccessReachesOnError() {
        Map<String, String> form = new HashMap<>();
        form.put("mobile", "13800000001");
        form.put("mobileCode", "000000");
        HttpRequest.getInstance().postMap(Urls.VERIFYCODE, form, new HttpCallback<String>() {
            public void onSuccess(Result<String> result) { ok[0] = result; }
            public void onError(Result<String> result) { error[0] = result; }
        });
        idleUntil(this::answered);
        assertNotNull(error[0]);
        // 1000 and 200 are the codes this test treats as success, so neither may appear here.
        assertFalse(error[0].getCode() == 1000 || error[0].getCode() == 200);
        assertFalse(error[0].getMessage().isEmpty());
    }

    /**
     * A token unknown to the server must give 401. SpUtil.isSign() turning false shows that
     * HttpRequest also cleared the stored sign-in.
     */
    @Test
    public void anUnknownTokenSignsTheUserOut() {
        SpUtil.getUser().edit().putString("token", "no-such-token").putString("token_type", "bearer ").commit();
        HttpRequest.getInstance().postJson(Urls.IS_BIND_CLASS, new JSONObject(), new HttpCallback<String>() {
            public void onSuccess(Result<String> result) { ok[0] = result; }
            public void onError(Result<String> result) { error[0] = result; }
        });
        idleUntil(this::answered);
        assertEquals(401, error[0].getCode());
        assertFalse(SpUtil.isSign());
    }

    @Test
    public void withoutNetworkTheNetworkErrorIsReported() {
        ConnectivityManager cm = (ConnectivityManager) ContextHolder.applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the ConnectivityManager reports no connection. The request
        // must then fail with the network_error string resource as its message.
        shadowOf(cm).setActiveNetworkInfo(null);
        HttpRequest.getInstance().get(Urls.GETBINDINfO, null, new HttpCallback<Student>() {
            public void onSuccess(Result<Student> result) { ok[0] = result; }
            public void onError(Result<Student> result) { error[0] = result; }
        });
        idleUntil(this::answered);
        assertEquals(ContextHolder.applicationContext.getString(com.yz.base.R.string.network_error),
                error[0].getMessage());
    }

    /**
     * Uploads three files of 3, 2 and 0 bytes and expects one path back per file. It then
     * downloads the second file and compares its bytes.
     */
    @Test
    public void uploadedFilesAreStoredAndDownloadedAgain() throws Exception {
        File a = File.createTempFile("upload-a", ".png");
        Files.write(a.toPath(), new byte[] {1, 2, 3});
        File b = File.createTempFile("upload-b", ".png");
        Files.write(b.toPath(), new byte[] {4, 5});
        List<File> files = new ArrayList<>();
        files.add(a);
        files.add(b);
        files.add(File.createTempFile("upload-empty", ".png"));
        HttpRequest.getInstance().uploadMany(files, new HttpCallback<List<String>>() {
            public void onSuccess(Result<List<String>> result) { ok[0] = result; }
            public void onError(Result<List<String>> result) { error[0] = result; }
        });
        idleUntil(this::answered);
        List<?> paths = (List<?>) ok[0].getData();
        assertEquals(3, paths.size());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContextHolder.currentActivity = activity;
        // An array, so the callbacks can write to it from inside the anonymous class and the
        // lambdas.
        File[] saved = new File[1];
        HttpRequest.getInstance().download((String) paths.get(1), activity, new DownloadCallback() {
            public void onDownloading(int progress) {}
            public void onDownloadSuccess(File file) { saved[0] = file; }
            public void onDownloadFailed(Exception e) {}
        });
        idleUntil(() -> saved[0] != null);
        assertArrayEquals(new byte[] {4, 5}, Files.readAllBytes(saved[0].toPath()));

        // an empty file (Content-Length 0) completes too; a missing one (HTTP 404) fails and closes the dialog
        Exception[] failed = new Exception[1];
        DownloadCallback result = new DownloadCallback() {
            public void onDownloading(int progress) {}
            public void onDownloadSuccess(File file) { saved[0] = file; }
            public void onDownloadFailed(Exception e) { failed[0] = e; }
        };
        HttpRequest.getInstance().download((String) paths.get(2), activity, result);
        // saved[0] still holds the earlier 2-byte file, so this wait ends only when
        // onDownloadSuccess replaces it with the empty download.
        idleUntil(() -> saved[0].length() == 0);
        // No such upload exists, so the server answers 404 and onDownloadFailed runs.
        HttpRequest.getInstance().download("upload/none.png", activity, result);
        idleUntil(() -> failed[0] != null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Checks that the failed download leaves no file named after the missing path in the
        // activity's external cache directory.
        assertFalse(new File(activity.getExternalCacheDir(), "none.png").exists());
    }
}
