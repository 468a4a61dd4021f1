/*
 * Tests the home screen's back handling. With the drawer closed, back shows an exit dialog whose
 * yes button finishes the activity; with the drawer open, back only closes the drawer. Home comes
 * from DrawerTest.openHome on a fresh install, so no activation screen is started first.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;


import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitDialogTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        home = DrawerTest.openHome(TestSupport.freshInstall());
    }

    @Test
    public void backAsksToExitAndYesClosesTheApp() {
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the dialog alone must not finish the activity; only the yes button does.
        assertFalse(home.isFinishing());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backWithTheDrawerOpenClosesTheDrawerFirst() {
        DrawerLayout drawer = (DrawerLayout) home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START);
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        home.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // No dialog appears, because this back press was spent on closing the drawer.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
    }

    /** Runs the drawer's slide to its end, as the frames a device draws would (computeScroll). */
    private static void settle(DrawerLayout drawer) {
        // Twenty 50 ms steps give one second of simulated time; after each step computeScroll
        // moves the drawer's scroller on, as a drawn frame would.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawer.computeScroll();
        }
    }
}
