/*
 * Lists one category's articles under a "Self Development" toolbar. It walks the category indexes
 * below the "position" extra and queues a download for any category with no stored articles while
 * the device is online. At index 5 it opens that category's articles, binds them to
 * SelflistAdapter, and on a tap opens DetailActivity with the tapped row's columns. The cursor is
 * closed in onDestroy.
 */
package com.valbetia.lifeblog;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.valbetia.lifeblog.adapters.SelflistAdapter;
import com.valbetia.lifeblog.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.utils.DataFetchFromJson;
import com.valbetia.lifeblog.utils.Utility;

public class SelfList extends AppCompatActivity {
    Toolbar toolbar;
    RecyclerView recyclerView;
    SelflistAdapter selfadapter;
    Cursor articleCursor;
    RecyclerView.LayoutManager layoutManager;
    int categoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_all_data);
        recyclerView=(RecyclerView)findViewById(R.id.recyclerview);
        toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        toolbar.setTitle("Self Development");
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(toolbar);
        layoutManager= new LinearLayoutManager(getApplicationContext());
        ((LinearLayoutManager)layoutManager).setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        Intent i = getIntent();
        // Used as a count, not an index. For example, 6 runs k from 0 to 5, so the list is built.
        // A value of 5 or less, or a missing extra (0), leaves the RecyclerView without an
        // adapter, though downloads may still be queued.
        int catCount = i.getIntExtra("position", 0);
        for (int k = 0; k < catCount; k++)
        {
            Cursor categoryValues = CategoryTableUtitlity.getCategoryValues(getApplicationContext(), k);
            categoryId = CategoryTableUtitlity.getCategoryId(categoryValues);
            // -1 skips the download check; id 0 requests all recent posts, and any other id
            // requests that category's posts.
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
            // Only index 5 supplies the displayed articles; an id of 0 there selects all posts
            // instead of one category.
            if(k == 5){
                if (categoryId != 0) {
                    articleCursor = WordPressTableUtility.getArticles(getApplicationContext(), categoryId);
                } else {
                    articleCursor = WordPressTableUtility.getArticlesForAllPosts(getApplicationContext());
                }
                selfadapter = new SelflistAdapter(this, articleCursor);
                recyclerView.setAdapter(selfadapter);
                selfadapter.setOnItemClickListener(new SelflistAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClicked(View view, int position, Cursor cursor) {
                        // position is the adapter position, so the shared cursor is moved to that
                        // row before its columns are read.
                        cursor.moveToFirst();
                        cursor.moveToPosition(position);
                        Intent intent = new Intent(SelfList.this, DetailActivity.class);
                        // Each value is read with getString by column name, so every extra arrives
                        // as a String, CATEGORY_ID and BOOKMARK_IND included.
                        intent.putExtra("title", cursor.getString(cursor.getColumnIndex("TITLE")));
                        intent.putExtra("datetime", cursor.getString(cursor.getColumnIndex("POSTED_DATE")));
                        intent.putExtra("imgURL", cursor.getString(cursor.getColumnIndex("IMG_URL")));
                        intent.putExtra("postURL", cursor.getString(cursor.getColumnIndex("POST_URL")));
                        intent.putExtra("author", cursor.getString(cursor.getColumnIndex("AUTHOR")));
                        intent.putExtra("bookmarkValue", cursor.getString(cursor.getColumnIndex("BOOKMARK_IND")));
                        intent.putExtra("description", cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                        intent.putExtra("img_pid", cursor.getString(cursor.getColumnIndex("IMG_PID")));
                        intent.putExtra("catId", cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                        intent.putExtra("msgId", cursor.getString(cursor.getColumnIndex("MSG_ID")));
                        intent.putExtra("Class", "Main");
                        startActivity(intent);
                    }
                });
                selfadapter.notifyDataSetChanged();
            }

        }
        // The back arrow is set after the loop, so it appears even when no list is built.
        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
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
        // articleCursor stays null when index 5 was never reached, hence the check.
        if (articleCursor != null) articleCursor.close();
    }
}
