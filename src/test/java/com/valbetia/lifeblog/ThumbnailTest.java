package com.valbetia.lifeblog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valbetia.lifeblog.services.ImageDownloadIntentService;
import com.valbetia.lifeblog.utils.Utility;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ThumbnailTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();

    @Before
    public void setUp() throws Exception {
        androidContentHandlers();
    }

    @Test
    public void downloadServiceStoresEachNewPostsThumbnailUnderTheAdaptersName() throws Exception {
        onWifi();
        final Context app = TestSupport.installWithBlog();
        Intent download = nextStarted(app, ImageDownloadIntentService.class);
        assertNotNull("the fetch started no thumbnail download", download);
        String url = download.getStringExtra("Imgurl");
        assertTrue(url, url.startsWith("http://www.blog-host.example/life/wp-content/uploads/"));

        Robolectric.buildIntentService(ImageDownloadIntentService.class, download).create().handleIntent();
        // the name the adapters and DetailActivity look for
        final String name = "img" + url.replace('/', 'a');
        assertTrue("no thumbnail stored as " + name, TestSupport.waitFor(() -> Utility.isfileExist(app, name)));
        assertTrue(blog.server.requestedUris().contains(url));
        assertNotNull(BitmapFactory.decodeFile(app.getFilesDir().getAbsolutePath() + "/" + name));
    }

    @Test
    public void slowMobileNetworkFetchesNoThumbnails() throws Exception {
        // Robolectric's default network is mobile EDGE
        Context app = TestSupport.installWithBlog();
        assertNull(nextStarted(app, ImageDownloadIntentService.class));
    }

    private static void onWifi() {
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
        while ((intent = shadowOf((Application) app).getNextStartedService()) != null) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                return intent;
            }
        }
        return null;
    }
}
