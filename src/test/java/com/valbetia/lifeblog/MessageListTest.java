/*
 * Tests the push message list screen, MessageList. It covers the welcome message opened from the
 * home button, and reading back, which marks messages read and resets a launcher badge. It also
 * covers paging beyond 25 messages and copying, sharing and deleting selected rows through the
 * list's action mode. storeMessages writes rows straight into MESSAGES with January dates, and
 * storedMessages reads descriptions back in send order. select drives a multiple selection as a
 * long press and a tap would.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ActionMode;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.pushmessages.MessageList;
import com.valbetia.lifeblog.services.OtherPreferenceIntentService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MessageListTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshInstall();
    }

    /** Messages as the push service would store them, older than the welcome message. */
    private void storeMessages(int count) {
        for (int i = 1; i <= count; i++) {
            ContentValues values = new ContentValues();
            values.put("MSG_SYSTEM_ID", 100 + i);
            values.put("DESCRIPTION", "Message " + i);
            // Day i is zero-padded, so message 3 gets "2026/01/03 10:00:00" and text order matches
            // time order.
            values.put("DATETIME_SENT", String.format("2026/01/%02d 10:00:00", i));
            DBHelper.getInstance(app).getWritableDatabase().insert("MESSAGES", null, values);
        }
    }

    private List<String> storedMessages() {
        List<String> texts = new ArrayList<>();
        Cursor c = DBHelper.getInstance(app).getWritableDatabase()
                .rawQuery("SELECT DESCRIPTION FROM MESSAGES ORDER BY DATETIME_SENT", null);
        while (c.moveToNext()) {
            texts.add(c.getString(0));
        }
        c.close();
        return texts;
    }

    private static ListView list(MessageList screen) {
        // Idling first lets the list finish loading before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) screen.findViewById(R.id.listView);
    }

    /** A long press on the first row starts the selection, taps add rows; then the action is chosen. */
    private static void select(ListView list, int first, int other, int action) {
        // Checking the first row starts the choice action mode, as a long press would; the click
        // then adds the other row.
        list.setItemChecked(first, true);
        list.performItemClick(list.getChildAt(other), other, other);
        // The action mode is private to ListView, so it is read by reflection to reach its menu.
        ActionMode mode = ReflectionHelpers.getField(list, "mChoiceActionMode");
        mode.getMenu().performIdentifierAction(action, 0);
    }

    @Test
    public void homeButtonShowsWelcomeAndBackMarksReadAndClearsBadge() throws Exception {
        TestSupport.installWithBlog();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.firstwire_messages).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MessageList.class.getName(), open.getComponent().getClassName());

        MessageList screen = Robolectric.buildActivity(MessageList.class, open).setup().get();
        ListView list = list(screen);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Welcome to Life Blog app.", ((TextView) row.findViewById(R.id.TvDisc)).getText().toString());
        assertEquals(" 1 unread messages ", ((TextView) row.findViewById(R.id.UnReadMsgBox)).getText().toString());

        // a launcher that shows badges
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "launcher.example";
        launcher.activityInfo.name = "launcher.example.Badges";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("android.intent.action.BADGE_COUNT_UPDATE"), launcher);

        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        Intent update;
        // Back can start several services; the loop drains them until it reaches
        // OtherPreferenceIntentService.
        do {
            update = shadowOf(screen).getNextStartedService();
        } while (!OtherPreferenceIntentService.class.getName().equals(update.getComponent().getClassName()));
        assertEquals("update_db_onBackPress", update.getAction());
        // onHandleIntent is protected, so it is called by reflection on a Robolectric-built
        // service, and the update runs on the test thread.
        ReflectionHelpers.callInstanceMethod(Robolectric.buildIntentService(OtherPreferenceIntentService.class, update)
                .create().get(), "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, update));
        Cursor unread = DBHelper.getInstance(app).getWritableDatabase()
                .rawQuery("SELECT * FROM MESSAGES WHERE READ_FLAG = 1", null);
        assertEquals(0, unread.getCount());
        unread.close();
        List<Intent> sent = shadowOf((android.app.Application) app).getBroadcastIntents();
        // The last broadcast must be the badge update, with a count of zero.
        Intent badge = sent.get(sent.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(0, badge.getIntExtra("badge_count", -1));
    }

    @Test
    public void beyondTwentyFiveEarlierMessagesLoadOnRequest() throws Exception {
        // 30 stored messages plus the welcome message make 31, but only 25 show at first.
        storeMessages(30);
        ListView list = list(Robolectric.buildActivity(MessageList.class).setup().get());
        assertEquals(25, list.getCount());
        // Row 0, the top row, carries the load-more button while earlier messages remain.
        Button more = (Button) list.getChildAt(0).findViewById(R.id.btnMoreMessages);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(" LOAD EARLIER MESSAGES ", more.getText().toString());

        more.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31, list.getCount());
        // Scrolling back to the top rebinds row 0, so its button shows the new state.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(" NO EARLIER MESSAGES ",
                ((Button) list.getChildAt(0).findViewById(R.id.btnMoreMessages)).getText().toString());
    }

    @Test
    public void selectedMessagesAreCopiedSharedAndDeleted() throws Exception {
        storeMessages(3);
        MessageList screen = Robolectric.buildActivity(MessageList.class).setup().get();
        ListView list = list(screen);

        // Rows 0 and 2 hold Message 1 and Message 3; the copied text lists them from the lower row
        // up, without a trailing newline.
        select(list, 0, 2, R.id.action_menu_copy);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Message 3\nMessage 1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());

        // Rows 1 and 3 hold Message 2 and the welcome message, again lower row first, each line
        // ending in a newline.
        select(list, 1, 3, R.id.action_menu_share);
        Intent chooser = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Welcome to Life Blog app.\nMessage 2\n",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        select(list, 0, 2, R.id.action_menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Message 2", "Welcome to Life Blog app."), storedMessages());
        // list(screen) idles again, so the count reflects the reloaded list.
        assertEquals(2, list(screen).getCount());
    }

    @Test
    public void aMessageArrivingWhileTheListIsOpenIsSelectedAndDeletedAsShown() throws Exception {
        storeMessages(2);
        MessageList screen = Robolectric.buildActivity(MessageList.class).setup().get();
        ContentValues values = new ContentValues();
        values.put("MSG_SYSTEM_ID", 200);
        values.put("DESCRIPTION", "Message new");
        // A date far after the others makes this the last row.
        values.put("DATETIME_SENT", "2099/01/01 10:00:00");
        DBHelper.getInstance(app).getWritableDatabase().insert("MESSAGES", null, values);
        // The local broadcast makes the open screen reload, so the list grows to four rows: two
        // stored, the welcome message and the new one.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("newCommunityMessage"));
        ListView list = list(screen);
        assertEquals(4, list.getCount());

        // Rows 1 and 3 are now Message 2 and the new message; deleting them leaves Message 1 and
        // the welcome message, which shows that the selection uses the reloaded rows.
        select(list, 1, 3, R.id.action_menu_delete);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Message 1", "Welcome to Life Blog app."), storedMessages());
    }
}
