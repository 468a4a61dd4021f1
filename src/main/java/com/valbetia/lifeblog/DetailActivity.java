/*
 * Shows one blog post in full. onCreate loads the post's fields from one of three sources, chosen
 * by the "Class" extra, then fills the title, the author and date line and a WebView, and loads
 * the header image from a local file or from the network. The bottom navigation bar and the
 * options menu offer the same actions: comments, bookmark toggling against the local WordPress
 * table, sharing the post URL, and reading aloud. Both work on the shared fields bookmarkValue,
 * tts and speakerClick. As the page scrolls, onScrollChanged fades in the toolbar and moves the
 * image for a parallax effect.
 */
package com.valbetia.lifeblog;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.utils.DataFetchFromJson;
import com.valbetia.lifeblog.utils.Utility;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Receives scroll callbacks from the ObservableScrollView so the toolbar colour, the toolbar title
 * and the image offset follow the scroll position.
 */
public class DetailActivity extends AppCompatActivity implements ObservableScrollViewCallbacks {
    private ObservableScrollView mScrollView;
    /**
     * Scroll distance in pixels at which the toolbar becomes fully opaque and the post title
     * appears in it.
     */
    private int mParallaxImageHeight;
    private FloatingActionButton mFloatingActionButton;
    private View mToolbarView;
    private Toolbar mToolbar;
    private SimpleDraweeView mImageView;
    private Menu menu;
    MenuItem bookmark;
    /**
     * Post fields loaded in onCreate. bookmarkValue holds "Y" when the post is bookmarked; any
     * other value is treated as not bookmarked.
     */
    String imgURL, title, datetime, postURL, author, bookmarkValue, description;
    int msgId, catId, img_pid;
    TextView tvDetailTitle, tvDetailAuthorAndDate, tvDetailDescription;
    WebView wvDetailDescription;
    BottomNavigationView bottomNavigationView;
    private TextToSpeech tts;
    /**
     * Source tag from the launching intent. Only "Search", "Main" and "Notification" are handled,
     * and any other value leaves the post fields unset.
     */
    String FromClass;
    int menuitemid;
    /**
     * webViewContent is the plain text of the wrapped description. webContent is the part of it
     * that is read aloud, or null when that text cannot be split out.
     */
    String webViewContent, webContent;

    private static final String TAG = "DetailActivity";
    /**
     * True when the next Voice tap should start reading and false when it should stop it. Each tap
     * flips it.
     */
    boolean speakerClick = true;

    @Override
    protected void onPause() {
        // Stopping and then shutting down the engine releases it when the screen is left, so
        // speech does not go on in the background.
        super.onPause();
        if (tts != null) {
            Log.v(TAG, "onDestroy: shutdown TTS");
            tts.stop();
            tts.shutdown();
        }
    }

