/*
 * Binds article rows from a Cursor to cards showing the title, a formatted date and an image, plus
 * share, comment and bookmark buttons. onBindViewHolder reads every field from the Cursor it
 * receives and captures them in per-row click listeners. A tap on a whole card goes through the
 * adapter's own onClick, which finds the card's layout position and passes the row from getItem to
 * the registered OnItemClickListener. The bookmark button toggles a Y/N flag, either updating an
 * existing row or inserting a new one in the article table. After an insert it sends a local
 * "newPostMessage" broadcast.
 */
package com.valbetia.lifeblog.activity;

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
import com.valbetia.lifeblog.adapters.RecyclerViewCursorAdapter;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;
import com.valbetia.lifeblog.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelfAdapter extends RecyclerViewCursorAdapter<SelfAdapter.ViewHolder> implements View.OnClickListener{

    /**
     * Inflates the views for the RecyclerView.
     */
    private final LayoutInflater layoutInflater;
    /**
     * Used for assets, resources, database calls and starting activities from the click listeners.
     */
    Context context;

    /**
     * Null until setOnItemClickListener is called; onClick does nothing while it is null.
     */
    private OnItemClickListener onItemClickListener;


    public SelfAdapter(Context context, Cursor cursor) {
        super(context,cursor);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

     @Override
    public void onBindViewHolder(final SelfAdapter.ViewHolder viewholder, Cursor cursor) {

        // Both typefaces are loaded from assets on every bind.
        Typeface font_l = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        Typeface font_m = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");

        // The pattern must match the stored POSTED_DATE text, or parsing fails below.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        final String p_title = cursor.getString(cursor.getColumnIndex("TITLE"));
        final String p_date = cursor.getString(cursor.getColumnIndex("POSTED_DATE"));
        final String imgURL = cursor.getString(cursor.getColumnIndex("IMG_URL"));
        String p_author = cursor.getString(cursor.getColumnIndex("AUTHOR"));
        final String post_url = cursor.getString(cursor.getColumnIndex("POST_URL"));
        // Integer.parseInt throws NumberFormatException when MSG_ID, CATEGORY_ID or IMG_PID is
        // null or not numeric, which fails the bind.
        final int msg_id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("MSG_ID")));
        final int category_id= Integer.parseInt(cursor.getString(cursor.getColumnIndex("CATEGORY_ID")));
        // A one-element array lets the anonymous bookmark listener change the flag, because
        // captured locals must be effectively final.
        final String[] BookmarkValue = {cursor.getString(cursor.getColumnIndex("BOOKMARK_IND"))};
        final int img_pid = Integer.parseInt(cursor.getString(cursor.getColumnIndex("IMG_PID")));
        final String description = cursor.getString(cursor.getColumnIndex("DESCRIPTION"));


        Date date=null;
        final String author;

        // A null flag throws here. Any value other than "Y" or "N" leaves the icon a recycled
        // holder last showed.
        if (BookmarkValue[0].equals("Y")) {
            viewholder.bookmark_image.setImageResource(R.drawable.bookmarkicon);
        } else if (BookmarkValue[0].equals("N")) {
            viewholder.bookmark_image.setImageResource(R.drawable.wishlisticon);
        }

        try {
            // On a ParseException, date stays null and that null is passed to
            // Utility.setDateString.
            date = formatter.parse(p_date);
            Log.d("date = ", " " + date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Keeps the first space-separated word of AUTHOR, so "x y" becomes "x". This value is only
        // stored by the insert calls below, not displayed.
        author = p_author.split(" ")[0].trim();
        // Html.fromHtml renders any markup or entities in the stored title as styled text.
        viewholder.textView_title.setText(Html.fromHtml(p_title));
        viewholder.textView_title.setTypeface(font_m);
        viewholder.textView_date.setText(Utility.setDateString(date));
        Glide.with(viewholder.imageView.getContext())
                .load(imgURL)
                .into(viewholder.imageView);



        viewholder.share_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the post URL between blank lines, followed by "-via", the app
                // name and "app".
                sendIntent.putExtra(Intent.EXTRA_TEXT, "\n\n" + post_url + "\n\n-via " + context.getResources().getString(R.string.app_name) + " app");
                Intent shareIntent = Intent.createChooser(sendIntent, "Share via");
                // NEW_TASK is needed because the context may not be an Activity, and starting an
                // activity from a non-Activity context requires it.
                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(shareIntent);
            }
        });

        // for comments list
        viewholder.comment_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("postId", msg_id);
                intent.putExtra("postURL", post_url);
                // The comment screen opens only while online; otherwise a no-network toast is
                // shown.
                if (Utility.isConnectingToInternet(context))
                    context.startActivity(intent);
                else
                    Utility.NonetworkToastMessage(context);
            }
        });


        viewholder.bookmark_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reads the current array value, so repeated taps keep alternating the
                // flag.
                if(BookmarkValue[0].equals("Y")){
                    // A count above zero means the article row already exists, so it is updated
                    // rather than inserted.
                    if(WordPressTableUtility.getTitleCountBookMark(context,msg_id)>0)
                    {
                        // The flag takes whatever Update_Bookmark_Ind returns, not a fixed "N".
                        BookmarkValue[0] =WordPressTableUtility.Update_Bookmark_Ind(context,"N",msg_id,category_id);
                        viewholder.bookmark_image.setImageResource(R.drawable.wishlisticon);
                    }
                    else
                    {
                        // The local flag and icon change only if the insert reports success.
                        if(WordPressTableUtility.insertArticle(context,author, p_date,p_title,imgURL,post_url, description,"N", category_id , msg_id, img_pid)){
                            BookmarkValue[0] = "N";
                            viewholder.bookmark_image.setImageResource(R.drawable.wishlisticon);
                            // The broadcast is sent only after an insert, never after an update.
                            Intent intent = new Intent("newPostMessage");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        }
                    }
                }
                else
                {
                    // Same existence check as above, this time to switch the flag to "Y".
                    if(WordPressTableUtility.getTitleCountBookMark(context,msg_id)>0)
                    {
                        BookmarkValue[0]=WordPressTableUtility.Update_Bookmark_Ind(context,"Y",msg_id,category_id);
                        viewholder.bookmark_image.setImageResource(R.drawable.bookmarkicon);
                    }
                    else
                    {
                        if(WordPressTableUtility.insertArticle(context,author, p_date,p_title, imgURL,post_url, description,"Y", category_id, msg_id, img_pid)){
                            BookmarkValue[0] = "Y";
                            viewholder.bookmark_image.setImageResource(R.drawable.bookmarkicon);
                            Intent intent = new Intent("newPostMessage");
                            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        }
                    }

                }
            }
        });
     }

    /**
     * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent an item.
     */
    @Override
    public SelfAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching applies the XML layout params and leaves
        // adding the view to RecyclerView.
        View itemView = layoutInflater.inflate(R.layout.selfdevelopmentlayout, parent, false);
        // The adapter itself is the click listener for every card, so item taps go through onClick
        // below.
        itemView.setOnClickListener(this);
        return new ViewHolder(itemView);
    }

    public interface OnItemClickListener {
        public void onItemClicked(View view, int position, Cursor cursor);
    }

    /**
     * The fields are assigned once in the constructor so binding can reuse them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.imageview);
            textView_title = (TextView) itemView.findViewById(R.id.tv_title);
            textView_date = (TextView) itemView.findViewById(R.id.date_tv);
            share_layout=(RelativeLayout)itemView.findViewById(R.id.share);
            comment_layout=(RelativeLayout)itemView.findViewById(R.id.comment_layout);
            bookmark_image = (ImageView) itemView.findViewById(R.id.bookmark_image);

        }
        ImageView imageView;
        TextView textView_title;
        TextView textView_date;
        ImageView bookmark_image;

        RelativeLayout share_layout;
        RelativeLayout comment_layout;
    }

    /**
     * Register a callback to be invoked when an item in this RecyclerViewCursorAdapter has
     * been clicked.
     *
     * @param listener The callback that will be invoked.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Replaces any earlier listener; passing null turns off item-click callbacks.
        onItemClickListener = listener;
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // This cast relies on the card's direct parent being the RecyclerView, which holds for
            // views created by onCreateViewHolder.
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildLayoutPosition(v);
            // NO_POSITION is returned for a view that no longer has a layout position, such as one
            // being removed, so such clicks are dropped.
            if (position != RecyclerView.NO_POSITION) {
                Cursor cursor = getItem(position);
                onItemClickListener.onItemClicked(v, position, cursor);
            }
        }
    }

}
