/*
 * Checks two pieces of home-screen logic. The first is the WordPressTableUtility "ME" queries,
 * which return the newest posts of one category or of all categories. The second is
 * Utility.setDateString, which turns a date into relative text. Posts are inserted directly
 * through post, and the test dates are built from the current clock, so the expected text holds
 * whenever the test runs.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;

import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.utils.Utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.gms.ShadowGooglePlayServicesUtil;

@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {

    /**
     * Joins each row's MSG_ID in cursor order with commas, so a query's order can be compared as
     * one string.
     */
    private static String msgIds(Cursor cursor) {
        StringBuilder ids = new StringBuilder();
        while (cursor.moveToNext()) {
            ids.append(ids.length() == 0 ? "" : ",").append(cursor.getInt(cursor.getColumnIndex("MSG_ID")));
        }
        return ids.toString();
    }

    private static void post(Context app, int catId, int msgId, String date) {
        // Only category, id and date vary; title and URL are made from the id, so each row is
        // distinct.
        WordPressTableUtility.insertArticle(app, "A", date, "T" + msgId, null, "u" + msgId, "d", "N", catId, msgId, msgId);
    }

    @Test
    public void meQueriesGiveTheFourNewestPosts() throws Exception {
        Context app = TestSupport.freshInstall();
        post(app, 3, 31, "2026-03-01 10:00:00");
        post(app, 3, 35, "2026-12-01 10:00:00");
        post(app, 3, 33, "2026-06-01 10:00:00");
        post(app, 3, 32, "2026-04-01 10:00:00");
        post(app, 3, 34, "2026-09-01 10:00:00");
        post(app, 4, 41, "2026-05-01 10:00:00");
        post(app, 4, 42, "2026-11-01 10:00:00");

        // Category 3 holds five posts; the four newest come back by date, December down to April,
        // and March's 31 is dropped. Category 4 has only two posts, so both return. Across all
        // categories the four newest are 35 (Dec), 42 (Nov), 34 (Sep) and 33 (Jun).
        assertEquals("35,34,33,32", msgIds(WordPressTableUtility.getArticlesME(app, 3)));
        assertEquals("42,41", msgIds(WordPressTableUtility.getArticlesME(app, 4)));
        assertEquals("35,42,34,33", msgIds(WordPressTableUtility.getArticlesForAllPostsME(app)));
        ShadowGooglePlayServicesUtil.reset();
    }

    /**
     * Moves the clock back by amount units of field; a negative amount moves it forward, as the
     * tomorrow case uses.
     */
    private static Date ago(int field, int amount) {
        Calendar when = Calendar.getInstance();
        when.add(field, -amount);
        return when.getTime();
    }

    /** The first of the month, months months back, at noon: a whole number of calendar months ago. */
    private static Date firstOfMonth(int months) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.MONTH, -months);
        when.set(Calendar.DAY_OF_MONTH, 1);
        when.set(Calendar.HOUR_OF_DAY, 12);
        return when.getTime();
    }

    @Test
    public void dateStringBranches() {
        assertEquals("Today", Utility.setDateString(null));
        Date tomorrow = ago(Calendar.DAY_OF_MONTH, -1);
        // A future date is shown as a dd/MM/yy date rather than relative text.
        assertEquals(new SimpleDateFormat("dd/MM/yy", Locale.ENGLISH).format(tomorrow), Utility.setDateString(tomorrow));
        // Thirty seconds back still reads "1 minute ago".
        assertEquals("1 minute ago", Utility.setDateString(ago(Calendar.SECOND, 30)));
        assertEquals("5 mins ago", Utility.setDateString(ago(Calendar.MINUTE, 5)));
        // Ninety minutes reads "1 hour ago", so the count is whole hours.
        assertEquals("1 hour ago", Utility.setDateString(ago(Calendar.MINUTE, 90)));
        assertEquals("5 hours ago", Utility.setDateString(ago(Calendar.HOUR_OF_DAY, 5)));
        assertEquals("1 day ago", Utility.setDateString(ago(Calendar.HOUR_OF_DAY, 30)));
        // The extra hour past three days keeps the date clear of the day boundary.
        assertEquals("3 days ago", Utility.setDateString(ago(Calendar.HOUR_OF_DAY, 3 * 24 + 1)));
        assertEquals("1 week ago", Utility.setDateString(ago(Calendar.HOUR_OF_DAY, 10 * 24)));
        assertEquals("2 weeks ago", Utility.setDateString(ago(Calendar.HOUR_OF_DAY, 20 * 24)));
        assertEquals("3 months ago", Utility.setDateString(firstOfMonth(3)));
        // Going back twelve months plus the current month's index lands on January 1 of last year;
        // for example in March, MONTH is 2, so 14 months back must read "1 year ago".
        assertEquals("1 year ago", Utility.setDateString(firstOfMonth(12 + Calendar.getInstance().get(Calendar.MONTH))));
        assertEquals("3 years ago", Utility.setDateString(firstOfMonth(36)));
    }
}
