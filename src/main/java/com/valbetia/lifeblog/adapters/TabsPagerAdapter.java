/*
 * Pages a ViewPager through post categories, one page per tab, each page holding a vertical
 * RecyclerView of stored articles. instantiateItem maps the tab position to a category id and asks
 * DataFetchFromJson for posts when the database holds none for that category and a connection
 * exists. It then queries the database and wraps the cursor in a PagerViewCursorAdapter whose row
 * clicks open DetailActivity. The page's cursor is kept as the view's tag so that destroyItem can
 * close it when the page is removed. getPageTitle pads category names according to screen width
 * and orientation.
 */
package com.valbetia.lifeblog.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.valbetia.lifeblog.DetailActivity;
import com.valbetia.lifeblog.MainActivity;
import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.utils.DataFetchFromJson;
import com.valbetia.lifeblog.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;

public class TabsPagerAdapter  extends PagerAdapter {

    private static final String TAG = "TabsPagerAdapter";
    /**
     * The fixed tab count from the constructor; getCount returns it, so the pager asks for
     * positions 0 to noOfTabs-1.
     */
    int noOfTabs;
    Activity activity;
    int categoryId;
    int pastVisiblesItems,visibleItemCount,totalItemCount;
    private int DataSetObserverCount = 0;
    ArrayList<HashMap<String, String>> arrayList = new ArrayList<>();
    private int noOfRecordsInView = 25;
    private boolean loading = true;
    Context context;
    /**
     * This field, along with categoryId, mRecyclerView and progressBar, is overwritten by each
     * instantiateItem, so they all refer to the page built most recently, not to a particular tab.
     */
    View view;
    private RecyclerView mRecyclerView;
    private ProgressBar progressBar;


    public TabsPagerAdapter(Activity activity, int noOfTabs) {

        this.activity = activity;
        this.noOfTabs = noOfTabs;

    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        view = activity.getLayoutInflater().inflate(R.layout.fragment_pager_view, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.pagerRecyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.contentProgressBar);
        progressBar.setVisibility(View.GONE);

        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //getting catergory id from catergory name
        Cursor categoryName = CategoryTableUtitlity.getCategoryValues(activity, position);
        // An id of -1 skips both the fetch and the query, which leaves the cursor null; id 0 is
        // handled as the all-posts case below.
        categoryId = CategoryTableUtitlity.getCategoryId(categoryName);

        Cursor cursor = null;

        if (categoryId != -1) {

            int countOfArticles = WordPressTableUtility.getNumberOfArticlesCatWise(activity, categoryId);

            // A fetch is requested only when the database has nothing for this category and a
            // connection exists; the query below runs right after in either case.
            if (countOfArticles <= 0){

                if (Utility.isConnectingToInternet(activity)){

                    // Category 0 uses the recent-posts request, and any other id uses the
                    // category-wise one.
                    if (categoryId != 0){
                        DataFetchFromJson.getRecentPostCategoriesWiseRequest(activity,categoryId);
                    }
                    else {
                        DataFetchFromJson.getRecentPostRequest(activity,categoryId);
                    }

                }

            }

                // The query follows the same split: category 0 reads all posts, and other ids read
                // only that category's articles.
                if (categoryId != 0){
                    cursor = WordPressTableUtility.getArticles(activity,categoryId);
                }else {
                    cursor = WordPressTableUtility.getArticlesForAllPosts(activity);
                }
        }

        PagerViewCursorAdapter adapter = new PagerViewCursorAdapter(activity, cursor);

        // An empty adapter hides the list and is never attached to it.
        if (adapter.getItemCount() <= 0){
            mRecyclerView.setVisibility(View.GONE);
        }
        else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mRecyclerView.setAdapter(adapter);
        }

        //To handle click event of the list items of fragment_pager_view.xml layout
        adapter.setOnItemClickListener(new PagerViewCursorAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position, Cursor cursor) {

                // The cursor is shared by every row of this page, so it is moved to the clicked
                // row before any column is read.
                cursor.moveToFirst();
                cursor.moveToPosition(position);

                    // Each stored column is copied into an extra for DetailActivity, plus a fixed
                    // "Class" extra of "Main".
                    Intent intent = new Intent(activity, DetailActivity.class);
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
                    activity.startActivity(intent);

            }
        });

        adapter.notifyDataSetChanged();


        Log.d("TabsPagerAdapter", "data displayed from database");

        // Stored on the page's view so destroyItem can find and close this cursor; a null cursor
        // is stored too and skipped there.
        view.setTag(cursor);
        container.addView(view);
        // The view itself is the page key, matched by identity in isViewFromObject.
        return view;
    }

    @Override
    public int getCount() {
        return noOfTabs;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        String categoryName = null;
        int maxNoOfText = 10;
        // Screen width in dp: for example, 1080 px at density 3.0 gives 360, and dividing by 10
        // below gives 36.
        int screenWidth = (int) (Resources.getSystem().getDisplayMetrics().widthPixels / Resources.getSystem().getDisplayMetrics().density);

        screenWidth = screenWidth/maxNoOfText;

        // With one tab or none, no name is looked up and the title returned is null.
        if (noOfTabs > 1){

            // This is each tab's share of that width: 36 with 4 tabs gives 9.
            int spaces = screenWidth / noOfTabs;
            categoryName = CategoryTableUtitlity.getCategoryValuesName(activity, position);

                if (categoryName == null){
                    categoryName = "Default";
                }

                // Only names shorter than their share are padded; "Food" (length 4) is under 9, so
                // it qualifies.
                if (categoryName.length() < spaces){

                    int noOfTextsTotallyCanBeDisplayed = CategoryTableUtitlity.getNameOfCategories(activity);

                    // Padding applies only while the value from getNameOfCategories stays under
                    // the width figure, 36 in the example.
                    if (noOfTextsTotallyCanBeDisplayed < screenWidth){

                        // Portrait asks Utility.setSpace for spaces - length + 4, landscape for
                        // spaces - length + 10, and any other configuration for 0; with 9 and
                        // "Food" that is 9 or 15.
                        if (MainActivity.getConfig() == Configuration.ORIENTATION_PORTRAIT){
                            categoryName = Utility.setSpace(categoryName,spaces-categoryName.length()+4);
                        }else if (MainActivity.getConfig() == Configuration.ORIENTATION_LANDSCAPE){
                            categoryName = Utility.setSpace(categoryName,spaces-categoryName.length()+10);
                        }else {
                            categoryName = Utility.setSpace(categoryName,0);
                        }
                    }
                }
        }

        Log.d(TAG,"categoryName" + categoryName);
        return categoryName;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page's view, then closes the cursor that instantiateItem stored as its tag.
        container.removeView((View) object);
        //the page's cursor, kept on its view by instantiateItem
        Cursor cursor = (Cursor) ((View) object).getTag();
        if (cursor != null) cursor.close();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object == view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
