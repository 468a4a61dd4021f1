/*
 * Checks the category Setting screen: its four switches are stored in SharedPrefrences and read
 * back, and the last switch still on cannot be turned off. It runs on a fresh install without a
 * server and resets the Play services shadow itself when done.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v7.widget.SwitchCompat;

import com.valbetia.lifeblog.activity.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.gms.ShadowGooglePlayServicesUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Switch ids, in the same order as the flags that stored() returns.
     */
    private static final int[] SWITCHES = {R.id.switch1, R.id.switch2, R.id.switch3, R.id.switch4};

    private static SwitchCompat[] open() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        SwitchCompat[] switches = new SwitchCompat[4];
        for (int i = 0; i < 4; i++) {
            switches[i] = (SwitchCompat) setting.findViewById(SWITCHES[i]);
        }
        return switches;
    }

    private static boolean[] stored(Context app) {
        // Reads the four category flags in SWITCHES order, the same values the home screen reads.
        SharedPrefrences prefs = SharedPrefrences.getsharedprefInstance(app);
        return new boolean[] {prefs.getfashionsetting(), prefs.getfoodsetting(), prefs.getsciencesetting(),
                prefs.getselfdevelopmentsetting()};
    }

    @Test
    public void switchesAreStoredAndReadBackAndTheLastOneStaysOn() throws Exception {
        Context app = TestSupport.freshInstall();
        try {
            SwitchCompat[] switches = open();
            for (SwitchCompat s : switches) {
                assertTrue(s.isChecked());
            }
            // Turning two of the four off is allowed and shows no toast.
            switches[0].performClick();
            switches[2].performClick();
            assertFalse(switches[0].isChecked());
            assertNull(ShadowToast.getTextOfLatestToast());

            // read back by a new Setting screen and by the stored preferences the home screen reads
            switches = open();
            // After switches 0 and 2 are turned off, switches 1 and 3 stay on.
            boolean[] expected = {false, true, false, true};
            for (int i = 0; i < 4; i++) {
                assertEquals(expected[i], switches[i].isChecked());
                assertEquals(expected[i], stored(app)[i]);
            }

            // Once switch 3 is off, switch 1 is the only one on, so clicking it is refused. It
            // stays checked, stays stored as true, and the select_category toast appears.
            switches[3].performClick();
            switches[1].performClick();
            assertTrue("the last switch that is on went off", switches[1].isChecked());
            assertTrue(stored(app)[1]);
            assertEquals(app.getString(R.string.select_category), ShadowToast.getTextOfLatestToast());

            // Turning a switch on is accepted; switch 3 stays off from the step before.
            switches[2].performClick();
            assertTrue(switches[2].isChecked());
            assertTrue(stored(app)[2]);
            assertFalse(stored(app)[3]);
        } finally {
            ShadowGooglePlayServicesUtil.reset();
        }
    }
}
