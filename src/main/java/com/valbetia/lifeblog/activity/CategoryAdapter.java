/*
 * Binds a list of CategoryData items to RecyclerView rows, each showing the item's author, title
 * and date and loading its URL into the row image with Glide. The constructor stores the list
 * reference itself, so getItemCount and onBindViewHolder always read the caller's current list.
 * The RecyclerView only redraws after changes to that list once the adapter is notified.
 */
package com.valbetia.lifeblog.activity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valbetia.lifeblog.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {
    List<CategoryData> list;
    Context context;
    public CategoryAdapter(Context context, List<CategoryData> list) {
        this.context = context;
        this.list=list;
    }

    @Override
    public CategoryAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // With a null parent, the layout_* attributes on the row's root element are not resolved
        // against the RecyclerView. The row therefore gets default layout params instead of the
        // XML ones.
        View view= LayoutInflater.from(context).inflate(R.layout.categopryitemhomepage,null,false);
        ViewHolder viewHolder=new ViewHolder(view);
        Log.d("print","PRINT VIEW");
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.ViewHolder viewHolder, int i) {
        // The position i indexes the list directly, so the list order is the on-screen order.
        viewHolder.tv_author.setText(list.get(i).getAuthor());
        viewHolder.tv_title.setText(list.get(i).getTitle());
        viewHolder.tv_date.setText(list.get(i).getDate());
        String url=list.get(i).getUrl();
        Glide.with(viewHolder.imageView_category.getContext())
                .load(url)
                .into(viewHolder.imageView_category);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Each holder looks up its child views once when it is created, so binding a recycled row does
     * no view searching.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView_category;
        TextView tv_title,tv_date,tv_categoryname,tv_author;
        public ViewHolder(View view) {
            super(view);
            imageView_category=(ImageView)view.findViewById(R.id.imageview);
            tv_date=(TextView)view.findViewById(R.id.date_tv);
            tv_author=(TextView)view.findViewById(R.id.author_tv);
            tv_title=(TextView)view.findViewById(R.id.tv_title);
        }
    }
}
