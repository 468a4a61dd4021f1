package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.valbetia.lifeblog.stubserver.BlogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.gms.ShadowGooglePlayServicesUtil;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private BlogServer server;

    @Before
    public void setUp() throws Exception {
        server = BlogServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        ShadowGooglePlayServicesUtil.reset();
    }

    @Test
    public void explicitIntentListsFirstCategorysNewestPosts() throws Exception {
        Context app = TestSupport.installWithBlog();
        HomePage page = Robolectric.buildActivity(HomePage.class, new Intent(app, HomePage.class)).setup().get();
        assertEquals("Reader Questions, Answered|Our Autumn Plans|Welcome to the Life Blog",
                HomeScreenTest.titles(page, R.id.homePageRecyclerView));
    }
}
