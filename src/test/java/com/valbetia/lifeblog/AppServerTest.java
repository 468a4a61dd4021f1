/*
 * Robolectric tests of the calls to the app server, run against the server that the
 * TestSupport.Blog rule provides. Feedback is sent by running OtherPreferenceIntentService
 * directly with the Send_Feedback_Message action. Token registration is triggered by opening
 * MainActivity on a fresh install and building GcmActivation from the intent it starts. Each test
 * checks the request bodies the server recorded and the preference flags that mark a call as
 * accepted, both when the server accepts and when it refuses.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;

import com.google.firebase.iid.FirebaseInstanceId;
import com.valbetia.lifeblog.services.OtherPreferenceIntentService;
import com.valbetia.lifeblog.utils.Utility;

import java.net.URLEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppServerTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();


    @Test
    public void feedbackReachesTheAppServer() throws Exception {
        Context app = TestSupport.installWithBlog();
        sendFeedback(app);
        assertEquals(1, blog.server.appServerRequests("feedback").size());
        String body = blog.server.appServerRequests("feedback").get(0);
        // The body keeps the field order macId, message, name, and the values are form-encoded:
        // spaces become +, the comma %2C and the exclamation mark %21.
        assertEquals("macId=" + URLEncoder.encode(Utility.getMacId(app), "UTF-8")
                + "&message=Nice+posts%2C+thanks%21&name=Ana+Lima", body);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("feedbackSent", false));
    }

    @Test
    public void refusedFeedbackIsNotMarkedSent() throws Exception {
        Context app = TestSupport.installWithBlog();
        // Refusal is switched on before sending, and the request still arrives once.
        blog.server.setAppServerAccepts(false);
        sendFeedback(app);
        assertEquals(1, blog.server.appServerRequests("feedback").size());
        // The default is true, so this check passes only if the service explicitly stored false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("feedbackSent", true));
    }

    @Test
    public void activationRegistersThePushToken() throws Exception {
        Context app = activate();
        // Registration goes through the Volley queue, so the test waits for the flag instead of
        // reading it at once.
        assertTrue(TestSupport.waitFor(() -> settings(app).getBoolean("sentTokenToServer", false)));
        assertEquals(1, blog.server.appServerRequests("register_token").size());
        String body = blog.server.appServerRequests("register_token").get(0);
        // Only substrings are checked here, so the order of the fields does not matter.
        assertTrue(body, body.contains("token=" + FirebaseInstanceId.getInstance().getToken()));
        assertTrue(body, body.contains("otp=123456"));
        assertTrue(body, body.contains("macId=" + URLEncoder.encode(Utility.getMacId(app), "UTF-8")));
    }

    @Test
    public void firstStartOfflineRegistersThePushTokenOnTryAgain() throws Exception {
        Context app = TestSupport.freshInstall();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The online network info is kept so it can be restored later, and clearing the active
        // network makes the first start offline.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        GcmActivation activation = Robolectric.buildActivity(GcmActivation.class,
                shadowOf(first).getNextStartedActivity()).setup().get();
        Button tryAgain = (Button) activation.findViewById(R.id.tryAgain);
        // An offline start must show the try-again button.
        assertEquals(View.VISIBLE, tryAgain.getVisibility());

        // The network is restored before the click, so the retry can reach the server.
        shadowOf(connectivity).setActiveNetworkInfo(online);
        tryAgain.performClick();
        assertTrue(TestSupport.waitFor(() -> settings(app).getBoolean("sentTokenToServer", false)));
        String body = blog.server.appServerRequests("register_token").get(0);
        assertTrue(body, body.contains("token=" + FirebaseInstanceId.getInstance().getToken()));
        assertTrue(body, body.contains("otp=123456"));
    }

    @Test
    public void refusedTokenIsNotMarkedSent() throws Exception {
        blog.server.setAppServerAccepts(false);
        Context app = activate();
        // The test first waits for the request to arrive. The wait for registrationComplete
        // ignores its result, so a timeout there does not fail the test before the token flag is
        // checked.
        assertTrue(TestSupport.waitFor(() -> !blog.server.appServerRequests("register_token").isEmpty()));
        TestSupport.waitFor(() -> settings(app).getBoolean("registrationComplete", false));
        assertFalse(settings(app).getBoolean("sentTokenToServer", false));
    }

    private static SharedPreferences settings(Context app) {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** A new install opens the app, which goes through activation. */
    private static Context activate() throws Exception {
        Context app = TestSupport.freshInstall();
        // On a fresh install, MainActivity starts GcmActivation; that intent is taken from the
        // shadow and used to build the activity.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toActivation = shadowOf(first).getNextStartedActivity();
        Robolectric.buildActivity(GcmActivation.class, toActivation).setup();
        return app;
    }

    private static void sendFeedback(Context app) {
        Intent intent = new Intent(app, OtherPreferenceIntentService.class).setAction("Send_Feedback_Message")
                .putExtra("name", "Ana Lima").putExtra("messageBody", "Nice posts, thanks!");
        // handleIntent runs onHandleIntent on the test thread, so the blocking server call
        // finishes before the assertions run.
        Robolectric.buildIntentService(OtherPreferenceIntentService.class, intent).create().handleIntent();
    }
}
