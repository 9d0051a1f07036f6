/*
 * Each test gets a fresh Robolectric application with no server. The preferences file therefore
 * starts empty, and the first reads show the defaults. The time checks build past instants from
 * the current clock, so they hold whenever the test runs.
 */
package com.galvafen.caltaren.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galvafen.caltaren.TestApp;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.configs.Configs;
import com.galvafen.caltaren.utils.MD5Util;
import com.galvafen.caltaren.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

/** The rules the base classes carry: stored preferences, time texts, MD5 (the app's password form). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FoundationTest {

    /**
     * Millisecond units for building past instants; DAY comes to 86,400,000.
     */
    private static final long MINUTE = 60_000L;
    private static final long DAY = 24 * 60 * MINUTE;

    @Test
    public void preferencesRoundTripInTheAppsFile() {
        // Missing keys read as null for strings and 0 for longs.
        assertNull(PreWrapper.getString(Configs.SP_NAME, "KeyAutoLoginPhone"));
        assertEquals(0L, PreWrapper.getLong(Configs.SP_NAME, "KeyLastQuestTime"));
        PreWrapper.putString(Configs.SP_NAME, "KeyAutoLoginPhone", "13800000000");
        PreWrapper.putLong(Configs.SP_NAME, "KeyLastQuestTime", 42L);
        Context app = RuntimeEnvironment.getApplication();
        // Reading the file by name proves that Configs.SP_NAME names galvafen_sp and that the
        // value is stored under the same key.
        assertEquals("13800000000", app.getSharedPreferences("galvafen_sp", Context.MODE_PRIVATE)
                .getString("KeyAutoLoginPhone", null));
        assertEquals(42L, PreWrapper.getLong(Configs.SP_NAME, "KeyLastQuestTime"));
        PreWrapper.remove(app, Configs.SP_NAME, "KeyAutoLoginPhone");
        // After remove, the three-argument getString falls back to the default it is given.
        assertEquals("gone", PreWrapper.getString(Configs.SP_NAME, "KeyAutoLoginPhone", "gone"));
    }

    @Test
    public void intervalTextsStepFromJustNowToTheDate() {
        Context c = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        // Each offset adds a second or so beyond its unit, so the value stays inside its bucket
        // while the clock moves. For example, 5 minutes plus 1 s must give the five-minute text,
        // not four.
        assertEquals("刚刚", TimeUtils.intervalTimeString(c, now - 5_000));
        assertEquals("5分钟前", TimeUtils.intervalTimeString(c, now - 5 * MINUTE - 1_000));
        assertEquals("3小时前", TimeUtils.intervalTimeString(c, now - 3 * 60 * MINUTE - 1_000));
        assertEquals("昨天", TimeUtils.intervalTimeString(c, now - DAY - 1_000));
        assertEquals("4天前", TimeUtils.intervalTimeString(c, now - 4 * DAY - 1_000));
        Calendar old = Calendar.getInstance();
        old.set(2015, Calendar.MARCH, 9, 12, 0);
        // A date years back is given as yyyy-MM-dd instead of a relative text.
        assertEquals("2015-03-09", TimeUtils.intervalTimeString(c, old.getTimeInMillis()));
        // genTimeName must be 8 digits, an underscore, 6 digits, an underscore, then 3 digits.
        assertTrue(TimeUtils.genTimeName(), TimeUtils.genTimeName().matches("\\d{8}_\\d{6}_\\d{3}"));
    }

    @Test
    public void md5IsLowerHexOfTheUtf8Bytes() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.getMD5String("abc"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.getMD5String(""));
        assertEquals("a8105204604a0b11e916f3879aae3b0b", MD5Util.getMD5String("密码"));
    }
}
