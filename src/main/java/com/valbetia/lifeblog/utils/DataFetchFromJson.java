/*
 * Fetches blog posts, categories, search results and comments from the blog's JSON API with Volley
 * and turns each response into either SQLite rows or in-memory lists. Every public method builds a
 * GET request, adds it to the shared queue through AppController, and returns at once; the work
 * happens later in the response listener. Post fetches write through WordPressTableUtility,
 * category fetches through CategoryTableUtitlity, while search and comment fetches fill the static
 * postlist and commentlist that getPost and getComments return. The same three-step thumbnail
 * lookup (thumbnail_images, then thumbnail, then attachments) is repeated in every post parser, so
 * a change to it has to be made in all four places.
 */
package com.valbetia.lifeblog.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.valbetia.lifeblog.AppController;
import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.database.wordpressDBUtil.CategoryTableUtitlity;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.services.ImageDownloadIntentService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members and keeps no per-instance state, so callers use it without creating an
 * object; the two static lists are shared by every caller in the process.
 */
public class DataFetchFromJson {

    private static final String TAG = "DataFetchFromJson";

   //Adding the field with post details in the array list
   final static ArrayList<PostDetail> postlist = new ArrayList<>();
    //Adding the field with comment details in the array list
    final static  ArrayList<CommentDetail> commentlist = new ArrayList<>();
    /**
     * Initialised when the class loads, using the AppController instance as the context, so
     * AppController must already exist before any member of this class is first touched; the
     * "listlength" and "getJsonDataFromUrl" keys written below live in these default preferences.
     */
    public static SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance());


    //Getting the Post from Wordpress Site and storing into our Sqlite database
    public static void getPostsDataRequest(final Context context){

        // No retry policy is set on this request, unlike the other fetches, so the queue's default
        // timeout and retry settings apply.
        String url = "http://www.blog-host.example/life/api/get_posts/";

        // Volley calls the listener after the request completes, so this method returns before any
        // post is parsed or stored and gives the caller no result or callback.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        HashMap<Integer, String> authorMap = new HashMap<>();

                        Log.d("PPP", response.toString());
                        // One catch covers the whole loop, so a JSONException on any post ends the
                        // loop; posts already inserted before that point stay in the database.
                        try {
                            //Get array of all post
                            JSONArray jsonArrayPosts = response.getJSONArray("posts");
                            Log.d("jsonArrayPosts", " " + jsonArrayPosts);

                            //Fetching each posts from Json data
                            for (int i = 0; i < jsonArrayPosts.length(); i++) {
                                // getInt and getString throw when a key is missing, so each post
                                // must carry id, url, title, content and date, or parsing stops
                                // here.
                                JSONObject jsonObjectpost = jsonArrayPosts
                                        .getJSONObject(i);
                                Log.d("post", " " + jsonObjectpost);
                                int id = jsonObjectpost.getInt("id");
                                String postUrl = jsonObjectpost.getString("url");
                                String title = jsonObjectpost.getString("title");
                                String content = jsonObjectpost.getString("content");
                                String date = jsonObjectpost.getString("date");
                                // Stays null when none of the three lookups below finds a URL, and
                                // null is then passed to insertArticle as the thumbnail.
                                String thumbnail = null;
                                //Get array of categories
                                int cat_id = -1;
                                // getJSONArray throws when "categories" is absent, whereas an
                                // empty array leaves cat_id at -1.
                                JSONArray jsonArrayCategories = jsonObjectpost.getJSONArray("categories");
                                Log.d("jsonArrayCat", " " + jsonArrayCategories);

                                //Only the first category is used
                                if (jsonArrayCategories.length() > 0) {
                                    JSONObject jsonObjectCategory = jsonArrayCategories.getJSONObject(0);
                                    cat_id = jsonObjectCategory.getInt("id");
                                    jsonObjectCategory.getString("title");
                                }

                                // The author object and its id and name are required; a post
                                // without them ends the loop through the outer catch.
                                JSONObject jsonObjectAuthor = jsonObjectpost.getJSONObject("author");
                                int authorId = jsonObjectAuthor.getInt("id");
                                String authorName = jsonObjectAuthor.getString("name");
                                authorMap.put(authorId, authorName);

                                // Set by the first two lookups so that later lookups are skipped;
                                // the attachments lookup never sets it because nothing runs after
                                // it.
                                boolean found = false;
                                JSONObject thumbnailImages = jsonObjectpost.optJSONObject("thumbnail_images");
                                //Checking thumbnail inside the thumbnail images
                                if(thumbnailImages != null) {
                                    // Takes the URL from the first key the iterator yields whose
                                    // value is an object with a "url" entry; a key whose value
                                    // lacks one throws, is caught just below, and the loop moves
                                    // on to the next key.
                                    for (Iterator<?> it = thumbnailImages.keys(); it.hasNext(); ) {
                                        String key = (String) it.next();
                                        try {
                                            // The inner try keeps one malformed size entry from
                                            // aborting the whole post, unlike the outer catch.
                                            JSONObject thumbnailObject = thumbnailImages.getJSONObject(key);

                                            if (thumbnailObject.getString("url") != null) {
                                                String thumbnailUrl = thumbnailObject.getString("url");
                                                Log.d(TAG, "PPPP :" + thumbnailUrl);
                                                thumbnail = thumbnailUrl;
                                                Log.d(TAG, "thumbnail_images 2 :" + thumbnail);
                                                found = true;
                                                break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                //Checking Thumbnail Inside post
                                if(!found){
                                    // isNull is true both for a missing key and for a JSON null,
                                    // so either case falls through to the attachments lookup.
                                    if(!jsonObjectpost.isNull("thumbnail")) {
                                        thumbnail = jsonObjectpost.getString("thumbnail");
                                        Log.d(TAG, "thumbnail 1: " + thumbnail);
                                        found = true;
                                    }
                                }
                                //Checking Thumbnail Inside The Attachments Field
                                if(!found){
                                    // optJSONArray returns null when "attachments" is missing or
                                    // not an array, and the loop condition checks for null before
                                    // reading its length; getString on an attachment without "url"
                                    // throws to the outer catch and stops the remaining posts.
                                    JSONArray attachmentsArray = jsonObjectpost.optJSONArray("attachments");
                                    for(int ii=0; attachmentsArray != null && ii < attachmentsArray.length(); ii++) {
                                        JSONObject attachmentsObject = attachmentsArray.getJSONObject(ii);
                                        if (attachmentsObject.getString("url") != null) {
                                            thumbnail = attachmentsObject.getString("url");
                                            Log.d(TAG, "thumbnail_attachments" + thumbnail);
                                            break;

                                        }
                                    }
                                }

                                JSONArray jsonArrayAttachments = jsonObjectpost.optJSONArray("attachments");

                                //Parent is taken from the first attachment
                                int parent = 0;
                                if (jsonArrayAttachments != null && jsonArrayAttachments.length() > 0) {
                                    // getInt throws when the first attachment has no "parent",
                                    // ending the loop; with no attachments the value stays 0.
                                    parent = jsonArrayAttachments.getJSONObject(0).getInt("parent");
                                }

                                //storing post data to sqlite database
                                if (WordPressTableUtility.insertArticle(context, authorName, date, title, thumbnail
                                        , postUrl, content, "N", cat_id, id, parent)) {
                                    // Reached when insertArticle returns true; this method stores
                                    // every post in the response with the "N" flag and makes no
                                    // prior getTitleCount check, unlike the two recent-post
                                    // methods.
                                    Log.d("savedata", "WordPressTableUtility saved");
                                } else {
                                    Log.d("savedata", "WordPressTableUtility not saved");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only this fetch shows the user a failure; the other requests in this class
                // ignore or just log their errors.
                Toast.makeText(context, "Error encountered", Toast.LENGTH_SHORT).show();
            }
        });

        // addToReqQueue hands the request to the app-wide queue, which runs it off the main thread
        // and delivers the listener calls back on the main thread.
        AppController.getInstance().addToReqQueue(jsonObjReq);
    }

    /**
     * Stores every category from the category index as a row, keeping the order in which the API
     * returns them.
     */
    public static void getCategorydata(final Context context){

        String url = "http://www.blog-host.example/life/api/get_category_index/";

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {


                        try {
                            // A missing "categories" key throws here, before the count check and
                            // the preference write, so nothing is stored.
                            JSONArray categories_arrays = response.getJSONArray("categories");
                            // Evaluated before any insert, so it reflects whether the table was
                            // empty before this response; a table emptied and refilled here still
                            // counts as the first run.
                            boolean firstCategories = CategoryTableUtitlity.getNumberOfCategories(context) == 0;
                            // The count is saved before the loop, so "listlength" records the
                            // array size even if a later entry fails to parse and the loop stops
                            // early.
                            sharedPreferences.edit().putInt("listlength", categories_arrays.length()).apply();
                            for (int i = 0; i < categories_arrays.length(); i++) {
                                JSONObject jsonObjectCategories = categories_arrays
                                        .getJSONObject(i);
                                // getString turns a numeric id into its text form, and parseInt
                                // turns that back into an int; an id that is not a number throws
                                // NumberFormatException, which this catch does not handle.
                                int cat_id = Integer.parseInt(jsonObjectCategories.getString("id"));
                                String title = jsonObjectCategories.getString("title");
                                jsonObjectCategories.getString("post_count");
                                jsonObjectCategories.getString("slug");

                                //Storing the category in the database
                                CategoryTableUtitlity.insertCat(context, cat_id, title, i);

                            }
                            //On a first run GcmActivation found no categories to fetch posts for, so they are fetched now
                            if (firstCategories) {
                                // The application context is passed so that whatever this call
                                // starts does not hold on to the caller's context.
                                CategoryTableUtitlity.QueryCategoryTableForIdPostFetch(context.getApplicationContext());
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });

        // With a 60000 ms timeout, 1 retry and a backoff multiplier of 1, Volley doubles the
        // timeout for the retry, so the attempts wait 60 s and then 120 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1)); // maximum number of retries = 1



        // Errors are ignored by the listener above, so a failed category fetch leaves the table
        // and "listlength" unchanged with no message.
        AppController.getInstance().addToReqQueue(jsonObjReq);
    }

    /**
     * Results go only to the static postlist, not to the database; callers read them with getPost
     * once the response has arrived.
     */
    public static void getSearchRequest(String query) {
        // Clearing at call time means getPost returns an empty list from now until this response
        // is handled, so earlier results are not shown for a new query.
        postlist.clear();
        // Uri.encode percent-encodes the query, so spaces and symbols such as & cannot break the
        // query string.
        String url = "http://www.blog-host.example/life/api/get_search_results/?s=" + Uri.encode(query);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("PPP", response.toString());
                        // Cleared again when the response arrives, so if two searches overlap, the
                        // list holds only the posts of whichever response is handled last.
                        postlist.clear();
                        try {
                            //Get array of all post
                            JSONArray jsonArrayPosts = response.getJSONArray("posts");
                            Log.d("jsonArrayPosts", " " + jsonArrayPosts);

                            //Fetching each posts from Json data
                            for (int i = 0; i < jsonArrayPosts.length(); i++) {
                                JSONObject jsonObjectpost = jsonArrayPosts
                                        .getJSONObject(i);
                                Log.d("post", " " + jsonObjectpost);
                                int id = jsonObjectpost.getInt("id");
                                String postUrl = jsonObjectpost.getString("url");
                                String title = jsonObjectpost.getString("title");
                                String content = jsonObjectpost.getString("content");
                                String date = jsonObjectpost.getString("date");
                                //Get array of categories
                                JSONArray jsonArrayCategories = jsonObjectpost.getJSONArray("categories");
                                Log.d("jsonArrayCat", " " + jsonArrayCategories);
                                int cat_id = -1;
                                //Only the first category is used
                                if (jsonArrayCategories.length() > 0) {
                                    // Only the id of the first category is read here; its title is
                                    // not fetched, so a category without a title does not stop
                                    // parsing.
                                    cat_id = jsonArrayCategories.getJSONObject(0).getInt("id");
                                }
                                JSONObject jsonObjectAuthor = jsonObjectpost.getJSONObject("author");
                                String authorName = jsonObjectAuthor.getString("name");
                                String thumbnail = null;

                                boolean found = false;
                                JSONObject thumbnailImages = jsonObjectpost.optJSONObject("thumbnail_images");
                                if(thumbnailImages != null) {
                                    for (Iterator<?> it = thumbnailImages.keys(); it.hasNext(); ) {
                                        String key = (String) it.next();
                                        try {
                                            JSONObject thumbnailObject = thumbnailImages.getJSONObject(key);

                                            if (thumbnailObject.getString("url") != null) {
                                                String thumbailurl = thumbnailObject.getString("url");
                                                Log.d(TAG, "PPPP :" + thumbailurl);
                                                thumbnail = thumbailurl;
                                                Log.d(TAG, "thumbnail_images 2 :" + thumbnail);
                                                found = true;
                                                break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                if(!found){
                                    if(!jsonObjectpost.isNull("thumbnail")) {
                                        thumbnail = jsonObjectpost.getString("thumbnail");
                                        Log.d(TAG, "thumbnail 1: " + thumbnail);
                                        found = true;
                                    }
                                }
                                if(!found){
                                    JSONArray attachmentsArray = jsonObjectpost.optJSONArray("attachments");
                                    for(int ii=0; attachmentsArray != null && ii < attachmentsArray.length(); ii++) {
                                        JSONObject attachmentsObject = attachmentsArray.getJSONObject(ii);
                                        if (attachmentsObject.getString("url") != null) {
                                            thumbnail = attachmentsObject.getString("url");
                                            Log.d(TAG, "thumbnail_attachments" + thumbnail);
                                            break;

                                        }
                                    }
                                }
                                // Same parent rule as in getPostsDataRequest: 0 with no
                                // attachments, otherwise the first attachment's "parent".
                                JSONArray jsonArrayAttachments = jsonObjectpost.optJSONArray("attachments");

                                //Parent is taken from the first attachment
                                int parent = 0;
                                if (jsonArrayAttachments != null && jsonArrayAttachments.length() > 0) {
                                    parent = jsonArrayAttachments.getJSONObject(0).getInt("parent");
                                }

                                //Adding the post content to class PostDetail

                                PostDetail postDetail = new PostDetail(id, cat_id, parent, postUrl, title, date, content, thumbnail, authorName);
                                // Posts are appended in response order; because the catch is
                                // outside the loop, a bad post leaves the list holding only the
                                // posts before it.
                                postlist.add(postDetail);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1)); // maximum number of retries = 1
        AppController.getInstance().addToReqQueue(jsonObjReq);
    }
    //Parsing the comment data
    public static void getCommentRequest(int postid) {
        // Same clear-on-call rule as the search: getComments is empty until this post's response
        // is parsed.
        commentlist.clear();

        // The post id is joined into the query string without encoding, which works because it is
        // an int.
        String url = "http://www.blog-host.example/life/?json=get_post&post_id=" +
                postid;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d("PPP", response.toString());
                        // Volley delivers responses on the main thread, so this clear and the adds
                        // below do not run at the same time as reads of commentlist made on that
                        // thread.
                        commentlist.clear();
                        try {
                            //Getting object field witch contains comment field
                            JSONObject jsonObjectPost = response.getJSONObject("post");
                            Log.d(TAG, "jsonObjectPost" + jsonObjectPost);
                            //Get array of comments
                            JSONArray jsonArrayComments = jsonObjectPost.getJSONArray("comments");
                            Log.d("jsonArrayComment", " " + jsonArrayComments.toString());
                            //Fetching data for each comments
                            for (int i = 0; i < jsonArrayComments.length(); i++) {
                                JSONObject jsonObjectComments = jsonArrayComments
                                        .getJSONObject(i);

                                // Each comment must have id, parent, name, url, date and content;
                                // a missing key throws to the outer catch and keeps only the
                                // comments already added.
                                int id = jsonObjectComments.getInt("id");
                                int parent = jsonObjectComments.getInt("parent");
                                String name = jsonObjectComments.getString("name");
                                String urlString = jsonObjectComments.getString("url");
                                String date = jsonObjectComments.getString("date");
                                String content = jsonObjectComments.getString("content");

                                //Adding the comment to class CommentDetail
                                CommentDetail commentDetail = new CommentDetail(id, parent, urlString, name, date, content);
                                // The parent value is stored as given by the API, and no threading
                                // or ordering of replies is done here.
                                commentlist.add(commentDetail);


                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Same policy as the other short requests: 60 s, then one retry at 120 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1)); // maximum number of retries = 1
        AppController.getInstance().addToReqQueue(jsonObjReq);
    }
    //Getting the json from categorized list
    public static void getRecentPostCategoriesWiseRequest(final Context context, final int postCat) {
        // nextInt(99999999) gives 0 to 99999998, so after +1 the value lies between 1 and
        // 99999999; seeding with the current time gives a different value on each call, so the URL
        // differs between calls.
        int rand = new Random( System.currentTimeMillis() ).nextInt( 99999999 )+1;
        Log.d(TAG, "rand = " + rand);
        // Requests at most 15 published posts of category postCat; the random number goes in the
        // "p" parameter.
        String url = "http://www.blog-host.example/life/?json=get_category_posts&id=" + postCat + "&count=" + 15 + "&status=publish&p="
        + rand;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        HashMap<Integer, String> authorMap = new HashMap<>();
                        try {
                            //Get array of all post
                            JSONArray jsonArrayPosts = response.getJSONArray("posts");
                            Log.d(TAG, "jsonArrayPosts catwise" + jsonArrayPosts);
                            //Fetching each posts from Json data
                             for (int i = 0; i < jsonArrayPosts.length(); i++) {
                                 JSONObject jsonObjectpost = jsonArrayPosts
                                        .getJSONObject(i);

                                int id = jsonObjectpost.getInt("id");
                                String postUrl = jsonObjectpost.getString("url");
                                String title = jsonObjectpost.getString("title");
                                String content = jsonObjectpost.getString("content");
                                String date = jsonObjectpost.getString("date");
                                String thumbnail = null;

                                JSONObject jsonObjectAuthor = jsonObjectpost.getJSONObject("author");
                                int authorId = jsonObjectAuthor.getInt("id");
                                String authorName = jsonObjectAuthor.getString("name");
                                authorMap.put(authorId, authorName);

                                boolean found = false;
                                JSONObject thumbnailImages = jsonObjectpost.optJSONObject("thumbnail_images");
                                if(thumbnailImages != null) {
                                    for (Iterator<?> it = thumbnailImages.keys(); it.hasNext(); ) {
                                        String key = (String) it.next();
                                        try {
                                            JSONObject thumbnailObject = thumbnailImages.getJSONObject(key);

                                            if (thumbnailObject.getString("url") != null) {
                                                String thumbnailUrl = thumbnailObject.getString("url");
                                                Log.d(TAG, "PPPP :" + thumbnailUrl);
                                                thumbnail = thumbnailUrl;
                                                Log.d(TAG, "thumbnail_images 2 :" + thumbnail);
                                                found = true;
                                                break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                //Checking Thumbnail Inside post
                                if(!found){
                                    if(!jsonObjectpost.isNull("thumbnail")) {
                                        thumbnail = jsonObjectpost.getString("thumbnail");
                                        Log.d(TAG, "thumbnail 1: " + thumbnail);
                                        found = true;
                                    }
                                }

                                if(!found){
                                    JSONArray attachmentsArray = jsonObjectpost.optJSONArray("attachments");
                                    for(int ii=0; attachmentsArray != null && ii < attachmentsArray.length(); ii++) {
                                        JSONObject attachmentsObject = attachmentsArray.getJSONObject(ii);
                                        if (attachmentsObject.getString("url") != null) {
                                            thumbnail = attachmentsObject.getString("url");
                                            Log.d(TAG, "thumbnail_attachments" + thumbnail);
                                            break;

                                        }
                                    }
                                }

                                JSONArray jsonArrayAttachments = jsonObjectpost.optJSONArray("attachments");

                                //Parent is taken from the first attachment
                                int parent = 0;
                                if (jsonArrayAttachments != null && jsonArrayAttachments.length() > 0) {
                                    parent = jsonArrayAttachments.getJSONObject(0).getInt("parent");
                                }

                                // A post is stored only when getTitleCount for its id and postCat
                                // returns 0; at the first post where it does not, the else branch
                                // leaves the loop, so later posts in the response are never
                                // checked.
                                if (WordPressTableUtility.getTitleCount(context, id, postCat) == 0) {
                                    //storing post data to sqlite database
                                    if (WordPressTableUtility.insertArticle(context, authorName, date
                                            , title, thumbnail, postUrl, content, "N", postCat, id, parent)) {

                                        Log.d(TAG, "data saved catwise" + authorName + " " + date
                                        + " " + title + " " + thumbnail + " " + postCat + " " + id + " " + parent);
                                        // The image download runs only when isFastInternet says
                                        // so; otherwise the post is saved without starting
                                        // ImageDownloadIntentService.
                                        if (Utility.isFastInternet(context)) {
                                            Log.d("DataFetchFromJson", "call_LoadImage");
                                            Intent intent = new Intent(context, ImageDownloadIntentService.class);
                                            // thumbnail can be null here when no lookup found a
                                            // URL, and the service receives that null under
                                            // "Imgurl".
                                            intent.putExtra("Imgurl", thumbnail);
                                            context.startService(intent);
                                        }


                                    //Sending a notification for each new post
                                        Utility.sendNotification(Html.fromHtml(title) + "", context.getResources().getString(R.string.app_name),
                                                context, 99, id, postCat);
                                        // Sent after the notification for every newly saved post,
                                        // so a response with three new posts sends three
                                        // "newPostMessage" broadcasts inside this process.
                                        Intent intent = new Intent("newPostMessage");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                                        Log.d(TAG, "inside if count");
                                    } else {
                                        Log.d(TAG, "WordPressTableUtility not saved");
                                    }

                                } else {
                                    //Stop at the first post that is already stored
                                    break;
                                }


                            }

                            // Runs after the loop, including after an early break, and sets
                            // "getJsonDataFromUrl" from the article count in the whole table, not
                            // just this category; a JSONException skips this and leaves the
                            // previous value in place.
                            if (WordPressTableUtility.getNumberOfArticles(context) > 0) {
                                Log.d(TAG, "savedata inside if count");
                                // For example, a first fetch that saves 2 posts makes the count 2
                                // and stores true; an empty table after a failed fetch stores
                                // false.
                                sharedPreferences.edit().putBoolean("getJsonDataFromUrl",true).apply();
                            } else {
                                sharedPreferences.edit().putBoolean("getJsonDataFromUrl",false).apply();
                            }


                        } catch (JSONException e) {
                            // Unlike the other parsers, this one logs the exception with TAG
                            // instead of printing a stack trace.
                            Log.e(TAG, "getRecentPostCatWiseRequest " + e);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // networkResponse is null for failures with no HTTP reply, such as a timeout, so
                // the log falls back to the error's text instead of a status code.
                Log.e(TAG, "onErrorResponse " + (error.networkResponse != null
                        ? String.valueOf(error.networkResponse.statusCode) : String.valueOf(error)));
            }
        });


        // 180000 ms timeout, 2 retries, multiplier 1: Volley doubles the timeout on each retry, so
        // the attempts wait 180 s, 360 s and 720 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                180000,
                2,
                1));

        AppController.getInstance().addToReqQueue(jsonObjReq);
    }

    //Getting response from the general recent posts
    public static void getRecentPostRequest(final Context context, final int blogCatId) {

        // Same random value as in the category fetch, between 1 and 99999999, used only to make
        // the URL differ from one call to the next.
        int rand = new Random( System.currentTimeMillis() ).nextInt( 99999999 )+1;
        Log.d("DataFetchFromJson", "rand recent post = " + rand);
        // Asks for the 20 most recent posts of any category; blogCatId is not sent to the server
        // and is only used as the category under which the posts are stored.
        String url = "http://www.blog-host.example/life/?json=get_recent_posts&count="+ 20
                + "&p="
                + rand;

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                url, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        HashMap<Integer, String> authorMap = new HashMap<>();

                        Log.d("PPP", response.toString());
                        try {
                            //Get array of all post
                            JSONArray jsonArrayPosts = response.getJSONArray("posts");
                            Log.d("jsonArrayPosts", " " + jsonArrayPosts);

                            //Fetching each posts from Json data
                            for (int i = 0; i < jsonArrayPosts.length(); i++) {
                                JSONObject jsonObjectpost = jsonArrayPosts
                                        .getJSONObject(i);
                                Log.d(TAG, "post" + jsonObjectpost);
                                int id = jsonObjectpost.getInt("id");
                                String postUrl = jsonObjectpost.getString("url");
                                String title = jsonObjectpost.getString("title");
                                String content = jsonObjectpost.getString("content");
                                String date = jsonObjectpost.getString("date");
                                String thumbnail = null;

                                JSONObject jsonObjectAuthor = jsonObjectpost.getJSONObject("author");
                                int authorId = jsonObjectAuthor.getInt("id");
                                String authorName = jsonObjectAuthor.getString("name");
                                authorMap.put(authorId, authorName);

                                boolean found = false;
                                JSONObject thumbnailImages = jsonObjectpost.optJSONObject("thumbnail_images");
                                if(thumbnailImages != null) {
                                    for (Iterator<?> it = thumbnailImages.keys(); it.hasNext(); ) {
                                        String key = (String) it.next();
                                        try {
                                            JSONObject thumbnailObject = thumbnailImages.getJSONObject(key);

                                            if (thumbnailObject.getString("url") != null) {
                                                String thumbailurl = thumbnailObject.getString("url");
                                                Log.d(TAG, "PPPP :" + thumbailurl);
                                                thumbnail = thumbailurl;
                                                Log.d(TAG, "thumbnail_images 2 :" + thumbnail);
                                                found = true;
                                                break;
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                //Checking Thumbnail Inside post
                                if(!found){
                                    if(!jsonObjectpost.isNull("thumbnail")) {
                                        thumbnail = jsonObjectpost.getString("thumbnail");
                                        Log.d("DataFetchFromJson", "thumbnail 1: " + thumbnail);
                                        found = true;
                                    }
                                }
                                if(!found){
                                    JSONArray attachmentsArray = jsonObjectpost.optJSONArray("attachments");
                                    for(int ii=0; attachmentsArray != null && ii < attachmentsArray.length(); ii++) {
                                        JSONObject attachmentsObject = attachmentsArray.getJSONObject(ii);
                                        if (attachmentsObject.getString("url") != null) {
                                            thumbnail = attachmentsObject.getString("url");
                                            Log.d("DataFetchFromJson", "thumbnail_attachments" + thumbnail);
                                            break;

                                        }
                                    }
                                }

                                JSONArray jsonArrayAttachments = jsonObjectpost.optJSONArray("attachments");

                                //Parent is taken from the first attachment
                                int parent = 0;
                                if (jsonArrayAttachments != null && jsonArrayAttachments.length() > 0) {
                                    parent = jsonArrayAttachments.getJSONObject(0).getInt("parent");
                                }

                                // The duplicate check and insert use blogCatId, so the same post
                                // can be stored once here and once by the category fetch under its
                                // own category id.
                                if (WordPressTableUtility.getTitleCount(context, id, blogCatId) == 0) {
                                    //storing post data to sqlite database
                                    if (WordPressTableUtility.insertArticle(context, authorName, date, title
                                            , thumbnail, postUrl, content, "N", blogCatId, id, parent)) {
                                        // Same rule as in the category fetch: images are fetched
                                        // only on a fast connection, and a null thumbnail is still
                                        // passed along.
                                        if (Utility.isFastInternet(context)) {

                                            Intent intent = new Intent(context, ImageDownloadIntentService.class);
                                            intent.putExtra("Imgurl", thumbnail);
                                            context.startService(intent);
                                        }


                                        // Html.fromHtml removes HTML markup from the title, and
                                        // appending "" turns the result into a String for the
                                        // notification text.
                                        Utility.sendNotification(Html.fromHtml(title) + "", context.getResources().getString(R.string.app_name),
                                                context, 99, id, blogCatId);
                                        Log.d("DataFetchFromJson", "blogCatId=" + blogCatId);

                                        // The broadcast is local to the app and carries no extras,
                                        // so receivers must read the database to find out what
                                        // changed.
                                        Intent intent = new Intent("newPostMessage");
                                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                                        Log.d("DataFetchFromJson", "data saved recent posts" + authorName + " " + date
                                        + " " + title + " " + thumbnail + " " + blogCatId + " " + id + " " + parent);
                                    } else {
                                        Log.d("DataFetchFromJson", "WordPressTableUtility not saved recent posts");
                                    }

                                } else {
                                    // Stops at the first post that getTitleCount already reports;
                                    // unlike the category method, this one never updates the
                                    // "getJsonDataFromUrl" preference.
                                    break;
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Errors are ignored here, so a failed fetch shows nothing and writes nothing.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                1)); // maximum number of retries = 1
        AppController.getInstance().addToReqQueue(jsonObjReq);
    }
    //returning the post list
    public static ArrayList<PostDetail> getPost() {
        // Returns the live static list, not a copy, so the caller sees later clears and additions
        // made by getSearchRequest.
        return postlist;
    }
    //returning the comment list to receive the comment detail
    public static ArrayList<CommentDetail> getComments() {
        // Returns the live static list filled by getCommentRequest; it is empty until that
        // request's response has been parsed.
        return commentlist;
    }
    //Post comment in server
    public static void postComment(String name, String email, String content, int postID) {
        // Logs the same URL that is built for the request below, with each user field
        // percent-encoded by Uri.encode.
        Log.d(TAG,
                "postComment http://www.blog-host.example/life/api/submit_comment/?post_id=" + postID + "&name=" + Uri.encode(name) + "&email=" + Uri.encode(email) + "&content=" + Uri.encode(content));
        // The comment is sent as a GET with the name, email and content in the query string; no
        // context is needed because the toasts use the AppController instance.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                "http://www.blog-host.example/life/api/submit_comment/?post_id=" + postID + "&name=" + Uri.encode(name) + "&email=" + Uri.encode(email) + "&content=" + Uri.encode(content),
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String status = response.getString("status");
                    Log.d(TAG, "status " + status);
                    // "ok" and "pending" both count as success and get the same moderation
                    // message; any other status besides "error" shows no toast at all.
                    if (status.equalsIgnoreCase("ok") || status.equalsIgnoreCase("pending")) {

                        Toast.makeText(AppController.getInstance(), "Your comment has been posted successfully." +
                                " Awaiting moderation.", Toast.LENGTH_LONG).show();
                    } else if (status.equalsIgnoreCase("error")) {
                        // Any exception here, such as a response with no "status" key, is only
                        // logged, so the user sees no message.
                        Toast.makeText(AppController.getInstance(), "Your comment has not been posted successfully", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Log.e("TAG", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // networkResponse is null when there was no HTTP reply, for example on a
                    // timeout; the NullPointerException this throws is caught below and leads to
                    // the generic failure toast.
                    String responseBody = new String(error.networkResponse.data, "utf-8");
                    JSONObject data = new JSONObject(responseBody);
                    Log.d(TAG, data.toString());
                    String message = data.getString("error");
                    String status = data.getString("status");


                    // The server's own "error" text is shown only when the body's status is
                    // "error"; a parsable body with any other status shows nothing.
                    if (status.equalsIgnoreCase("error")) {
                        Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    // Covers a null response, a body that is not valid UTF-8 JSON, and a body
                    // without "error" or "status", all with the same fixed message.
                    Toast.makeText(AppController.getInstance(), "Your comment has not been posted successfully", Toast.LENGTH_LONG).show();
                }
            }
        });


        // There is no retry policy on this request, so the queue's default applies, and a retry
        // after a timeout could send the same comment more than once.
        AppController.getInstance().addToReqQueue(jsonObjReq);


    }



}
