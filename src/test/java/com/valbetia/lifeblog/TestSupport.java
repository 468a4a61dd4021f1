package com.valbetia.lifeblog;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.common.ConnectionResult;
import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.stubserver.BlogServer;
import com.valbetia.lifeblog.utils.DataFetchFromJson;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.gms.ShadowGooglePlayServicesUtil;

/** The host's part for tests: a new install each test, Play services present, waiting on the main looper. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The server stand-in for one test (the JVM's HTTP proxy points at it), and Play services reset after it. */
    public static final class Blog extends ExternalResource {
        public BlogServer server;

        @Override
        protected void before() throws Throwable {
            server = BlogServer.start();
        }

        @Override
        protected void after() {
            server.stop();
            ShadowGooglePlayServicesUtil.reset();
        }
    }

    /** The app keeps statics across tests in one sandbox: point them at this test's new install. */
    public static Context freshInstall() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        setStatic(DBHelper.class, "sInstance", null);
        setStatic(SharedPrefrences.class, "instance", null);
        DataFetchFromJson.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app);
        HomePage.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(app);
        GcmActivation.userotp = null;
        ShadowGooglePlayServicesUtil.provideImpl(new ShadowGooglePlayServicesUtil.GooglePlayServicesUtilImpl() {
            @Override
            public int isGooglePlayServicesAvailable(Context context) {
                return ConnectionResult.SUCCESS;
            }
        });
        return app;
    }

    /** Runs the main looper (Volley delivers there, handlers wait there) until the condition holds, at most 30 s. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(20);
        }
        return true;
    }

    /** A new install that has fetched the stand-in's categories and every category's posts, as activation leaves it. */
    public static Context installWithBlog() throws Exception {
        final Context app = freshInstall();
        DataFetchFromJson.getCategorydata(app);
        if (!waitFor(() -> CategoryTableUtitlity.getNumberOfCategories(app) > 0
                && WordPressTableUtility.getNumberOfArticles(app) >= 21)) {
            throw new AssertionError("the blog's posts did not arrive");
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("registrationComplete", true).apply();
        return app;
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
