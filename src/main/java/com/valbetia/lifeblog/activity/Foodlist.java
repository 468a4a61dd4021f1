/*
 * Shows the articles of one category in a vertical list under a "Food" toolbar. onCreate loops
 * over category indexes from 0 to one less than the "position" extra, turning each index into a
 * category id. For any id whose local article count is zero, it starts a DataFetchFromJson request
 * when the device is online. At index 2 it builds the article cursor and a FoodAdapter over it. It
 * also hooks item clicks to launch DetailActivity with the selected row's columns as extras.
 * onDestroy closes the cursor held in the shared field.
 */
package com.valbetia.lifeblog.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valbetia.lifeblog.DetailActivity;
import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.adapters.FoodAdapter;
import com.valbetia.lifeblog.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.utils.DataFetchFromJson;
import com.valbetia.lifeblog.utils.Utility;

public class Foodlist extends AppCompatActivity {
    FoodAdapter viewalladapter;
    RecyclerView recyclerView;
    /**
     * Kept as a field and built from the application context; it is cast back to
     * LinearLayoutManager to set its orientation.
     */
    RecyclerView.LayoutManager layoutManager;
    Toolbar toolbar;
    /**
     * Assigned only in the i == 2 branch and released in onDestroy.
     */
    Cursor articleCursor;
    /**
     * Reassigned each pass, so the value left at index 2 decides which articles are listed.
     */
    int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_data);

        layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        toolbar=(Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle("Food");
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(toolbar);
        ((LinearLayoutManager) layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // A missing extra gives 0 and skips the loop. Any position of 2 or less never reaches
        // index 2, leaving the list without an adapter and articleCursor null.
        int position=getIntent().getIntExtra("position",0);
        for(int i = 0; i<position; i++)
        {
            categoryId = CategoryTableUtitlity.getCategoryId(CategoryTableUtitlity.getCategoryValues(getApplicationContext(),i));
            // An id of -1 skips the count and fetch, but index 2 still builds a cursor. Because -1
            // is not 0, that cursor comes from getArticles(-1).
            if(categoryId!=-1) {
                int count = WordPressTableUtility.getNumberOfArticlesCatWise(getApplicationContext(), categoryId);

                // Only an empty category triggers a fetch, and only while a connection is
                // available.
                if (count <= 0) {
                    // check for internet connection
                    if (Utility.isConnectingToInternet(getApplicationContext())) {
                        // Id 0 uses the all-posts request; every other id uses the category
                        // request.
                        if (categoryId != 0)
                            DataFetchFromJson.getRecentPostCategoriesWiseRequest(getApplicationContext(), categoryId);
                        else
                            DataFetchFromJson.getRecentPostRequest(getApplicationContext(), categoryId);
                    }
                }
            }
            if(i==2)
            {
                // Mirrors the fetch split: id 0 lists all posts, any other id lists that
                // category's articles.
                if (categoryId!=0)
                    articleCursor=  WordPressTableUtility.getArticles(getApplicationContext(),categoryId);
                else
                    articleCursor=  WordPressTableUtility.getArticlesForAllPosts(getApplicationContext());
                viewalladapter = new FoodAdapter(this,articleCursor);
                recyclerView.setAdapter(viewalladapter);

                // To listen on click
                viewalladapter.setOnItemClickListener(new FoodAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClicked(View view, int position, Cursor item) {
                        // The absolute moveToPosition is what selects the clicked row before its
                        // columns are read.
                        item.moveToFirst();
                        item.moveToPosition(position);
                        Intent intent = new Intent(Foodlist.this, DetailActivity.class);
                        // These column names must exist in the cursor from the queries above, or
                        // getColumnIndex cannot find them.
                        intent.putExtra("title", item.getString(item.getColumnIndex("TITLE")));
                        intent.putExtra("datetime", item.getString(item.getColumnIndex("POSTED_DATE")));
                        intent.putExtra("imgURL", item.getString(item.getColumnIndex("IMG_URL")));
                        intent.putExtra("postURL", item.getString(item.getColumnIndex("POST_URL")));
                        intent.putExtra("author", item.getString(item.getColumnIndex("AUTHOR")));
                        intent.putExtra("bookmarkValue", item.getString(item.getColumnIndex("BOOKMARK_IND")));
                        intent.putExtra("description", item.getString(item.getColumnIndex("DESCRIPTION")));
                        intent.putExtra("img_pid", item.getString(item.getColumnIndex("IMG_PID")));
                        intent.putExtra("catId", item.getString(item.getColumnIndex("CATEGORY_ID")));
                        intent.putExtra("msgId", item.getString(item.getColumnIndex("MSG_ID")));
                        intent.putExtra("Class", "Main");
                        startActivity(intent);
                    }
                });

                // Signals the freshly attached adapter with the cursor's contents as queried.
                viewalladapter.notifyDataSetChanged();
            }
        }
        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
        // go back when the navigation icon is tapped
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers launches where the loop never reached index 2.
        if (articleCursor != null) articleCursor.close();
    }
}
