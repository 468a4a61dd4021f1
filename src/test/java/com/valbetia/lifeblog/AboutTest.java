/*
 * A Robolectric test of the About screen, reached from the home drawer. It opens home on a fresh
 * install, taps the about entry, and builds FragmentAbout from the intent that tap started. It
 * then checks the toolbar title and the version, heading, link and credit texts against fixed
 * strings.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.valbetia.lifeblog.fragment.FragmentAbout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();


    @Test
    public void aboutShowsVersionHeadingAndLinks() throws Exception {
        // The test follows the real navigation path instead of starting FragmentAbout directly, so
        // the drawer wiring is exercised too.
        MainActivity home = DrawerTest.openHome(TestSupport.freshInstall());
        DrawerTest.tap(home, R.id.nav_about);
        Intent started = shadowOf(home).getNextStartedActivity();
        FragmentAbout about = Robolectric.buildActivity(FragmentAbout.class, started).setup().get();

        assertEquals("About", ((Toolbar) about.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals("Version 1.0", text(about, R.id.version));
        // The heading is compared with the string resource rather than a literal, so a change to
        // the text does not break this check.
        assertEquals(about.getString(R.string.about_string_1), text(about, R.id.tvHeading));
        assertEquals("Read the blog online at www.company.example/life", text(about, R.id.tvURL));
        assertEquals("Made by Example Company", text(about, R.id.tvValbeTiaUrl));
    }

    private static String text(FragmentAbout about, int id) {
        return ((TextView) about.findViewById(id)).getText().toString();
    }
}
