/*
 * Fills RecyclerView rows with posts read from a Cursor through the columns TITLE, POSTED_DATE,
 * IMG_URL and AUTHOR. Each row shows the title rendered as HTML, a date parsed from "yyyy-MM-dd
 * HH:mm:ss" and formatted by Utility.setDateString, the author's first word, and an image that
 * Glide loads from the URL. Every row uses the adapter as its click listener. onClick maps the
 * tapped view to its layout position and hands that position and the cursor from getItem to the
 * registered OnItemClickListener.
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

public class FashionAdapter extends RecyclerViewCursorAdapter<FashionAdapter.ViewHolder> implements View.OnClickListener {
    private OnItemClickListener onItemClickListener;
    LayoutInflater layoutInflater;
    Context context;
    public FashionAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, Cursor cursor) {

        String title;
        String Date;
        String imgurl;
        String authorName;
        int i = cursor.getPosition();
        // Values are read from the row the cursor points at when the base adapter calls this
        // method.
        title = cursor.getString(cursor.getColumnIndex("TITLE"));
        Date = cursor.getString(cursor.getColumnIndex("POSTED_DATE"));
        imgurl = cursor.getString(cursor.getColumnIndex("IMG_URL"));
        authorName = cursor.getString(cursor.getColumnIndex("AUTHOR"));

        // Both typefaces are created from assets again on each bind.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        Typeface typeface1 = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateParse = null;
        // If the date does not match the pattern, dateParse stays null and null is formatted
        // below.
        try {
            dateParse = dateFormat.parse(Date);
            Log.d("date = ", " " + dateParse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Only the first space-separated word of the author is shown, so "A B" becomes "A".
        String sAuthor = authorName.split(" ")[0].trim();

        holder.title_tv.setText(Html.fromHtml(title));
        holder.title_tv.setTypeface(typeface1);
        holder.date_tv.setText(Utility.setDateString(dateParse));
        holder.author_tv.setText(sAuthor);
        holder.author_tv.setTypeface(typeface);

        // Glide ties the request to this ImageView, so when a recycled row is bound again its
        // earlier load for that view is replaced.
        Glide.with(holder.imageView.getContext())
                .load(imgurl)
                .into(holder.imageView);

    }
    @Override
    public FashionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final  View view = layoutInflater.inflate(R.layout.fashionlayout, parent, false);
        // All rows share this adapter as their listener, and the row is identified later in
        // onClick.
        view.setOnClickListener(this);
        return new FashionAdapter.ViewHolder(view);
    }
    @Override
    public void onClick(View v) {

        // If no listener has been set, clicks do nothing.
        if(onItemClickListener!=null){
            // This cast relies on the row view being a direct child of the RecyclerView.
            RecyclerView recyclerView = (RecyclerView)v.getParent();
            int position = recyclerView.getChildLayoutPosition(v);
            // Clicks on a view that has no current layout position are dropped.
            if (position != RecyclerView.NO_POSITION) {
                Cursor itemCursor = getItem(position);
                onItemClickListener.onItemClicked(v, position, itemCursor);
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }
    public interface OnItemClickListener {
        void onItemClicked(View view, int position, Cursor itemCursor);
    }

   /**
    * This is an inner class, so each holder keeps a reference to the adapter. The views are looked
    * up once per inflated row.
    */
   public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView
                date_tv, title_tv, author_tv;
        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivImage);
            title_tv = itemView.findViewById(R.id.tvTitle);
            date_tv = itemView.findViewById(R.id.tvDate);
            author_tv = itemView.findViewById(R.id.tvAuthor);


        }
    }
}
