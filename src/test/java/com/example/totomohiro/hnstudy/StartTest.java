/*
 * Runs the app's start under Robolectric: launch builds LaunchActivity and advances the main
 * looper 200 ms, and next consumes the intent an activity started. One test follows the
 * agreement's privacy link, declines the agreement and expects a new dialog on the next launch.
 * The other accepts, steps through the three intro pages to MainActivity and selects each of the
 * four tabs. It ends with a launch that goes straight to MainActivity. That last launch depends on
 * the acceptance earlier in the same test, so the steps must keep this order.
 */
package com.example.totomohiro.hnstudy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.example.totomohiro.hnstudy.dialog.AgreementDialog;
import com.example.totomohiro.hnstudy.ui.launch.FirstOpenActivity;
import com.example.totomohiro.hnstudy.ui.launch.LaunchActivity;
import com.example.totomohiro.hnstudy.ui.main.MainActivity;
import com.example.totomohiro.hnstudy.ui.main.course.CourseKnowledgeFragment;
import com.example.totomohiro.hnstudy.ui.main.home.HomeFragment;
import com.example.totomohiro.hnstudy.ui.main.learning.LearningPlanFragment;
import com.example.totomohiro.hnstudy.ui.main.mine.MineFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;

/** The start, as Android runs it: the launcher activity, the agreement, the intro and the four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() {
        TestSupport.server();
    }

    private static LaunchActivity launch() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Only work that LaunchActivity schedules within 200 ms has run when launch returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return launch;
    }

    private static String next(Activity activity) {
        // getNextStartedActivity consumes the intent, so the same start is not returned twice.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent.getComponent().getClassName();
    }

    @Test
    public void decliningTheAgreementClosesAndItIsAskedAgain() throws IOException {
        LaunchActivity launch = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AgreementDialog && dialog.isShowing());
        dialog.findViewById(R.id.tv_agreement_privacy).performClick();
        // Fetches the url that the privacy link passed on through the app's HTTP client and checks
        // that it is the privacy page.
        assertTrue(TestSupport.page(shadowOf(launch).getNextStartedActivity().getStringExtra("url")).contains("<h1>隐私政策</h1>"));
        dialog.findViewById(R.id.tv_agreement_cancel).performClick();
        assertTrue(launch.isFinishing());

        launch();
        Dialog again = ShadowDialog.getLatestDialog();
        // A different AgreementDialog instance shows that the second launch asked again, rather
        // than the first dialog still being reported.
        assertNotSame(dialog, again);
        assertTrue(again instanceof AgreementDialog && again.isShowing());
    }

    @Test
    public void acceptingLeadsThroughTheIntroToTheFourTabsAndLaterStraightHome() {
        LaunchActivity launch = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_agreement_confirm).performClick();
        assertEquals(FirstOpenActivity.class.getName(), next(launch));

        FirstOpenActivity intro = Robolectric.buildActivity(FirstOpenActivity.class).setup().get();
        ViewPager pages = intro.findViewById(R.id.pagerFirst);
        View open = intro.findViewById(R.id.openBtn);
        assertEquals(3, pages.getAdapter().getCount());
        // The open button stays hidden until the last page, index 2, is selected.
        assertNotEquals(View.VISIBLE, open.getVisibility());
        pages.setCurrentItem(2);
        assertEquals(View.VISIBLE, open.getVisibility());
        open.performClick();
        assertEquals(MainActivity.class.getName(), next(intro));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(4, tabs.getTabCount());
        Class<?>[] shown = {HomeFragment.class, LearningPlanFragment.class, CourseKnowledgeFragment.class, MineFragment.class};
        for (int i = 0; i < shown.length; i++) {
            tabs.selectTab(tabs.getTabAt(i));
            // Idling runs what the tab selection queued on the main looper before the fragment is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment tab = main.getSupportFragmentManager().findFragmentByTag("f" + i);
            assertTrue("tab " + i, shown[i].isInstance(tab));
            assertNotNull("tab " + i, tab.getView());
            assertTrue("tab " + i, tab.isResumed());
        }

        // A fresh launch after acceptance skips both the dialog and the intro.
        assertEquals(MainActivity.class.getName(), next(launch()));
    }
}
