/*
 * Checks the post table's storage rules through WordPressTableUtility on a fresh install, with no
 * server involved. It covers how many posts a category keeps and how bookmark flags are set and
 * read. The insert helper gives each post its own day, so newer posts get later timestamps.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.gms.ShadowGooglePlayServicesUtil;

@RunWith(RobolectricTestRunner.class)
public class PostStoreRulesTest {

    private Context app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshInstall();
    }

    /**
     * freshInstall registered a Play services implementation, and this class has no Blog rule to
     * reset it.
     */
    @After
    public void tearDown() {
        ShadowGooglePlayServicesUtil.reset();
    }

    /**
     * msgId fills the title, the URL and the last two id arguments. day becomes a zero-padded day
     * of month, so 7 gives "07" and timestamps sort by day.
     */
    private boolean insert(int msgId, int catId, int day, String bookmark) {
        return WordPressTableUtility.insertArticle(app, "Anna Berg", String.format("2026-01-%02d 10:00:00", day),
                "Post " + msgId, null, "http://www.blog-host.example/life/p" + msgId + "/", "<p>Body</p>",
                bookmark, catId, msgId, msgId);
    }

    @Test
    public void insertArticleKeepsTheNewest25UnbookmarkedOfACategoryAndTheBookmarkedOnes() {
        // Worked case: category 3 gets one bookmarked post (id 1, day 1) and 30 unbookmarked ones
        // (ids 2 to 31), and category 4 gets one post. Keeping the newest 25 unbookmarked leaves
        // ids 7 to 31 and drops the 5 oldest, 2 to 6. Bookmarked post 1 stays although it is the
        // oldest, which makes 26.
        assertTrue(insert(1, 3, 1, "Y"));
        assertTrue(insert(900, 4, 2, "N"));
        for (int day = 2; day <= 31; day++) {
            assertTrue(insert(day, 3, day, "N"));
        }
        assertEquals(26, WordPressTableUtility.getNumberOfArticlesCatWise(app, 3));
        assertEquals(1, WordPressTableUtility.getTitleCount(app, 1, 3));
        for (int day = 2; day <= 6; day++) {
            assertEquals("old post " + day + " kept", 0, WordPressTableUtility.getTitleCount(app, day, 3));
        }
        assertEquals(1, WordPressTableUtility.getTitleCount(app, 7, 3));
        assertEquals(1, WordPressTableUtility.getTitleCount(app, 31, 3));
        // Trimming category 3 leaves the other category's post alone.
        assertEquals(1, WordPressTableUtility.getNumberOfArticlesCatWise(app, 4));
    }

    @Test
    public void updateBookmarkIndChangesThatPostOnlyAndGetBookMarkIndReadsIt() {
        for (int msgId = 300; msgId <= 302; msgId++) {
            // Posts 300, 301 and 302 go into category 4 on days 1, 2 and 3.
            insert(msgId, 4, msgId - 299, "N");
        }
        // Update_Bookmark_Ind returns the value it stored.
        assertEquals("Y", WordPressTableUtility.Update_Bookmark_Ind(app, "Y", 301, 4));
        assertEquals("Y", WordPressTableUtility.getBookMarkInd(app, 301));
        assertEquals("N", WordPressTableUtility.getBookMarkInd(app, 300));
        assertEquals("N", WordPressTableUtility.getBookMarkInd(app, 302));
        Cursor bookmarked = WordPressTableUtility.getBookmarkedArticles(app);
        assertEquals(1, bookmarked.getCount());
        bookmarked.moveToFirst();
        assertEquals(301, bookmarked.getInt(bookmarked.getColumnIndex("MSG_ID")));

        // The flag is cleared with category 0 rather than 4, and the test still expects post 301
        // to change.
        assertEquals("N", WordPressTableUtility.Update_Bookmark_Ind(app, "N", 301, 0));
        assertEquals("N", WordPressTableUtility.getBookMarkInd(app, 301));
        assertEquals(0, WordPressTableUtility.getBookmarkedArticles(app).getCount());
    }
}
