/*
 * Binds cursor rows of posts to cards inflated from sciencelayout, showing the title as HTML, the
 * author's first word, a formatted posted date and a Glide-loaded image. The cards have no
 * per-item actions. A tap anywhere on a card reaches onClick, which looks up the card's layout
 * position and passes it, with the cursor from getItem, to the listener set through
 * setOnItemClickListener when one is set.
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

public class FoodAdapter extends RecyclerViewCursorAdapter<FoodAdapter.Viewholder> implements View.OnClickListener {

    private final LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;
    /**
     * Reassigned on every inflation, so it refers only to the most recently created card.
     */
    View view;
    Context context;


    public FoodAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        layoutInflater = LayoutInflater.from(context);
        this.context=context;
    }

    public interface OnItemClickListener {
        public void onItemClicked(View view, int position, Cursor cursor);
    }

    @Override
    public void onBindViewHolder(Viewholder viewHolder, Cursor c) {
        // Fonts are read from assets on each bind. Only the title and author receive a typeface;
        // the date keeps the layout's default.
        final Typeface heading_typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        final Typeface description_typeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Medium.ttf");
        String title = c.getString(c.getColumnIndex("TITLE"));
        String date = c.getString(c.getColumnIndex("POSTED_DATE"));
        String img_url = c.getString(c.getColumnIndex("IMG_URL"));
        String author = c.getString(c.getColumnIndex("AUTHOR"));
        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d = null;
        try {
            // Expects a four-digit year, month and day followed by 24-hour time with seconds. On
            // ParseException d stays null, and the null is passed to Utility.setDateString.
            d = curFormater.parse(date);
            Log.d("date = ", " " + d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Keeps the text before the first space, so "Chef Team" shows as "Chef". An empty author
        // gives an empty name, and a null author throws.
        String name = author.split(" ")[0].trim();
        viewHolder.title_tv.setText(Html.fromHtml(title));
        viewHolder.title_tv.setTypeface(description_typeface);
        viewHolder.date_tv.setText(Utility.setDateString(d));
        viewHolder.author_tv.setText(name);
        viewHolder.author_tv.setTypeface(heading_typeface);
        Glide.with(viewHolder.imageView.getContext()).load(img_url).into(viewHolder.imageView);
    }

    @Override
    public Viewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = layoutInflater.inflate(R.layout.sciencelayout, parent, false);
        // Every card sends its taps to this adapter's onClick.
        view.setOnClickListener(this);
        return new Viewholder(view);
    }

    public class Viewholder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView title_tv, date_tv, author_tv;

        public Viewholder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.ivImage);
            title_tv = (TextView) itemView.findViewById(R.id.tvTitle);
            date_tv = (TextView) itemView.findViewById(R.id.tvDate);
            author_tv = (TextView) itemView.findViewById(R.id.tvAuthor);
        }
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            // The cast assumes the card sits directly inside a RecyclerView. Taps that yield
            // NO_POSITION, which happens when the view has no layout position, are ignored.
            int position = recyclerView.getChildLayoutPosition(v);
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
