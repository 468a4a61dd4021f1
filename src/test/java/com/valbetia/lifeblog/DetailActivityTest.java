/*
 * Robolectric tests that reach the post detail screen from three places (a home row, a search
 * result and a new-post notification) and check what it shows. In each test the opening Intent
 * comes from the app's own screen or notification, not from the test. That Intent then goes to
 * checkDetail, which starts DetailActivity and asserts its title, byline and WebView HTML. The
 * Blog rule wraps every test, and the notification test also reads the rule's server to see which
 * addresses were requested.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.utils.DataFetchFromJson;
import com.valbetia.lifeblog.utils.Search;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /**
     * The notification test reads this rule's server for requested URIs, so that check relies on
     * the rule being active.
     */
    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();
    private Context app;

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so no test sees data left by another.
        app = TestSupport.installWithBlog();
    }

    /** Opens the detail screen and checks the title, the author and date line and the body given to the WebView. */
    private DetailActivity checkDetail(Intent open, String title, String author, String body) {
        // setup() drives create, start and resume, so the views are filled before the asserts read
        // them.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        assertEquals(title, ((TextView) detail.findViewById(R.id.tvDetailTitle)).getText().toString());
        String byline = ((TextView) detail.findViewById(R.id.tvDetailAuthorAndDate)).getText().toString();
        // The byline is checked by its shape: the author, a two-space bar separator, then a
        // relative time containing " ago", whose exact text depends on when the test runs.
        assertTrue(byline, byline.startsWith(author + "  |  ") && byline.contains(" ago"));
        // The WebView shadow records the last loadData call, so the body HTML is read without any
        // rendering.
        String html = shadowOf((WebView) detail.findViewById(R.id.tvDetailDescription)).getLastLoadData().data;
        assertTrue(html, html.contains(body) && html.startsWith("<html>"));
        return detail;
    }

    @Test
    public void homeRowOpensThatPost() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs posted work so the list has bound rows; otherwise the holder
        // at position 0 could be null.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) home.findViewById(R.id.ThirdRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();

        // Replaying the Intent the home screen started also checks that the extras a home row sets
        // are enough for the detail screen.
        checkDetail(shadowOf(home).getNextStartedActivity(), "The Winter Solstice", "David Okafor",
                "<p>The shortest day comes from the tilt of the earth, not its distance from the sun.</p>");
    }

    @Test
    public void searchResultOpensThatPost() throws Exception {
        Intent query = new Intent(app, Search.class).putExtra("Query", "coffee");
        final Search search = Robolectric.buildActivity(Search.class, query).setup().get();
        final RecyclerView results = (RecyclerView) search.findViewById(R.id.search_list);
        // The results adapter is set later, so the test polls for it before clicking; asserting
        // the wait turns a timeout into a clear failure rather than a null pointer.
        assertTrue(TestSupport.waitFor(() -> results.getAdapter() != null));
        shadowOf(Looper.getMainLooper()).idle();
        results.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals("Search", open.getStringExtra("Class"));
        checkDetail(open, "The Cafes of Vienna", "Sofia Costa", "Order a coffee, take a newspaper");
    }

    @Test
    public void newPostNotificationOpensThatPostWithItsImage() throws Exception {
        // the home screen's ClearMessagesService has cleared the notification list; then one new post arrives
        DBHelper.getInstance(app).getWritableDatabase().execSQL("delete from NOTIFICATION_STATUS");
        // Post 504 is removed so that the following fetch for category 8 can bring it back; the
        // checks below expect that post's title and image.
        DBHelper.getInstance(app).getWritableDatabase().delete("WORDPRESS_POSTS_TABLE", "MSG_ID = ?", new String[] {"504"});
        DataFetchFromJson.getRecentPostCategoriesWiseRequest(app, 8);
        final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the list emptied, the wait below ends only once a notification is posted after this
        // line.
        manager.cancelAll();
        assertTrue(TestSupport.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty()));

        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The PendingIntent's shadow returns the Intent it wraps, so the screen opens just as a
        // tap on the notification would open it.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Notification", open.getStringExtra("Class"));
        // on Wi-Fi the detail screen shows the post's image from the blog
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DetailActivity detail = checkDetail(open, "The Winter Solstice", "David Okafor", "the tilt of the earth");
        // a device shows the window, Robolectric does not: the image view loads its image once shown
        View root = detail.getWindow().getDecorView();
        // dispatchAppVisibility is not public API, so it is called by reflection on the decor
        // view's parent to mark the window shown.
        root.getParent().getClass().getMethod("dispatchAppVisibility", boolean.class).invoke(root.getParent(), true);
        final String image = "http://www.blog-host.example/life/wp-content/uploads/504.png";
        shadowOf(Looper.getMainLooper()).idle();
        // The image request is made off the test thread, so the server's log is polled every 100
        // ms for up to 30 seconds before the assert.
        long end = System.currentTimeMillis() + 30000;
        while (!blog.server.requestedUris().contains(image) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue("the post's image was not requested", blog.server.requestedUris().contains(image));
    }
}
