/*
 * Tests sharing a post and reading it aloud, from the home list and from DetailActivity. setUp
 * stores the posts, builds the home screen and lays out its second list so its rows exist.
 * openFirstPost taps the first row and builds the detail screen from the intent that tap starts.
 * Text-to-speech runs through ShadowTextToSpeech, so each voice test calls the init listener
 * itself and then reads what was spoken.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valbetia.lifeblog.adapters.RecyclerViewCursorAdapter;

import java.util.Locale;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareAndVoiceTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();
    private MainActivity home;
    private RecyclerView fashion;

    @Before
    public void setUp() throws Exception {
        TestSupport.installWithBlog();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list of the home screen's second section; its first row is the post that
        // openFirstPost opens.
        fashion = (RecyclerView) home.findViewById(R.id.SecondRecyclerView);
        // A 1080 by 4000 layout makes the list bind its rows, so getChildAt(0) returns a view.
        fashion.measure(0, 0);
        fashion.layout(0, 0, 1080, 4000);
    }

    /** The newest Fashion post, 204, whose body holds a ';'. */
    private DetailActivity openFirstPost() {
        fashion.getChildAt(0).performClick();
        return Robolectric.buildActivity(DetailActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    private static void assertSharedPost(Activity from, String postUrl) {
        // Sharing goes through a chooser wrapping an ACTION_SEND intent, whose text must hold both
        // the post URL and the app's name.
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains(postUrl) && text.contains(from.getString(R.string.app_name)));
    }

    @Test
    public void rowAndDetailShareThePostsUrlWithTheAppsName() {
        // The expected URL comes from the adapter's cursor at row 0, the same row the first child
        // shows.
        Cursor row = ((RecyclerViewCursorAdapter<?>) fashion.getAdapter()).getItem(0);
        String postUrl = row.getString(row.getColumnIndex("POST_URL"));
        // Three share entry points are checked against the same URL: the row's button, the detail
        // screen's bottom bar and its options menu.
        fashion.getChildAt(0).findViewById(R.id.share).performClick();
        assertSharedPost(home, postUrl);

        DetailActivity detail = openFirstPost();
        ((BottomNavigationView) detail.findViewById(R.id.navigation)).findViewById(R.id.share).performClick();
        assertSharedPost(detail, postUrl);
        shadowOf(detail).clickMenuItem(R.id.share);
        assertSharedPost(detail, postUrl);
    }

    @Test
    public void voiceReadsTitleAndWholeBodyAndASecondTapStops() {
        DetailActivity detail = openFirstPost();
        View voice = ((BottomNavigationView) detail.findViewById(R.id.navigation)).findViewById(R.id.Voice);
        voice.performClick();
        assertEquals("Reading text is going to start", ShadowToast.getTextOfLatestToast());
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Availability is added before init, so the language check in the init callback passes and
        // the text is spoken.
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // The spoken text starts with the title and includes both checked body sentences, the
        // first of which holds a ';'.
        String spoken = tts.getLastSpokenText();
        assertTrue(spoken, spoken.startsWith("Shoes That Last"));
        assertTrue(spoken, spoken.contains("Leather soles can be replaced; glued soles cannot."));
        assertTrue(spoken, spoken.contains("Look at the welt before you buy."));

        // A second tap on the same item stops speech and shuts the engine down.
        voice.performClick();
        assertTrue(tts.isStopped());
        assertTrue(tts.isShutdown());
        assertEquals("Reading is stopped", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void voiceWithoutTheLanguageSaysSoAndReadsNothing() {
        DetailActivity detail = openFirstPost();
        // No language is made available this time, and reading starts from the options menu rather
        // than the bottom bar.
        shadowOf(detail).clickMenuItem(R.id.Voice);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Nothing is spoken; only the toast reports the unsupported language.
        assertNull(tts.getLastSpokenText());
        assertEquals("This language is not supported", ShadowToast.getTextOfLatestToast());
    }
}
