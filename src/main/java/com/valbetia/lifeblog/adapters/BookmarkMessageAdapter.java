/*
 * Fills RecyclerView rows with bookmarked posts read from a Cursor through the columns TITLE,
 * POSTED_DATE, IMG_URL and AUTHOR. Each row shows the title rendered as HTML, a date parsed from
 * "yyyy-MM-dd HH:mm:ss" and formatted by Utility.setDateString, and the author's first word. The
 * image comes from a file in the app's files directory when one exists under a name derived from
 * the URL. Otherwise, on a fast connection, it is loaded from the URL and handed to
 * Utility.callFresco. The adapter itself listens for row clicks and passes the clicked row's
 * position and cursor to the registered OnItemClickListener.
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

public class BookmarkMessageAdapter extends RecyclerViewCursorAdapter<BookmarkMessageAdapter.CursorListRowHolder>
        implements View.OnClickListener {
    private static final String TAG = "BookmarkMessageAdapter";
    private OnItemClickListener onItemClickListener;
    private final LayoutInflater layoutInflater;
    /**
     * Holds only the most recently inflated row; each onCreateViewHolder overwrites it.
     */
    private View view;
    private Context viewContext;
    /**
     * Overwritten on every bind, so it refers to the holder being bound only during
     * onBindViewHolder.
     */
    CursorListRowHolder viewHolder;

    public BookmarkMessageAdapter(Context context, Cursor cursor) {
        super(context, cursor);
        layoutInflater = LayoutInflater.from(context);
        this.viewContext = context;
    }

    @Override
    @SuppressLint("LongLogTag")
    public CursorListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = layoutInflater.inflate(R.layout.bookmarked_msg_adapter_view, parent, false);
        // Every row shares this adapter as its click listener, and onClick works out which row was
        // tapped from the view's layout position.
        view.setOnClickListener(this);
        Log.d(TAG, "inside onCreateViewHolder");
        return new CursorListRowHolder(view);
    }
    @Override
    @SuppressLint("LongLogTag")
    public void onBindViewHolder(CursorListRowHolder holder, Cursor cursor) {

        viewHolder = holder;
        String popularTitle;
        String popularDate;
        String imageUrl;
        String author;
        int i = cursor.getPosition();
        Log.d(TAG, "position holder = "+i);

        // Both typefaces are loaded from assets again on every bind.
        Typeface typeface = Typeface.createFromAsset(viewContext.getAssets(), "Roboto-Light.ttf");
        Typeface typeface1 = Typeface.createFromAsset(viewContext.getAssets(), "Roboto-Medium.ttf");

            popularTitle = cursor.getString(cursor.getColumnIndex("TITLE"));
            popularDate = cursor.getString(cursor.getColumnIndex("POSTED_DATE"));
            imageUrl = cursor.getString(cursor.getColumnIndex("IMG_URL"));
            // Keeps only the first space-separated word, so an author value of "A B" shows as "A".
            author = cursor.getString(cursor.getColumnIndex("AUTHOR")).split(" ")[0].trim();
            Log.d(TAG, "title = "+popularTitle);

        // If parsing fails, the exception is printed and dateParse stays null, so null is what
        // Utility.setDateString receives.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateParse = null;
            try {
                dateParse = dateFormat.parse(popularDate);
                Log.d(TAG, "date = " + dateParse);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        viewHolder.tvTitle.setTypeface(typeface1);
        viewHolder.tvTitle.setText(Html.fromHtml(popularTitle));
        viewHolder.tvDate.setText(Utility.setDateString(dateParse));
        viewHolder.tvDate.setTypeface(typeface);

        viewHolder.tvAuthor.setTypeface(typeface);
        viewHolder.tvAuthor.setText(author);

        //a recycled row may still show the picture of the item it showed before
        viewHolder.ivImage.setImageDrawable(null);
        // A null URL goes straight to the grey background in the final else.
        if(imageUrl != null){
            // Only URLs longer than five characters are tried. A shorter non-null URL leaves the
            // image cleared, with no grey background.
            if (imageUrl.length() > 5){
                String imgName = "img"+imageUrl.replace('/', 'a');
                Log.d(TAG, "ImgName"+imgName);
                if(Utility.isfileExist(viewContext, imgName)){
                    try {
                        File imageFile = new File(viewContext.getFilesDir().getAbsolutePath()+"/"+imgName);
                        // Checked again on the actual path. If Utility.isfileExist reported the
                        // file but it is not there, the row shows grey instead.
                        if (imageFile.exists()) {
                            Log.d(TAG, "File_path"+imageFile.getAbsolutePath());
                            Uri uri = Uri.fromFile(imageFile);
                            viewHolder.ivImage.setImageURI(uri);
                        }
                        else {
                            viewHolder.ivImage.setBackgroundColor(viewContext.getResources().getColor(R.color.Grey300));
                        }
                    }catch (Exception e){Log.e(TAG,"error occurred while checking the file");}
                    Log.d(TAG, "fetching from storage fileExist");
                }
                else if(Utility.isFastInternet(viewContext)){
                    Uri uri = Uri.parse(imageUrl);
                    viewHolder.ivImage.setImageURI(uri);
                    Utility.callFresco(uri, viewContext, imageUrl);
                    Log.d(TAG, "Saving_file_from BookmarkMessageAdapter");
                }
            }

        }else {
            viewHolder.ivImage.setBackgroundColor(viewContext.getResources().getColor(R.color.Grey300));
        }
        Log.d(TAG, "inside onBindViewHolder");
    }
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }
    @Override
    public void onClick(View v) {
        // If no listener has been set, clicks are ignored.
        if(onItemClickListener!=null)
        {
            // This cast relies on each row view being a direct child of the RecyclerView.
            RecyclerView recyclerView = (RecyclerView)v.getParent();
            int position = recyclerView.getChildLayoutPosition(v);
            // NO_POSITION is returned when the view has no current layout position, for example
            // while it is being removed. Such clicks are dropped.
            if (position != RecyclerView.NO_POSITION) {
                Cursor itemCursor = getItem(position);
                onItemClickListener.onItemClicked(v, position, itemCursor);
            }
        }
    }
    public interface OnItemClickListener {
        void onItemClicked(View view, int position, Cursor itemCursor);
    }
    /**
     * Static, so a holder keeps no reference to the adapter. The view lookups happen once per
     * inflated row.
     */
    public static class CursorListRowHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDate, tvDesc, tvAuthor;
        final SimpleDraweeView ivImage;
        public CursorListRowHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvDate = (TextView) v.findViewById(R.id.tvDate);
            tvAuthor = (TextView) v.findViewById(R.id.tvAuthor);
            ivImage = (SimpleDraweeView) v.findViewById(R.id.ivImage);
        }
    }
}
