/*
 * Shows the home screen's horizontal list of articles. For each category index below the
 * "listlength" preference, it queues a download when that category has no stored articles and the
 * device is online. It then opens article cursors for the first two indexes and binds the first
 * one to FoodMainPageAdapter. The cursors opened here are closed in onDestroy.
 */
package com.valbetia.lifeblog;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.valbetia.lifeblog.activity.CategoryAdapter;
import com.valbetia.lifeblog.activity.CategoryData;
import com.valbetia.lifeblog.adapters.FoodMainPageAdapter;
import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.utils.DataFetchFromJson;
import com.valbetia.lifeblog.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class HomePage extends AppCompatActivity {

    DBHelper dbHelper;
    CategoryAdapter adapter;
    RecyclerView homePageRecyclerView;
    FoodMainPageAdapter homepageAdapter;
    List<CategoryData> categoryData;
    RecyclerView.LayoutManager layoutManager;
    int i = 0,categoryId;
    /**
     * Static and initialised when the class loads, so AppController.getInstance() must already
     * return a context by then.
     */
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());
    Cursor cursor0 = null,cursor1 = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page2);
        dbHelper = new DBHelper(this);
        categoryData = new ArrayList<>();
        homePageRecyclerView = (RecyclerView) findViewById(R.id.homePageRecyclerView);
        // Set layout manager to position the items
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, true);
        ((LinearLayoutManager) layoutManager).setReverseLayout(false);
        homePageRecyclerView.setLayoutManager(layoutManager);

        // With 0, the default when the key is unset, the loop never runs and no adapter is
        // attached.
        int catCount = sharedPreferences.getInt("listlength", 0);
        for (int i = 0; i < catCount; i++) {
            Cursor categoryValues = CategoryTableUtitlity.getCategoryValues(getApplicationContext(), i);
            categoryId = CategoryTableUtitlity.getCategoryId(categoryValues);
            // -1 skips the download check; id 0 uses the all-posts request, and any other id uses
            // the per-category one.
            if (categoryId != -1) {
                int count = WordPressTableUtility.getNumberOfArticlesCatWise(getApplicationContext(), categoryId);
                if (count <= 0 && Utility.isConnectingToInternet(getApplicationContext())) {
                    if (categoryId != 0) {
                        DataFetchFromJson.getRecentPostCategoriesWiseRequest(getApplicationContext(), categoryId);
                    } else {
                        DataFetchFromJson.getRecentPostRequest(getApplicationContext(), categoryId);
                    }
                }
            }
            // The cursor choice runs whatever the id is; only 0 picks the all-posts query, and
            // every other id is passed to getArticlesME.
            if (i == 0) {
                if (categoryId != 0) {
                    cursor0 = WordPressTableUtility.getArticlesME(getApplicationContext(), categoryId);
                } else {
                    cursor0 = WordPressTableUtility.getArticlesForAllPostsME(getApplicationContext());
                }
                // Only index 0 gets an adapter; its cursor stays open while the adapter uses it
                // and is closed in onDestroy.
                homepageAdapter = new FoodMainPageAdapter(this, cursor0);
                homePageRecyclerView.setAdapter(homepageAdapter);
            }
            else if (i == 1) {
                if (categoryId != 0) {
                    cursor1 = WordPressTableUtility.getArticlesME(getApplicationContext(), categoryId);
                } else {
                    cursor1 = WordPressTableUtility.getArticlesForAllPostsME(getApplicationContext());
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor0 != null) cursor0.close();
        if (cursor1 != null) cursor1.close();
    }
}
