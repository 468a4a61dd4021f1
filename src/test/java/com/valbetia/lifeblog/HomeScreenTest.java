/*
 * Tests the home screen's four sections. Each section shows at most four of its category's newest
 * posts. A row tap opens DetailActivity with that post's extras, and a section turned off in
 * Setting is hidden once home resumes. titles reads rows from each list's cursor adapter instead
 * of its views, and HomePageTest reuses it.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valbetia.lifeblog.activity.Setting;
import com.valbetia.lifeblog.adapters.RecyclerViewCursorAdapter;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();


    /** Titles of a section's rows, top to bottom. */
    static String titles(Activity home, int listId) {
        // Reading the adapter's cursor covers every item, including rows the RecyclerView has not
        // laid out.
        RecyclerViewCursorAdapter<?> adapter = (RecyclerViewCursorAdapter<?>) ((RecyclerView) home.findViewById(listId)).getAdapter();
        StringBuilder titles = new StringBuilder();
        // Titles are joined with "|" in adapter order, so the string also checks the order.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Cursor row = adapter.getItem(i);
            titles.append(i == 0 ? "" : "|").append(row.getString(row.getColumnIndex("TITLE")));
        }
        return titles.toString();
    }

    @Test
    public void sectionsShowFourNewestPostsAndRowOpensThatPost() throws Exception {
        Context app = TestSupport.installWithBlog();
        // a fifth, older fashion post is kept on the device
        WordPressTableUtility.insertArticle(app, "Lena Fischer", "2026-01-05 10:00:00", "Old Boots", null,
                "http://www.blog-host.example/life/old-boots/", "<p>Old.</p>", "N", 3, 200, 200);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling lets queued loading finish before the adapters are read.
        shadowOf(Looper.getMainLooper()).idle();

        // The extra "Old Boots" post is not in this list, so the four-row limit leaves it out.
        assertEquals("Shoes That Last|Caring for Wool|Colours for Winter|A Capsule Wardrobe in Ten Pieces",
                titles(home, R.id.SecondRecyclerView));
        assertEquals("Spices Worth Buying|Three Soups for Cold Days|Better Coffee at Home|Sunday Bread",
                titles(home, R.id.homePageRecyclerView));
        assertEquals("The Winter Solstice|Sleep and Memory|How Bees Find Flowers|Why the Sky Is Blue",
                titles(home, R.id.ThirdRecyclerView));
        assertEquals("A Reading List for the New Year|Learning to Say No|Small Habits, Big Changes",
                titles(home, R.id.FourthRecyclerView));

        RecyclerView science = (RecyclerView) home.findViewById(R.id.ThirdRecyclerView);
        // Position 1 is the second row; its expected extras are id "503" and its title.
        science.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("Main", detail.getStringExtra("Class"));
        // The message id is passed as a String extra.
        assertEquals("503", detail.getStringExtra("msgId"));
        assertEquals("Sleep and Memory", detail.getStringExtra("title"));
    }

    @Test
    public void sectionSwitchedOffInSettingIsHiddenOnReturn() throws Exception {
        TestSupport.installWithBlog();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.secondlinearlayout).getVisibility());

        // Pausing and stopping home, opening Setting, then restarting home mimics leaving and
        // returning, so the check runs after home's restart path.
        controller.pause().stop();
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // Tapping switch1 turns off the second section; the other three must stay visible.
        setting.findViewById(R.id.switch1).performClick();
        controller.restart().start().resume();

        assertEquals(View.GONE, home.findViewById(R.id.secondlinearlayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.firstlinearlayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.thirdlinearlayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.fourthlinearlayout).getVisibility());
    }
}
