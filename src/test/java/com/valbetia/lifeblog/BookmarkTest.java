/*
 * Robolectric tests for bookmarking posts and listing the bookmarked ones. Bookmark controls on
 * home rows, on the detail screen's bottom bar and on its toolbar menu each toggle the stored
 * indicator between "Y" and "N", and swap the icon between bookmarkicon and wishlisticon. The
 * bookmarked messages screen lists exactly the posts still marked. Every test builds each next
 * screen from the intent Robolectric recorded for the previous one, and uses the list, msgId and
 * iconOf helpers for setup and checks.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetia.lifeblog.adapters.RecyclerViewCursorAdapter;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.utils.DataFetchFromJson;

import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest {

    /**
     * JUnit applies this rule around every test in the class.
     */
    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();


    /**
     * Measures and lays out the list in a 1080 by 4000 frame so its rows are bound; without a
     * layout pass the RecyclerView has no children, and getChildAt returns null.
     */
    private static RecyclerView list(android.app.Activity activity, int id) {
        RecyclerView list = (RecyclerView) activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /**
     * Reads the MSG_ID column from the cursor the adapter returns for that row, so tests can match
     * a row to its stored post.
     */
    private static int msgId(RecyclerView list, int row) {
        Cursor c = ((RecyclerViewCursorAdapter<?>) list.getAdapter()).getItem(row);
        return c.getInt(c.getColumnIndex("MSG_ID"));
    }

    /**
     * Robolectric's drawable shadow records the resource id the drawable was loaded from, so icons
     * can be compared with R.drawable ids.
     */
    private static int iconOf(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void homeRowBookmarksAreListedInBookmarkedMessagesAndOpen() throws Exception {
        Context app = TestSupport.installWithBlog();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] lists = {R.id.homePageRecyclerView, R.id.SecondRecyclerView, R.id.ThirdRecyclerView, R.id.FourthRecyclerView};
        // Each home section uses its own id for the bookmark control, so marks[i] must stay paired
        // with lists[i].
        int[] marks = {R.id.image_bookmark, R.id.image_bookmark, R.id.wishlist, R.id.bookmark_image};
        Set<Integer> bookmarked = new HashSet<>();
        ImageView mark = null;
        int msg = 0;
        // Bookmarks the second row (row 1) of each of the four sections; after the loop, mark and
        // msg still refer to the fourth section's row.
        for (int i = 0; i < 4; i++) {
            RecyclerView list = list(home, lists[i]);
            msg = msgId(list, 1);
            mark = (ImageView) list.getChildAt(1).findViewById(marks[i]);
            mark.performClick();
            assertEquals("Y", WordPressTableUtility.getBookMarkInd(app, msg));
            assertEquals(R.drawable.bookmarkicon, iconOf(mark.getDrawable()));
            bookmarked.add(msg);
        }
        // A second tap on the fourth section's control unmarks it, so the expected set ends with
        // the three posts from the other sections.
        mark.performClick();
        assertEquals("N", WordPressTableUtility.getBookMarkInd(app, msg));
        assertEquals(R.drawable.wishlisticon, iconOf(mark.getDrawable()));
        bookmarked.remove(msg);

        // Robolectric records the started activity instead of launching it, so the bookmarks
        // screen is built from that intent.
        shadowOf(home).clickMenuItem(R.id.bookmarked_messages);
        Intent toBookmarks = shadowOf(home).getNextStartedActivity();
        assertEquals(BookmarkedMessages.class.getName(), toBookmarks.getComponent().getClassName());
        BookmarkedMessages screen = Robolectric.buildActivity(BookmarkedMessages.class, toBookmarks).setup().get();
        RecyclerView list = list(screen, R.id.bookmark_list);
        Set<Integer> listed = new HashSet<>();
        // Compared as sets, so the row order on the bookmarks screen does not matter, and a post
        // shown in two sections counts once.
        for (int row = 0; row < list.getAdapter().getItemCount(); row++) {
            listed.add(msgId(list, row));
        }
        assertEquals(bookmarked, listed);

        // The title is read before the tap so it can be compared with the detail screen's title.
        Cursor first = ((RecyclerViewCursorAdapter<?>) list.getAdapter()).getItem(0);
        String title = first.getString(first.getColumnIndex("TITLE"));
        list.getChildAt(0).performClick();
        Intent toDetail = shadowOf(screen).getNextStartedActivity();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, toDetail).setup().get();
        assertEquals(title, ((TextView) detail.findViewById(R.id.tvDetailTitle)).getText().toString());
    }

    @Test
    public void detailBottomBarAndMenuToggleTheBookmarkAndItsIcon() throws Exception {
        Context app = TestSupport.installWithBlog();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 of the second section is opened, and its message id is the one whose indicator is
        // checked.
        RecyclerView row = list(home, R.id.SecondRecyclerView);
        int msg = msgId(row, 0);
        row.getChildAt(0).performClick();
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        BottomNavigationView bar = (BottomNavigationView) detail.findViewById(R.id.navigation);
        MenuItem barItem = bar.getMenu().findItem(R.id.Bookmark);
        // The click goes to the bottom bar's item view, while the icon is read from the matching
        // MenuItem.
        bar.findViewById(R.id.Bookmark).performClick();
        assertEquals("Y", WordPressTableUtility.getBookMarkInd(app, msg));
        assertEquals(R.drawable.bookmarkicon, iconOf(barItem.getIcon()));
        // Both toggles end on "N", so the toolbar check below starts from an unmarked post.
        bar.findViewById(R.id.Bookmark).performClick();
        assertEquals("N", WordPressTableUtility.getBookMarkInd(app, msg));
        assertEquals(R.drawable.wishlisticon, iconOf(barItem.getIcon()));

        MenuItem menuItem = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.Bookmark);
        // The toolbar item is driven through onOptionsItemSelected directly rather than by a
        // click.
        detail.onOptionsItemSelected(menuItem);
        assertEquals("Y", WordPressTableUtility.getBookMarkInd(app, msg));
        assertEquals(R.drawable.bookmarkicon, iconOf(menuItem.getIcon()));
        detail.onOptionsItemSelected(menuItem);
        assertEquals("N", WordPressTableUtility.getBookMarkInd(app, msg));
        assertEquals(R.drawable.wishlisticon, iconOf(menuItem.getIcon()));
    }

    @Test
    public void bookmarkingASearchResultThatIsNotStoredStoresItBookmarked() throws Exception {
        // The search waits until exactly two posts have come back before the first result's id is
        // used.
        Context app = TestSupport.freshInstall();
        DataFetchFromJson.getSearchRequest("coffee");
        assertTrue(TestSupport.waitFor(() -> DataFetchFromJson.getPost().size() == 2));
        int msg = DataFetchFromJson.getPost().get(0).getMsgId();
        // The extras ask DetailActivity for search result 0; the "Postion" key is spelled as the
        // activity reads it.
        Intent open = new Intent(app, DetailActivity.class).putExtra("Class", "Search").putExtra("Postion", 0);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();

        View bookmark = ((BottomNavigationView) detail.findViewById(R.id.navigation)).findViewById(R.id.Bookmark);
        bookmark.performClick();
        // A count of 1 shows that bookmarking stored the post, which was not stored before.
        assertEquals(1, WordPressTableUtility.getTitleCountBookMark(app, msg));
        assertEquals("Y", WordPressTableUtility.getBookMarkInd(app, msg));
        // This count shows the bookmark query now finds this single post.
        assertEquals(1, WordPressTableUtility.getBookmarkedArticles(app).getCount());

        // a second tap takes the bookmark off again
        bookmark.performClick();
        assertEquals("N", WordPressTableUtility.getBookMarkInd(app, msg));
        assertEquals(0, WordPressTableUtility.getBookmarkedArticles(app).getCount());
    }

    @Test
    public void homeRowWhosePostWasClearedMeanwhileBookmarksAndUnbookmarks() throws Exception {
        Context app = TestSupport.installWithBlog();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView[] shown = {list(home, R.id.homePageRecyclerView), list(home, R.id.SecondRecyclerView),
                list(home, R.id.ThirdRecyclerView)};
        int[] marks = {R.id.image_bookmark, R.id.image_bookmark, R.id.wishlist};
        // the stored posts are cleared while the home screen still shows them
        WordPressTableUtility.QueryDBClearBlogPosts(app, 0);
        for (int i = 0; i < 3; i++) {
            RecyclerView list = shown[i];
            int msg = msgId(list, 0);
            ImageView mark = (ImageView) list.getChildAt(0).findViewById(marks[i]);
            mark.performClick();
            assertEquals("Y", WordPressTableUtility.getBookMarkInd(app, msg));
            mark.performClick();
            assertEquals("N", WordPressTableUtility.getBookMarkInd(app, msg));
            assertEquals(R.drawable.wishlisticon, iconOf(mark.getDrawable()));
        }
    }

    @Test
    public void bookmarkRowReusedForABookmarkWithoutStoredImageDropsTheEarlierPicture() throws Exception {
        Context app = TestSupport.installWithBlog();
        // Marks posts 204 and 203 as bookmarked.
        WordPressTableUtility.Update_Bookmark_Ind(app, "Y", 204, 3);
        WordPressTableUtility.Update_Bookmark_Ind(app, "Y", 203, 3);
        // only the newer bookmark has its thumbnail stored
        Cursor newer = WordPressTableUtility.getBookmarkedArticles(app);
        newer.moveToFirst();
        String url = newer.getString(newer.getColumnIndex("IMG_URL"));
        newer.close();
        // Creates an empty file named "img" plus the URL with every '/' replaced by 'a', the file
        // name the cached thumbnail is looked up under, so only the first bookmarked row has an
        // image.
        new FileOutputStream(app.getFilesDir() + "/img" + url.replace('/', 'a')).close();

        BookmarkedMessages screen = Robolectric.buildActivity(BookmarkedMessages.class).setup().get();
        RecyclerView list = list(screen, R.id.bookmark_list);
        // The holder for position 0 shows the newer bookmark, which has a cached picture.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        ImageView image = (ImageView) row.itemView.findViewById(R.id.ivImage);
        assertNotNull(image.getDrawable());
        // the row is reused for the older bookmark on a slow network
        list.getAdapter().bindViewHolder(row, 1);
        assertNull(image.getDrawable());
    }
}
