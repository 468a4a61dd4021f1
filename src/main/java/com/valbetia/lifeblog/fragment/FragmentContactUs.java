/*
 * Contact screen as a support fragment that puts its own toolbar into the host activity's action
 * bar. It offers a call row that dials a number from string resources and a mail row that opens an
 * email composer, and it hides three items in the host's options menu. While its view exists, a
 * phone state listener watches the call state: when a call that went off-hook returns to idle, the
 * listener starts the app's launch intent with CLEAR_TOP. The listener is registered in
 * onCreateView and removed in onDestroyView, so each view creation is paired with one removal.
 */
package com.valbetia.lifeblog.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.valbetia.lifeblog.R;

public class FragmentContactUs extends Fragment {

    Toolbar toolbar;
    PhoneCallListener phoneListener;
    TelephonyManager telephonyManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call the fragment gets no onPrepareOptionsMenu or onOptionsItemSelected
        // callbacks.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // The cast requires the host to be an AppCompatActivity; the host's action bar is replaced
        // by this fragment's toolbar.
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        activity.setSupportActionBar(toolbar);
        toolbar.setTitle(getResources().getString(R.string.nav_contact_us));
        toolbar.setTitleTextAppearance(getActivity(), R.style.headerstyle);
        toolbar.setTitleTextColor(getResources().getColor(R.color.TitleTextColor));

        activity.getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_back_arrow_white);
        activity.getSupportActionBar().setHomeButtonEnabled(true);
        activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        RelativeLayout callLayout = (RelativeLayout) view.findViewById(R.id.layoutcall);
        RelativeLayout mailLayout = (RelativeLayout) view.findViewById(R.id.layoutmail);
        phoneListener = new PhoneCallListener();
        telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly rather than opening the dialer, and it
                // needs the CALL_PHONE permission.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + getActivity().getString(R.string.phone_no_desc)));
                startActivity(callIntent);
            }
        });
        mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A mailto URI sent with ACTION_SENDTO limits the handlers to email apps; the
                // subject line is prefilled.
                String uriText = "mailto:" + getActivity().getString(R.string.email_id_desc);
                Uri uri = Uri.parse(uriText);
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Customer comments/questions");
                startActivity(sendIntent);

            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is applied again each time the fragment comes back to the foreground.
        toolbar.setTitle(getResources().getString(R.string.nav_contact_us));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // LISTEN_NONE stops call events for this listener once the view is gone; the next
        // onCreateView creates and registers a new one.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // findItem returns null when the menu has no item with that id, so these ids must exist in
        // the menu the host inflates.
        menu.findItem(R.id.search).setVisible(false).setEnabled(false);
        menu.findItem(R.id.bookmarked_messages).setVisible(false).setEnabled(false);
        menu.findItem(R.id.firstwire_messages).setVisible(false).setEnabled(false);
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Tracks one call cycle. isPhoneCalling is set at OFFHOOK and cleared at the next IDLE, so a
     * ringing call that goes back to IDLE without being answered never sets it and does nothing.
     */
    private class PhoneCallListener extends PhoneStateListener {

        private boolean isPhoneCalling = false;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {

            if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
                isPhoneCalling = true;
            }

            if (TelephonyManager.CALL_STATE_IDLE == state) {
                if (isPhoneCalling) {
                    // restart app
                    try {
                        // getLaunchIntentForPackage gives the intent for the app's launcher
                        // activity, and CLEAR_TOP removes any activities above it if it is already
                        // in the task. Any failure is only logged, and the flag is reset either
                        // way.
                        Intent i = getActivity().getPackageManager()
                                .getLaunchIntentForPackage(
                                        getContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    } catch (Exception e) {
                        Log.d("Error", e.toString());
                    }
                    isPhoneCalling = false;
                }

            }
        }
    }
}
