/*
 * Drives the app's new-post notifications end to end under Robolectric, with the Blog rule serving
 * posts over HTTP. Each test starts from freshInstall in setUp, and most then fill the store with
 * installWithBlog. forgetPost103 deletes one stored post and clears shown notifications, so the
 * next fetch of category 1 treats post 103 as new and posts notification 111. The tests read that
 * notification through the NotificationManager shadow, checking its text, its tap intent, and how
 * the notification switches decide whether it appears and which sound it carries.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.fragment.FragmentManageNotifications;
import com.valbetia.lifeblog.services.ClearMessagesService;
import com.valbetia.lifeblog.utils.DataFetchFromJson;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * JUnit starts the server before each test and stops it afterwards, also resetting the Play
     * services shadow that freshInstall configured.
     */
    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();
    private Context app;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshInstall();
        // Robolectric shadows this manager, so the notifications the app posts can be looked up by
        // id.
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The blog has a post this install has not stored yet (post 103 of General, id 1). */
    private void forgetPost103() {
        // Deleting by MSG_ID alone removes post 103 whatever its category. cancelAll empties the
        // manager, so a later lookup of 111 sees only what the next fetch posts.
        DBHelper.getInstance(app).getWritableDatabase()
                .delete("WORDPRESS_POSTS_TABLE", "MSG_ID = ?", new String[]{"103"});
        manager.cancelAll();
    }

    /**
     * Starts a fetch of category 1 and pumps the main looper until post 103 is stored there. It
     * then returns notification 111, or null when none was posted. If the post does not arrive
     * within waitFor's 30 s, the assertion fails first.
     */
    private Notification fetchGeneral() throws Exception {
        DataFetchFromJson.getRecentPostCategoriesWiseRequest(app, 1);
        assertTrue(TestSupport.waitFor(() -> WordPressTableUtility.getTitleCount(app, 103, 1) == 1));
        return shadowOf(manager).getNotification(111);
    }

    @Test
    public void oneNewPostOpensItsDetailAndBackGoesHome() throws Exception {
        TestSupport.installWithBlog();
        forgetPost103();
        // the reader opens the app: MainActivity's ClearMessagesService clears the old notifications and fetches
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent clear;
        // Services that MainActivity starts are only recorded, so the loop skips any started
        // before ClearMessagesService and stops at its intent.
        do {
            clear = shadowOf(home).getNextStartedService();
        } while (!ClearMessagesService.class.getName().equals(clear.getComponent().getClassName()));
        // Robolectric does not run the service's worker, so the test builds the service with the
        // recorded intent and calls its protected onHandleIntent by reflection. The wait below
        // then lets the delivered responses store post 103.
        ReflectionHelpers.callInstanceMethod(Robolectric.buildIntentService(ClearMessagesService.class, clear).create().get(),
                "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, clear));
        assertTrue(TestSupport.waitFor(() -> WordPressTableUtility.getTitleCount(app, 103, 1) == 1));

        // One new post gives a single-post notification whose big text is the post's title and
        // whose tap opens that post.
        Notification n = shadowOf(manager).getNotification(111);
        assertNotNull(n);
        assertEquals("Life Blog", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Reader Questions, Answered", n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertNotNull(n.getLargeIcon());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), tap.getComponent().getClassName());
        // The "Class" extra tells DetailActivity it was opened from a notification; back then
        // starts MainActivity instead of only closing.
        assertEquals("Notification", tap.getStringExtra("Class"));

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, tap).setup().get();
        assertEquals("Reader Questions, Answered",
                ((TextView) detail.findViewById(R.id.tvDetailTitle)).getText().toString());
        detail.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void severalNewPostsGiveAnInboxThatOpensHome() throws Exception {
        // installWithBlog waits for at least 21 stored posts, all of them new to this install.
        TestSupport.installWithBlog();
        // the install's first fetch stored 21 posts, each announced
        Notification n = shadowOf(manager).getNotification(111);
        assertEquals("21 new messages", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The inbox style lists 7 lines, although the summary counts all 21 posts.
        assertEquals(7, n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES).length);
        assertNotNull(n.getLargeIcon());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // With several new posts, a tap opens the home screen instead of a single post.
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void switchesAreStoredAndReadBack() throws Exception {
        FragmentManageNotifications screen = Robolectric.buildActivity(FragmentManageNotifications.class).setup().get();
        int[] ids = {R.id.blogNotifSwitch, R.id.blogNotifSwitchSound, R.id.messageNotifSwitch, R.id.messageNotifSwitchSound};
        // Expected first states in ids order are blog on, blog sound off, messages on and message
        // sound off; each click flips one switch.
        boolean[] defaults = {true, false, true, false};
        for (int i = 0; i < 4; i++) {
            SwitchCompat s = (SwitchCompat) screen.findViewById(ids[i]);
            assertEquals(defaults[i], s.isChecked());
            s.performClick();
        }
        // A second screen reads the stored values, so finding every switch flipped shows that each
        // click was saved.
        FragmentManageNotifications again = Robolectric.buildActivity(FragmentManageNotifications.class).setup().get();
        for (int i = 0; i < 4; i++) {
            assertEquals(!defaults[i], ((SwitchCompat) again.findViewById(ids[i])).isChecked());
        }
    }

    @Test
    public void newPostNotificationObeysBlogAndSoundSwitches() throws Exception {
        TestSupport.installWithBlog();
        FragmentManageNotifications screen = Robolectric.buildActivity(FragmentManageNotifications.class).setup().get();
        SwitchCompat blog = (SwitchCompat) screen.findViewById(R.id.blogNotifSwitch);
        SwitchCompat sound = (SwitchCompat) screen.findViewById(R.id.blogNotifSwitchSound);

        forgetPost103();
        // With the defaults (blog notifications on, sound off), the notification's sound is
        // Uri.EMPTY rather than null.
        assertEquals(Uri.EMPTY, fetchGeneral().sound);

        // Each click toggles, so this turns blog notifications off. No notification 111 is posted
        // even though post 103 is stored again.
        blog.performClick();
        forgetPost103();
        assertEquals(null, fetchGeneral());

        // With blog notifications back on and sound on, the notification carries the default
        // notification ringtone.
        blog.performClick();
        sound.performClick();
        forgetPost103();
        assertEquals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), fetchGeneral().sound);
    }
}
