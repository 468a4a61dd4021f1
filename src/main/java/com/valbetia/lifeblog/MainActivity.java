/*
 * Home screen of the blog reader. It logs an app-open analytics event and sends the user to
 * GcmActivation when the stored setup flags are missing. It starts the background services, then
 * builds the toolbar, the drawer and four article sections, each backed by a database cursor. For
 * every stored category index it asks the network for posts when the local table has none; indexes
 * 1, 2, 4 and 5 each fill one section, and a tap on a row opens DetailActivity. onStart repeats
 * that pass so the sections follow the current preference switches. Two local broadcasts refresh
 * the category count until onDestroy unregisters them.
 */
package com.valbetia.lifeblog;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbetia.lifeblog.activity.CategoryAdapter;
import com.valbetia.lifeblog.activity.CategoryData;
import com.valbetia.lifeblog.activity.FashionList;
import com.valbetia.lifeblog.activity.Foodlist;
import com.valbetia.lifeblog.activity.Sciencelist;
import com.valbetia.lifeblog.activity.SelfAdapter;
import com.valbetia.lifeblog.activity.Setting;
import com.valbetia.lifeblog.adapters.FashionMainPageAdapter;
import com.valbetia.lifeblog.adapters.FoodMainPageAdapter;
import com.valbetia.lifeblog.adapters.ScienceAdapter;
import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.fragment.FragmentAbout;
import com.valbetia.lifeblog.fragment.FragmentDeleteMessages;
import com.valbetia.lifeblog.fragment.FragmentManageNotifications;
import com.valbetia.lifeblog.pushmessages.MessageList;
import com.valbetia.lifeblog.services.AlarmService;
import com.valbetia.lifeblog.services.ClearMessagesService;
import com.valbetia.lifeblog.utils.DataFetchFromJson;
import com.valbetia.lifeblog.utils.Search;
import com.valbetia.lifeblog.utils.Utility;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the drawer, search-box and click listener for itself. The fields position, categoryId
 * and the four cursors are shared scratch state: onCreate and onStart both overwrite them on every
 * pass, and onClick and onNavigationItemSelected read position back when they start a list screen.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener, View.OnClickListener {
    private final String TAG = "MainActivity";
    /**
     * Created only in setDrawer; onPostCreate and onConfigurationChanged dereference it, so
     * setDrawer must have run in onCreate before either of those callbacks.
     */
    ActionBarDrawerToggle toggle;
    /**
     * Static, so every instance shares it, and getConfig exposes it without an instance. onCreate,
     * onConfigurationChanged and onResume refresh it from the current Configuration's orientation
     * value.
     */
    static int config;
    DBHelper dbHelper;
    public static ViewPager viewPager;
    public static TabLayout tabLayout;
    Toolbar topToolBar;
    /**
     * The category count as last read from CategoryTableUtitlity. The toolbar elevation is chosen
     * from it: a count of 0 or 1 gives elevation 4, and anything larger gives 0.
     */
    int noOfTabs;

    /**
     * Exactly one of these two is visible at a time. setFragment shows the fragment container and
     * hides the home content; setTabLayout does the reverse.
     */
    CoordinatorLayout coordinatorLayout;
    FrameLayout container;
    DrawerLayout drawer;
    Activity activity;

    CategoryAdapter adapter;

    /**
     * Reacts to the local "newNoOfCategories" broadcast, which onCreate registers. It re-reads the
     * category count and reapplies the toolbar elevation rule, so the chrome matches the new count
     * without recreating the activity.
     */
    private BroadcastReceiver mnewNoOfCatRcvr = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "broadcast on recieve");
            // The action is checked for null before equals is called, because a broadcast without
            // an action would otherwise throw here.
            if (intent.getAction() != null) {
                if (intent.getAction().equals("newNoOfCategories")) {
                    noOfTabs = CategoryTableUtitlity.getNumberOfCategories(getApplicationContext());
                    // View.setElevation only exists from Lollipop, so older devices keep the
                    // toolbar as the layout set it. For example, a count of 3 gives elevation 0,
                    // and a count of 1 gives 4 pixels.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (noOfTabs <= 1) { topToolBar.setElevation(4); }
                        else { topToolBar.setElevation(0); }
                    }
                    setTabLayout(noOfTabs);
                }
            }
        }
    };

    /**
     * Runs after onCreate and on every return to the foreground. It makes the same pass over the
     * category indexes as onCreate, but it also hides any section whose preference switch is now
     * off, so a change made in Setting takes effect when the user comes back.
     */
    @Override
    protected void onStart() {
        super.onStart();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        // "listlength" is the number of category indexes to walk. It defaults to 0, so before
        // anything stores it the loop does nothing and every section keeps its current state.
        position = sharedPreferences.getInt("listlength", 0);

        // fetch missing posts and refresh the home page sections
        for(int i = 0; i < position; i++) {
            // Maps index i to a category id through the stored category value. An id of -1 skips
            // only the network request; the section branches further down still run with that id.
            categoryId = CategoryTableUtitlity.getCategoryId(CategoryTableUtitlity.getCategoryValues(getApplicationContext(), i));
            if(categoryId != -1) {
                // A request is made only when the local table holds no articles for the category
                // and the device reports a connection. Id 0 goes to the all-posts request and any
                // other id to the per-category request, so an empty "all" bucket is filled from
                // the general feed.
                if (WordPressTableUtility.getNumberOfArticlesCatWise(getApplicationContext(), categoryId) <= 0) {
                    if (Utility.isConnectingToInternet(getApplicationContext())) {
                        if (categoryId != 0)
                            DataFetchFromJson.getRecentPostCategoriesWiseRequest(getApplicationContext(), categoryId);
                        else
                            DataFetchFromJson.getRecentPostRequest(getApplicationContext(), categoryId);
                    }
                }
            }

            // Fixed index-to-section mapping: 1 is the fashion grid, 2 the food row, 4 the science
            // list and 5 the self-development list. Indexes 0, 3 and anything above 5 only take
            // part in the fetch step.
            if (i == 1) {
                if (prefrences.getfashionsetting()) {

                    // Id 0 stands for all posts and so uses the unfiltered query. Any other id,
                    // including -1, is passed to the per-category query.
                    if (fashionCursor != null) fashionCursor.close();
                    if (categoryId != 0)
                        fashionCursor = WordPressTableUtility.getArticlesME(getApplicationContext(), categoryId);
                    else
                        fashionCursor = WordPressTableUtility.getArticlesForAllPostsME(getApplicationContext());

                    fashionlayout.setVisibility(View.VISIBLE);
                    fashionMainPageRecyclerview.setVisibility(View.VISIBLE);

                    // With nested scrolling off, this list does not join in nested scrolling, so
                    // flings are handled by the enclosing scrolling parent rather than by the
                    // list.
                    fashionMainPageRecyclerview.setNestedScrollingEnabled(false);

                    // onStart runs on the main thread, and runOnUiThread runs the Runnable at once
                    // when called from that thread. So fashionMainPageAdapter is already assigned
                    // when the listener is attached on the next statement.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fashionMainPageAdapter = new FashionMainPageAdapter(MainActivity.this, fashionCursor);
                            fashionMainPageRecyclerview.setAdapter(fashionMainPageAdapter);
                        }
                    });

                    // A new adapter is built on every pass, so the click listener has to be
                    // attached again each time or taps on the new adapter would do nothing.
                    fashionMainPageAdapter.setOnItemClickListener(new FashionMainPageAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClicked(View view, int position, Cursor cursor) {
                            // The adapter hands back its cursor, and the cursor is moved to the
                            // tapped row before any column is read. If a named column were absent,
                            // getColumnIndex would return -1 and getString would fail.
                            cursor.moveToFirst();
                            cursor.moveToPosition(position);

                            Intent fragdetailscreen = new Intent(MainActivity.this, DetailActivity.class);
                            // Every field of the row goes to DetailActivity as a string extra, so
                            // the detail screen does not need to query the database again.
                            fragdetailscreen.putExtra("title", cursor.getString(cursor.getColumnIndex("TITLE")));
                            fragdetailscreen.putExtra("datetime", cursor.getString(cursor.getColumnIndex("POSTED_DATE")));
                            fragdetailscreen.putExtra("imgURL", cursor.getString(cursor.getColumnIndex("IMG_URL")));
                            fragdetailscreen.putExtra("postURL", cursor.getString(cursor.getColumnIndex("POST_URL")));
                            fragdetailscreen.putExtra("author", cursor.getString(cursor.getColumnIndex("AUTHOR")));
                            fragdetailscreen.putExtra("bookmarkValue", cursor.getString(cursor.getColumnIndex("BOOKMARK_IND")));
                            fragdetailscreen.putExtra("description", cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                            fragdetailscreen.putExtra("img_pid", cursor.getString(cursor.getColumnIndex("IMG_PID")));
                            fragdetailscreen.putExtra("catId", cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                            fragdetailscreen.putExtra("msgId", cursor.getString(cursor.getColumnIndex("MSG_ID")));
                            // Tells DetailActivity that it was opened from this home screen rather
                            // than from one of the list screens.
                            fragdetailscreen.putExtra("Class", "Main");
                            startActivity(fragdetailscreen);
                        }
                    });
                    // Asks the list to rebind every row from the cursor that was just attached.
                    fashionMainPageAdapter.notifyDataSetChanged();

                } else {
                    // With the fashion switch off, both the list and its surrounding header layout
                    // are collapsed, so the section takes no space.
                    fashionMainPageRecyclerview.setVisibility(View.GONE);
                    fashionlayout.setVisibility(View.GONE);

                }
            } else if (i == 2) {
                // The food section follows the same steps as fashion, but it keeps its cursor in
                // foodCursor and its adapter in foodMainPageAdapter.
                if (prefrences.getfoodsetting()) {

                    if (foodCursor != null) foodCursor.close();
                    if (categoryId != 0)
                        foodCursor = WordPressTableUtility.getArticlesME(getApplicationContext(), categoryId);
                    else
                        foodCursor = WordPressTableUtility.getArticlesForAllPostsME(getApplicationContext());

                    foodlayout.setVisibility(View.VISIBLE);
                    foodmainpagerecyclerview.setVisibility(View.VISIBLE);

                    foodmainpagerecyclerview.setNestedScrollingEnabled(false);

                    // The runnable runs immediately on the main thread, so foodMainPageAdapter
                    // exists before setOnItemClickListener is called below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            foodMainPageAdapter = new FoodMainPageAdapter(MainActivity.this, foodCursor);
                            foodmainpagerecyclerview.setAdapter(foodMainPageAdapter);
                        }
                    });

                    foodMainPageAdapter.setOnItemClickListener(new FoodMainPageAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClicked(View view, int position, Cursor cursor) {
                            cursor.moveToFirst();
                            cursor.moveToPosition(position);

                            Intent fragdetailscreen = new Intent(MainActivity.this, DetailActivity.class);

                            fragdetailscreen.putExtra("title", cursor.getString(cursor.getColumnIndex("TITLE")));
                            fragdetailscreen.putExtra("datetime", cursor.getString(cursor.getColumnIndex("POSTED_DATE")));
                            fragdetailscreen.putExtra("imgURL", cursor.getString(cursor.getColumnIndex("IMG_URL")));
                            fragdetailscreen.putExtra("postURL", cursor.getString(cursor.getColumnIndex("POST_URL")));
                            fragdetailscreen.putExtra("author", cursor.getString(cursor.getColumnIndex("AUTHOR")));
                            fragdetailscreen.putExtra("bookmarkValue", cursor.getString(cursor.getColumnIndex("BOOKMARK_IND")));
                            fragdetailscreen.putExtra("description", cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                            fragdetailscreen.putExtra("img_pid", cursor.getString(cursor.getColumnIndex("IMG_PID")));
                            fragdetailscreen.putExtra("catId", cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                            fragdetailscreen.putExtra("msgId", cursor.getString(cursor.getColumnIndex("MSG_ID")));
                            fragdetailscreen.putExtra("Class", "Main");
                            startActivity(fragdetailscreen);
                        }
                    });
                    foodMainPageAdapter.notifyDataSetChanged();

                } else {
                    foodmainpagerecyclerview.setVisibility(View.GONE);
                    foodlayout.setVisibility(View.GONE);
                }

            } else if (i == 4) {
                // Science section. Here the layouts are made visible only after the adapter is in
                // place, and nested scrolling is turned off inside the runnable.
                if (prefrences.getsciencesetting()) {

                    if (scienceCursor != null) scienceCursor.close();
                    if (categoryId != 0)
                        scienceCursor = WordPressTableUtility.getArticlesME(getApplicationContext(), categoryId);
                    else
                        scienceCursor = WordPressTableUtility.getArticlesForAllPostsME(getApplicationContext());

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scienceAdapter = new ScienceAdapter(MainActivity.this, scienceCursor);
                            thirdrecyclerview.setAdapter(scienceAdapter);

                            thirdrecyclerview.setNestedScrollingEnabled(false);
                        }
                    });

                    thirdrecyclerview.setVisibility(View.VISIBLE);
                    sciencelayout.setVisibility(View.VISIBLE);

                    // The listener is attached to the adapter created just above; the click
                    // handler follows the same column-to-extra copy as the other sections.
                    scienceAdapter.setOnItemClickListener(new ScienceAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClicked(View view, int position, Cursor cursor) {

                            cursor.moveToFirst();
                            cursor.moveToPosition(position);

                            Intent fragdetailscreen = new Intent(MainActivity.this, DetailActivity.class);
                            fragdetailscreen.putExtra("title", cursor.getString(cursor.getColumnIndex("TITLE")));
                            fragdetailscreen.putExtra("datetime", cursor.getString(cursor.getColumnIndex("POSTED_DATE")));
                            fragdetailscreen.putExtra("imgURL", cursor.getString(cursor.getColumnIndex("IMG_URL")));
                            fragdetailscreen.putExtra("postURL", cursor.getString(cursor.getColumnIndex("POST_URL")));
                            fragdetailscreen.putExtra("author", cursor.getString(cursor.getColumnIndex("AUTHOR")));
                            fragdetailscreen.putExtra("bookmarkValue", cursor.getString(cursor.getColumnIndex("BOOKMARK_IND")));
                            fragdetailscreen.putExtra("description", cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                            fragdetailscreen.putExtra("img_pid", cursor.getString(cursor.getColumnIndex("IMG_PID")));
                            fragdetailscreen.putExtra("catId", cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                            fragdetailscreen.putExtra("msgId", cursor.getString(cursor.getColumnIndex("MSG_ID")));
                            fragdetailscreen.putExtra("Class", "Main");
                            startActivity(fragdetailscreen);
                        }
                    });
                    scienceAdapter.notifyDataSetChanged();

                } else {

                    // Collapses the science header and list together when its preference switch is
                    // off.
                    sciencelayout.setVisibility(View.GONE);
                    thirdrecyclerview.setVisibility(View.GONE);
                }

            } else if (i == 5) {
                // Self-development section, built from index 5 and stored in selfDevelopmentCursor and
                // selfAdapter.
                if (prefrences.getselfdevelopmentsetting()) {

                    if (selfDevelopmentCursor != null) selfDevelopmentCursor.close();
                    if (categoryId != 0)
                        selfDevelopmentCursor = WordPressTableUtility.getArticlesME(getApplicationContext(), categoryId);
                    else
                        selfDevelopmentCursor = WordPressTableUtility.getArticlesForAllPostsME(getApplicationContext());

                    selfdevelopmentlayout.setVisibility(View.VISIBLE);
                    fourthrecyclerview.setVisibility(View.VISIBLE);

                    fourthrecyclerview.setNestedScrollingEnabled(false);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selfAdapter = new SelfAdapter(MainActivity.this, selfDevelopmentCursor);
                            fourthrecyclerview.setAdapter(selfAdapter);
                        }
                    });

                    // Attached after the runnable has assigned selfAdapter. The runnable runs
                    // synchronously here because onStart is already on the main thread.
                    selfAdapter.setOnItemClickListener(new SelfAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClicked(View view, int position, Cursor cursor) {

                            cursor.moveToFirst();
                            cursor.moveToPosition(position);

                            Intent fragdetailscreen = new Intent(MainActivity.this, DetailActivity.class);

                            fragdetailscreen.putExtra("title", cursor.getString(cursor.getColumnIndex("TITLE")));
                            fragdetailscreen.putExtra("datetime", cursor.getString(cursor.getColumnIndex("POSTED_DATE")));
                            fragdetailscreen.putExtra("imgURL", cursor.getString(cursor.getColumnIndex("IMG_URL")));
                            fragdetailscreen.putExtra("postURL", cursor.getString(cursor.getColumnIndex("POST_URL")));
                            fragdetailscreen.putExtra("author", cursor.getString(cursor.getColumnIndex("AUTHOR")));
                            fragdetailscreen.putExtra("bookmarkValue", cursor.getString(cursor.getColumnIndex("BOOKMARK_IND")));
                            fragdetailscreen.putExtra("description", cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                            fragdetailscreen.putExtra("img_pid", cursor.getString(cursor.getColumnIndex("IMG_PID")));
                            fragdetailscreen.putExtra("catId", cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                            fragdetailscreen.putExtra("msgId", cursor.getString(cursor.getColumnIndex("MSG_ID")));
                            fragdetailscreen.putExtra("Class", "Main");
                            startActivity(fragdetailscreen);
                        }
                    });
                    selfAdapter.notifyDataSetChanged();
                } else {
                    // Hides the list and its header layout when the self-development switch is
                    // off.
                    fourthrecyclerview.setVisibility(View.GONE);
                    selfdevelopmentlayout.setVisibility(View.GONE);
                }

            }
        }
    }
    /**
     * One adapter per section. Each is replaced whenever onCreate or onStart rebuilds that
     * section.
     */
    FashionMainPageAdapter fashionMainPageAdapter;
    FoodMainPageAdapter foodMainPageAdapter;
    ScienceAdapter scienceAdapter;
    SelfAdapter selfAdapter;

    RecyclerView foodmainpagerecyclerview;
    /**
     * A scratch reference that is reassigned for each list. A RecyclerView LayoutManager can
     * belong to only one RecyclerView, so each list receives its own new instance.
     */
    RecyclerView.LayoutManager layoutManager;
    RecyclerView fashionMainPageRecyclerview;
    RecyclerView thirdrecyclerview, fourthrecyclerview;
    TextView scienceview, selfview, fashionview;
    TextView foodview;
    FloatingActionButton floatingActionButton;
    SharedPreferences sharedPreferences;
    /**
     * Holds the stored "listlength". onClick and the drawer handler also send it as the "position"
     * extra to the list screens.
     */
    int position;
    /**
     * The id computed for the current loop index. After a pass it holds the id of the last index
     * walked.
     */
    int categoryId;
    ConstraintLayout fashionlayout, foodlayout, sciencelayout, selfdevelopmentlayout;
    /**
     * Source of the per-section on/off switches that decide whether the fashion, food, science and
     * self-development sections are built.
     */
    SharedPrefrences prefrences;
    /**
     * Feed the fashion, food, science and self-development adapters. Each pass swaps in a new
     * cursor for every enabled section.
     */
    Cursor fashionCursor, foodCursor, scienceCursor, selfDevelopmentCursor;
    int i = 0;
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * Sets up the home screen. It logs analytics, redirects to GcmActivation if setup is
     * incomplete, starts the services, finds the views, builds the sections and registers the
     * broadcast receivers. The steps depend on their order: the layout must be inflated before any
     * findViewById call, and setDrawer must run before onPostCreate needs the toggle.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "oncreate start ");
        // Logs a SELECT_CONTENT event with item id 1 and name "AppOpen" each time the activity is
        // created.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "AppOpen");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
        prefrences = SharedPrefrences.getsharedprefInstance(MainActivity.this);

        // An "EXIT" extra of 1 asks this instance to finish. finish() does not return from the
        // method, so the layout and view setup below still runs for the finishing instance.
        int exit = getIntent().getIntExtra("EXIT", 0);
        if (exit == 1) {
            finish();
        } else {

            Log.d(TAG, "Before start service ");

            try {
                // Clears every back-stack entry (the null name together with the inclusive flag)
                // so a new home screen starts with no fragment shown. Any error, including
                // OutOfMemoryError, is only printed.
                getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                Log.d(TAG, "poppingBackFromStack");
            } catch (OutOfMemoryError | Exception e) {
                e.printStackTrace();
            }

            // Both flags default to false, so a fresh install fails this check and is sent to
            // GcmActivation. finish() does not stop the code below, so the services are still
            // started for this instance.
            boolean databaseCreated = sharedPreferences.getBoolean("databaseCreated", false);
            boolean registrationComplete = sharedPreferences.getBoolean("registrationComplete", false);

            if (!databaseCreated || !registrationComplete) {
                Log.d(TAG, "before intent gcmactivation class");
                Intent gcmActivate = new Intent(getApplicationContext(), GcmActivation.class);
                startActivity(gcmActivate);
                finish();
                Log.d(TAG, "after intent gcmactivation class");
            }
            // Both services are started on every non-exit create. ClearMessagesService receives
            // "MainActivity" under "className" as the name of its caller.
            startService(new Intent(this, AlarmService.class));
            Intent clearMessagesService = new Intent(this, ClearMessagesService.class);
            clearMessagesService.putExtra("className", "MainActivity");
            startService(clearMessagesService);

            Log.d(TAG, "After start service ");
        }
        // Inflated after the exit and registration branches, so every findViewById call below
        // depends on this line running first.
        setContentView(R.layout.activity_main);

        // Records the orientation at creation; onConfigurationChanged and onResume keep it current
        // for getConfig.
        config = getResources().getConfiguration().orientation;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);


        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        // The home content starts visible and the fragment container hidden; setFragment and
        // setTabLayout switch these two later.
        coordinatorLayout.setVisibility(View.VISIBLE);

        container = (FrameLayout) findViewById(R.id.container);
        container.setVisibility(View.GONE);

        try {
            // Opening the home screen clears every notification this app has posted. A failure is
            // logged and does not stop startup.
            NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            nMgr.cancelAll();
            Log.d(TAG, "Notification message top ");
        } catch (Exception e) {
            Log.e(TAG, "Notification error in notification bar top " + e);
        }
        // System-bar styling needs Lollipop APIs: the navigation bar is made translucent while the
        // status bar gets a solid colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // Translucent navigation bar
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // The translucent-status flag is cleared because the colour passed to
            // setStatusBarColor is not shown while that flag is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Status bar color
            window.setStatusBarColor(getResources().getColor(R.color.StatusBarColor));
        }

        Log.d(TAG, "Before setting toolbar ");
        topToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(topToolBar);
        setTitle(getResources().getString(R.string.app_name));
        topToolBar.setTitleTextAppearance(MainActivity.this, R.style.headerstyle);
        topToolBar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));

        // Scroll flags of 0 keep the toolbar fixed instead of letting it scroll away with the
        // content under the AppBarLayout.
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) topToolBar.getLayoutParams();
        params.setScrollFlags(0);

        // Creates the drawer toggle that onPostCreate and onConfigurationChanged later use.
        setDrawer(topToolBar);
        // Applies the same count-based elevation rule that the broadcast receivers use, so the
        // toolbar looks the same whether or not a broadcast has arrived.
        noOfTabs = CategoryTableUtitlity.getNumberOfCategories(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (noOfTabs <= 1) { topToolBar.setElevation(4); }
            else { topToolBar.setElevation(0); }
        }
        setTabLayout(noOfTabs);

        dbHelper = new DBHelper(this);

        // Starts as an empty list; nothing in the code shown here fills it.
        categoryData = new ArrayList<>();

        floatingActionButton = (FloatingActionButton) findViewById(R.id.firstwire_messages);
        foodmainpagerecyclerview = (RecyclerView) findViewById(R.id.homePageRecyclerView);
        foodview = (TextView) findViewById(R.id.food_viewAll);
        foodview.setOnClickListener(this);
        foodlayout = (ConstraintLayout) findViewById(R.id.firstlinearlayout);

        // The food section scrolls horizontally as a single row.
        layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        foodmainpagerecyclerview.setLayoutManager(layoutManager);
        foodmainpagerecyclerview.setNestedScrollingEnabled(false);


        fashionMainPageRecyclerview = (RecyclerView) findViewById(R.id.SecondRecyclerView);
        fashionview = (TextView) findViewById(R.id.fashion_tv);
        fashionlayout = (ConstraintLayout) findViewById(R.id.secondlinearlayout);

        fashionview.setOnClickListener(this);
        // The fashion section is a two-column grid.
        fashionMainPageRecyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        fashionMainPageRecyclerview.setNestedScrollingEnabled(false);

        thirdrecyclerview = (RecyclerView) findViewById(R.id.ThirdRecyclerView);
        scienceview = (TextView) findViewById(R.id.scienceTv);
        sciencelayout = (ConstraintLayout) findViewById(R.id.thirdlinearlayout);

        scienceview.setOnClickListener(this);
        // The science and self-development sections are vertical lists, each with its own new
        // LinearLayoutManager.
        layoutManager = new LinearLayoutManager(getApplicationContext());
        thirdrecyclerview.setLayoutManager(layoutManager);
        thirdrecyclerview.setNestedScrollingEnabled(false);

        fourthrecyclerview = (RecyclerView) findViewById(R.id.FourthRecyclerView);
        foodmainpagerecyclerview.setNestedScrollingEnabled(false);
        selfview = (TextView) findViewById(R.id.selfdevelopmentTv);
        selfdevelopmentlayout = (ConstraintLayout) findViewById(R.id.fourthlinearlayout);


        selfview.setOnClickListener(this);
        layoutManager = new LinearLayoutManager(getApplicationContext());
        fourthrecyclerview.setLayoutManager(layoutManager);
        // The loop below is the same pass that onStart makes. Here a disabled section is not
        // hidden; onStart, which always follows onCreate, takes care of that.
        position = sharedPreferences.getInt("listlength", 0);

        // i is a local loop variable; inside this loop it hides the field of the same name.
        for(int i = 0; i < position; i++) {
            categoryId = CategoryTableUtitlity.getCategoryId(CategoryTableUtitlity.getCategoryValues(getApplicationContext(), i));

            if(categoryId != -1) {
                if (WordPressTableUtility.getNumberOfArticlesCatWise(getApplicationContext(), categoryId) <= 0) {
                    if (Utility.isConnectingToInternet(getApplicationContext())) {
                        if (categoryId != 0)
                            DataFetchFromJson.getRecentPostCategoriesWiseRequest(getApplicationContext(), categoryId);
                        else
                            DataFetchFromJson.getRecentPostRequest(getApplicationContext(), categoryId);
                    }
                }
            }

            if (i == 1) {
                if (prefrences.getfashionsetting()) {

                    if (categoryId != 0)
                        fashionCursor = WordPressTableUtility.getArticlesME(getApplicationContext(), categoryId);
                    else
                        fashionCursor = WordPressTableUtility.getArticlesForAllPostsME(getApplicationContext());

                    fashionlayout.setVisibility(View.VISIBLE);
                    fashionMainPageRecyclerview.setVisibility(View.VISIBLE);

                    // Runs at once because onCreate is on the main thread, so the adapter exists
                    // before the listener is attached.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fashionMainPageAdapter = new FashionMainPageAdapter(MainActivity.this, fashionCursor);
                            fashionMainPageRecyclerview.setAdapter(fashionMainPageAdapter);
                        }
                    });

                    // Tapping a fashion row opens DetailActivity with that row's columns, exactly
                    // as in onStart.
                    fashionMainPageAdapter.setOnItemClickListener(new FashionMainPageAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClicked(View view, int position, Cursor cursor) {
                            cursor.moveToFirst();
                            cursor.moveToPosition(position);

                            Intent fragdetailscreen = new Intent(MainActivity.this, DetailActivity.class);
                            fragdetailscreen.putExtra("title", cursor.getString(cursor.getColumnIndex("TITLE")));
                            fragdetailscreen.putExtra("datetime", cursor.getString(cursor.getColumnIndex("POSTED_DATE")));
                            fragdetailscreen.putExtra("imgURL", cursor.getString(cursor.getColumnIndex("IMG_URL")));
                            fragdetailscreen.putExtra("postURL", cursor.getString(cursor.getColumnIndex("POST_URL")));
                            fragdetailscreen.putExtra("author", cursor.getString(cursor.getColumnIndex("AUTHOR")));
                            fragdetailscreen.putExtra("bookmarkValue", cursor.getString(cursor.getColumnIndex("BOOKMARK_IND")));
                            fragdetailscreen.putExtra("description", cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                            fragdetailscreen.putExtra("img_pid", cursor.getString(cursor.getColumnIndex("IMG_PID")));
                            fragdetailscreen.putExtra("catId", cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                            fragdetailscreen.putExtra("msgId", cursor.getString(cursor.getColumnIndex("MSG_ID")));
                            fragdetailscreen.putExtra("Class", "Main");
                            startActivity(fragdetailscreen);
                        }
                    });
                    fashionMainPageAdapter.notifyDataSetChanged();
                }
            } else if (i == 2) {
                if (prefrences.getfoodsetting()) {

                    if (categoryId != 0)
                        foodCursor = WordPressTableUtility.getArticlesME(getApplicationContext(), categoryId);
                    else
                        foodCursor = WordPressTableUtility.getArticlesForAllPostsME(getApplicationContext());

                    foodlayout.setVisibility(View.VISIBLE);
                    foodmainpagerecyclerview.setVisibility(View.VISIBLE);

                    // The food adapter is created right away on the main thread, before
                    // foodMainPageAdapter is used below.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            foodMainPageAdapter = new FoodMainPageAdapter(MainActivity.this, foodCursor);
                            foodmainpagerecyclerview.setAdapter(foodMainPageAdapter);
                        }
                    });

                    foodMainPageAdapter.setOnItemClickListener(new FoodMainPageAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClicked(View view, int position, Cursor cursor) {
                            cursor.moveToFirst();
                            cursor.moveToPosition(position);

                            Intent fragdetailscreen = new Intent(MainActivity.this, DetailActivity.class);
                            fragdetailscreen.putExtra("title", cursor.getString(cursor.getColumnIndex("TITLE")));
                            fragdetailscreen.putExtra("datetime", cursor.getString(cursor.getColumnIndex("POSTED_DATE")));
                            fragdetailscreen.putExtra("imgURL", cursor.getString(cursor.getColumnIndex("IMG_URL")));
                            fragdetailscreen.putExtra("postURL", cursor.getString(cursor.getColumnIndex("POST_URL")));
                            fragdetailscreen.putExtra("author", cursor.getString(cursor.getColumnIndex("AUTHOR")));
                            fragdetailscreen.putExtra("bookmarkValue", cursor.getString(cursor.getColumnIndex("BOOKMARK_IND")));
                            fragdetailscreen.putExtra("description", cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                            fragdetailscreen.putExtra("img_pid", cursor.getString(cursor.getColumnIndex("IMG_PID")));
                            fragdetailscreen.putExtra("catId", cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                            fragdetailscreen.putExtra("msgId", cursor.getString(cursor.getColumnIndex("MSG_ID")));
                            fragdetailscreen.putExtra("Class", "Main");
                            startActivity(fragdetailscreen);
                        }
                    });
                    foodMainPageAdapter.notifyDataSetChanged();
                }
            } else if (i == 4) {
                if (prefrences.getsciencesetting()) {

                    if (categoryId != 0)
                        scienceCursor = WordPressTableUtility.getArticlesME(getApplicationContext(), categoryId);
                    else
                        scienceCursor = WordPressTableUtility.getArticlesForAllPostsME(getApplicationContext());

                    // Science adapter setup. Unlike onStart, nested scrolling for this list is not
                    // changed here.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            scienceAdapter = new ScienceAdapter(MainActivity.this, scienceCursor);
                            thirdrecyclerview.setAdapter(scienceAdapter);
                        }
                    });

                    sciencelayout.setVisibility(View.VISIBLE);
                    thirdrecyclerview.setVisibility(View.VISIBLE);

                    scienceAdapter.setOnItemClickListener(new ScienceAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClicked(View view, int position, Cursor cursor) {

                            cursor.moveToFirst();
                            cursor.moveToPosition(position);

                            Intent fragdetailscreen = new Intent(MainActivity.this, DetailActivity.class);
                            fragdetailscreen.putExtra("title", cursor.getString(cursor.getColumnIndex("TITLE")));
                            fragdetailscreen.putExtra("datetime", cursor.getString(cursor.getColumnIndex("POSTED_DATE")));
                            fragdetailscreen.putExtra("imgURL", cursor.getString(cursor.getColumnIndex("IMG_URL")));
                            fragdetailscreen.putExtra("postURL", cursor.getString(cursor.getColumnIndex("POST_URL")));
                            fragdetailscreen.putExtra("author", cursor.getString(cursor.getColumnIndex("AUTHOR")));
                            fragdetailscreen.putExtra("bookmarkValue", cursor.getString(cursor.getColumnIndex("BOOKMARK_IND")));
                            fragdetailscreen.putExtra("description", cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                            fragdetailscreen.putExtra("img_pid", cursor.getString(cursor.getColumnIndex("IMG_PID")));
                            fragdetailscreen.putExtra("catId", cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                            fragdetailscreen.putExtra("msgId", cursor.getString(cursor.getColumnIndex("MSG_ID")));
                            fragdetailscreen.putExtra("Class", "Main");
                            startActivity(fragdetailscreen);
                        }
                    });
                    scienceAdapter.notifyDataSetChanged();
                }
            } else if (i == 5) {
                if (prefrences.getselfdevelopmentsetting()) {

                    if (categoryId != 0)
                        selfDevelopmentCursor = WordPressTableUtility.getArticlesME(getApplicationContext(), categoryId);
                    else
                        selfDevelopmentCursor = WordPressTableUtility.getArticlesForAllPostsME(getApplicationContext());

                    selfdevelopmentlayout.setVisibility(View.VISIBLE);
                    fourthrecyclerview.setVisibility(View.VISIBLE);
                    // The self-development adapter is assigned synchronously, so the
                    // setOnItemClickListener call below has an adapter to work on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selfAdapter = new SelfAdapter(MainActivity.this, selfDevelopmentCursor);
                            fourthrecyclerview.setAdapter(selfAdapter);
                        }
                    });

                    selfAdapter.setOnItemClickListener(new SelfAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClicked(View view, int position, Cursor cursor) {

                            cursor.moveToFirst();
                            cursor.moveToPosition(position);

                            Intent fragdetailscreen = new Intent(MainActivity.this, DetailActivity.class);
                            fragdetailscreen.putExtra("title", cursor.getString(cursor.getColumnIndex("TITLE")));
                            fragdetailscreen.putExtra("datetime", cursor.getString(cursor.getColumnIndex("POSTED_DATE")));
                            fragdetailscreen.putExtra("imgURL", cursor.getString(cursor.getColumnIndex("IMG_URL")));
                            fragdetailscreen.putExtra("postURL", cursor.getString(cursor.getColumnIndex("POST_URL")));
                            fragdetailscreen.putExtra("author", cursor.getString(cursor.getColumnIndex("AUTHOR")));
                            fragdetailscreen.putExtra("bookmarkValue", cursor.getString(cursor.getColumnIndex("BOOKMARK_IND")));
                            fragdetailscreen.putExtra("description", cursor.getString(cursor.getColumnIndex("DESCRIPTION")));
                            fragdetailscreen.putExtra("img_pid", cursor.getString(cursor.getColumnIndex("IMG_PID")));
                            fragdetailscreen.putExtra("catId", cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
                            fragdetailscreen.putExtra("msgId", cursor.getString(cursor.getColumnIndex("MSG_ID")));
                            fragdetailscreen.putExtra("Class", "Main");
                            startActivity(fragdetailscreen);
                        }
                    });
                    selfAdapter.notifyDataSetChanged();
                }
            }
        }
        Log.d(TAG, "Before setting fragments ");
        // Routes drawer clicks to onNavigationItemSelected, then restyles the "created by" entry
        // as centred, normal-weight text in the toolbar colour.
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        if (navigationView != null) {
            navigationView.setNavigationItemSelectedListener(this);
            MenuItem headerView = navigationView.getMenu().findItem(R.id.nav_createdby_name);
            // A SpannableString carries the styling because a menu item title accepts a
            // CharSequence. Each span covers the whole text, from 0 to its length.
            SpannableString spanString = new SpannableString(getResources().getString(R.string.nav_createdby_name));
            // use alignment to align menu item center
            spanString.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0, spanString.length(), 0);
            spanString.setSpan(new StyleSpan(Typeface.NORMAL), 0, spanString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.ToolBarBackground)), 0, spanString.length(), 0);
            // set to the menu item
            headerView.setTitle(spanString);
        }

        // listen for new posts and changes in the number of categories
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mnewPostMessage, new IntentFilter("newPostMessage"));
        // Both receivers are registered on the application context's LocalBroadcastManager.
        // onDestroy unregisters them on that same manager; otherwise they would keep references to
        // this activity after it is gone.
        LocalBroadcastManager.getInstance(getApplicationContext())
                .registerReceiver(mnewNoOfCatRcvr, new IntentFilter("newNoOfCategories"));
        DBHelper.getInstance(this);

        // The floating button opens MessageList and names this screen as the caller under
        // "FromClass".
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent fragmentFireWireImage = new Intent(getApplicationContext(), MessageList.class);
                fragmentFireWireImage.putExtra("FromClass", "MainActivity");
                startActivity(fragmentFireWireImage);

            }
        });
    }

    /**
     * Handles the "newPostMessage" broadcast by recounting categories through the receiving
     * context and applying the toolbar elevation rule again.
     */
    private BroadcastReceiver mnewPostMessage = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals("newPostMessage")) {
                noOfTabs = CategoryTableUtitlity.getNumberOfCategories(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (noOfTabs <= 1) { topToolBar.setElevation(4); }
                    else { topToolBar.setElevation(0); }
                }
                setTabLayout(noOfTabs);
            }
        }
    };

    /**
     * Each call builds a fresh toggle, unlocks the drawer and syncs the hamburger icon. Later
     * calls after navigation therefore undo a LOCK_MODE_LOCKED_CLOSED set by the share, rate and
     * created-by actions.
     */
    public void setDrawer(Toolbar toolbar) {
        setTitle(R.string.app_name);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        drawer.setDrawerListener(toggle);
        toggle.syncState();
    }

    /**
     * Hides the home content and shows the fragment container, then replaces whatever the
     * container holds with the given fragment. The transaction is added to the back stack, so Back
     * pops it and onBackPressed restores the home view.
     */
    public void setFragment(Fragment fragment) {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        coordinatorLayout.setVisibility(View.GONE);

        container = (FrameLayout) findViewById(R.id.container);
        container.setVisibility(View.VISIBLE);

        FragmentManager fragManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragManager.beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Returns to the home view by showing the coordinator layout and hiding the fragment
     * container.
     */
    public void setTabLayout(int noOfTabs) {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        coordinatorLayout.setVisibility(View.VISIBLE);

        container = (FrameLayout) findViewById(R.id.container);
        container.setVisibility(View.GONE);
    }

    /**
     * Syncs the drawer icon after the activity has restored its state, so it matches whether the
     * drawer is open or closed.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        toggle.syncState();
    }

    /**
     * Called only for configuration changes the activity is declared to handle itself; otherwise
     * the system recreates it. It passes the change to the toggle and refreshes the orientation
     * and the category count.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        toggle.onConfigurationChanged(newConfig);
        config = getResources().getConfiguration().orientation;
        noOfTabs = CategoryTableUtitlity.getNumberOfCategories(getApplicationContext());
        setTabLayout(noOfTabs);
        Log.d(TAG, "inside onConfigurationChanged");

    }

    /**
     * First closes an open drawer, and only that. Otherwise it pops one fragment if any is stacked,
     * and only that, or clears the stack and resets "appOpenCounter" to 0, and the exit confirmation
     * dialog is then shown.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            setDrawer(topToolBar);
            return;
        } else {
            // With a fragment on the stack, popping it and calling setTabLayout brings the home
            // content back into view.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                setTabLayout(noOfTabs);
                setDrawer(topToolBar);
                Log.d(TAG, "fragment changed backpress");
                return;

            } else {
                try {
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                    Log.d(TAG, "poppingBackFromStack backpress");
                } catch (OutOfMemoryError | Exception e) {
                    e.printStackTrace();
                }

                // The counter is written with apply(), so it is saved asynchronously and does not
                // block the main thread.
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putInt("appOpenCounter", 0).apply();
            }
        }
        // Built on every call. Only the yes button is wired here; any other control in the dialog
        // layout behaves as that layout defines.
        final Dialog dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.activity_custom_dialog_exit);

        Window window = dialog1.getWindow();
        dialog1.show();

        Button yesBtn = (Button) window.findViewById(R.id.btn_yes);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and every activity below it in the task that
                // shares its affinity.
                finishAffinity();
            }
        });
    }

    List<CategoryData> categoryData;

    /**
     * Every branch starts another screen or an external action, after which the item is marked
     * checked, the drawer is closed and the method returns true to consume the selection.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        topToolBar = (Toolbar) findViewById(R.id.toolbar);

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        switch (item.getItemId()) {
            case R.id.SelfDevelopment:

                Intent selfintent = new Intent(getApplicationContext(), SelfList.class);
                // The section list screens receive the stored list length under "position".
                selfintent.putExtra("position", position);
                startActivity(selfintent);

            break;
            case R.id.science:
                Intent scienceintent = new Intent(getApplicationContext(), Sciencelist.class);
                scienceintent.putExtra("position", position);
                startActivity(scienceintent);

            break;
            case R.id.fashion:
                Intent fashionintent = new Intent(getApplicationContext(), FashionList.class);
                fashionintent.putExtra("position", position);
                startActivity(fashionintent);

            break;
            case R.id.food:
                Intent foodintent = new Intent(getApplicationContext(), Foodlist.class);
                foodintent.putExtra("position", position);
                startActivity(foodintent);
            break;
            case R.id.nav_website:
                // The activity is started through the application context, which has no task of
                // its own, so FLAG_ACTIVITY_NEW_TASK is required. OpenWebsite gets the address and
                // a title under "SubleveName".
                Intent intent = new Intent(getApplicationContext(), OpenWebsite.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("Website_address", "http://www.company.example/life/");
                intent.putExtra("SubleveName", "Website");
                // Opens the page only when the device reports a connection; otherwise a no-network
                // toast is shown.
                if (Utility.isConnectingToInternet(getApplicationContext())) {
                    getApplicationContext().startActivity(intent);
                } else {
                    Utility.NonetworkToastMessage(getApplicationContext());
                }
                setDrawer(topToolBar);
                break;
            // The social-page entries below follow the same pattern as the website entry, each
            // with its own address and title extra.
            case R.id.nav_facebook:
                {
                    Intent facebookIntent = new Intent(getApplicationContext(), OpenWebsite.class);
                    facebookIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    facebookIntent.putExtra("Website_address", "https://www.facebook.com/examplecompany/");
                    facebookIntent.putExtra("SubleveName", "Facebook Page");
                    if (Utility.isConnectingToInternet(getApplicationContext())) {
                        getApplicationContext().startActivity(facebookIntent);
                    } else {
                        Utility.NonetworkToastMessage(getApplicationContext());
                    }
                }
                setDrawer(topToolBar);
                break;
            case R.id.nav_google_plus:
                {
                    Intent googlePlusIntent = new Intent(getApplicationContext(), OpenWebsite.class);
                    googlePlusIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    googlePlusIntent.putExtra("Website_address", "https://plus.google.com/up/");
                    googlePlusIntent.putExtra("SubleveName", getResources().getString(R.string.nav_googleplus));
                    if (Utility.isConnectingToInternet(getApplicationContext())) {
                        getApplicationContext().startActivity(googlePlusIntent);
                    } else {
                        Utility.NonetworkToastMessage(getApplicationContext());
                    }
                }
                setDrawer(topToolBar);
                break;
            case R.id.nav_linkedIn:
                {
                    Intent linkedInIntent = new Intent(getApplicationContext(), OpenWebsite.class);
                    linkedInIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    linkedInIntent.putExtra("Website_address", "https://in.linkedin.com/company/examplecompany");
                    linkedInIntent.putExtra("SubleveName", getResources().getString(R.string.nav_linkedIn));
                    if (Utility.isConnectingToInternet(getApplicationContext())) {
                        getApplicationContext().startActivity(linkedInIntent);
                    } else {
                        Utility.NonetworkToastMessage(getApplicationContext());
                    }
                }
                setDrawer(topToolBar);
                break;
            case R.id.nav_twitter:
                {
                    Intent twitterIntent = new Intent(getApplicationContext(), OpenWebsite.class);
                    twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    twitterIntent.putExtra("Website_address", "https://twitter.com/examplecompany?lang=en");
                    twitterIntent.putExtra("SubleveName", "Twitter Page");
                    if (Utility.isConnectingToInternet(getApplicationContext())) {
                        getApplicationContext().startActivity(twitterIntent);
                    } else {
                        Utility.NonetworkToastMessage(getApplicationContext());
                    }
                }
                setDrawer(topToolBar);
                break;
            case R.id.nav_contact_us:
                {
                    Intent contactUsIntent = new Intent(getApplicationContext(), OpenWebsite.class);
                    contactUsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    contactUsIntent.putExtra("Website_address", "https://www.partner.example/contact-us/");
                    contactUsIntent.putExtra("SubleveName", getResources().getString(R.string.nav_contact_us));
                    if (Utility.isConnectingToInternet(getApplicationContext())) {
                        getApplicationContext().startActivity(contactUsIntent);
                    } else {
                        Utility.NonetworkToastMessage(getApplicationContext());
                    }
                }
                setDrawer(topToolBar);
                break;
            case R.id.nav_share:
                {
                    // Shares a plain-text message made of the share string and this app's store
                    // link, built from getPackageName(). The chooser lets the user pick the target
                    // app.
                    Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.share_text_for_app) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n");
                    Intent chooser = Intent.createChooser(shareIntent, "Share via");
                    chooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        getApplicationContext().startActivity(chooser);
                        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } catch (android.content.ActivityNotFoundException ex) {
                        ex.printStackTrace();
                    }
                }
                setDrawer(topToolBar);
                break;
            case R.id.nav_rate:
                {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                    // Opens this app's store page through a market: URI. With no app able to
                    // handle that URI, a toast is shown instead.
                    rateIntent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    try {
                        startActivity(rateIntent);
                        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                    }
                }
                setDrawer(topToolBar);
                break;
            case R.id.nav_createdby_name:
                {
                    // The target URI comes from a string resource. A missing handler leads to the
                    // same toast as the rate entry.
                    Intent createdByIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.about_string_4)));
                    try {
                        startActivity(createdByIntent);
                        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                    } catch (ActivityNotFoundException anfe) {
                        Toast.makeText(MainActivity.this, " unable to find market app", Toast.LENGTH_LONG).show();
                    }
                }
                setDrawer(topToolBar);
                break;
            // These entries open their screens as activities, and setDrawer is not rebuilt for
            // them.
            case R.id.nav_manage_notifications:
                startActivity(new Intent(this, FragmentManageNotifications.class));
                break;
            case R.id.nav_delete_messages:
                startActivity(new Intent(this, FragmentDeleteMessages.class));
                break;
            case R.id.setting:
                Intent settingIntent = new Intent(this, Setting.class);
                startActivity(settingIntent);
                break;
            case R.id.nav_about:
                Intent about = new Intent(this, FragmentAbout.class);
                startActivity(about);
                break;
        }
        // Marks the chosen entry as checked in the drawer menu before the drawer closes.
        item.setChecked(true);
        // Close the navigation drawer
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Inflates the toolbar menu and connects its SearchView to this activity's query callbacks,
     * with a visible submit button.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_tab_fragment, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        final MenuItem bookmarkMessages = menu.findItem(R.id.bookmarked_messages);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(this);
        searchView.setSubmitButtonEnabled(true);

        // While the search box is expanded the bookmark action is hidden. On collapse it is shown
        // again and the menu is invalidated, so onCreateOptionsMenu rebuilds it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    bookmarkMessages.setVisible(false);
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    bookmarkMessages.setVisible(true);
                    invalidateOptionsMenu();
                    return true;
                }
            });
        }
        // Replaces the SearchView's internal go and close icons, found by their appcompat ids, and
        // turns the query text white.
        ImageView searchBtn = (ImageView) searchView.findViewById(R.id.search_go_btn);
        searchBtn.setImageResource(R.drawable.menu_search_white);
        ImageView closeBtn = (ImageView) searchView.findViewById(R.id.search_close_btn);
        closeBtn.setImageResource(R.drawable.menu_search_close);

        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        searchText.setTextColor(Color.WHITE);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The bookmark item opens BookmarkedMessages. Every other item is passed to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bookmarked_messages:
                Intent bookmarkMessages = new Intent(getApplicationContext(), BookmarkedMessages.class);
                startActivity(bookmarkMessages);
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Refreshes the orientation. From Marshmallow on, the drawer is rebuilt; below that, the
     * category count is re-read only when no fragment is on the back stack.
     */
    @Override
    protected void onResume() {
        super.onResume();
        config = getResources().getConfiguration().orientation;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setDrawer(topToolBar);
        } else {
            if (getSupportFragmentManager().getBackStackEntryCount() < 1) {
                noOfTabs = CategoryTableUtitlity.getNumberOfCategories(getApplicationContext());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "onPausecalled");
    }

    /**
     * Unregisters both receivers and closes the sections' cursors before super.onDestroy. The
     * receiver fields are set to null afterwards, so a repeated call skips unregistering.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroyCalled");
        if (mnewNoOfCatRcvr != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mnewNoOfCatRcvr);
            mnewNoOfCatRcvr = null;
        }
        if (mnewPostMessage != null) {
            LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mnewPostMessage);
            mnewPostMessage = null;
        }
        for (Cursor cursor : new Cursor[]{fashionCursor, foodCursor, scienceCursor, selfDevelopmentCursor}) {
            if (cursor != null) cursor.close();
        }
        super.onDestroy();
    }

    /**
     * Starts Search with the query text only when the device reports a connection, otherwise shows
     * "No Connection". Returning false leaves the SearchView free to apply its own default
     * handling.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        if (Utility.isConnectingToInternet(getApplicationContext())) {
            Intent search = new Intent(getApplicationContext(), Search.class);
            search.putExtra("Query", query);
            startActivity(search);
        } else {
            Toast.makeText(getApplicationContext(), "No Connection", Toast.LENGTH_SHORT).show();
        }

        return false;
    }

    /**
     * Returning false leaves text changes to the SearchView's default behaviour; nothing is
     * filtered while typing.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Returns the most recently recorded orientation without needing an instance.
     */
    public static int getConfig() {
        return config;
    }

    /**
     * The "view all" headers open the matching list screen. "listlength" is re-read at tap time,
     * so the extra reflects the latest stored value rather than the one read at creation.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.food_viewAll:
                position = sharedPreferences.getInt("listlength", 0);
                Intent foodintent = new Intent(MainActivity.this, Foodlist.class);
                foodintent.putExtra("position", position);
                startActivity(foodintent);
                break;
            case R.id.scienceTv:
                position = sharedPreferences.getInt("listlength", 0);
                Intent scienceintent = new Intent(MainActivity.this, Sciencelist.class);
                scienceintent.putExtra("position", position);
                startActivity(scienceintent);
                break;
            case R.id.fashion_tv:
                position = sharedPreferences.getInt("listlength", 0);
                Intent fashionintent = new Intent(MainActivity.this, FashionList.class);
                fashionintent.putExtra("position", position);
                startActivity(fashionintent);
                break;
            case R.id.selfdevelopmentTv:
                position = sharedPreferences.getInt("listlength", 0);
                Intent selfintent = new Intent(MainActivity.this, SelfList.class);
                selfintent.putExtra("position", position);
                startActivity(selfintent);
                break;

        }
    }
}
