/*
 * Robolectric tests of the home screen's navigation drawer. Each test taps an item through the
 * NavigationView's menu, then checks the Intent started, the toast shown or the page loaded.
 * Before each test, setUp makes a fresh install and opens home through openHome, which
 * ExitDialogTest also uses. Items that open web pages are followed into OpenWebsite to check its
 * title and loaded address.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.webkit.WebView;

import com.valbetia.lifeblog.activity.Setting;
import com.valbetia.lifeblog.fragment.FragmentAbout;
import com.valbetia.lifeblog.fragment.FragmentDeleteMessages;
import com.valbetia.lifeblog.fragment.FragmentManageNotifications;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();
    private Context app;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshInstall();
        home = openHome(app);
    }

    /** The home screen of an app that has been through activation (its posts are not needed here). */
    static MainActivity openHome(Context app) {
        // With both flags set before the activity is built, MainActivity stays on home; the null
        // assert below confirms that no other screen was started.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("registrationComplete", true)
                .putBoolean("databaseCreated", true).apply();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(home).getNextStartedActivity());
        return home;
    }

    /** A tap on a drawer item, as NavigationView hands it on. */
    static void tap(MainActivity home, int id) {
        NavigationView nav = (NavigationView) home.findViewById(R.id.nav_view);
        // performIdentifierAction returns false when no item has that id or nothing handles it, so
        // the assert catches a missing or unhandled item.
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
    }

    @Test
    public void webPageItemsOpenTheirAddressInOpenWebsite() {
        // The three arrays are parallel: index i pairs a drawer item with the title and address
        // OpenWebsite must show, for example items[5] with "Contact Us" and the contact address.
        int[] items = {R.id.nav_website, R.id.nav_facebook, R.id.nav_google_plus, R.id.nav_linkedIn,
                R.id.nav_twitter, R.id.nav_contact_us};
        String[] titles = {"Website", "Facebook Page", "Google+ Page", "LinkedIn Page", "Twitter Page", "Contact Us"};
        String[] urls = {"http://www.company.example/life/", "https://www.facebook.com/examplecompany/",
                "https://plus.google.com/up/", "https://in.linkedin.com/company/examplecompany",
                "https://twitter.com/examplecompany?lang=en", "https://www.partner.example/contact-us/"};
        for (int i = 0; i < items.length; i++) {
            tap(home, items[i]);
            // These items start their page through the application's context, so the Intent is
            // read from the application's shadow, not the home activity's.
            Intent started = shadowOf((Application) app).getNextStartedActivity();
            assertEquals(OpenWebsite.class.getName(), started.getComponent().getClassName());
            // A real OpenWebsite is built from the started Intent, so the drawer's extras decide
            // the title and URL.
            OpenWebsite page = Robolectric.buildActivity(OpenWebsite.class, started).setup().get();
            assertEquals(titles[i], page.getTitle().toString());
            WebView web = (WebView) page.findViewById(R.id.WvOpenWebsite);
            assertEquals(urls[i], shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void withoutConnectionWebPagesToastAndLoadNothing() {
        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(home, R.id.nav_facebook);
        // No screen is started at all; only the toast appears.
        assertNull(shadowOf((Application) app).getNextStartedActivity());
        assertEquals("Connect to internet and try again", ShadowToast.getTextOfLatestToast());

        // the page itself, reached with the connection gone, loads nothing
        ShadowToast.reset();
        // The extras use the same keys the drawer sets, so the page can be opened directly.
        Intent intent = new Intent(app, OpenWebsite.class).putExtra("Website_address", "https://twitter.com/")
                .putExtra("SubleveName", "Twitter Page");
        OpenWebsite page = Robolectric.buildActivity(OpenWebsite.class, intent).setup().get();
        assertNull(shadowOf((WebView) page.findViewById(R.id.WvOpenWebsite)).getLastLoadedUrl());
        assertEquals("Connect to internet and try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareAppOffersTheShareTextAndStoreLink() {
        tap(home, R.id.nav_share);
        Intent chooser = shadowOf((Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send Intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Expected text: the share string, a newline, the store link, and a trailing newline.
        assertEquals(app.getString(R.string.share_text_for_app)
                        + "\nhttps://play.google.com/store/apps/details?id=com.valbetia.lifeblog\n",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensTheStorePageOrToastsWithoutAMarketApp() {
        tap(home, R.id.nav_rate);
        Intent market = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.valbetia.lifeblog", market.getDataString());

        shadowOf((Application) app).checkActivities(true);
        tap(home, R.id.nav_rate);
        assertNull(shadowOf(home).getNextStartedActivity());
        // The expected toast begins with a space, exactly as the app shows it.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void createdByOpensTheMakersAddress() {
        tap(home, R.id.nav_createdby_name);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The address comes from the about_string_4 resource, so the test follows whatever that
        // string holds.
        assertEquals(app.getString(R.string.about_string_4), view.getDataString());
    }

    @Test
    public void appItemsOpenTheirScreens() {
        // Parallel again: index i gives each item's expected screen class.
        int[] items = {R.id.nav_manage_notifications, R.id.nav_delete_messages, R.id.setting, R.id.nav_about};
        List<Class<? extends Activity>> screens = Arrays.asList(FragmentManageNotifications.class,
                FragmentDeleteMessages.class, Setting.class, FragmentAbout.class);
        for (int i = 0; i < items.length; i++) {
            tap(home, items[i]);
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
            // Each screen is also built from its Intent, so a crash in create, start or resume
            // fails the test.
            Robolectric.buildActivity(screens.get(i), started).setup();
        }
    }
}
