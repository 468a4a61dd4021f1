/*
 * Shows the bookmarked posts from the local database in a list and hands a tapped row on to
 * DetailActivity. onCreate sets up the toolbar, the list and the empty text once. onStart queries
 * the bookmarks, wraps the cursor in a new BookmarkMessageAdapter, and shows either the list or
 * the empty text depending on the adapter's count. The click listener copies every post column of
 * the tapped row into the intent as a string extra, so DetailActivity receives the whole post.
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
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valbetia.lifeblog.adapters.BookmarkMessageAdapter;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;

//Lists the bookmarked posts; a tap opens the post in DetailActivity
public class BookmarkedMessages extends AppCompatActivity {

    private static final String TAG = "BookmarkedMessages";
    Toolbar toolbar;
    RecyclerView bookmarkList;
    TextView emptyText;
    BookmarkMessageAdapter bookmarkAdapter;
    /**
     * Replaced by a fresh query on every onStart; the adapter reads its rows from this cursor.
     */
    Cursor bookmarkCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(getBaseContext());
        setContentView(R.layout.activity_bookmarked_messages);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Bookmarks");
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
        // The toolbar's back arrow acts like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        bookmarkList = (RecyclerView) findViewById(R.id.bookmark_list);
        bookmarkList.setLayoutManager(new LinearLayoutManager(this));
        emptyText = (TextView) findViewById(R.id.empty_text);
    }

    //The list is built here, so a bookmark changed in DetailActivity shows on return
    @Override
    protected void onStart() {
        super.onStart();
        bookmarkCursor = WordPressTableUtility.getBookmarkedArticles(getApplicationContext());
        bookmarkAdapter = new BookmarkMessageAdapter(this, bookmarkCursor);
        bookmarkList.setAdapter(bookmarkAdapter);
        Log.d(TAG, "bookmarks = " + bookmarkAdapter.getItemCount());

        // With no rows the list is hidden and the empty text shown, otherwise the reverse. Both
        // views are set each time, so a state left over from an earlier onStart is always
        // overwritten.
        if (bookmarkAdapter.getItemCount() <= 0) {
            bookmarkList.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
            bookmarkList.setVisibility(View.VISIBLE);
        }

        // The listener is set again on each onStart because the adapter is new each time.
        bookmarkAdapter.setOnItemClickListener(new BookmarkMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position, Cursor cursor) {
                // The cursor is positioned on the tapped row before any column is read by name.
                cursor.moveToFirst();
                cursor.moveToPosition(position);
                Intent intent = new Intent(BookmarkedMessages.this, DetailActivity.class);
                // Every value is sent with getString, including id and flag columns, so
                // DetailActivity receives them all as strings.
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
                // "Class" tells DetailActivity which screen opened it. Search sends "Search" with
                // only a row index instead of the post fields.
                intent.putExtra("Class", "Main");
                startActivity(intent);
            }
        });
    }
}
