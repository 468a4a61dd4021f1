/*
 * Tests opening a post's comments and sending new ones. The detail screen's Comment item and a
 * home row's comment control both open CommentActivity for that post, and neither opens it without
 * a network connection. A post with no comments shows an empty message. SendCommentActivity posts
 * a filled form and then finishes, refuses an empty field without sending a request, and reports a
 * refused comment with an error toast. Results that arrive asynchronously are awaited with
 * TestSupport.waitFor before checking.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;


import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();
    /**
     * Set anew in setUp for every test.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.installWithBlog();
    }

    /** The row of the home screen's food section (Food, newest first: 304, 303, 302, 301). */
    private static View foodRow(MainActivity home, int position) {
        // An exact 4000 by 4000 measure lays out all four food rows, so a holder exists for any
        // position from 0 to 3; position 2 is post 302.
        RecyclerView list = (RecyclerView) home.findViewById(R.id.homePageRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static DetailActivity openFromHome(MainActivity home, int position) {
        foodRow(home, position).performClick();
        // The detail screen is built from the intent the row tap recorded.
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** CommentActivity's list once filled: "name|text" of each row, after checking each row shows a date. */
    private static String shownComments(Intent toComments) throws Exception {
        assertEquals(CommentActivity.class.getName(), toComments.getComponent().getClassName());
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, toComments).setup().get();
        final RecyclerView list = (RecyclerView) comments.findViewById(R.id.comment_list);
        // The adapter is set only once the comments have loaded, so its presence is the signal to
        // read the rows.
        assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null));
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertTrue(((TextView) row.findViewById(R.id.tvCommentDate)).getText().length() > 0);
            // Each row adds "author|text;" to the result, for example "Ben|Weighing the beans
            // changed everything for me.;".
            shown.append(((TextView) row.findViewById(R.id.tvCommentAuthor)).getText()).append('|')
                    .append(((TextView) row.findViewById(R.id.tvComment)).getText()).append(';');
        }
        return shown.toString();
    }

    @Test
    public void detailScreenCommentItemListsThatPostsComments() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 2 in the food section is post 302.
        DetailActivity detail = openFromHome(home, 2);
        detail.findViewById(R.id.Comment).performClick();
        assertEquals("Ben|Weighing the beans changed everything for me.;",
                shownComments(shadowOf(detail).getNextStartedActivity()));
    }

    @Test
    public void rowCommentControlListsThatPostsComments() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        foodRow(home, 2).findViewById(R.id.comment).performClick();
        Intent toComments = shadowOf(home).getNextStartedActivity();
        // The row control passes the post id as an int extra.
        assertEquals(302, toComments.getIntExtra("postId", 0));
        assertEquals("Ben|Weighing the beans changed everything for me.;", shownComments(toComments));
    }

    @Test
    public void withoutConnectionNeitherControlOpensComments() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DetailActivity detail = openFromHome(home, 2);
        // A null active network makes the app see no connection; the detail screen was opened
        // before this, so its own opening is not affected.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        foodRow(home, 2).findViewById(R.id.comment).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("Connect to internet and try again", ShadowToast.getTextOfLatestToast());
        // Resetting clears the row's toast, so the next assertion sees only the detail screen's
        // toast.
        ShadowToast.reset();

        detail.findViewById(R.id.Comment).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
        assertEquals("Connect to internet and try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postWithoutCommentsSaysSoAfterWaiting() throws Exception {
        // Post 303 has no comments, so the test waits for the empty text instead of for an
        // adapter.
        Intent intent = new Intent(app, CommentActivity.class).putExtra("postId", 303);
        final CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        assertTrue(TestSupport.waitFor(() -> comments.findViewById(R.id.empty_text).getVisibility() == View.VISIBLE));
        assertEquals("No comments yet", ShadowToast.getTextOfLatestToast());
        // No adapter is set when there are no comments.
        assertNull(((RecyclerView) comments.findViewById(R.id.comment_list)).getAdapter());
    }

    /**
     * Opens the comments for a post, taps add_comment and builds the form from the intent that tap
     * started.
     */
    private SendCommentActivity openSendComment(int postId) {
        Intent intent = new Intent(app, CommentActivity.class).putExtra("postId", postId);
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        comments.findViewById(R.id.add_comment).performClick();
        Intent toSend = shadowOf(comments).getNextStartedActivity();
        assertEquals(SendCommentActivity.class.getName(), toSend.getComponent().getClassName());
        return Robolectric.buildActivity(SendCommentActivity.class, toSend).setup().get();
    }

    private static void send(SendCommentActivity form, String name, String email, String text) {
        ((EditText) form.findViewById(R.id.input_name)).setText(name);
        ((EditText) form.findViewById(R.id.input_email)).setText(email);
        ((EditText) form.findViewById(R.id.input_content)).setText(text);
        form.findViewById(R.id.btnSend).performClick();
    }

    @Test
    public void sentCommentIsStoredUnderThatPostAndShows() throws Exception {
        // On success the toast appears first and the form then finishes, so both are awaited.
        final SendCommentActivity form = openSendComment(302);
        send(form, "Jane Doe", "jane@example.org", "Fresh beans & a scale: agreed.");
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("Your comment has been posted successfully. Awaiting moderation.", ShadowToast.getTextOfLatestToast());
        assertTrue(TestSupport.waitFor(form::isFinishing));

        // Reopening post 302 must list the sent comment after the existing one, which shows it is
        // stored under that post.
        Intent again = new Intent(app, CommentActivity.class).putExtra("postId", 302);
        assertEquals("Ben|Weighing the beans changed everything for me.;Jane Doe|Fresh beans & a scale: agreed.;",
                shownComments(again));
    }

    @Test
    public void emptyFieldSendsNothing() throws Exception {
        SendCommentActivity form = openSendComment(302);
        // The email field is left empty.
        send(form, "Jane", "", "Nice.");
        assertEquals("Please fill all the required(*) fields", ShadowToast.getTextOfLatestToast());
        // Advances the main looper by three seconds so any delayed finish or send would already
        // have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(!form.isFinishing());
        // No request to the blog server may contain "submit_comment".
        for (String uri : blog.server.requestedUris()) {
            assertTrue(uri, !uri.contains("submit_comment"));
        }
    }

    @Test
    public void refusedCommentGivesErrorToast() throws Exception {
        // The rule's server refuses comments for post 999.
        SendCommentActivity form = openSendComment(999);
        send(form, "Jane", "jane@example.org", "Nice.");
        // Opening post 999's comments may itself show a "No comments" toast, so the wait skips
        // that one and waits for the send result.
        assertTrue(TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
                && !ShadowToast.getTextOfLatestToast().startsWith("No comments")));
        assertEquals("Your comment has not been posted successfully", ShadowToast.getTextOfLatestToast());
    }
}
