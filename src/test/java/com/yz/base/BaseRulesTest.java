/*
 * Robolectric tests check SpUtil's sign-in state, AntiShake's repeat-click guard and
 * DateTimeUtils' formats without the stub server.
 */
package com.yz.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.yz.base.util.DateTimeUtils;
import com.yz.base.util.SpUtil;
import com.yz.base.util.click.AntiShake;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** The base rules that need no server: sign-in state, the double-click guard, the date formats. */
@RunWith(RobolectricTestRunner.class)
public class BaseRulesTest {

    @Test
    public void signedInWhileATokenIsStoredUntilLogout() {
        // A fresh Robolectric app starts with nothing stored, so the user is signed out.
        assertFalse(SpUtil.isSign());
        // commit writes synchronously, so isSign sees the token at once.
        SpUtil.getUser().edit().putString("token", "abc").putString("token_type", "bearer ").commit();
        assertTrue(SpUtil.isSign());
        SpUtil.logout();
        assertFalse(SpUtil.isSign());
        assertNull(SpUtil.getToken());
    }

    @Test
    public void quickSecondClickOnTheSameViewIsDropped() {
        // The first check of an id returns false (let through), an immediate second check returns
        // true (dropped), and a different id is tracked on its own.
        assertFalse(AntiShake.check(1001));
        assertTrue(AntiShake.check(1001));
        assertFalse(AntiShake.check(1002));
    }

    @Test
    public void dateFormatsTheScreensUse() {
        // This fixes the JVM default zone for the formatting below; later tests in the same
        // process keep it.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        assertEquals("2024-03-05 08:00:00", DateTimeUtils.timeFormat("yyyy-MM-dd HH:mm:ss", 1709596800000L));
        assertEquals(125, DateTimeUtils.generateTime(125 * 60_000L));
        // 125 minutes is 2 hours and 5 minutes, which comes back as "2,5".
        assertEquals("2,5", DateTimeUtils.millisecondForHour(125 * 60_000L));

        Calendar day = Calendar.getInstance();
        SimpleDateFormat monthDay = new SimpleDateFormat("MM-dd", Locale.getDefault());
        // The list runs oldest first: index 6 is today and index 0 is six days back, reached by
        // the -1 and -5 day steps.
        List<String> week = DateTimeUtils.getPastDaysList(7);
        assertEquals(7, week.size());
        assertEquals(monthDay.format(day.getTime()), week.get(6));
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(day.getTime()),
                DateTimeUtils.getPastDate(1));
        day.add(Calendar.DAY_OF_MONTH, -5);
        assertEquals(monthDay.format(day.getTime()), week.get(0));
    }
}
