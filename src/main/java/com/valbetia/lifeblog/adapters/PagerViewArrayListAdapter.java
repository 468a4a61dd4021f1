/*
 * Turns a list of string maps into blog rows in a RecyclerView, reading the keys "image_url",
 * "date", "title" and "content" from each map. onCreateViewHolder inflates a row, and
 * ArrayListRowHolder finds its title, date and image views once; onBindViewHolder then fills them
 * from the map at the given position. The image comes from a file in the app's files directory
 * when one named after the URL exists. Failing that, it comes from the URL itself when
 * Utility.isFastInternet reports a fast connection, and otherwise the row shows none. The
 * viewHolder and view fields only remember the last row bound and the last view inflated.
 */
package com.valbetia.lifeblog.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.utils.Utility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PagerViewArrayListAdapter extends RecyclerView.Adapter<PagerViewArrayListAdapter.ArrayListRowHolder> {

    /**
     * The tag is longer than 23 characters, which is why the logging methods carry the LongLogTag
     * suppression.
     */
    private static final String TAG = "PagerViewArrayListAdapter";
    private final LayoutInflater layoutInflater;
    /**
     * The list given to the constructor is kept as it is, not copied; getItemCount and
     * onBindViewHolder read it directly, so every bound position must be within its size.
     */
    ArrayList<HashMap<String, String>> blogListItem;
    private Context mContext;
    ArrayListRowHolder viewHolder;
    View view;

    public PagerViewArrayListAdapter(
            Context context, ArrayList<HashMap<String, String>> blogListItems) {

        this.blogListItem = blogListItems;
        this.layoutInflater = LayoutInflater.from(context);
        this.mContext = context;


    }

    @Override
    public ArrayListRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = layoutInflater.inflate(R.layout.fragment_pager_view_adapter, parent, false);
        return new ArrayListRowHolder(view);
    }

    @Override @SuppressLint("LongLogTag")
    public void onBindViewHolder(final ArrayListRowHolder holder, final int position) {
        viewHolder = holder;
        // Both fonts are loaded from assets again on every bind.
        final Typeface Roboto_Light = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light.ttf");
        final Typeface Roboto_Medium = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf");
        final String date ;
        final String title;
        String desc;
        final String image_url;

        // A key missing from the map yields null; a null image URL is handled further down with a
        // grey background.
        image_url = blogListItem.get(position).get("image_url");
        date = blogListItem.get(position).get("date");
        title = blogListItem.get(position).get("title");
        desc = blogListItem.get(position).get("content");


        Log.d(TAG,"title = "+title+" desc = "+desc+" arrDate = "+date+" imgURL = "+image_url);

        //strip HTML tags
        desc = desc.replaceAll("<img.+/(img)*>","");
        // Removes every remaining tag, so "<p>Hi <b>there</b></p>" becomes "Hi there".
        desc = desc.replaceAll("<[^>]*>","");


        // The date string must match this pattern: a four-digit year down to seconds, separated by
        // dashes, a space and colons.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateObj = null;
        try {
            dateObj = formatter.parse(date);
            Log.d("date = ", " " + dateObj);
        } catch (ParseException e) {
            // On a parse failure dateObj stays null, and that null is what Utility.setDateString
            // receives below.
            e.printStackTrace();
        }

        //set the font
        viewHolder.tvTitle.setText(Html.fromHtml(title));
        // Html.fromHtml renders entities and simple markup in the title instead of showing them
        // literally.
        viewHolder.tvTitle.setTypeface(Roboto_Medium);

        viewHolder.tvDate.setText(Utility.setDateString(dateObj));
        viewHolder.tvDate.setTypeface(Roboto_Light);


        //a recycled row may still show the picture of the item it showed before
        viewHolder.ivImage.setImageDrawable(null);
        // A null URL leaves the row with a grey background instead of a picture.
        if (image_url != null) {


            // URLs of five characters or fewer get neither a picture nor the grey background.
            if (image_url.length() > 5 ) {
                String ImgName = "img" + image_url.replace('/', 'a');

                Log.d(TAG,"ImgName"+ImgName);
                if (Utility.isfileExist(mContext,ImgName) )
                {

                    try {
                        // After Utility.isfileExist passes, the file is looked for again at the
                        // files-directory path; if it is absent, the row falls back to grey.
                        File bmfile = new File ( mContext.getFilesDir().getAbsolutePath()+"/"+ImgName);
                        if (bmfile.exists())
                        {
                            Log.d("File_path",""+bmfile.getAbsolutePath());
                            Uri bm = Uri.fromFile(bmfile);
                            viewHolder.ivImage.setImageURI(bm);

                        }
                        else
                        {
                            viewHolder.ivImage.setBackgroundColor(mContext.getResources().getColor(R.color.Grey300));

                        }
                    }catch(Exception e)
                    {
                        // Any exception while building the file URI is only logged, which leaves
                        // the image cleared.
                        Log.e(TAG,"error occurred while checking the file");
                    }

                    Log.d(TAG,"fetching from storage fileExist");

                }
                else if (Utility.isFastInternet(mContext) )
                {
                    // With no cached file and a fast connection, the image view is pointed at the
                    // remote URL, and the URI and raw URL are handed to Utility.callFresco; with a
                    // slow or missing connection the image stays empty.
                    Uri uri = Uri.parse(image_url);
                    viewHolder.ivImage.setImageURI(uri);
                    Utility.callFresco(uri,mContext,image_url);

                    Log.d(TAG,"Saving_file_from CommunityJsonAdapter");

                }
            }



        }
        else
            viewHolder.ivImage.setBackgroundColor(mContext.getResources().getColor(R.color.Grey300));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return  (blogListItem != null)? blogListItem.size() : 0;
    }

    /**
     * Non-static, so each holder keeps a reference to its adapter; the view lookups happen once
     * per inflated row rather than on every bind.
     */
    public class ArrayListRowHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvDesc;
        TextView tvDate;
        ImageView ivImage;

        public ArrayListRowHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);

        }
    }
}
