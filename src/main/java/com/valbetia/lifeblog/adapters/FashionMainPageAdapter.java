/*
 * Binds each cursor row of posts to a card inflated from categopryitemhomepage. The card shows the
 * title as HTML, the author's first word, a formatted posted date and an image loaded by Glide.
 * Each bind attaches three listeners that capture that row's values: a plain-text share chooser, a
 * comment screen that opens only when online, and a bookmark toggle written through
 * WordPressTableUtility. Taps on the card itself reach this adapter's onClick. It resolves the
 * layout position and passes it, with the cursor from getItem, to the listener set by
 * setOnItemClickListener, if one is set.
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

/**
 * The adapter registers itself as the click listener of every inflated card, so one instance
 * serves all rows.
 */
public class FashionMainPageAdapter extends RecyclerViewCursorAdapter<FashionMainPageAdapter.ViewHolder> implements View.OnClickListener {
    private final LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;
    int position;
    Intent intent;
    String posturl;
    Context context;

    /**
     * Callback for taps on a whole card. It receives the tapped view, its layout position and the
     * cursor that getItem returns for that position.
     */
    public interface OnItemClickListener {
        public void onItemClicked(View view, int position, Cursor cursor);
    }

    public FashionMainPageAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        layoutInflater = LayoutInflater.from(context);
        // Kept because the bind-time listeners need it to start activities, read resources and
        // reach the database helpers.
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.categopryitemhomepage, parent, false);
        // Card-level taps go to onClick below; the share, comment and bookmark views get their own
        // listeners in onBindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, Cursor c) {

        // Overwritten on every bind, so it holds only the cursor position of the most recently
        // bound row.
        position = c.getPosition();
        // Both fonts are read from the app's assets again on each bind.
        final Typeface heading_typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        final Typeface description_typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String title = c.getString(c.getColumnIndex("TITLE"));
        final String date = c.getString(c.getColumnIndex("POSTED_DATE"));
        final String img_url = c.getString(c.getColumnIndex("IMG_URL"));
        final String author = c.getString(c.getColumnIndex("AUTHOR"));
        final String post_url = c.getString(c.getColumnIndex("POST_URL"));
        // MSG_ID, CATEGORY_ID and IMG_PID are read as text and parsed here. A null or non-numeric
        // value throws NumberFormatException and the bind fails.
        final int msgid = Integer.parseInt(c.getString(c.getColumnIndex("MSG_ID")));
        final int catid = Integer.parseInt(c.getString(c.getColumnIndex("CATEGORY_ID")));
        // Held in a one-element array so the anonymous bookmark listener, which can only capture
        // final locals, can still replace the value after each toggle.
        final String[] bookmarkvalue = {c.getString(c.getColumnIndex("BOOKMARK_IND"))};
        final int img_pid = Integer.parseInt(c.getString(c.getColumnIndex("IMG_PID")));
        final String description = c.getString(c.getColumnIndex("DESCRIPTION"));

        // BOOKMARK_IND is expected to be non-null; a value other than Y or N leaves the icon as it
        // already was.
        if (bookmarkvalue[0].equals("Y")) {
            holder.bookmark_image.setImageResource(R.drawable.bookmarkicon);

        } else if ((bookmarkvalue[0].equals("N"))) {
            holder.bookmark_image.setImageResource(R.drawable.wishlisticon);
        }

        Date d = null;
        try {
            // Expects a four-digit year, month and day followed by 24-hour time with seconds. On
            // ParseException d stays null, and that null is what reaches Utility.setDateString.
            d = curFormater.parse(date);
            Log.d("date = ", " " + d);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the text before the first space is shown, so the author "Chef Team" becomes "Chef".
        // An empty author gives an empty name, and a null author throws.
        String name = author.split(" ")[0].trim();
        holder.tv_title.setTypeface(description_typeface);
        holder.tv_title.setText(Html.fromHtml(title));
        holder.tv_date.setText(Utility.setDateString(d));
        holder.tv_date.setTypeface(heading_typeface);
        holder.tv_author.setText(name);
        holder.tv_author.setTypeface(heading_typeface);
        Glide.with(holder.imageView_category.getContext()).load(img_url).into(holder.imageView_category);

        holder.share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the post URL surrounded by blank lines, followed by a "-via
                // <app name> app" line.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "\n\n" + post_url + "\n\n" + "-via " + context.getResources().getString(R.string.app_name) + " app");
                Intent intent = Intent.createChooser(sharingIntent, "Share via");
                // Needed because the context may not be an Activity, and Android requires a new
                // task to start an activity from a non-Activity context.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            }
        });

        holder.comment_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("postId", msgid);
                intent.putExtra("postURL", post_url);
                // Without a connection, the comment screen is not opened and only the no-network
                // message is shown.
                if (Utility.isConnectingToInternet(context)) {
                    context.startActivity(intent);
                } else {
                    Utility.NonetworkToastMessage(context);
                }
            }
        });
        holder.bookmark_image.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Each tap targets the value opposite to the current one, then updates an existing
                // bookmark row or inserts a new one. Trace: current Y, count 0, so insertArticle
                // runs with N. If it returns true, the value becomes N, the wishlist icon is shown
                // and "newPostMessage" is broadcast. If it returns false, nothing changes.
                if (bookmarkvalue[0].equals("Y")) {

                    int count = WordPressTableUtility.getTitleCountBookMark(context, msgid);
                    if (count > 0) {

                        // The return value of Update_Bookmark_Ind becomes the new in-memory value,
                        // which the next tap compares against Y.
                        bookmarkvalue[0] = WordPressTableUtility.Update_Bookmark_Ind(
                                context, "N", msgid, catid);

                        holder.bookmark_image.setImageResource(R.drawable.wishlisticon);

                    } else {

                        if (WordPressTableUtility.insertArticle(context, author, date,
                                title, img_url, post_url, description, "N", catid, msgid, img_pid)) {
                            bookmarkvalue[0] = "N";
                            holder.bookmark_image.setImageResource(R.drawable.wishlisticon);
                            // Sent only after a successful insert, not after an update, so local
                            // receivers hear only about newly inserted rows.
                            Intent i = new Intent("newPostMessage");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                        }

                    }
                } else {

                    // Mirror of the branch above with Y as the target: an existing row is updated
                    // to Y, otherwise the article is inserted with Y.
                    int count = WordPressTableUtility.getTitleCountBookMark(context, msgid);
                    if (count > 0) {

                        bookmarkvalue[0] = WordPressTableUtility.Update_Bookmark_Ind(context, "Y",
                                msgid, catid);

                        holder.bookmark_image.setImageResource(R.drawable.bookmarkicon);
                    } else {

                        if (WordPressTableUtility.insertArticle(context, author, date,
                                title, img_url, post_url, description, "Y", catid, msgid, img_pid)) {
                            bookmarkvalue[0] = "Y";
                            holder.bookmark_image.setImageResource(R.drawable.bookmarkicon);
                            Intent i = new Intent("newPostMessage");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
                        }


                    }
                }
            }
        });


    }

    /**
     * Looks up the card's child views once per inflated view so that rebinding does not search the
     * hierarchy again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_categoryname;
        ImageView imageView_category;
        TextView tv_date, tv_author, tv_title;
        ImageView bookmark_image;
        RelativeLayout share_layout, comment_layout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView_category = (ImageView) itemView.findViewById(R.id.imageview);
            tv_date = (TextView) itemView.findViewById(R.id.date_tv);
            tv_author = (TextView) itemView.findViewById(R.id.author_tv);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            share_layout = (RelativeLayout) itemView.findViewById(R.id.share);
            comment_layout = (RelativeLayout) itemView.findViewById(R.id.comment);
            bookmark_image = (ImageView) itemView.findViewById(R.id.image_bookmark);


        }
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // Assumes the card is a direct child of a RecyclerView; otherwise the cast throws
            // ClassCastException.
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildLayoutPosition(v);
            // RecyclerView reports NO_POSITION for a view with no current layout position, such as
            // one being removed, and such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                Cursor cursor = getItem(position);
                onItemClickListener.onItemClicked(v, position, cursor);
            }
        }
    }

    /**
     * Passing null stops card taps from being forwarded.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

}
