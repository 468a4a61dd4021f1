/*
 * Shows a web page inside a WebView. The URL and the toolbar title come from the "Website_address"
 * and "SubleveName" extras. The page loads only when the device is online. Links followed from it
 * load in the same view, and a progress bar stays visible until a page finishes loading.
 */
package com.valbetia.lifeblog;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.valbetia.lifeblog.utils.Utility;

public class OpenWebsite extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    String s = null;
    String Website_url,SublevelName;
    private static final String TAG = "OpenWebsite";
    @SuppressLint("SetJavaScriptEnabled")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.open_website);
        webView = (WebView) findViewById(R.id.WvOpenWebsite);
        progressBar = (ProgressBar) findViewById(R.id.progressBar1);
        webView.getSettings().setJavaScriptEnabled(true);
        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) 	findViewById(R.id.toolbar);
        Bundle bundle = getIntent().getExtras();
        // Without extras, both values stay null and are passed on as they are.
        if(bundle!=null)
        {
            Website_url=bundle.getString("Website_address");
            SublevelName=bundle.getString("SubleveName");
        }
        setTitle(SublevelName);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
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

        // Offline: only a toast is shown and the WebView stays empty; this screen offers no retry.
        if (Utility.isConnectingToInternet(getBaseContext())) {
            progressBar.setVisibility(View.VISIBLE);
            // Progress starts at 0 and nothing here updates it; the bar is only hidden in
            // onPageFinished.
            progressBar.setProgress(0);

            webView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Loads each followed link in this same WebView and returns true to mark the
                    // URL as handled.
                    view.loadUrl(url);
                    Log.d(TAG, "inside shouldOverrideUrlLoading()" + view.getProgress());
                    return true;
                }

                //Hides the progress bar when the page finishes loading
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.d(TAG, "finish " + view.getProgress());
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Passes null in place of the page's favicon to the superclass.
                    super.onPageStarted(view, url, null);
                }
            });
            webView.getSettings().setJavaScriptEnabled(true);
            webView.loadUrl(Website_url);
        }
        else {
            Utility.NonetworkToastMessage(OpenWebsite.this);
        }
    }

    @Override
    public void onBackPressed() {
        // Default back handling, also reached from the toolbar's navigation icon.
        super.onBackPressed();
    }

}
