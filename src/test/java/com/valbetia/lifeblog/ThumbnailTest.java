/*
 * Checks how the app fetches post thumbnails under Robolectric. A blog fetch on Wi-Fi starts
 * ImageDownloadIntentService with the image URL in the "Imgurl" extra. The service downloads that
 * image and stores it in the app's files directory under "img" plus the URL with every '/' turned
 * into 'a'. The tests run the service directly on such intents, read the stored file back and
 * check which URIs the blog rule's stub server received. On the default mobile network no download
 * starts at all.
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valbetia.lifeblog.services.ImageDownloadIntentService;
import com.valbetia.lifeblog.utils.Utility;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, but the factory takes hold only the first time in the JVM; later
        // calls fall into the catch.
        androidContentHandlers();
    }

    @Test
    public void downloadServiceStoresEachNewPostsThumbnailUnderTheAdaptersName() throws Exception {
        // Must come before the install, because the fetch it triggers looks at the active network
        // when it decides whether to download.
        onWifi();
        final Context app = TestSupport.installWithBlog();
        // The install's fetch may start other services too; nextStarted skips them and returns the
        // first download intent.
        Intent download = nextStarted(app, ImageDownloadIntentService.class);
        assertNotNull("the fetch started no thumbnail download", download);
        String url = download.getStringExtra("Imgurl");
        assertTrue(url, url.startsWith("http://www.blog-host.example/life/wp-content/uploads/"));

        // handleIntent runs the service's onHandleIntent on the test thread for this one intent.
        Robolectric.buildIntentService(ImageDownloadIntentService.class, download).create().handleIntent();
        // the name the adapters and DetailActivity look for
        final String name = "img" + url.replace('/', 'a');
        // Polls through TestSupport.waitFor rather than checking once after the service returns.
        assertTrue("no thumbnail stored as " + name, TestSupport.waitFor(() -> Utility.isfileExist(app, name)));
        // The stub server logs each absolute URI it is asked for, so this shows the image really
        // went through it.
        assertTrue(blog.server.requestedUris().contains(url));
        // The stored bytes must decode as an image, not just exist as a file.
        assertNotNull(BitmapFactory.decodeFile(app.getFilesDir().getAbsolutePath() + "/" + name));
    }

    @Test
    public void aFailedDownloadStoresNothingUnderItsName() throws Exception {
        final Context app = TestSupport.freshInstall();
        // One service object handles all three URLs in turn, the way an IntentService works
        // through its queue.
        ImageDownloadIntentService service = Robolectric.buildIntentService(ImageDownloadIntentService.class).create().get();
        String uploads = "http://www.blog-host.example/life/wp-content/uploads/";
        // the middle image is gone from the blog
        for (String url : new String[] {uploads + "101.png", uploads + "999.png", uploads + "102.png"}) {
            // Calls the protected onHandleIntent through reflection, so each URL is handled
            // synchronously on this thread.
            ReflectionHelpers.callInstanceMethod(service, "onHandleIntent", ReflectionHelpers.ClassParameter.from(Intent.class,
                    new Intent(app, ImageDownloadIntentService.class).putExtra("Imgurl", url)));
        }
        // Waits only for the last URL and then checks the first directly, relying on the three
        // being stored in the order they were handled.
        final String last = "img" + (uploads + "102.png").replace('/', 'a');
        assertTrue(TestSupport.waitFor(() -> Utility.isfileExist(app, last)));
        assertTrue(Utility.isfileExist(app, "img" + (uploads + "101.png").replace('/', 'a')));
        // The stub server answers 404 for this image, and no file, not even an empty one, may then
        // exist under its name.
        assertFalse(Utility.isfileExist(app, "img" + (uploads + "999.png").replace('/', 'a')));
    }

    @Test
    public void aLargePhotoTakenSidewaysIsStoredUprightAndNoWiderThanTheScreen() throws Exception {
        final Context app = TestSupport.freshInstall();
        File photo = File.createTempFile("photo", ".jpg");
        photo.deleteOnExit();
        FileOutputStream out = new FileOutputStream(photo);
        out.write(photoTurnedAQuarter(1600, 800));
        out.close();
        // A file: URL, so no server is involved; its type is guessed from the ".jpg" name, which
        // sends it through the image content handler.
        String url = photo.toURI().toURL().toString();

        Robolectric.buildIntentService(ImageDownloadIntentService.class,
                new Intent(app, ImageDownloadIntentService.class).putExtra("Imgurl", url)).create().handleIntent();
        final String name = "img" + url.replace('/', 'a');
        assertTrue(TestSupport.waitFor(() -> Utility.isfileExist(app, name)));
        Bitmap stored = BitmapFactory.decodeFile(app.getFilesDir().getAbsolutePath() + "/" + name);
        int screen = app.getResources().getDisplayMetrics().widthPixels;
        // Upright, the 1600 by 800 photo is 800 by 1600, so it keeps a 1:2 ratio; with a 480-pixel
        // screen it is stored as 240 by 480.
        assertEquals(screen / 2, stored.getWidth());
        assertEquals(screen, stored.getHeight());
    }

    /** A JPEG as a camera held on its side writes it: Exif orientation 6, to be turned a quarter clockwise. */
    private static byte[] photoTurnedAQuarter(int width, int height) throws IOException {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] plain = jpeg.toByteArray();
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0, 'M', 'M', 0, 42, 0, 0, 0, 8,
                0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0};
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // The segment goes right after the two-byte start-of-image marker every JPEG begins with,
        // ahead of everything ImageIO wrote.
        photo.write(plain, 0, 2);
        photo.write(exif);
        photo.write(plain, 2, plain.length - 2);
        return photo.toByteArray();
    }

    @Test
    public void slowMobileNetworkFetchesNoThumbnails() throws Exception {
        // Robolectric's default network is mobile EDGE
        Context app = TestSupport.installWithBlog();
        // Nothing is stored or fetched here; the test checks only that no download intent was
        // queued.
        assertNull(nextStarted(app, ImageDownloadIntentService.class));
    }

    private static void onWifi() {
        // Replaces the active network with a connected Wi-Fi network, which stays in place for the
        // rest of that test.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * Android has no content handler for images, so URLConnection.getContent() gives the response stream, which
     * ImageDownloadIntentService decodes; the desktop JVM would give an AWT ImageProducer. Do as Android does.
     * The factory can be set once per JVM.
     */
    private static void androidContentHandlers() {
        try {
            // Returning null for every other type leaves those types to URLConnection's default
            // handler lookup.
            URLConnection.setContentHandlerFactory(type -> type.startsWith("image/") ? new ContentHandler() {
                @Override
                public Object getContent(URLConnection connection) throws IOException {
                    return connection.getInputStream();
                }
            } : null);
        } catch (Error alreadySet) {
            // set by an earlier test in this JVM
        }
    }

    private static Intent nextStarted(Context app, Class<?> service) {
        Intent intent;
        // Each call takes an intent off the queue, so services skipped here are gone for later
        // calls; it gives null once the queue is empty without a match.
        while ((intent = shadowOf((Application) app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }
}
