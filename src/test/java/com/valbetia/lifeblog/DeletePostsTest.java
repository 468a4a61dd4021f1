/*
 * Tests the delete-posts screen FragmentDeleteMessages, which is built as an activity. Its Clear
 * button stays disabled until a choice is made, and the No button starts nothing. Yes starts a
 * "delete_blog_posts" service intent carrying the count of posts to keep. Running
 * OtherPreferenceIntentService on that intent removes unbookmarked posts beyond the count, along
 * with their cached thumbnails, while bookmarked posts and their images stay.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.Button;

import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.fragment.FragmentDeleteMessages;
import com.valbetia.lifeblog.services.OtherPreferenceIntentService;
import com.valbetia.lifeblog.utils.Utility;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DeletePostsTest {

    /**
     * Image URL prefix for stored posts; cacheImage builds the same URLs.
     */
    private static final String UPLOADS = "http://www.blog-host.example/life/wp-content/uploads/";

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();
    private Context app;
    /**
     * Assigned in each test before clearAndConfirm is used.
     */
    private FragmentDeleteMessages screen;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshInstall();
    }

    /** The thumbnail as the app caches it (Utility.callFresco, ImageDownloadIntentService). */
    private String cacheImage(int postId) {
        String name = "img" + (UPLOADS + postId + ".png").replace('/', 'a');
        Utility.saveFile(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), name);
        return name;
    }

    /** Clear, then the confirmation's Yes; the started service is run as the device would. Returns its number. */
    private int clearAndConfirm() throws Exception {
        // Runs one confirm cycle on the option already chosen.
        Button clear = (Button) screen.findViewById(R.id.clear);
        assertTrue(clear.isEnabled());
        clear.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clear is disabled again after the confirmation.
        assertFalse(clear.isEnabled());
        Intent intent = shadowOf(screen).getNextStartedService();
        assertEquals("delete_blog_posts", intent.getAction());
        // Robolectric records the started service rather than running it, so the test builds the
        // service and calls its protected onHandleIntent by reflection.
        ReflectionHelpers.callInstanceMethod(Robolectric.buildIntentService(OtherPreferenceIntentService.class, intent)
                .create().get(), "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class, intent));
        // Returns -1 if the intent has no count.
        return intent.getIntExtra("noOfMessages", -1);
    }

    @Test
    public void deleteAllKeepsOnlyBookmarkedPostsAndTheirImages() throws Exception {
        TestSupport.installWithBlog();
        WordPressTableUtility.Update_Bookmark_Ind(app, "Y", 101, 1);
        String kept = cacheImage(101);
        String dropped = cacheImage(102);

        screen = Robolectric.buildActivity(FragmentDeleteMessages.class).setup().get();
        Button clear = (Button) screen.findViewById(R.id.clear);
        // Clear starts disabled while no option is chosen.
        assertFalse(clear.isEnabled());

        screen.findViewById(R.id.All_Messages).performClick();
        clear.performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedService());

        // "All messages" sends a count of 0, and only bookmarked post 101 survives.
        assertEquals(0, clearAndConfirm());
        assertEquals(1, WordPressTableUtility.getNumberOfArticles(app));
        assertEquals("Y", WordPressTableUtility.getBookMarkInd(app, 101));
        assertTrue(Utility.isfileExist(app, kept));
        assertFalse(Utility.isfileExist(app, dropped));
    }

    @Test
    public void keepingTheLatestDropsOnlyOlderUnbookmarkedPosts() throws Exception {
        // 60 stored posts over three categories (each keeps at most 25), post 1 the oldest, post 60 the newest
        for (int id = 1; id <= 60; id++) {
            // For ids 1 to 60, the date rises with id: day 1 + id/24 and hour id%24, so id 23 is
            // 01-01 23:00 and id 24 is 01-02 00:00. Categories cycle through 1 to 3 with 20 posts
            // each, only post 1 is bookmarked, and each post's message id equals its id.
            WordPressTableUtility.insertArticle(app, "A", String.format("2026-01-%02d %02d:00:00", 1 + id / 24, id % 24),
                    "Post " + id, UPLOADS + id + ".png", "u", "c", id == 1 ? "Y" : "N", 1 + id % 3, id, 0);
        }
        String bookmarked = cacheImage(1);
        String old = cacheImage(10);
        String recent = cacheImage(11);
        screen = Robolectric.buildActivity(FragmentDeleteMessages.class).setup().get();

        screen.findViewById(R.id.Delete_100_msg).performClick();
        // Keeping 100 of 60 posts deletes nothing.
        assertEquals(100, clearAndConfirm());
        assertEquals(60, WordPressTableUtility.getNumberOfArticles(app));

        screen.findViewById(R.id.Delete_50_msg).performClick();
        // Keeping 50 leaves posts 11 to 60, which are the newest, plus bookmarked post 1: 51 in
        // all, with post 10 the newest one removed.
        assertEquals(50, clearAndConfirm());
        assertEquals(51, WordPressTableUtility.getNumberOfArticles(app));
        assertEquals(0, WordPressTableUtility.getTitleCountBookMark(app, 10));
        assertEquals(1, WordPressTableUtility.getTitleCountBookMark(app, 11));
        assertEquals(1, WordPressTableUtility.getTitleCountBookMark(app, 1));
        assertTrue(Utility.isfileExist(app, bookmarked));
        assertFalse(Utility.isfileExist(app, old));
        assertTrue(Utility.isfileExist(app, recent));
    }
}
