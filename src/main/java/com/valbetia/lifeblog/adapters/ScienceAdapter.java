/*
 * Lists posts from a Cursor, one row per record with the title, date, an image, and share, comment
 * and bookmark controls. onBindViewHolder reads the row's columns, shows the title and date, loads
 * the image with Glide and attaches fresh click listeners that capture that row's values. Share
 * sends the post URL through a chooser, and comment opens CommentActivity when a connection is
 * available. The bookmark icon flips the BOOKMARK_IND flag between "Y" and "N" through
 * WordPressTableUtility, inserting a record when none exists for the message id and updating it
 * otherwise. Taps on the row itself go through the adapter's onClick to the OnItemClickListener.
 */
package com.valbetia.lifeblog.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valbetia.lifeblog.CommentActivity;
import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ScienceAdapter extends RecyclerViewCursorAdapter<ScienceAdapter.ViewHolder> implements View.OnClickListener {
    private OnItemClickListener onItemClickListener;

    /**
     * Used for assets, resources, starting activities and the database calls made from the click
     * listeners.
     */
    Context context;
    private final LayoutInflater layoutInflater;

    public ScienceAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {
        String date;
        String image_url;
        String author_full;
        final String title;
        final String post_url;
        final int msgid;
        final int catid;
        final int img_pid;
        final String description;
        // A one-element array lets the bookmark listener, which may only capture final locals,
        // still change the current flag after each tap; every bind makes a new array, so a
        // recycled row does not keep the previous post's flag.
        final String[] bookmarkvalue = new String[1];
        // Both fonts are loaded from assets on every bind; Roboto_Light is applied only to the
        // date.
        Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        Typeface Roboto_Medium = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        title = cursor.getString(cursor.getColumnIndex("TITLE"));

        date = cursor.getString(cursor.getColumnIndex("POSTED_DATE"));
        image_url = cursor.getString(cursor.getColumnIndex("IMG_URL"));
        author_full = cursor.getString(cursor.getColumnIndex("AUTHOR"));
        post_url = cursor.getString(cursor.getColumnIndex("POST_URL"));
        // MSG_ID, CATEGORY_ID and IMG_PID are read as text and parsed here, so a null or
        // non-numeric value throws NumberFormatException.
        msgid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("MSG_ID")));
        catid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
        bookmarkvalue[0] = cursor.getString(cursor.getColumnIndex("BOOKMARK_IND"));
        img_pid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("IMG_PID")));
        description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));

        // Only "Y" and "N" change the icon; any other value leaves whatever icon the recycled row
        // showed before.
        if (bookmarkvalue[0].equals("Y")) {
            holder.bookmark_image.setImageResource(R.drawable.bookmarkicon);

        } else if (bookmarkvalue[0].equals("N")) {
            holder.bookmark_image.setImageResource(R.drawable.wishlisticon);
        }

        Date dateObj = null;
        try {
            dateObj = format.parse(date);
            Log.d("date = ", " " + dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The first word of AUTHOR, so "first last" gives "first"; it is not displayed, but it is
        // what gets saved if the post is bookmarked.
        final String author = author_full.split(" ")[0].trim();


        //set the font
        holder.textView_title.setTypeface(Roboto_Medium);
        holder.textView_title.setText(Html.fromHtml(title));

        holder.textView_date.setText(Utility.setDateString(dateObj));
        holder.textView_date.setTypeface(Roboto_Light);

        // Glide ties the load to the image view's context and replaces any earlier load on that
        // view, so a recycled row shows this row's image.
        Glide.with(holder.imageView.getContext()).load(image_url).into(holder.imageView);
        // Each bind replaces the row's listeners, so the handlers always refer to the post
        // currently shown.
        holder.share_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");

                // The shared text is two blank lines, the post URL, two more blank lines and "-via
                // <app name> app".
                i.putExtra(Intent.EXTRA_TEXT, "\n\n" + post_url + "\n\n-via "+context.getResources().getString(R.string.app_name)+" app");

                Intent chooserIntent = Intent.createChooser(i, "Share via");
                // The adapter holds a plain Context, which need not be an Activity, and starting
                // an activity from such a context requires FLAG_ACTIVITY_NEW_TASK.
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(chooserIntent);

            }
        });

        holder.comment_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // CommentActivity receives the message id as "postId" and the URL as "postURL".
                Intent cmmnt = new Intent(context, CommentActivity.class);
                cmmnt.putExtra("postId", msgid);
                cmmnt.putExtra("postURL", post_url);

                // Without a connection, only a no-network toast is shown.
                if(Utility.isConnectingToInternet(context))
                    context.startActivity(cmmnt);
                else Utility.NonetworkToastMessage(context);
            }
        });

        holder.bookmark_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap flips the current state: "Y" becomes "N", and any other value becomes "Y".
                if (bookmarkvalue[0].equals("Y")) {
                    // A count of zero for this message id means no stored record exists, so the
                    // whole post is inserted with the new flag. The icon and flag change only if
                    // the insert reports success, and a "newPostMessage" local broadcast then
                    // notifies receivers in the app.
                    if (!(WordPressTableUtility.getTitleCountBookMark(context, msgid) > 0)) {
                        if (WordPressTableUtility.insertArticle(context, author, date, title,
                                image_url, post_url, description, "N", catid, msgid, img_pid)) {
                            bookmarkvalue[0] = "N";
                            holder.bookmark_image.setImageResource(R.drawable.wishlisticon);
                            Intent intent = new Intent("newPostMessage");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }
                    } else {
                        // An existing record only has its flag updated; the flag kept for the next
                        // tap is whatever Update_Bookmark_Ind returns, while the icon shows the
                        // new state regardless.
                        bookmarkvalue[0] = WordPressTableUtility.Update_Bookmark_Ind(context, "N", msgid, catid);
                        holder.bookmark_image.setImageResource(R.drawable.wishlisticon);

                    }
                } else {
                    // The same choice between insert and update as above, this time setting the
                    // flag to "Y".
                    if (!(WordPressTableUtility.getTitleCountBookMark(context, msgid) > 0)) {
                        if (WordPressTableUtility.insertArticle(context, author, date, title,
                                image_url, post_url, description, "Y", catid, msgid, img_pid)) {
                            bookmarkvalue[0] = "Y";
                            holder.bookmark_image.setImageResource(R.drawable.bookmarkicon);
                            Intent intent = new Intent("newPostMessage");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    } else {
                        bookmarkvalue[0] = WordPressTableUtility.Update_Bookmark_Ind(context, "Y", msgid, catid);
                        holder.bookmark_image.setImageResource(R.drawable.bookmarkicon);

                    }

                }

            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.sciencecategorylayout, parent, false);
        // The adapter is every row's click listener, and onClick finds which row was tapped.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    public interface OnItemClickListener {

        public void onItemClicked(View view, int position, Cursor cursor);

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            // getChildLayoutPosition returns NO_POSITION for a view not currently laid out, and
            // such taps are dropped; otherwise getItem supplies that row's cursor.
            int position = recyclerView.getChildLayoutPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                Cursor cursor = getItem(position);
                onItemClickListener.onItemClicked(v, position, cursor);
            }
        }
    }

    /**
     * Inner class whose lookups run once per inflated row; the share and comment areas and the
     * bookmark icon come from sciencecategorylayout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView_title;
        TextView textView_date;
        TextView tv_author;
        RelativeLayout share_layout;
        RelativeLayout comment_layout;
        ImageView bookmark_image;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageview);
            textView_title = (TextView) view.findViewById(R.id.title_tv);
            textView_date = (TextView) view.findViewById(R.id.date_tv);
            share_layout= (RelativeLayout) view.findViewById(R.id.share);
            comment_layout= (RelativeLayout) view.findViewById(R.id.comment);
            bookmark_image = (ImageView) view.findViewById(R.id.wishlist);
        }
    }
}
