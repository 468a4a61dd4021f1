/*
 * Opens HomePage with an explicit Intent that carries no extras, on an install filled with blog
 * data. It checks, through HomeScreenTest.titles, that the list shows the expected titles in
 * order, joined by "|".
 */
package com.valbetia.lifeblog;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    @Rule
    public final TestSupport.Blog blog = new TestSupport.Blog();


    @Test
    public void explicitIntentListsFirstCategorysNewestPosts() throws Exception {
        Context app = TestSupport.installWithBlog();
        HomePage page = Robolectric.buildActivity(HomePage.class, new Intent(app, HomePage.class)).setup().get();
        assertEquals("Reader Questions, Answered|Our Autumn Plans|Welcome to the Life Blog",
                HomeScreenTest.titles(page, R.id.homePageRecyclerView));
    }
}
