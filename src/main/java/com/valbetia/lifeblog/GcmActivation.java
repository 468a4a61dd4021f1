/*
 * Runs the first-launch setup screen. It checks the network, then 3 seconds later triggers its own
 * retry button's click handler. That handler starts the category download, checks Google Play
 * Services, sends the device token while the "sentTokenToServer" flag is false, and starts
 * polling. checkJsonDataFetch re-reads the "getJsonDataFromUrl" flag every 3 seconds until it is
 * true, then sets "registrationComplete" and opens MainActivity; it shows the retry button instead
 * after about 30 seconds or when the network drops. The static handler carries both the delayed
 * start and the polling, and these keys match constants in QuickstartSharedPreferences.
 */
package com.valbetia.lifeblog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetia.lifeblog.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.lifeblog.fcm.SendTokenOnAppOpen;
import com.valbetia.lifeblog.utils.DataFetchFromJson;
import com.valbetia.lifeblog.utils.Utility;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GcmActivation extends AppCompatActivity {

    private static final String TAG = "GcmActivation";
    SharedPreferences sharedPreferences;
    Button btnTryAgain;
    TextView txtViewMessage;
    ProgressBar mRegistrationProgressBar;
    /**
     * Request code passed with the Play Services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Public static, so other classes can read them; onCreate sets both before scheduling the
     * first attempt, and the click handler passes userotp to SendTokenOnAppOpen.
     */
    public static String usercountry, userotp;
    /**
     * Shared by the delayed start in onCreate and the polling in checkJsonDataFetch; both replace
     * it with a new Handler on the main thread, so onDestroy clears whichever one is current at
     * that moment.
     */
    static Handler handler = new Handler();
    SQLiteDatabase newDB;

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gcm_activation);

        // Default preferences hold the flags that the click handler and checkJsonDataFetch read.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // Status bar colouring exists only from Lollipop on, hence the version check; the
        // translucent status flag has to be cleared for setStatusBarColor to take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS  );
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }

        txtViewMessage = (TextView)findViewById(R.id.registration_message);
        btnTryAgain = (Button)findViewById(R.id.tryAgain);
        mRegistrationProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        //Showing white colour of progress bar
        mRegistrationProgressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.MULTIPLY);
        // Starts with the progress message but hides both the button and the spinner; the network
        // check at the end of onCreate decides which one becomes visible.
        txtViewMessage.setText(R.string.registration_message5);
        btnTryAgain.setVisibility(View.GONE);
        mRegistrationProgressBar.setVisibility(View.GONE);

        handler = new Handler();

        // Handles both real taps and the automatic callOnClick from the delayed start, so every
        // attempt goes through this same path; any exception is only logged and leaves the screen
        // as it was.
        btnTryAgain.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("NewApi")
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard before starting work; harmless when none is shown.
                v.clearFocus();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                try {
                    // Offline: shows the error text and the retry button again, with the message
                    // height set to wrap its text.
                    if (!Utility.isConnectingToInternet(getBaseContext())) {
                        Utility.NonetworkToastMessage(getBaseContext());
                        mRegistrationProgressBar.setVisibility(View.GONE);
                        btnTryAgain.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = txtViewMessage.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        txtViewMessage.setLayoutParams(params);
                        txtViewMessage.setText(R.string.token_error_message);
                        Log.d(TAG, "inside if network not connected");
                    }
                    else {
                            Log.d(TAG, "inside try");
                            txtViewMessage.setText(R.string.registration_message5);
                            mRegistrationProgressBar.setVisibility(View.VISIBLE);
                            // The category download starts before the Play Services check, so it
                            // runs even when the device is then reported unsupported.
                            DataFetchFromJson.getCategorydata(GcmActivation.this);
                            btnTryAgain.setVisibility(View.GONE);
                            if (checkPlayServices()) {
                                Log.d(TAG, "inside if checkPlayServices");
                                // The token is sent only while this flag is false, so once it is
                                // set, repeated retries don't send it again.
                                if (!sharedPreferences.getBoolean("sentTokenToServer", false)) {
                                    SendTokenOnAppOpen.sendTokenOnAppOpen(getApplicationContext(),userotp);
                                }
                                // When posts are not yet stored and at least one category exists,
                                // post fetches by category id are queued first; either way the
                                // polling that follows waits for the flag.
                                if (!sharedPreferences.getBoolean("getJsonDataFromUrl", false)) {
                                    synchronized (TAG) {
                                        int postCount = CategoryTableUtitlity.getNumberOfCategories(getApplicationContext());
                                        if(postCount > 0) {
                                            CategoryTableUtitlity.QueryCategoryTableForIdPostFetch(getApplicationContext());
                                        }
                                        //On a first run the posts are fetched by DataFetchFromJson.getCategorydata once the categories are stored
                                        checkJsonDataFetch();
                                    }
                                }
                                else {
                                    // Flag already true: polling still runs and opens MainActivity
                                    // on its first check, 3 seconds later.
                                    checkJsonDataFetch();
                                }
                            } else {
                                Log.d(TAG, "inside else checkPlayServices");
                                // checkPlayServices may already have shown a dialog or called
                                // finish(); this toast appears in both cases.
                                Toast.makeText(GcmActivation.this, "Your device is not supported", Toast.LENGTH_SHORT).show();
                            }
                    }
                }
                catch (Exception e) {
                    Log.e(TAG,"Exception "+e);
                }
            }
        });

        // Set before the delayed run reads userotp, so that run takes the click branch unless
        // other code clears the static field first.
        usercountry = "India";
        userotp = "123456";
        // Same offline layout as in the click handler; nothing is scheduled, so the user has to
        // tap retry.
        if (!Utility.isConnectingToInternet(getBaseContext())) {
            Utility.NonetworkToastMessage(getBaseContext());
            mRegistrationProgressBar.setVisibility(View.GONE);
            btnTryAgain.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams params = txtViewMessage.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            txtViewMessage.setLayoutParams(params);
            txtViewMessage.setText(R.string.token_error_message);
            Log.d(TAG, "inside if network not connected");
        }
        else {
            mRegistrationProgressBar.setVisibility(View.VISIBLE);

            // Runs the first attempt 3 seconds after the screen opens; callOnClick invokes the
            // listener even though the button is GONE.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (userotp != null) {
                            Log.d(TAG, " Inside run if");
                            btnTryAgain.callOnClick();
                        }
                        else {
                            Log.d(TAG, " Inside run else");
                            ViewGroup.LayoutParams params = txtViewMessage.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            txtViewMessage.setLayoutParams(params);
                            txtViewMessage.setText(R.string.token_error_message);
                            mRegistrationProgressBar.setVisibility(View.GONE);
                            btnTryAgain.setVisibility(View.VISIBLE);
                        }
                    }
                    catch (Exception e) {
                        Log.e(TAG," Exception "+e);
                    }
                }
            }, 3000);
        }

    }

    /**
     * Polls every 3 seconds with a 30-second cutoff measured from this call. For example, a start
     * of 1000 gives an end of 31000, so checks run near 4000, 7000 and so on. If the flag is still
     * false, the first check past 31000, near 34000, shows the retry button. Each retry tap calls
     * this again with a new start.
     */
    protected void checkJsonDataFetch() {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        final long start = System.currentTimeMillis();
        final long end = (start + 30000); //After 30 seconds retry button will be shown
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "start = " + System.currentTimeMillis() + " end = " + end);
                // This class never sets the flag and only reads it; once it is true the loop ends
                // without rescheduling.
                if (sharedPreferences.getBoolean("getJsonDataFromUrl", false)) {
                    Log.d(TAG, "lesser value intent called");
                    mRegistrationProgressBar.setVisibility(View.GONE);
                    txtViewMessage.setVisibility(View.GONE);
                    // Stored under the same key as
                    // QuickstartSharedPreferences.REGISTRATION_COMPLETE before the main screen
                    // opens; finish() then takes this screen off the back stack.
                    sharedPreferences.edit().putBoolean("registrationComplete", true).apply();
                    Intent intent = new Intent(GcmActivation.this, MainActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                    finish();
                } else {
                    // Losing the network stops the polling at once and shows the retry button,
                    // before the 30-second limit.
                    if (!Utility.isConnectingToInternet(getBaseContext())) {
                        Utility.NonetworkToastMessage(getBaseContext());
                        mRegistrationProgressBar.setVisibility(View.GONE);
                        btnTryAgain.setVisibility(View.VISIBLE);
                        ViewGroup.LayoutParams params = txtViewMessage.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        txtViewMessage.setLayoutParams(params);
                        txtViewMessage.setText(R.string.token_error_message);
                        Log.d(TAG, "inside if network not connected");
                    }
                    else {
                        // Past the cutoff: stops rescheduling and offers retry in place of the
                        // spinner.
                        if (System.currentTimeMillis() > end) {
                            mRegistrationProgressBar.setVisibility(View.GONE);
                            btnTryAgain.setVisibility(View.VISIBLE);
                            ViewGroup.LayoutParams params = txtViewMessage.getLayoutParams();
                            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            txtViewMessage.setLayoutParams(params);
                            txtViewMessage.setText(R.string.token_error_message);
                        }
                        else {
                            Log.d(TAG, "inside else");
                            txtViewMessage.setText(R.string.registration_message5);
                            txtViewMessage.setVisibility(View.VISIBLE);
                            mRegistrationProgressBar.setVisibility(View.VISIBLE);
                            btnTryAgain.setVisibility(View.GONE);
                            // Reschedules this same Runnable on the current handler, which is what
                            // lets onDestroy's removeCallbacksAndMessages end the loop.
                            handler.postDelayed(this, 3000);
                        }
                    }
                }
            }
        }, 3000);
    }

    //To remain the screen only in portrait mode
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Each configuration change delivered here requests portrait orientation again.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    protected boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false: recoverable errors show the resolution
        // dialog, and all others end this activity.
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.d(TAG, "This device is not supported.");
                finish();
            }
            // False in both cases, so the caller skips token sending and polling and shows its own
            // toast.
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Closes only this screen; onDestroy then cancels any pending start or polling.
        finish();
    }

    //Stops the pending start and polling, so nothing opens the main screen after the user has left
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
