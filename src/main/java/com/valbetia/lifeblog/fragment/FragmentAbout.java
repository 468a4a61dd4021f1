/*
 * Shows an about screen as its own activity. It makes the layout's toolbar the action bar with a
 * back arrow, reads the installed version name from the package manager and shows it as "Version "
 * plus that name, and fills three text views from string resources, two of them parsed as HTML
 * with tappable links. Tapping the home arrow runs the normal back action, which closes the
 * screen.
 */
package com.valbetia.lifeblog.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.valbetia.lifeblog.R;

public class FragmentAbout extends AppCompatActivity {

    private static final String TAG = "FragmentHelp";
    Toolbar toolbar;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_about);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView version_name = (TextView) findViewById(R.id.version);
        TextView heading_name = (TextView) findViewById(R.id.tvHeading);
        TextView about_url = (TextView) findViewById(R.id.tvURL);
        TextView valbetia_url = (TextView) findViewById(R.id.tvValbeTiaUrl);

        // The toolbar must be made the support action bar first, because the getSupportActionBar
        // calls below return the bar set here.
        setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.nav_about));
        toolbar.setTitleTextAppearance(this, R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back_arrow_white);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Flag 0 asks for no extra package details, since only versionName is read.
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = pInfo.versionName;

        Log.d("Version_name", "" + version_name);

        heading_name.setText(getResources().getString(R.string.about_string_1));
        version_name.setText("Version "+version);
        // LinkMovementMethod is what makes taps on links in the text open them; the links come
        // from anchor tags that Html.fromHtml turns into clickable spans.
        about_url.setLinksClickable(true);
        about_url.setMovementMethod(LinkMovementMethod.getInstance());

        about_url.setText(Html.fromHtml(getResources().getString(R.string.about_string_2)));

        valbetia_url.setLinksClickable(true);
        valbetia_url.setMovementMethod(LinkMovementMethod.getInstance());

        valbetia_url.setText(Html.fromHtml(getResources().getString(R.string.about_string_3)));

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // android.R.id.home is the id the framework gives the up arrow; any other item goes to the
        // default handling.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
