/*
 * Fills RecyclerView rows from a database cursor with a post's title, posted date, the first word
 * of its author and an image loaded by Glide. Cursor management comes from
 * RecyclerViewCursorAdapter; onBindViewHolder only reads named columns of the cursor it receives
 * and styles the text. The adapter itself is the click listener of every row it creates. onClick
 * turns a click into a layout position and the cursor from getItem for the callback set through
 * setOnItemClickListener.
 */
package com.valbetia.lifeblog.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SelflistAdapter extends RecyclerViewCursorAdapter<SelflistAdapter.ViewHolder> implements View.OnClickListener {

    private final LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;
    Context context;

    public interface OnItemClickListener {
        void onItemClicked(View view, int position, Cursor cursor);
    }

    public SelflistAdapter(final Context context, final Cursor cursor) {
        super(context, cursor);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;

    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_category;
        TextView tv_date, tv_title, tv_categoryname, tv_author;


        public ViewHolder(View itemView) {
            super(itemView);
            imageView_category = (ImageView) itemView.findViewById(R.id.ivImage);
            tv_date = (TextView) itemView.findViewById(R.id.tvDate);
            tv_author = (TextView) itemView.findViewById(R.id.tvAuthor);
            tv_title = (TextView) itemView.findViewById(R.id.tvTitle);
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final Cursor cursor) {

        int position = cursor.getPosition();

        // Columns are looked up by name on every bind, so the cursor must contain TITLE,
        // POSTED_DATE, IMG_URL and AUTHOR.
        String title = cursor.getString(cursor.getColumnIndex("TITLE"));
        String date = cursor.getString(cursor.getColumnIndex("POSTED_DATE"));
        String imgURL = cursor.getString(cursor.getColumnIndex("IMG_URL"));
        String author = cursor.getString(cursor.getColumnIndex("AUTHOR"));

        Typeface lightFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        Typeface mediumFont = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Left null if POSTED_DATE is not in yyyy-MM-dd HH:mm:ss form, and passed to
        // Utility.setDateString as such.
        Date currentDate = null;

        try {
            currentDate = df.parse(date);
            Log.d("date = ", " " + currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Only the first space-separated word of AUTHOR is shown, so "Jane Doe" becomes "Jane".
        String authorName = author.split(" ")[0].trim();

        holder.tv_title.setText(Html.fromHtml(title));
        holder.tv_title.setTypeface(mediumFont);
        holder.tv_date.setText(Utility.setDateString(currentDate));
        holder.tv_author.setText(authorName);
        holder.tv_author.setTypeface(lightFont);

        // Glide is tied to the image view's own context and loads the stored URL straight into the
        // row, with no local-file lookup.
        Glide.with(holder.imageView_category.getContext()).load(imgURL).into(holder.imageView_category);

    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View itemView = layoutInflater.inflate(R.layout.sciencelayout, parent, false);
        // One shared listener serves all rows; onClick identifies the row later from the clicked
        // view itself.
        itemView.setOnClickListener(this);
        return new ViewHolder(itemView);
    }

    @Override
    public void onClick(final View v) {
        if (onItemClickListener != null) {
            // The clicked view is a direct child of the RecyclerView, so its parent gives the
            // layout position; NO_POSITION skips the callback.
            final RecyclerView recyclerView = (RecyclerView) v.getParent();
            final int position = recyclerView.getChildLayoutPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                final Cursor cursor = getItem(position);
                onItemClickListener.onItemClicked(v, position, cursor);
            }
        }
    }

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
