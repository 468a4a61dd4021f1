/*
 * Tests that the home screen's section headers and the matching drawer items open the fashion,
 * food, science and self-development list screens. Each list must show every stored post of its
 * category, newest first, and tapping the last row must start DetailActivity with that post's
 * msgId and title. setUp adds an older fifth fashion post before building the home screen.
 * checkList consumes the intent started by the preceding tap and is shared by both tests.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;

import com.valbetia.lifeblog.activity.FashionList;
import com.valbetia.lifeblog.activity.Foodlist;
import com.valbetia.lifeblog.activity.Sciencelist;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CategoryListTest {

    /**
     * Expected titles in display order, joined by '|' in the form HomeScreenTest.titles returns;
     * FASHION ends with the added oldest post.
     */
    private static final String FASHION = "Shoes That Last|Caring for Wool|Colours for Winter|A Capsule Wardrobe in Ten Pieces|Old Boots";
    private static final String FOOD = "Spices Worth Buying|Three Soups for Cold Days|Better Coffee at Home|Sunday Bread";
    private static final String SCIENCE = "The Winter Solstice|Sleep and Memory|How Bees Find Flowers|Why the Sky Is Blue";
    private static final String SELF = "A Reading List for the New Year|Learning to Say No|Small Habits, Big Changes";

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();
    /**
     * Built after the extra insert, so the home screen's data includes the fifth fashion post.
     */
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        Context app = TestSupport.installWithBlog();
        // a fifth, older fashion post: the list shows every post, not the home screen's four
        WordPressTableUtility.insertArticle(app, "Lena Fischer", "2026-01-05 10:00:00", "Old Boots", null,
                "http://www.blog-host.example/life/old-boots/", "<p>Old.</p>", "N", 3, 200, 200);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the screen the home screen started, checks its list and taps its last row. */
    private void checkList(Class<?> listClass, String titles, String lastMsgId) {
        // getNextStartedActivity removes the intent it returns, so each call checks only the
        // screen started by the latest tap.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(listClass.getName(), open.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Activity list = Robolectric.buildActivity((Class<Activity>) listClass, open).setup().get();
        // Runs the work queued on the main looper so the list is filled before its titles are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(titles, HomeScreenTest.titles(list, R.id.recyclerview));

        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerview);
        int last = rows.getAdapter().getItemCount() - 1;
        // The last row may lie outside the laid-out area, and findViewHolderForAdapterPosition
        // returns null for rows that are not laid out, so the list scrolls and the looper idles
        // first.
        rows.scrollToPosition(last);
        shadowOf(Looper.getMainLooper()).idle();
        rows.findViewHolderForAdapterPosition(last).itemView.performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        // msgId travels as a String extra, for example "200" for the added fashion post.
        assertEquals(lastMsgId, detail.getStringExtra("msgId"));
        // The text after the last '|' is the last title, for example "Old Boots" for FASHION.
        assertEquals(titles.substring(titles.lastIndexOf('|') + 1), detail.getStringExtra("title"));
    }

    @Test
    public void sectionHeadersOpenTheirListsNewestFirstAndRowsOpenThePost() {
        // Each section uses its own view id for the control that opens its list.
        home.findViewById(R.id.fashion_tv).performClick();
        checkList(FashionList.class, FASHION, "200");
        home.findViewById(R.id.food_viewAll).performClick();
        checkList(Foodlist.class, FOOD, "301");
        home.findViewById(R.id.scienceTv).performClick();
        checkList(Sciencelist.class, SCIENCE, "501");
        home.findViewById(R.id.selfdevelopmentTv).performClick();
        checkList(SelfList.class, SELF, "601");
    }

    @Test
    public void drawerItemsOpenTheSameLists() {
        NavigationView drawer = (NavigationView) home.findViewById(R.id.nav_view);
        // The drawer's items are fed straight to onNavigationItemSelected rather than clicked.
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.fashion));
        checkList(FashionList.class, FASHION, "200");
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.food));
        checkList(Foodlist.class, FOOD, "301");
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.science));
        checkList(Sciencelist.class, SCIENCE, "501");
        home.onNavigationItemSelected(drawer.getMenu().findItem(R.id.SelfDevelopment));
        checkList(SelfList.class, SELF, "601");
    }
}
