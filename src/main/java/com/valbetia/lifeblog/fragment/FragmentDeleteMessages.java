/*
 * Screen for deleting blog posts in bulk, run as its own activity. Picking a radio option stores a
 * count under DeleteMessageNoOfMsgs in the default shared preferences (0 for the all option, or 50
 * or 100) and enables the clear button. Pressing clear reads that count back and asks for
 * confirmation; on yes it starts OtherPreferenceIntentService with the delete_blog_posts action
 * and the count as an extra. After confirming, the selection is cleared and the button is disabled
 * again, so each deletion needs a new pick. The preference is the only link between the radio
 * clicks and the clear button.
 */
package com.valbetia.lifeblog.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.services.OtherPreferenceIntentService;

public class FragmentDeleteMessages extends AppCompatActivity {

    private static final String TAG = FragmentDeleteMessages.class.getSimpleName();

    RadioGroup DeleteMessages_Now;
    RadioButton All_Messages, Delete_50_Messages, Delete_100_Messages, Delete_200_Messages;
    Button btnclear;
    Toolbar toolbar;

    SharedPreferences sharedPreferences;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_delete_messages);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.nav_delete_messages));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back_arrow_white);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        btnclear = (Button) findViewById(R.id.clear);
        // The button starts disabled, and only a radio click enables it.
        btnclear.setEnabled(false);

        DeleteMessages_Now = (RadioGroup) findViewById(R.id.delete_messages_now_radio);
        All_Messages = (RadioButton) findViewById(R.id.All_Messages);
        Delete_50_Messages = (RadioButton) findViewById(R.id.Delete_50_msg);
        Delete_100_Messages = (RadioButton) findViewById(R.id.Delete_100_msg);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // -1 means no radio button is checked, which gives the button its grey, disabled look; any
        // checked option gives the active style.
        if (DeleteMessages_Now.getCheckedRadioButtonId() == -1) {
            btnclear.setBackgroundResource(R.drawable.general_button_grey);
            btnclear.setTextColor(getResources().getColor(R.color.clearbuttondiable));
        } else {
            btnclear.setBackgroundResource(R.drawable.general_button);
            btnclear.setTextColor(getResources().getColor(R.color.white));
        }

        All_Messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnclear.setEnabled(true);
                btnclear.setBackgroundResource(R.drawable.general_button);
                btnclear.setTextColor(getResources().getColor(R.color.white));

                // The all option stores 0, and that 0 is the count passed to the service.
                sharedPreferences.edit().putInt("DeleteMessageNoOfMsgs", 0).apply();

                Log.d("insideAll_Messages", "good");
            }
        });

        Delete_50_Messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences.edit().putInt("DeleteMessageNoOfMsgs", 50).apply();
                btnclear.setEnabled(true);
                btnclear.setBackgroundResource(R.drawable.general_button);
                btnclear.setTextColor(getResources().getColor(R.color.white));

            }
        });

        Delete_100_Messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharedPreferences.edit().putInt("DeleteMessageNoOfMsgs", 100).apply();
                btnclear.setEnabled(true);
                btnclear.setBackgroundResource(R.drawable.general_button);
                btnclear.setTextColor(getResources().getColor(R.color.white));

            }
        });

        btnclear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The count comes from preferences, not from the radio group. The button is
                // enabled only after a radio click writes this key, so the value is the last
                // option picked; for example, tapping 100 and then clear yields 100.
                final int clearmessage = sharedPreferences.getInt("DeleteMessageNoOfMsgs", -1);
                Log.d("clearmessage", "" + clearmessage);
                // clearmessage is final so that the Yes callback can use the value read when clear
                // was pressed.
                AlertDialog.Builder alertbuilder = new AlertDialog.Builder(FragmentDeleteMessages.this);
                alertbuilder
                        .setTitle("Delete Blogs")
                        .setMessage("Are you sure ?")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                clearAllMessagesNow(clearmessage);

                                // Clearing the check and greying the button returns the screen to
                                // its starting state, so a second delete needs a new pick.
                                DeleteMessages_Now.clearCheck();
                                btnclear.setEnabled(false);
                                btnclear.setBackgroundColor(getResources().getColor(R.color.Grey300));
                                btnclear.setBackgroundResource(R.drawable.general_button_grey);
                            }
                        });
                alertbuilder.show();
            }
        });

    }

    /**
     * Hands the deletion to the service, passing the count as the noOfMessages extra. The deletion
     * itself runs in the service, and only a failure to start the service is caught and logged
     * here.
     */
    @SuppressLint("LongLogTag")
    private void clearAllMessagesNow(int noOfMessages) {
        try {
            Intent mServiceIntent = new Intent(this, OtherPreferenceIntentService.class);
            mServiceIntent.setAction("delete_blog_posts");
            mServiceIntent.putExtra("noOfMessages", noOfMessages);
            startService(mServiceIntent);
        } catch (Exception e) {
            Log.e(TAG, "error while deleting" + e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is applied again whenever the screen returns to the foreground.
        toolbar.setTitle(getResources().getString(R.string.nav_delete_messages));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow behaves like the back key and leaves the screen; other items get the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