    @Override
    protected void onDestroy() {
        // Same release as in onPause, for the case where the activity is destroyed with an engine
        // still held.
        super.onDestroy();
        if (tts != null) {
            Log.v(TAG, "onDestroy: shutdown TTS");
            tts.stop();
            tts.shutdown();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco must be initialized before setContentView, because the layout inflates a
        // SimpleDraweeView that depends on it.
        Fresco.initialize(getBaseContext());
        setContentView(R.layout.activity_detail);

        Typeface typeface = Typeface.createFromAsset(getApplicationContext().getAssets(), "Roboto-Light.ttf");
        Typeface typeface_Regular = Typeface.createFromAsset(getApplicationContext().getAssets(), "Roboto-Medium.ttf");

        FromClass = getIntent().getStringExtra("Class");
        Log.d(TAG, "FromClass=" + FromClass);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        mImageView = (SimpleDraweeView) findViewById(R.id.ivDetailImage);
        mToolbarView = findViewById(R.id.toolbar);
        // The toolbar starts fully transparent (alpha 0) over the image and becomes opaque only
        // through onScrollChanged.
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(0, getResources().getColor(R.color.ToolBarBackground)));
        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.parallax_image_height);
        mScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        mScrollView.setScrollViewCallbacks(this);
        tvDetailTitle = (TextView) findViewById(R.id.tvDetailTitle);
        tvDetailAuthorAndDate = (TextView) findViewById(R.id.tvDetailAuthorAndDate);
        wvDetailDescription = (WebView) findViewById(R.id.tvDetailDescription);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.navigation);
        // Search results come from the list held by DataFetchFromJson, indexed by the "Postion"
        // extra. Only the bookmark state is read from the database: it is taken from the stored
        // row if one exists, and is otherwise "N".
        if ("Search".equals(FromClass)) {
            int position = getIntent().getIntExtra("Postion",-1);
            catId = DataFetchFromJson.getPost().get(position).getCat_id();
            msgId = DataFetchFromJson.getPost().get(position).getMsgId();
            title = DataFetchFromJson.getPost().get(position).getTitle();
            datetime = DataFetchFromJson.getPost().get(position).getDate();
            imgURL = DataFetchFromJson.getPost().get(position).getImage_url();
            postURL = DataFetchFromJson.getPost().get(position).getUrl();
            author = DataFetchFromJson.getPost().get(position).getAuthor_name();
            description = DataFetchFromJson.getPost().get(position).getContent();
            img_pid = DataFetchFromJson.getPost().get(position).getImg_pid();
            if (WordPressTableUtility.getTitleCountBookMark(getApplicationContext(), msgId) > 0) {
                bookmarkValue = WordPressTableUtility.getBookMarkInd(getApplicationContext(), msgId);

            } else {
                bookmarkValue = "N";

            }
        }

        // Main passes every field as a string extra. The numeric ones are parsed with
        // Integer.parseInt, which throws on a missing or non-numeric value.
        if ("Main".equals(FromClass)) {
            catId = Integer.parseInt(getIntent().getStringExtra("catId"));
            msgId = Integer.parseInt(getIntent().getStringExtra("msgId"));
            title = getIntent().getStringExtra("title");
            datetime = getIntent().getStringExtra("datetime");
            imgURL = getIntent().getStringExtra("imgURL");
            postURL = getIntent().getStringExtra("postURL");
            author = getIntent().getStringExtra("author");
            bookmarkValue = getIntent().getStringExtra("bookmarkValue");
            description = getIntent().getStringExtra("description");
            img_pid = Integer.parseInt(getIntent().getStringExtra("img_pid"));
        }
        // Notification passes only the ids, as int extras defaulting to -1. The other fields are
        // read from the locally stored row that matches msgId and catId.
        if ("Notification".equals(FromClass)) {
            catId = getIntent().getIntExtra("catId", -1);
            msgId = getIntent().getIntExtra("msgId", -1);
            Cursor Pushcursor = WordPressTableUtility.getMessageValues(getApplicationContext(), msgId, catId);
            if (Pushcursor != null && Pushcursor.getCount() > 0) {
                title = Pushcursor.getString(Pushcursor.getColumnIndex("TITLE"));
                datetime = Pushcursor.getString(Pushcursor.getColumnIndex("POSTED_DATE"));
                imgURL = Pushcursor.getString(Pushcursor.getColumnIndex("IMG_URL"));
                postURL = Pushcursor.getString(Pushcursor.getColumnIndex("POST_URL"));
                author = Pushcursor.getString(Pushcursor.getColumnIndex("AUTHOR"));
                bookmarkValue = Pushcursor.getString(Pushcursor.getColumnIndex("BOOKMARK_IND"));
                description = Pushcursor.getString(Pushcursor.getColumnIndex("DESCRIPTION"));
                img_pid = Pushcursor.getInt(Pushcursor.getColumnIndex("IMG_PID"));

            }
            Pushcursor.close();
        }

        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.menu_back_arrow_white);

        // The toolbar's back arrow goes through onBackPressed, so the Notification case below also
        // applies to it.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Bottom-bar actions repeat the logic of onOptionsItemSelected, so a change to one set of
        // actions should be mirrored in the other.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                menuitemid = id;
                Log.d(TAG, "bookmark" + bookmarkValue);
                if (id == R.id.Comment) {

                    Intent cmntIntent = new Intent(DetailActivity.this, CommentActivity.class);
                    cmntIntent.putExtra("postId", msgId);
                    cmntIntent.putExtra("postURL", postURL);

                    if (Utility.isConnectingToInternet(getApplicationContext())) {
                        startActivity(cmntIntent);

                    } else {
                        Utility.NonetworkToastMessage(getApplicationContext());
                    }
                } else if (id == R.id.Bookmark) {

                    // Toggle rule: if a row exists for msgId, its indicator is updated and the
                    // return value becomes the new bookmarkValue. If no row exists, the post is
                    // inserted with the new indicator and a "newPostMessage" local broadcast is
                    // sent. In that insert case, bookmarkValue and the icon change only when
                    // insertArticle reports success.
                    if (bookmarkValue.equals("Y")) {

                        if (WordPressTableUtility.getTitleCountBookMark(getApplicationContext(), msgId) > 0) {
                            bookmarkValue = WordPressTableUtility.Update_Bookmark_Ind(getApplicationContext(), "N", msgId, catId);
                            item.setIcon(R.drawable.wishlisticon);

                            Log.d(TAG, "value present in database N ");

                        } else {
                            if (WordPressTableUtility.insertArticle(getApplicationContext(), author, datetime, title, imgURL, postURL, description, "N", catId, msgId, img_pid)) {
                                bookmarkValue = "N";
                                item.setIcon(R.drawable.wishlisticon);
                                Intent intent = new Intent("newPostMessage");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                Log.d(TAG, "value not present in database N");
                            }
                        }
                    } else {
                        if (WordPressTableUtility.getTitleCountBookMark(getApplicationContext(), msgId) > 0) {
                            bookmarkValue = WordPressTableUtility.Update_Bookmark_Ind(getApplicationContext(), "Y", msgId, catId);
                            item.setIcon(R.drawable.bookmarkicon);
                            Log.d(TAG, "value present in database Y");

                        } else {
                            if (WordPressTableUtility.insertArticle(getApplicationContext(), author, datetime, title, imgURL, postURL, description, "Y", catId, msgId, img_pid)) {
                                bookmarkValue = "Y";
                                item.setIcon(R.drawable.bookmarkicon);
                                Intent intent = new Intent("newPostMessage");
                                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                                Log.d(TAG, "value not present in database Y");
                            }
                        }
                    }
                } else if (id == R.id.share) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // The shared text is the post URL between blank lines, followed by "-via <app
                    // name> app".
                    String shareBody = "\n\n" + postURL + "\n\n-via " + getResources().getString(R.string.app_name) + " app";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    Intent shareIntentChooser = Intent.createChooser(sharingIntent, "Share via");

                    // The chooser is started with FLAG_ACTIVITY_NEW_TASK.
                    shareIntentChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(shareIntentChooser);

                } else if (id == R.id.Voice) {
                    if (speakerClick) {
                        Toast.makeText(DetailActivity.this, "Reading text is going to start", Toast.LENGTH_SHORT).show();
                        // A new engine is created on each start. Initialization is asynchronous,
                        // so speaking happens in onInit only after the engine reports SUCCESS and
                        // the US locale is accepted.
                        tts = new TextToSpeech(DetailActivity.this, new TextToSpeech.OnInitListener() {

                            @Override
                            public void onInit(int status) {
                                if (status == TextToSpeech.SUCCESS) {
                                    int result = tts.setLanguage(Locale.US);
                                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                        Toast.makeText(DetailActivity.this, "This language is not supported", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Falls back to the title alone when no body text could be
                                        // separated from the HTML header.
                                        if (webContent != null) {
                                            speak(tvDetailTitle.getText().toString()+webContent);
                                        } else {
                                            speak(tvDetailTitle.getText().toString());
                                        }
                                    }
                                }
                            }
                        });
                        speakerClick = false;
                    } else {
                        // A second tap stops and shuts down the current engine, so the next start
                        // needs a fresh TextToSpeech.
                        tts.stop();
                        tts.shutdown();
                        speakerClick = true;
                        Toast.makeText(DetailActivity.this, "Reading is stopped", Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }
        });

        // Expects the stored form "yyyy-MM-dd HH:mm:ss". If parsing fails or datetime is null,
        // date stays null and is still passed to Utility.setDateString.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;

        try {
            date = format.parse(datetime);
            Log.d("date = "," "+date);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String hairSpace = getResources().getString(R.string.hair_space);
        tvDetailTitle.setTypeface(typeface_Regular, Typeface.NORMAL);
        if (title != null) {
            // Titles may contain HTML entities or tags, so they are rendered through Html.fromHtml
            // rather than set as raw text.
            tvDetailTitle.setText(Html.fromHtml(title));
        }
        tvDetailAuthorAndDate.setTypeface(typeface, Typeface.NORMAL);
        // The author line is shown only when an author is known. It joins the author name, "  |
        // ", the formatted date and a hair space.
        if (author != null)
            tvDetailAuthorAndDate.setText(author + "  |  " + Utility.setDateString(date) + hairSpace);

        WebSettings webSettings = wvDetailDescription.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        // JavaScript is turned on for the post body, which is post HTML wrapped in the app's own
        // header and footer.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUserAgentString("Mozilla/5.0 (Linux; U; Android 2.2; en-us; Nexus One Build/FRF91) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1");
        if (description != null) {
            // The body is wrapped in the html_header and html_footer resources. The split below
            // depends on the semicolons in that header.
            description = getResources().getString(R.string.html_header) + description + getResources().getString(R.string.html_footer);
            wvDetailDescription.loadData(description, "text/html; charset=UTF-8", null);
        }

        if (description != null) {
            webViewContent = Html.fromHtml(description).toString();
            // everything after the fourth ';' (the end of the header's style) is what gets read aloud
            String[] contentParts = webViewContent.split(";", 5);
            if (contentParts.length > 4) {
                webContent = contentParts[4];
            }
        }

        setImage(mImageView);

    }

    /**
     * Resolves the header image in order: cached file, then network when the connection is fast,
     * then a grey background when there is no URL.
     */
    private void setImage(SimpleDraweeView imageView) {

        if (imgURL != null) {
            // A URL of five characters or fewer loads nothing and does not set the grey background
            // either.
            if (imgURL.length() > 5) {
                // The cache file name is "img" plus the URL with every '/' replaced by 'a'; for
                // example "p/q.jpg" becomes "imgpaq.jpg" in the app's files directory.
                String ImgName = "img" + imgURL.replace('/', 'a');
                Log.d(TAG, "ImgName" + ImgName);
                if (Utility.isfileExist(getApplicationContext(), ImgName)) {
                    try {

                        File file = new File(getApplicationContext().getFilesDir().getAbsolutePath() + "/" + ImgName);
                        // The file is checked again even after isfileExist; if it is absent here,
                        // the view gets the grey background.
                        if (file.exists()) {
                            Log.d(TAG, "File_path" + file.getAbsolutePath() + "");
                            imageView.setImageURI(Uri.fromFile(file));
                        } else {
                            imageView.setBackgroundColor(getResources().getColor(R.color.Grey300));
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "error occurred while checking the file");
                    }

                    Log.d(TAG, "fetching from storage fileExist");
                } else {
                    // Without a fast connection, no image or background is set and the view stays
                    // empty.
                    if (Utility.isFastInternet(getApplicationContext())) {
                        Uri imageUri = Uri.parse(imgURL);
                        imageView.setImageURI(imageUri);
                        // The remote URI is shown directly, and Utility.callFresco is also given
                        // the same URI and URL.
                        Utility.callFresco(imageUri, getApplicationContext(), imgURL);
                        Log.d(TAG, "Saving_file_from CommunityJsonAdapter");
                    }

                }
            }
        } else {
            imageView.setBackgroundColor(getApplicationContext().getResources().getColor(R.color.Grey300));
        }


    }

    @SuppressWarnings("deprecation")
    private void speak(String phrase) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.v(TAG, "Speak new API");
            Bundle bundle = new Bundle();
            bundle.putInt(TextToSpeech.Engine.KEY_PARAM_STREAM, AudioManager.STREAM_MUSIC);
            tts.speak(phrase, TextToSpeech.QUEUE_FLUSH, bundle, null);
            // The speech rate is set after the speak call, and the two API branches use different
            // values.
            tts.setSpeechRate(0.4f);
        } else {
            Log.v(TAG, "Speak old API");
            HashMap<String, String> map = new HashMap<>();
            map.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
            tts.speak(phrase, TextToSpeech.QUEUE_FLUSH, map);
            tts.setSpeechRate(0.1f);
        }
    }

    @Override
    public void onBackPressed() {

        // A post opened from a notification returns to MainActivity, cleared to the top, instead
        // of using the default back behaviour.
        if ("Notification".equals(FromClass)) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps a reference to the inflated menu in the menu field.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.navigetion, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.Bookmark) {

            // Same bookmark toggle as in the bottom-bar listener.
            if (bookmarkValue.equals("Y")) {

                if (WordPressTableUtility.getTitleCountBookMark(getApplicationContext(), msgId) > 0) {
                    bookmarkValue = WordPressTableUtility.Update_Bookmark_Ind(getApplicationContext(), "N", msgId, catId);
                    item.setIcon(R.drawable.wishlisticon);

                    Log.d(TAG, "value present in database N ");

                } else {
                    if (WordPressTableUtility.insertArticle(getApplicationContext(), author, datetime, title, imgURL, postURL, description, "N", catId, msgId, img_pid)) {
                        bookmarkValue = "N";
                        item.setIcon(R.drawable.wishlisticon);
                        Intent intent = new Intent("newPostMessage");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                        Log.d(TAG, "value not present in database N");
                    }
                }
            } else {
                if (WordPressTableUtility.getTitleCountBookMark(getApplicationContext(), msgId) > 0) {
                    bookmarkValue = WordPressTableUtility.Update_Bookmark_Ind(getApplicationContext(), "Y", msgId, catId);
                    item.setIcon(R.drawable.bookmarkicon);
                    Log.d(TAG, "value present in database Y");

                } else {
                    if (WordPressTableUtility.insertArticle(getApplicationContext(), author, datetime, title, imgURL, postURL, description, "Y", catId, msgId, img_pid)) {
                        bookmarkValue = "Y";
                        item.setIcon(R.drawable.bookmarkicon);
                        Intent intent = new Intent("newPostMessage");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                        Log.d(TAG, "value not present in database Y");
                    }
                }
            }


        } else if (id == R.id.Comment) {

            Intent cmntIntent = new Intent(DetailActivity.this, CommentActivity.class);
            cmntIntent.putExtra("postId", msgId);
            cmntIntent.putExtra("postURL", postURL);

            if (Utility.isConnectingToInternet(getApplicationContext())) {
                startActivity(cmntIntent);
            } else {
                Utility.NonetworkToastMessage(getApplicationContext());
            }
        } else if (id == R.id.share) {
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            String shareBody = "\n\n" + postURL + "\n\n-via " + getResources().getString(R.string.app_name) + " app";
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
            Intent shareIntentChooser = Intent.createChooser(sharingIntent, "Share via");

            shareIntentChooser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(shareIntentChooser);

        } else if (id == R.id.Voice) {
            if (speakerClick) {
                Toast.makeText(DetailActivity.this, "Reading text is going to start", Toast.LENGTH_SHORT).show();
                // Same start and stop reading logic as the Voice branch of the bottom bar. Both
                // branches share the tts and speakerClick fields, so a tap in either place toggles
                // the same state.
                this.tts = new TextToSpeech(DetailActivity.this, new TextToSpeech.OnInitListener() {

                    @Override
                    public void onInit(int status) {
                        if (status == TextToSpeech.SUCCESS) {
                            int result = tts.setLanguage(Locale.US);
                            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                                Toast.makeText(DetailActivity.this, "This language is not supported", Toast.LENGTH_SHORT).show();
                            } else {
                                if (webContent != null) {
                                    speak(tvDetailTitle.getText().toString()+webContent);
                                } else {
                                    speak(tvDetailTitle.getText().toString());
                                }
                            }
                        }
                    }
                });
                speakerClick = false;
            } else {
                tts.stop();
                tts.shutdown();
                speakerClick = true;
                Toast.makeText(DetailActivity.this, "Reading is stopped", Toast.LENGTH_SHORT).show();
            }
        }
        // Returns the superclass result rather than true, even after handling the item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        int baseColor = getResources().getColor(R.color.ToolBarBackground);
        // The toolbar alpha grows in step with the scroll and is capped at 1. For a 600px image
        // height, a scrollY of 300 gives an alpha of 0.5, and a scrollY of 600 or more gives full
        // opacity.
        float alpha = Math.min(1, (float) scrollY / mParallaxImageHeight);
        mToolbarView.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        // The image moves at half the scroll speed, using integer division; for example a scrollY
        // of 301 moves it by 150px.
        ViewHelper.setTranslationY(mImageView, scrollY / 2);

        // The title appears in the toolbar only once the image has scrolled fully under it, and is
        // cleared again when scrolling back.
        if (scrollY >= mParallaxImageHeight) {
            mToolbar.setTitleTextColor(Color.WHITE);
            mToolbar.setTitle(Html.fromHtml(title));
        } else {
            mToolbar.setTitle("");
        }

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Reapplies the toolbar alpha, title and image offset for the restored scroll position,
        // since these are set only from scroll callbacks.
        onScrollChanged(mScrollView.getCurrentScrollY(), false, false);
    }


}
