/*
 * Robolectric tests of the background work started around the home screen. They cover AlarmService
 * arming a repeating alarm, and ClearMessagesService clearing notifications, fetching every
 * category, pinging the app server and sending read reports. They also cover the app-open
 * analytics event. The framework does not run the services here. nextStarted takes a started
 * intent from the application's queue, and the service is then run by hand through Robolectric's
 * controllers. Effects are checked through the URIs and app-server bodies recorded by the Blog
 * rule's server, and through AppController's log of queued Volley requests.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.database.DBUtility;
import com.valbetia.lifeblog.services.AlarmService;
import com.valbetia.lifeblog.services.ClearMessagesService;
import com.valbetia.lifeblog.services.OtherPreferenceIntentService;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {

    /**
     * The categories that a full fetch must request; assertCategoriesFetchedSince looks for each
     * of these ids among the recorded URIs.
     */
    private static final int[] CATEGORY_IDS = {1, 3, 4, 6, 8, 9};

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();
    private Context app;
    private SharedPreferences settings;

    @Before
    public void setUp() throws Exception {
        // Each test starts from an installed app whose server already has blog data.
        app = TestSupport.installWithBlog();
        settings = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void homeArmsTheThreeHourlyRefreshOnceAndBootArmsItAgain() throws Exception {
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Opening home starts AlarmService, and running it by hand arms the alarm.
        openHome();
        runAlarmService();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no alarm armed", alarm);
        // The interval is three hours in milliseconds: 3 × 3,600,000 = 10,800,000.
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, alarm.interval);
        // The alarm's PendingIntent targets ClearMessagesService and carries the className extra
        // "AlarmService".
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ClearMessagesService.class.getName(), fired.getComponent().getClassName());
        assertEquals("AlarmService", fired.getStringExtra("className"));

        // the next open does not arm it again
        openHome();
        runAlarmService();
        // getNextScheduledAlarm removed the first alarm from the shadow's list, so an empty list
        // here means the second run armed nothing.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // a reboot drops the alarm; the boot receiver has AlarmService arm it again
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the broadcast to the boot receiver.
        shadowOf(Looper.getMainLooper()).idle();
        runAlarmService();
        // Exactly one alarm, again with a three-hour interval.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(3 * AlarmManager.INTERVAL_HOUR, alarms.getScheduledAlarms().get(0).interval);
    }

    @Test
    public void appOpenIsLoggedAsSelectContentEvent() throws Exception {
        openHome();
        boolean logged = false;
        // Scans every FirebaseAnalytics log line for one that names both select_content and
        // AppOpen.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            logged |= item.msg.contains("select_content") && item.msg.contains("AppOpen");
        }
        assertTrue(logged);
    }

    @Test
    public void firstOpenAfterExitClearsNotificationsAndFetchesEveryCategory() throws Exception {
        // The install starts with notification rows, which makes their clearing observable.
        assertTrue(rows("NOTIFICATION_STATUS") > 0);
        MainActivity home = openHome();
        // The number of URIs recorded so far; only requests after this index count toward the
        // check.
        int before = blog.server.requestedUris().size();
        runClearMessages(nextStarted(ClearMessagesService.class));
        assertEquals(0, rows("NOTIFICATION_STATUS"));
        assertCategoriesFetchedSince(before);

        // a second open fetches nothing
        openHome();
        // This counts requests queued through AppController, not server hits, so requests still in
        // flight are included.
        int queued = queuedCategoryFetches();
        runClearMessages(nextStarted(ClearMessagesService.class));
        // Equal counts mean the second run queued no category request.
        assertEquals(queued, queuedCategoryFetches());

        // the exit dialog resets the counter, so the next open fetches again
        home.onBackPressed();
        openHome();
        before = blog.server.requestedUris().size();
        runClearMessages(nextStarted(ClearMessagesService.class));
        assertCategoriesFetchedSince(before);
    }

    @Test
    public void alarmRunStoresDayPingsAndReportsReadMessages() throws Exception {
        // Arms the alarm and keeps the intent it would fire, so the service receives the same
        // extras as in a real alarm run.
        Intent fromAlarm = armedAlarmIntent();
        readAllMessages();
        // One pending row before the run: the message that readAllMessages marked.
        assertEquals(1, unreported());

        int queued = queuedCategoryFetches();
        runClearMessages(fromAlarm);
        // The run stores today's date in the yyyy/MM/dd pattern, the same pattern formatted here.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), settings.getString("dateCheckForAlarm", null));
        // With today's date stored, this first run queues no category request.
        assertEquals("the first run fetches nothing", queued, queuedCategoryFetches());
        assertEquals(1, blog.server.appServerRequests("ping").size());
        String ping = blog.server.appServerRequests("ping").get(0);
        assertTrue(ping, ping.contains("versionName=1.0") && ping.contains("osVersion=Android"));
        JSONObject report = new JSONObject(blog.server.appServerRequests("read_report").get(0));
        // The report is JSON whose read_report array carries the message's Msg_system_Id.
        assertEquals(11, report.getJSONArray("read_report").getJSONObject(0).getInt("Msg_system_Id"));
        assertEquals(0, unreported());

        // a run on a later day fetches every category, and has no report left to send
        settings.edit().putString("dateCheckForAlarm", "2000/01/01").apply();
        int before = blog.server.requestedUris().size();
        runClearMessages(fromAlarm);
        assertCategoriesFetchedSince(before);
        assertEquals(2, blog.server.appServerRequests("ping").size());
        // Still one read report, because nothing was left pending after the first run's report was
        // accepted.
        assertEquals(1, blog.server.appServerRequests("read_report").size());
    }

    @Test
    public void refusedReadReportKeepsMessagesForTheNextRun() throws Exception {
        Intent fromAlarm = armedAlarmIntent();
        readAllMessages();
        blog.server.setAppServerAccepts(false);
        // A refused report still reaches the server, but the message stays pending.
        runClearMessages(fromAlarm);
        assertEquals(1, blog.server.appServerRequests("read_report").size());
        assertEquals(1, unreported());

        blog.server.setAppServerAccepts(true);
        // Once the server accepts, the retry sends a second report and clears the pending row.
        runClearMessages(fromAlarm);
        assertEquals(2, blog.server.appServerRequests("read_report").size());
        assertEquals(0, unreported());
    }

    @Test
    public void alarmRunBeforeActivationDoesNothing() throws Exception {
        Intent fromAlarm = armedAlarmIntent();
        // Clearing registrationComplete makes the app look as if it has not been activated.
        settings.edit().putBoolean("registrationComplete", false).apply();
        runClearMessages(fromAlarm);
        // No stored date and no ping show that the service stopped before doing its daily work.
        assertNull(settings.getString("dateCheckForAlarm", null));
        assertTrue(blog.server.appServerRequests("ping").isEmpty());
    }

    private MainActivity openHome() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private void runAlarmService() {
        // Takes the AlarmService intent that the previous step started and runs onStartCommand
        // once, with flags 0 and start id 1.
        Robolectric.buildService(AlarmService.class, nextStarted(AlarmService.class)).create().startCommand(0, 1);
    }

    /** The intent the armed alarm starts ClearMessagesService with. */
    private Intent armedAlarmIntent() {
        // Starts AlarmService with a plain intent instead of one from the started queue, then
        // reads the intent saved in the armed alarm's PendingIntent.
        Robolectric.buildService(AlarmService.class, new Intent(app, AlarmService.class)).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        return shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent();
    }

    /** The reader leaves the message list: it marks the welcome message read. */
    private void readAllMessages() {
        Intent intent = new Intent(app, OtherPreferenceIntentService.class).setAction("update_db_onBackPress");
        Robolectric.buildIntentService(OtherPreferenceIntentService.class, intent).create().handleIntent();
    }

    private void runClearMessages(Intent intent) {
        assertNotNull("ClearMessagesService not started", intent);
        // onHandleIntent runs on the test thread, so its database and server work is done before
        // the assertions.
        Robolectric.buildIntentService(ClearMessagesService.class, intent).create().handleIntent();
    }

    private Intent nextStarted(Class<?> service) {
        Application application = (Application) app;
        Intent intent;
        // getNextStartedService pops intents in start order, so services of other classes started
        // earlier are consumed and dropped. The method returns null when nothing matches.
        while ((intent = shadowOf(application).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }

    private void assertCategoriesFetchedSince(final int before) throws Exception {
        // waitFor retries the check, because category fetches go through Volley and reach the
        // server later.
        assertTrue("not every category was fetched", TestSupport.waitFor(() -> {
            // Only URIs recorded after index before are joined, so fetches from earlier steps do
            // not count.
            String since = String.join(" ", blog.server.requestedUris().subList(before, blog.server.requestedUris().size()));
            for (int id : CATEGORY_IDS) {
                // The trailing & keeps id 1 from matching a longer id such as 10.
                if (!since.contains("json=get_category_posts&id=" + id + "&")) {
                    return false;
                }
            }
            return true;
        }));
    }

    /** Requests for a category's posts put on the app's Volley queue so far (AppController logs each). */
    private static int queuedCategoryFetches() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppController")) {
            // AppController logs one line for each queued request; a line counts if its URL is a
            // category fetch.
            n += item.msg.contains("json=get_category_posts") ? 1 : 0;
        }
        return n;
    }

    private int unreported() {
        // The cursor is closed after counting, because only its row count is used.
        Cursor cursor = DBUtility.QueryDBGetMsgSysId(app);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }

    private int rows(String table) {
        // Counts every row of the named table, reading through DBHelper.getInstance.
        Cursor cursor = DBHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
        int n = cursor.getCount();
        cursor.close();
        return n;
    }
}
