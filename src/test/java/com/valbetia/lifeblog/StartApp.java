/*
 * Runs the whole first-start flow against BlogServer and saves PNG screenshots along the way. On a
 * fresh install MainActivity starts GcmActivation, which is built from the recorded intent,
 * pictured once posts start arriving, and must itself start the next screen. The home screen is
 * then built visible from that intent and pictured twice: once as the window, and once as the
 * scrolling content at full height.
 */
package com.valbetia.lifeblog;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.stubserver.BlogServer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.gms.ShadowGooglePlayServicesUtil;

/**
 * Starts the app as on a new install, with Robolectric as its host: the README's start command runs it
 * (its name keeps it out of the plain test run). Screens go to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Started by hand rather than through the Blog rule; the finally block stops it and resets
        // the Play services shadow.
        BlogServer server = BlogServer.start();
        try {
            TestSupport.freshInstall();
            Activity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent toActivation = shadowOf(launcher).getNextStartedActivity();
            final Activity activation = Robolectric.buildActivity(GcmActivation.class, toActivation).setup().get();
            // The result is not checked, so after the 30 s limit the picture is taken anyway.
            TestSupport.waitFor(() -> WordPressTableUtility.getNumberOfArticles(activation) > 0);
            screen(activation, "activation");
            // Only this wait fails the run, which happens when activation never starts another
            // activity.
            if (!TestSupport.waitFor(() -> shadowOf(activation).peekNextStartedActivity() != null)) {
                throw new AssertionError("activation did not finish");
            }
            Intent toHome = shadowOf(activation).getNextStartedActivity();
            // Waits for all 21 posts before home is built, so home's lists read a full store.
            TestSupport.waitFor(() -> WordPressTableUtility.getNumberOfArticles(activation) == 21);
            // visible() attaches the window, so views get sizes and can be drawn.
            Activity home = Robolectric.buildActivity(MainActivity.class, toHome).setup().visible().get();
            // let the thumbnails arrive
            final long settled = System.currentTimeMillis() + 3000;
            TestSupport.waitFor(() -> System.currentTimeMillis() > settled);
            screen(home, "home");
            // the home screen scrolls: its four sections whole
            draw(((ViewGroup) home.findViewById(R.id.firstlinearlayout).getParent()), "home-sections");
        } finally {
            server.stop();
            ShadowGooglePlayServicesUtil.reset();
        }
    }

    private static void screen(Activity activity, String name) throws Exception {
        draw(activity.getWindow().getDecorView(), name);
    }

    private static void draw(View root, String name) throws Exception {
        // The bitmap takes the view's laid-out size, and createBitmap throws when either side is
        // 0, so the view must already be laid out.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative, so the file lands under the working directory; mkdirs creates the
        // folder on the first run.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written: " + out.getAbsolutePath());
    }
}
