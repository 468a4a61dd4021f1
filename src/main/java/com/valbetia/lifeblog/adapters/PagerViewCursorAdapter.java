/*
 * Shows blog posts from a Cursor in a RecyclerView, one row per record with the title, date, the
 * author's first word and an image. The RecyclerViewCursorAdapter base calls onBindViewHolder with
 * the cursor, which is read at its current position through the TITLE, POSTED_DATE, IMG_URL and
 * AUTHOR columns. The image comes from a cached file in the app's files directory when present, or
 * else the SimpleDraweeView loads it from the URL when the connection is fast. The adapter
 * registers itself as the click listener of every row it inflates. Its onClick turns the clicked
 * view back into a position and cursor for the OnItemClickListener set through
 * setOnItemClickListener.
 */
package com.valbetia.lifeblog.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.utils.Utility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PagerViewCursorAdapter extends RecyclerViewCursorAdapter<PagerViewCursorAdapter.CursorListRowHolder> implements View.OnClickListener {

    private final LayoutInflater layoutInflater;
    Context context;
    private View view;
    /**
     * Context used for assets, the files directory and colour resources; the context field above
     * is not set by the constructor.
     */
    private Context viewContext;
    private OnLoadMoreListener onLoadMoreListener;
    private static final String TAG = "PagerViewCursorAdapter";


    public PagerViewCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        this.layoutInflater = LayoutInflater.from(context);
        viewContext = context;
    }


    /**
     * Holds only the most recently bound holder; onBindViewHolder writes it first and then works
     * through it.
     */
    CursorListRowHolder viewHolder;

    @Override
    @SuppressLint("LongLogTag")
    public CursorListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = layoutInflater.inflate(R.layout.fragment_pager_view_adapter, parent, false);
        // One listener object serves every row, so onClick has to work out from the view which row
        // was tapped.
        view.setOnClickListener(this);
        CursorListRowHolder mh = new CursorListRowHolder(view);
        Log.d(TAG, "inside onCreateViewHolder");


        return mh;
    }


    @Override
    @SuppressLint("LongLogTag")
    public void onBindViewHolder(CursorListRowHolder holder, Cursor cursor) {

        this.viewHolder = holder;
        String date;
        String title;
        String img_url, author;
        final Typeface Roboto_Light = Typeface.createFromAsset(viewContext.getAssets(), "Roboto-Light.ttf");
        final Typeface Roboto_Medium = Typeface.createFromAsset(viewContext.getAssets(), "Roboto-Medium.ttf");
        // The cursor's position is used only for logging here.
        int position = cursor.getPosition();
        Log.d(TAG, "position holder = " + position);

        title = cursor.getString(cursor.getColumnIndex("TITLE"));
        date = cursor.getString(cursor.getColumnIndex("POSTED_DATE"));
        img_url = cursor.getString(cursor.getColumnIndex("IMG_URL"));
        // Only the first space-separated word of AUTHOR is shown, so "first last" becomes "first",
        // and an empty value stays empty.
        author = cursor.getString(cursor.getColumnIndex("AUTHOR")).split(" ")[0].trim();


        Log.d("title = ", " " + title);
        // Dates must look like "yyyy-MM-dd HH:mm:ss"; otherwise dateObj stays null and
        // Utility.setDateString receives null.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateObj = null;
        try {
            dateObj = formatter.parse(date);
            Log.d("date = ", " " + dateObj);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        //set the font
        viewHolder.tvTitle.setTypeface(Roboto_Medium);
        // Html.fromHtml turns entities and simple markup in the title into styled text.
        viewHolder.tvTitle.setText(Html.fromHtml(title));

        viewHolder.tvDate.setText(Utility.setDateString(dateObj));
        viewHolder.tvDate.setTypeface(Roboto_Light);

        viewHolder.tvAuthor.setTypeface(Roboto_Light);
        viewHolder.tvAuthor.setText(author);


        //a recycled row may still show the picture of the item it showed before
        viewHolder.ivImage.setImageDrawable(null);
        // A null URL gives a grey background, while a URL of five characters or fewer gives
        // neither a picture nor a background.
        if (img_url!=null) {

            if (img_url.length() > 5) {
                String ImgName = "img" + img_url.replace('/', 'a');

                Log.d(TAG, "ImgName" + ImgName);
                if (Utility.isfileExist(viewContext, ImgName)) {

                    try {
                        // The file is checked a second time on disk after Utility.isfileExist; a
                        // missing file falls back to grey, and any exception is only logged.
                        File bmfile = new File(viewContext.getFilesDir().getAbsolutePath() + "/" + ImgName);
                        if (bmfile.exists()) {
                            Log.d("File_path", "" + bmfile.getAbsolutePath());
                            Uri bm = Uri.fromFile(bmfile);
                            viewHolder.ivImage.setImageURI(bm);

                        } else {
                            viewHolder.ivImage.setBackgroundColor(viewContext.getResources().getColor(R.color.Grey300));
                        }

                    } catch (Exception e) {
                        Log.e(TAG, "error occurred while checking the file");
                    }

                    Log.d(TAG, "fetching from storage fileExist");

                } else if (Utility.isFastInternet(viewContext)) {
                    // SimpleDraweeView fetches a remote URI itself, and the URI is also passed to
                    // Utility.callFresco with the raw URL; a slow or missing connection leaves the
                    // image empty.
                    Uri uri = Uri.parse(img_url);
                    viewHolder.ivImage.setImageURI(uri);
                    Utility.callFresco(uri, viewContext, img_url);

                    Log.d(TAG, "Saving_file_from CommunityJsonAdapter");

                }


            }


        }
        else
            viewHolder.ivImage.setBackgroundColor(viewContext.getResources().getColor(R.color.Grey300));

        Log.d(TAG, "inside onBindViewHolder");

    }


    /**
     * Receives the tapped row view, its adapter position and the cursor that getItem returns for
     * that position.
     */
    public interface OnItemClickListener {

        public void onItemClicked(View view, int position, Cursor cursor);

    }

    private OnItemClickListener onItemClickListener;


    /**
     * Static, so holders keep no reference to the adapter; the lookups run once per inflated row,
     * and the image view is cast to Fresco's SimpleDraweeView.
     */
    public static class CursorListRowHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDesc;
        TextView tvDate, tvAuthor;
        SimpleDraweeView ivImage;


        public CursorListRowHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);
            ivImage = (SimpleDraweeView) itemView.findViewById(R.id.ivImage);

        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // The row view's parent is taken to be the RecyclerView itself, since rows are
            // inflated directly into it.
            RecyclerView recyclerView = (RecyclerView) v.getParent();
            int position = recyclerView.getChildLayoutPosition(v);
            // getChildLayoutPosition returns NO_POSITION for a view that is not currently laid
            // out, such as one being removed, and such clicks are dropped.
            if (position != RecyclerView.NO_POSITION) {
                // getItem from the base adapter supplies the cursor for that position before the
                // listener is called.
                Cursor cursor = getItem(position);
                onItemClickListener.onItemClicked(v, position, cursor);
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }


}
