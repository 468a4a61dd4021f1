/*
 * Shows posts from a Cursor as rows with the title, date, the author's first word and an image
 * loaded by Glide. The RecyclerViewCursorAdapter base calls onBindViewHolder with the cursor,
 * which is read through the TITLE, POSTED_DATE, IMG_URL and AUTHOR columns. Each inflated row uses
 * the adapter as its click listener. onClick maps the tapped view to a position and cursor for the
 * OnItemClickListener, if one has been set.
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

public class SciencelistAdapter extends RecyclerViewCursorAdapter<SciencelistAdapter.ViewHolder> implements View.OnClickListener {
    LayoutInflater layoutInflater;
    Context context;

    public SciencelistAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        layoutInflater= LayoutInflater.from(context);
        this.context=context;
    }

    @Override
    public void onBindViewHolder(SciencelistAdapter.ViewHolder holder, Cursor cursor) {
        String title;
        String date;
        String image_url;
        String author;
        title = cursor.getString(cursor.getColumnIndex("TITLE"));
        date = cursor.getString(cursor.getColumnIndex("POSTED_DATE"));
        image_url = cursor.getString(cursor.getColumnIndex("IMG_URL"));
        author = cursor.getString(cursor.getColumnIndex("AUTHOR"));
        // Both fonts are loaded from assets again on every bind.
        final Typeface Roboto_Light = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        final Typeface Roboto_Medium = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        // Dates not matching this pattern leave dateObj null, which then goes to
        // Utility.setDateString.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateObj=null;
        try {
            dateObj = formatter.parse(date);
            Log.d("date = ", " " + dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Keeps the first space-separated word, so "first last" shows as "first", and a value
        // starting with a space gives an empty string.
        author= author.split(" ")[0].trim();

        holder.title_tv.setText(Html.fromHtml(title));
        holder.title_tv.setTypeface(Roboto_Medium);
        // No typeface is set on the date here, unlike the title and author.
        holder.date_tv.setText(Utility.setDateString(dateObj));
        holder.author_tv.setText(author);
        holder.author_tv.setTypeface(Roboto_Light);

        // Glide replaces any earlier load on this view, so a recycled row shows the current row's
        // image.
        Glide.with(holder.imageView.getContext()).load(image_url).into(holder.imageView);
    }

    @Override
    public SciencelistAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =layoutInflater.inflate(R.layout.sciencelayout,parent,false);
        // One listener object serves every row, so onClick works out the row from the tapped view.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView title_tv;
        TextView date_tv;
        TextView author_tv;

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.ivImage);
            title_tv = (TextView) view.findViewById(R.id.tvTitle);
            date_tv = (TextView) view.findViewById(R.id.tvDate);
            author_tv = (TextView) view.findViewById(R.id.tvAuthor);
        }
    }

    public interface OnItemClickListener {

        public void onItemClicked(View view, int position, Cursor cursor);

    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            // getChildLayoutPosition returns NO_POSITION for rows no longer laid out, and those
            // clicks are dropped.
            int position = recyclerView.getChildLayoutPosition(v);
            if (position != RecyclerView.NO_POSITION) {
                // getItem from the base adapter supplies the cursor for that position before the
                // listener is called.
                Cursor cursor = getItem(position);
                onItemClickListener.onItemClicked(v, position, cursor);
            }
        }
    }
}
