/*
 * Settings screen, run as its own activity, with four switches for blog and message notifications
 * and their sounds, each backed by one boolean in the default shared preferences. On creation each
 * switch is set from its key; when nothing is stored, the notification switches default to on and
 * the sound switches to off. Each click then writes the switch's new checked state back under the
 * same key, so the switch and its stored value stay equal. The four switches are independent of
 * each other: no listener reads or changes another switch or key.
 */
package com.valbetia.lifeblog.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.valbetia.lifeblog.R;

public class FragmentManageNotifications extends AppCompatActivity {

    Toolbar toolbar;
    TextView blogNotification, blogNotificationSound, messageNotification, messageNotificationSound;
    SwitchCompat blogNotificationSwitch, blogNotificationSwitchSound, messageNotificationSwitch, messageNotificationSwitchSound;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_manage_notifications);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.nav_manage_notification));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back_arrow_white);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        blogNotification = (TextView) findViewById(R.id.blogNotif);
        blogNotificationSound = (TextView) findViewById(R.id.blogNotifSound);
        messageNotification = (TextView) findViewById(R.id.messageNotif);
        messageNotificationSound = (TextView) findViewById(R.id.messageNotifSound);

        blogNotificationSwitch = (SwitchCompat) findViewById(R.id.blogNotifSwitch);
        blogNotificationSwitchSound = (SwitchCompat) findViewById(R.id.blogNotifSwitchSound);
        messageNotificationSwitch = (SwitchCompat) findViewById(R.id.messageNotifSwitch);
        messageNotificationSwitchSound = (SwitchCompat) findViewById(R.id.messageNotifSwitchSound);

        // sharedPreferences is final so the click listeners below can use it; apply() queues the
        // write to disk without blocking the click.
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        // These defaults hold until the user first flips a switch; for example, on a fresh install
        // blogMsgNotification reads true and blogMsgNotificationSound reads false, so the first
        // switch shows on and the second off.
        boolean blogMsgNotification = sharedPreferences.getBoolean("blogMsgNotification", true);
        boolean blogMsgNotificationSound = sharedPreferences.getBoolean("blogMsgNotificationSound", false);
        boolean msgNotification = sharedPreferences.getBoolean("msgNotification", true);
        boolean msgNotificationSound = sharedPreferences.getBoolean("msgNotificationSound", false);

        // Each if/else copies one stored boolean into its switch. Calling setChecked here does not
        // fire the click listeners, which are attached afterwards and run only on user clicks.
        if (blogMsgNotification) {
            blogNotificationSwitch.setChecked(true);
        } else {
            blogNotificationSwitch.setChecked(false);
        }

        if (blogMsgNotificationSound) {
            blogNotificationSwitchSound.setChecked(true);
        } else {
            blogNotificationSwitchSound.setChecked(false);
        }

        if (msgNotification) {
            messageNotificationSwitch.setChecked(true);
        } else {
            messageNotificationSwitch.setChecked(false);
        }

        if (msgNotificationSound) {
            messageNotificationSwitchSound.setChecked(true);
        } else {
            messageNotificationSwitchSound.setChecked(false);
        }

        // When onClick runs, the switch has already toggled, so isChecked gives the new state.
        // That state is stored, and setChecked sets the same state the switch already shows.
        blogNotificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (blogNotificationSwitch.isChecked()) {
                    sharedPreferences.edit().putBoolean("blogMsgNotification", true).apply();
                    blogNotificationSwitch.setChecked(true);
                } else {
                    sharedPreferences.edit().putBoolean("blogMsgNotification", false).apply();
                    blogNotificationSwitch.setChecked(false);
                }
            }
        });

        // Same pattern for the blog sound switch, stored under blogMsgNotificationSound regardless
        // of the blog notification switch.
        blogNotificationSwitchSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (blogNotificationSwitchSound.isChecked()) {
                    sharedPreferences.edit().putBoolean("blogMsgNotificationSound", true).apply();
                    blogNotificationSwitchSound.setChecked(true);
                } else {
                    sharedPreferences.edit().putBoolean("blogMsgNotificationSound", false).apply();
                    blogNotificationSwitchSound.setChecked(false);
                }
            }
        });

        // The message switch is stored under msgNotification, separate from the blog pair.
        messageNotificationSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (messageNotificationSwitch.isChecked()) {
                    sharedPreferences.edit().putBoolean("msgNotification", true).apply();
                    messageNotificationSwitch.setChecked(true);
                } else {
                    sharedPreferences.edit().putBoolean("msgNotification", false).apply();
                    messageNotificationSwitch.setChecked(false);
                }
            }
        });

        // The message sound switch is stored under msgNotificationSound; turning msgNotification
        // off leaves this value as it was.
        messageNotificationSwitchSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (messageNotificationSwitchSound.isChecked()) {
                    sharedPreferences.edit().putBoolean("msgNotificationSound", true).apply();
                    messageNotificationSwitchSound.setChecked(true);
                } else {
                    sharedPreferences.edit().putBoolean("msgNotificationSound", false).apply();
                    messageNotificationSwitchSound.setChecked(false);
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is applied again each time the screen returns to the foreground.
        toolbar.setTitle(getResources().getString(R.string.nav_manage_notification));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow acts like the back key and closes this screen; other items get the default
        // handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
