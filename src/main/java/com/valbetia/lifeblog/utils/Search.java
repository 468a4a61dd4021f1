/*
 * Runs a blog search for the Query extra and lists the matching posts. onCreate uses the query as
 * the toolbar title, starts the request in DataFetchFromJson, and polls its shared post list with
 * a Handler every half second for up to 30 seconds. Results are shown through a
 * SearchArrayListAdapter whose rows open DetailActivity by position. A timeout shows the empty
 * text and a toast. onDestroy removes any pending poll.
 */
package com.valbetia.lifeblog.utils;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valbetia.lifeblog.DetailActivity;
import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.adapters.SearchArrayListAdapter;

//Shows the posts the blog finds for the query that MainActivity's search box sends
public class Search extends AppCompatActivity {

    private static final String TAG = "Search";
    Toolbar toolbar;
    RecyclerView searchList;
    ProgressBar progressBar;
    TextView emptyText;
    SearchArrayListAdapter searchAdapter;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fresco.initialize(getBaseContext());
        setContentView(R.layout.activity_search);

        // The same string serves as the toolbar title and as the search term.
        String query = getIntent().getStringExtra("Query");
        Log.d(TAG, "query = " + query);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(query);
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchList = (RecyclerView) findViewById(R.id.search_list);
        searchList.setLayoutManager(new LinearLayoutManager(this));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyText = (TextView) findViewById(R.id.empty_text);
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);

        // The request is started before polling, because the poll only reads getPost() and issues
        // nothing itself.
        DataFetchFromJson.getSearchRequest(query);
        checkSearchDataFetch();
    }

    //The search request signals nothing, so the result list is checked every half second, for 30 seconds at most
    protected void checkSearchDataFetch() {
        // The deadline is fixed once on uptime. Checks run 500, 1000 and so on ms after the call,
        // which gives about 60 checks before the empty state appears.
        final long end = SystemClock.uptimeMillis() + 30000;
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any non-empty list ends the polling. The adapter and the click handler both work
                // on DataFetchFromJson's list.
                if (!DataFetchFromJson.getPost().isEmpty()) {
                    Log.d(TAG, "posts found = " + DataFetchFromJson.getPost().size());
                    progressBar.setVisibility(View.GONE);
                    searchAdapter = new SearchArrayListAdapter(Search.this, DataFetchFromJson.getPost());
                    searchList.setAdapter(searchAdapter);
                    searchAdapter.setOnItemClickListener(new SearchArrayListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            Intent intent = new Intent(Search.this, DetailActivity.class);
                            intent.putExtra("Class", "Search");
                            // Only the row index is sent, under this key as spelled, together with
                            // "Class" set to "Search". Unlike in BookmarkedMessages, no post
                            // fields are copied into the intent.
                            intent.putExtra("Postion", position);
                            startActivity(intent);
                        }
                    });
                } else if (SystemClock.uptimeMillis() > end) {
                    Log.d(TAG, "no posts found");
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    Toast.makeText(Search.this, "No results found", Toast.LENGTH_SHORT).show();
                } else {
                    // Re-posts this same Runnable, so at most one check is pending at a time.
                    handler.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // Removes every pending check, so none of them touches the views after destruction.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
