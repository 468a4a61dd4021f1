/*
 * Follows a new install end to end. The first MainActivity hands over to GcmActivation and
 * finishes, then activation later starts MainActivity again. By then registration is flagged and
 * the category and post tables are filled. The second MainActivity must stay on home and show all
 * four sections with rows.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valbetia.lifeblog.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();


    @Test
    public void newInstallGoesThroughActivationBackToFilledHome() throws Exception {
        final Context app = TestSupport.freshInstall();

        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toActivation = shadowOf(first).getNextStartedActivity();
        assertEquals(GcmActivation.class.getName(), toActivation.getComponent().getClassName());
        assertTrue(first.isFinishing());

        final GcmActivation activation = Robolectric.buildActivity(GcmActivation.class, toActivation).setup().get();
        // Activation hands over asynchronously; peek waits without consuming the Intent, which
        // getNextStartedActivity then takes.
        assertTrue("activation did not hand over to MainActivity",
                TestSupport.waitFor(() -> shadowOf(activation).peekNextStartedActivity() != null));
        Intent toHome = shadowOf(activation).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toHome.getComponent().getClassName());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("registrationComplete", false));
        // At handover there are six categories and at least one post, but not yet every post.
        assertEquals(6, CategoryTableUtitlity.getNumberOfCategories(app));
        assertTrue(WordPressTableUtility.getNumberOfArticles(app) > 0);

        // every category's posts have arrived
        assertTrue(TestSupport.waitFor(() -> WordPressTableUtility.getNumberOfArticles(app) == 21));
        MainActivity home = Robolectric.buildActivity(MainActivity.class, toHome).setup().get();
        // Null means this home screen no longer sends the user to activation.
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        // Parallel arrays: section layout i holds list i.
        int[] sections = {R.id.firstlinearlayout, R.id.secondlinearlayout, R.id.thirdlinearlayout, R.id.fourthlinearlayout};
        int[] lists = {R.id.homePageRecyclerView, R.id.SecondRecyclerView, R.id.ThirdRecyclerView, R.id.FourthRecyclerView};
        for (int i = 0; i < 4; i++) {
            assertEquals(View.VISIBLE, home.findViewById(sections[i]).getVisibility());
            RecyclerView list = (RecyclerView) home.findViewById(lists[i]);
            assertNotNull(list.getAdapter());
            assertTrue(list.getAdapter().getItemCount() > 0);
        }
    }
}
