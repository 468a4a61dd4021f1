/*
 * Fills RecyclerView rows from a list of CommentDetail objects. Each row shows the trimmed comment
 * rendered as HTML, the author name, and the date parsed from "yyyy-MM-dd HH:mm:ss" and formatted
 * by Utility.setDateString. Rows have no click handling.
 */
package com.valbetia.lifeblog.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.utils.CommentDetail;
import com.valbetia.lifeblog.utils.Utility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommentArrayListAdapter extends RecyclerView.Adapter<CommentArrayListAdapter.ArrayListCommentRowHolder> {
    private static final String TAG = "CommentArrayListAdapter";
    private final LayoutInflater layoutInflater;
    private Context mContext;
    ArrayListCommentRowHolder viewHolder;
    ArrayList<CommentDetail> commentDetails;
    View view;

    public CommentArrayListAdapter(Context context, ArrayList<CommentDetail> commentDetails) {
        // The list is kept by reference, so getItemCount and onBindViewHolder always read its
        // current contents.
        this.commentDetails = commentDetails;
        layoutInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    @Override
    public ArrayListCommentRowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        view = layoutInflater.inflate(R.layout.comment_view_adapter, parent, false);
        return new ArrayListCommentRowHolder(view);

    }

    @Override
    public void onBindViewHolder(ArrayListCommentRowHolder holder, int position) {
        viewHolder = holder;
        // Only the light typeface is applied below, and both typefaces are loaded from assets on
        // every bind.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Light.ttf");
        Typeface typeface1 = Typeface.createFromAsset(mContext.getAssets(), "Roboto-Medium.ttf");
        String name, comment, commentDate;

        name = commentDetails.get(position).getName();
        // Surrounding whitespace is trimmed before the HTML is rendered, so it does not add blank
        // space around the comment.
        comment = commentDetails.get(position).getContent().trim();
        commentDate = commentDetails.get(position).getDate();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dateParse = null;
        // If parsing fails, dateParse stays null and that null is passed to Utility.setDateString.
        try {
            dateParse = dateFormat.parse(commentDate);
            Log.d("date = ", " " + dateParse);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        viewHolder.tvComment.setText(Html.fromHtml(comment));
        viewHolder.tvComment.setTypeface(typeface);

        viewHolder.tvCommentDate.setText(Utility.setDateString(dateParse));
        viewHolder.tvCommentDate.setTypeface(typeface);

        viewHolder.tvCommentAuthor.setTypeface(typeface);
        viewHolder.tvCommentAuthor.setText(name);


    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of an exception.
        return (null != commentDetails ? commentDetails.size() : 0);
    }

    /**
     * This holder is an inner class, so it keeps a reference to its adapter.
     */
    public class ArrayListCommentRowHolder extends RecyclerView.ViewHolder {
        TextView tvComment, tvCommentAuthor, tvCommentDate;

        public ArrayListCommentRowHolder(View itemView) {
            super(itemView);

            tvComment = (TextView) itemView.findViewById(R.id.tvComment);
            tvCommentAuthor = (TextView) itemView.findViewById(R.id.tvCommentAuthor);
            tvCommentDate = (TextView) itemView.findViewById(R.id.tvCommentDate);

        }
    }
}
