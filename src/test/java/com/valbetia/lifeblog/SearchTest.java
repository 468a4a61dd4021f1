/*
 * Exercises search from the home toolbar through the Search screen to a post's detail, with the
 * Blog rule answering HTTP and installWithBlog storing the posts first. submitQuery returns
 * whatever activity the submit starts, or null when none starts, and the Search screen is then
 * built from that intent. The tests cover a query with two matches, one with none, and a submit
 * without a network connection.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valbetia.lifeblog.utils.Search;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();


    /** The query typed into the home screen's toolbar search box, submitted. */
    private static Intent submitQuery(MainActivity home, String query) {
        // The search box is an action view, so the menu item must be expanded before its
        // SearchView can take a query. Passing true to setQuery also submits it.
        MenuItem item = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().findItem(R.id.search);
        item.expandActionView();
        SearchView searchView = (SearchView) item.getActionView();
        searchView.setQuery(query, true);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void queryListsMatchingPostsAndTapOpensThatPost() throws Exception {
        TestSupport.installWithBlog();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toSearch = submitQuery(home, "coffee");
        assertEquals(Search.class.getName(), toSearch.getComponent().getClassName());

        final Search search = Robolectric.buildActivity(Search.class, toSearch).setup().get();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_list);
        // The adapter is set only once the search response has been delivered on the main looper.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        // Robolectric lays nothing out by itself. Measuring and laying out a 480 by 1600 area
        // makes the list bind rows, so getChildAt returns views.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        // Two posts match "coffee", in this order on screen.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("The Cafes of Vienna", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Better Coffee at Home", ((TextView) list.getChildAt(1).findViewById(R.id.tvTitle)).getText().toString());

        // Tapping the second row passes its position, 1, under the key "Postion", with "Search" as
        // the origin; DetailActivity uses these to show that result's title.
        list.getChildAt(1).performClick();
        Intent toDetail = shadowOf(search).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("Search", toDetail.getStringExtra("Class"));
        assertEquals(1, toDetail.getIntExtra("Postion", -1));
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, toDetail).setup().get();
        assertEquals("Better Coffee at Home", ((TextView) detail.findViewById(R.id.tvDetailTitle)).getText().toString());
    }

    @Test
    public void queryMatchingNothingSaysSo() throws Exception {
        TestSupport.installWithBlog();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Search search = Robolectric.buildActivity(Search.class, submitQuery(home, "zeppelin")).setup().get();
        // With no matches, the empty text is shown, a toast says so, and no adapter is ever set.
        assertTrue(TestSupport.waitFor(() -> search.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE));
        assertEquals("No results found", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) search.findViewById(R.id.search_list)).getAdapter());
        // The server's request log shows the query went out as the s parameter of the search
        // endpoint.
        assertTrue(blog.server.requestedUris().contains("http://www.blog-host.example/life/api/get_search_results/?s=zeppelin"));
    }

    @Test
    public void withoutConnectionSearchSaysNoConnectionAndOpensNothing() throws Exception {
        Context app = TestSupport.installWithBlog();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Connectivity is removed only after the home screen is built, so only the submit sees it
        // missing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // No activity starts; a toast reports the missing connection instead.
        assertNull(submitQuery(home, "coffee"));
        assertEquals("No Connection", ShadowToast.getTextOfLatestToast());
    }
}
