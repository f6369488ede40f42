/*
 * Starts every activity the package manager lists for the app under Robolectric, each with the
 * same intent carrying all the extras put below. It fails with the activity's name when its setup,
 * or the main-looper work it queues, throws. TestSupport.server runs once before the test.
 */
package com.example.totomohiro.hnstudy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;


import com.yuyh.library.imgsel.config.ISListConfig;
import com.yuyh.library.imgsel.ui.ISListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

/** Every activity of the manifest opens with the extras its callers pass. */
@RunWith(RobolectricTestRunner.class)
public class EveryActivityOpensTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        // A lower bound, so the loop cannot pass by checking an empty or short list.
        assertTrue(activities.length > 50);
        for (ActivityInfo info : activities) {
            // Each key is put once with one type; a screen that reads a key as another type, such
            // as courseId through getIntExtra, gets the default instead.
            Intent intent = new Intent().setClassName(context, info.name)
                    .putExtra("url", "https://web.example/agreement").putExtra("title", "标题")
                    .putExtra("type", 1).putExtra("id", 1).putExtra("courseId", 1L).putExtra("courseSource", 0)
                    .putExtra("courseCoverUrl", "cover.png").putExtra("lectureId", 1).putExtra("cmsId", 1)
                    .putExtra("trialId", 1).putExtra("studentId", "1").putExtra("contractPdf", "contract.pdf")
                    .putExtra("isSign", 0).putExtra("attach", "cover.png").putExtra("appendix_url", "contract.pdf")
                    .putExtra("appendix_title", "附件").putExtra("homeworkId", 1).putExtra("homeworkAnswerId", 0)
                    .putExtra("homeworkName", "作业").putExtra("homeworkDetail", "内容").putExtra("imgUrl", "cover.png")
                    .putStringArrayListExtra("urlList", new ArrayList<>(Arrays.asList("cover.png")))
                    .putExtra("content", "<p>内容</p>").putExtra("time", "2024-01-01").putExtra("phone", "13800000001")
                    .putExtra("name", "张三").putExtra("birth", "2000-01-01").putExtra("courseName", "课程")
                    .putExtra("lastTime", 0L).putExtra("img", "cover.png")
                    .putExtra(ISListActivity.EXTRA_CONFIG, new ISListConfig.Builder().build());
            // Class.forName runs outside the try, so a class missing from the test classpath fails
            // with ClassNotFoundException rather than the did-not-open message.
            Class<?> type = Class.forName(info.name);
            try {
                Robolectric.buildActivity(type.asSubclass(android.app.Activity.class), intent).setup();
                // Running the queued main-looper work catches crashes in callbacks the activity
                // posted during setup.
                shadowOf(Looper.getMainLooper()).idle();
            } catch (Throwable t) {
                // Catching Throwable also wraps Errors such as NoClassDefFoundError, with the
                // activity named in the message.
                throw new AssertionError(info.name + " did not open", t);
            }
        }
    }
}
