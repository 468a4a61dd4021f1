package com.valbetia.lifeblog.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;

public abstract class RecyclerViewCursorAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private Cursor mCursor;

    //The cursor may be null, the list is then empty
    public RecyclerViewCursorAdapter(Context context, Cursor cursor) {
        mCursor = cursor;
    }

    //Called with the cursor moved to the row of the holder
    public abstract void onBindViewHolder(VH holder, Cursor cursor);

    @Override
    public void onBindViewHolder(VH holder, int position) {
        mCursor.moveToPosition(position);
        onBindViewHolder(holder, mCursor);
    }

    @Override
    public int getItemCount() {
        if (mCursor != null) {
            return mCursor.getCount();
        } else {
            return 0;
        }
    }

    //Returns the cursor moved to the given row
    public Cursor getItem(int position) {
        mCursor.moveToPosition(position);
        return mCursor;
    }
}
