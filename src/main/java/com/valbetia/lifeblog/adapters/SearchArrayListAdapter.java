/*
 * Binds a list of PostDetail objects to RecyclerView rows that show a post's title, its date, the
 * first word of the author name and a picture. onCreateViewHolder inflates a row, and
 * ArrayListSearchRowHolder looks up its views once; onBindViewHolder then fills them for a
 * position. For the picture it prefers a copy in the app's files directory and falls back to the
 * network only when Utility reports a fast connection. Row clicks go to the listener given to
 * setOnItemClickListener, if one is set, with the row's layout position.
 */
package com.valbetia.lifeblog.adapters;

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
import com.valbetia.lifeblog.utils.PostDetail;
import com.valbetia.lifeblog.utils.Utility;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SearchArrayListAdapter extends RecyclerView.Adapter<SearchArrayListAdapter.ArrayListSearchRowHolder> {

    private static final String TAG = "SearchArrayListAdapter";
    private OnItemClickListener onItemClickListener;
    private Context mContext;
    /**
     * Read on every bind and by getItemCount; a null list gives zero rows.
     */
    ArrayList<PostDetail> postDetails;
    /**
     * Holds the row view inflated last; each onCreateViewHolder call overwrites it.
     */
    View v;
    private final LayoutInflater layoutInflater;
    /**
     * Holds the holder bound last; each onBindViewHolder call overwrites it before use.
     */
    ArrayListSearchRowHolder viewHolder;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public SearchArrayListAdapter(Context context, ArrayList<PostDetail> postDetails) {
        this.postDetails = postDetails;
        layoutInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setOnItemClickListener(final  OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ArrayListSearchRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        v = layoutInflater.inflate(R.layout.fragment_pager_view_adapter,parent,false);
        return new ArrayListSearchRowHolder(v);
    }

    @Override
    public void onBindViewHolder(ArrayListSearchRowHolder holder, int position) {

        viewHolder = holder;
        Typeface light = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light.ttf");
        Typeface medium = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf");

        String title = postDetails.get(position).getTitle();
        String date = postDetails.get(position).getDate();
        String image_url = postDetails.get(position).getImage_url();
        String author = postDetails.get(position).getAuthor_name();

        // Keeps only the text before the first space, so "Jane Doe" shows as "Jane"; author must
        // be non-null here.
        String authorName = author.split(" ")[0].trim();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Stays null when the date is not in yyyy-MM-dd HH:mm:ss form (for example "2016-03-05"
        // alone fails to parse), and that null is what Utility.setDateString receives.
        Date currentDate = null;
        try {
            currentDate = df.parse(date);
            Log.d("date = ", " " + currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The title is read as HTML, so entities and tags stored in it render as formatted text.
        viewHolder.tvTitle.setText(Html.fromHtml(title));
        viewHolder.tvTitle.setTypeface(medium);

        viewHolder.tvDate.setText(Utility.setDateString(currentDate));
        viewHolder.tvDate.setTypeface(light);
        viewHolder.tvAuthor.setTypeface(light);

        viewHolder.tvAuthor.setText(authorName);

        //a recycled row may still show the picture of the item it showed before
        viewHolder.ivImage.setImageDrawable(null);
        // Three outcomes: a null URL gives a grey background, a URL of five characters or fewer
        // leaves the cleared image empty, and a longer URL is looked up locally first and then
        // remotely.
        if (image_url != null) {
            if (image_url.length() > 5) {
                String imgName = "img" + image_url.replace('/', 'a');
                Log.d(TAG, "ImgName" + imgName);

                if (Utility.isfileExist(mContext, imgName)) {
                    try {
                        // The file is checked again directly in the files directory; if it is not
                        // there, the row gets the grey background instead.
                        File file = new File(mContext.getFilesDir().getAbsolutePath() + "/" + imgName);
                        if (file.exists()) {
                            Log.d("File_path", "" + file.getAbsolutePath());
                            Uri imgFile = Uri.fromFile(file);
                            viewHolder.ivImage.setImageURI(imgFile);
                        }
                        else {
                            viewHolder.ivImage.setBackgroundColor(mContext.getResources().getColor(R.color.Grey300));
                        }
                    } catch (Exception ex) {
                        Log.e(TAG, "error occurred while checking the file");
                    }
                    Log.d(TAG, "fetching from storage fileExist");
                } else {
                    // Without a fast connection nothing is loaded, and the row keeps the cleared
                    // image.
                    if (Utility.isFastInternet(mContext)) {

                        // The view is pointed at the remote URI, and the same URI and URL are
                        // handed to Utility.callFresco.
                        Uri uri = Uri.parse(image_url);
                        viewHolder.ivImage.setImageURI(uri);
                        Utility.callFresco(uri, mContext, image_url);
                        Log.d(TAG, "Saving_file_from CommunityJsonAdapter");
                    }
                }
            }
        } else {
            viewHolder.ivImage.setBackgroundColor(mContext.getResources().getColor(R.color.Grey300));
        }
    }

    @Override
    public int getItemCount() {
        if (postDetails != null) {
            return postDetails.size();
        } else {
            return 0;
        }
    }

    public class ArrayListSearchRowHolder extends RecyclerView.ViewHolder {
        TextView tvTitle, tvDesc,tvDate,tvAuthor;
        ImageView ivImage;

        public ArrayListSearchRowHolder(View itemView) {
            super(itemView);

            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            ivImage = (ImageView) itemView.findViewById(R.id.ivImage);
            tvAuthor = (TextView) itemView.findViewById(R.id.tvAuthor);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener may be set after rows are created, so it is read at click time;
                    // with none set, clicks are ignored.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(ArrayListSearchRowHolder.this.itemView, getLayoutPosition());
                    }
                }
            });
        }
    }

}
