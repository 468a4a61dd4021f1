/*
 * Loads and shows the comments of one post, identified by the integer postId extra, and opens
 * SendCommentActivity to add a new one. onCreate starts the request through DataFetchFromJson and
 * then polls DataFetchFromJson's shared comment list with a Handler. When the list fills, it is
 * shown through a CommentArrayListAdapter; if 30 seconds pass first, the empty text and a toast
 * appear. onDestroy removes any pending poll, so no check runs after the activity is gone.
 */
package com.valbetia.lifeblog;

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
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetia.lifeblog.adapters.CommentArrayListAdapter;
import com.valbetia.lifeblog.utils.DataFetchFromJson;

//Lists the comments of one post and opens SendCommentActivity to write a new one
public class CommentActivity extends AppCompatActivity {

    private static final String TAG = "CommentActivity";
    Toolbar toolbar;
    RecyclerView commentList;
    ProgressBar progressBar;
    TextView emptyText;
    Button btnAddComment;
    CommentArrayListAdapter commentAdapter;
    Handler handler;
    int postId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);

        // A missing extra gives 0, which is still logged and used for the request.
        postId = getIntent().getIntExtra("postId", 0);
        Log.d(TAG, "postId = " + postId);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Comments");
        toolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        commentList = (RecyclerView) findViewById(R.id.comment_list);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        emptyText = (TextView) findViewById(R.id.empty_text);
        btnAddComment = (Button) findViewById(R.id.add_comment);
        // The screen starts in the loading state, with the spinner shown and the empty text
        // hidden, until the poll decides.
        progressBar.setVisibility(View.VISIBLE);
        emptyText.setVisibility(View.GONE);

        btnAddComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CommentActivity.this, SendCommentActivity.class);
                // The same post id is passed to the comment form together with its title.
                intent.putExtra("postId", postId);
                intent.putExtra("title", "Add comment");
                startActivity(intent);
            }
        });

        // The request is started before polling, because the poll only reads getComments() and
        // issues no request itself.
        DataFetchFromJson.getCommentRequest(postId);
        checkCommentDataFetch();
    }

    //The comment request signals nothing, so the comment list is checked every half second, for 30 seconds at most
    protected void checkCommentDataFetch() {
        // The deadline is fixed once on uptime. For example, a call at uptime 10000 ms sets the
        // deadline to 40000; the checks at 10500, 11000 and so on give up at 40500, the 61st
        // check.
        final long end = SystemClock.uptimeMillis() + 30000;
        // Kept in a field so onDestroy can cancel the chain of checks.
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Any non-empty list ends the polling, and the adapter is given that list
                // directly.
                if (!DataFetchFromJson.getComments().isEmpty()) {
                    Log.d(TAG, "comments found = " + DataFetchFromJson.getComments().size());
                    progressBar.setVisibility(View.GONE);
                    commentAdapter = new CommentArrayListAdapter(CommentActivity.this, DataFetchFromJson.getComments());
                    commentList.setAdapter(commentAdapter);
                } else if (SystemClock.uptimeMillis() > end) {
                    Log.d(TAG, "no comments found");
                    progressBar.setVisibility(View.GONE);
                    emptyText.setVisibility(View.VISIBLE);
                    Toast.makeText(CommentActivity.this, "No comments yet", Toast.LENGTH_SHORT).show();
                } else {
                    // Re-posts this same Runnable, so at most one check is pending at a time.
                    handler.postDelayed(this, 500);
                }
            }
        }, 500);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback of this handler, including a queued check.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
