/*
 * Shows a form for writing a comment on one post, identified by the postId and title taken from
 * the launching Intent's extras. onCreate styles the toolbar and status bar, then wires the send
 * button. On click it trims the three fields and refuses to send if any is empty. Otherwise it
 * checks connectivity, passes the values to DataFetchFromJson.postComment, and after a fixed
 * two-second delay closes the progress dialog and leaves the screen.
 */
package com.valbetia.lifeblog;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.valbetia.lifeblog.utils.DataFetchFromJson;
import com.valbetia.lifeblog.utils.Utility;

public class SendCommentActivity extends AppCompatActivity {
    private static final String TAG = SendCommentActivity.class.getSimpleName();
    Button btnSend;
    EditText etName, etEmail, etContent;
    int postId;
    String title;
    String commentContent, commentName, commentEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_comment);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Without extras, postId stays 0 and title stays null, so setTitle below receives null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            postId = extras.getInt("postId");
            title = extras.getString("title");
        }

        setTitle(title);
        // Setting ActionBar
        setSupportActionBar(toolbar);


        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);

        // setStatusBarColor exists only from API 21, hence the version check; the
        // system-bar-backgrounds flag must be set and translucent status cleared for the colour to
        // take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.StatusBarColor));
        }
        toolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        etName = (EditText) findViewById(R.id.input_name);
        etEmail = (EditText) findViewById(R.id.input_email);
        etContent = (EditText) findViewById(R.id.input_content);
        btnSend = (Button) findViewById(R.id.btnSend);


        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Values are read at click time into activity fields, so each click sends the
                // current text; trimming makes whitespace-only input count as empty and fail the
                // check below.
                commentName = etName.getText().toString().trim();
                commentEmail = etEmail.getText().toString().trim();
                commentContent = etContent.getText().toString().trim();
                // Check for empty  fields.
                if (commentName.length() > 0 && commentEmail.length() > 0 && commentContent.length() > 0) {
                    final ProgressDialog pDialog = new ProgressDialog(SendCommentActivity.this);

                    pDialog.setMessage("Please wait... Comment is getting posted");
                    pDialog.setIndeterminate(false);
                    pDialog.setCancelable(false);
                    // With no connection only a toast appears; the dialog built above is never
                    // shown in that branch.
                    if (!Utility.isConnectingToInternet(getApplicationContext())) {
                        Utility.NonetworkToastMessage(getBaseContext());
                    } else {
                        pDialog.show();
                        DataFetchFromJson.postComment(commentName, commentEmail, commentContent, postId);
                        // The 2000 ms timer starts after postComment returns and reads no result
                        // from it; when it fires it dismisses the dialog if still showing and
                        // calls onBackPressed to close the screen.
                        new android.os.Handler().postDelayed(
                                new Runnable() {
                                    public void run() {
                                        if (pDialog.isShowing()) {
                                            pDialog.dismiss();
                                        }
                                        onBackPressed();
                                    }
                                }, 2000);

                    }
                } else {
                    // Prompt user to fill the required fields
                    Toast.makeText(getApplicationContext(), "Please fill all the required(*) fields", Toast.LENGTH_SHORT)
                            .show();
                }
            }


        });
    }
    /**
     * Only defers to the superclass, so the toolbar arrow and the timed close behave exactly like
     * the system back key.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
