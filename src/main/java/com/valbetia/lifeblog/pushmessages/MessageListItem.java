/*
 * CursorAdapter that draws each message row: the time, a date header shown only where the day
 * differs from the previous row, an unread banner where READ_FLAG goes from 0 to 1, and the HTML
 * description with clickable links. The first row carries a button that raises msgLimit by
 * msgIncrement, requeries, and swaps the cursor with changeCursor, which closes the old cursor and
 * notifies the activity's observer. The adapter also holds a position-keyed selection set for the
 * activity's action mode. It maps positions to rows for delete and copy through its current
 * cursor.
 */
package com.valbetia.lifeblog.pushmessages;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.database.DBUtility;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class MessageListItem extends CursorAdapter
{
	Context context;
	private static final String TAG = "MessageListItem";
	/**
	 * Static, so each new adapter instance overwrites it in the constructor.
	 */
	static Cursor cursor;
	Cursor MJobsAll;
	private SparseBooleanArray mSelectedItemsIds;

	View v;
	RelativeLayout rlTop;
	TextView TvDisc, TvTime, TvDateBox, UnReadMsgBox;
	Button btnMoreMessages;
	/**
	 * msgLimit starts at 25 for each instance, independent of the activity's value.
	 * flagLoadEarlierMsg becomes 1 once a requery returns as many rows as the total.
	 */
	int noOfRecordsinMsg, msgLimit = 25, msgIncrement = 25, flagLoadEarlierMsg = 0, TotalUNreadMsg = 0;
	String NoOfUnreadMesg;
	public MessageListItem(Context context, Cursor cursor, int flags)
	{
		super(context, cursor, flags);
		MessageListItem.cursor = cursor;
		this.context = context;
		this.mSelectedItemsIds = new SparseBooleanArray(1);
		Fresco.initialize(context);
		Log.d(TAG, "Fresco.initialize getting called properly");
	}

	/**
	 * With stable ids, ListView also tracks checked item ids, which CursorAdapter takes from the
	 * cursor's _id column.
	 */
	@Override
	public boolean hasStableIds()
	{
		return true;
	};

	@Override
	public boolean isEnabled(int position)
	{
		return true;
	};

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent)
	{
		Log.d(TAG, "just before retrun (LayoutInflater)");

		return LayoutInflater.from(context).inflate(
				R.layout.messageview_all_item, parent, false);
		
	}
	@SuppressLint({ "SetJavaScriptEnabled", "LongLogTag" })
	@Override
	public void bindView(View view, final Context context, final Cursor cursor)
	{
		// The view fields are overwritten on every bind, so they refer to the most recently bound
		// row.
		v = view;
		DBHelper dbhelper = DBHelper.getInstance(context);
		dbhelper.getWritableDatabase();

		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"Roboto-Light.ttf");

		rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
		UnReadMsgBox = (TextView) view.findViewById(R.id.UnReadMsgBox);
		TvDateBox = (TextView) view.findViewById(R.id.TvDateBox);
		TvDisc = (TextView) view.findViewById(R.id.TvDisc);
		TvTime = (TextView) view.findViewById(R.id.TvTime);
		TvDisc.setTypeface(tf);
		TvTime.setTypeface(tf);
		cursor.getInt(cursor.getColumnIndex("MSG_SYSTEM_ID"));
		// The total count is queried again for every bound row.
		noOfRecordsinMsg = DBUtility.CountnoOfRecordsinMsg(context);
		btnMoreMessages = (Button) view.findViewById(R.id.btnMoreMessages);


		// The button appears only on row 0, and only when there are more than 25 messages in
		// total. Its text shows whether everything is already loaded.
		if (cursor.getPosition() == 0)
		{
			if (noOfRecordsinMsg > 25)
			{
				Log.d("FavFlagNoOfUnread", "" + noOfRecordsinMsg);
				if (flagLoadEarlierMsg == 0)
				{
					btnMoreMessages.setText(" LOAD EARLIER MESSAGES ");
				} else
				{
					btnMoreMessages.setText(" NO EARLIER MESSAGES ");
					btnMoreMessages.setBackgroundColor(Color.GRAY);
				}
				btnMoreMessages.setVisibility(View.VISIBLE);
				Log.d("FavFlagNoOfUnread", "b" + btnMoreMessages.getVisibility());
			} else
			{
				btnMoreMessages.setVisibility(View.GONE);
				Log.d("FavFlagVisibilityinelse", "" + btnMoreMessages.getVisibility());
			}
		} else{
			btnMoreMessages.setVisibility(View.GONE);
			Log.d("FavFlagVisibilityinelse", "" + btnMoreMessages.getVisibility());}


		btnMoreMessages.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Each click adds 25, so 25 becomes 50 and then 75. msgLimit keeps growing even
				// after the flag is set.
				msgLimit = msgLimit + msgIncrement;

				MJobsAll = DBUtility.QueryDBMessage(context, msgLimit);
				if (flagLoadEarlierMsg == 0)
				{
					// changeCursor closes the previous cursor and notifies observers, which
					// triggers the activity's repositioning.
					changeCursor(MJobsAll);
					if ( noOfRecordsinMsg == MJobsAll.getCount())
					{
										flagLoadEarlierMsg = 1;
										btnMoreMessages.setText(" NO EARLIER MESSAGES ");
										btnMoreMessages.setBackgroundColor(Color.GRAY);
					}
				} else
				{
					btnMoreMessages.setText(" NO EARLIER MESSAGES ");
					btnMoreMessages.setBackgroundColor(Color.GRAY);
				}

			}
		});

		String Description, Datetime_sentfromdb;

		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy/MM/dd");
		String DateToday = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
		String previousDate = null;
		Date MessageDate = null;
		Date Today = null;
		Date Yesterday = null;
		String previousDateTime;

		String DateYesterday = new SimpleDateFormat("yyyy/MM/dd")
				.format(new Date(System.currentTimeMillis() - 1000 * 60 * 60 * 24));

		// DATETIME_SENT must hold a yyyy/MM/dd date token and a time token separated by
		// whitespace. The time needs at least one colon, for example "14:05:33" is shown as
		// "14:05".
		Datetime_sentfromdb = cursor.getString(cursor
				.getColumnIndex("DATETIME_SENT"));
		StringTokenizer tk = new StringTokenizer(Datetime_sentfromdb);
		String datetime_sent = tk.nextToken(); 
		String time_sent = tk.nextToken();

		String[] time = time_sent.split(":");
		String hours = time[0];
		String minutes = time[1];

		TvTime.setText(hours + ":" + minutes);

		// On a parse failure the error is printed and the affected Date stays null.
		try
		{
			Today = dateFormatter.parse(DateToday);
			MessageDate = dateFormatter.parse(datetime_sent);
			Yesterday = dateFormatter.parse(DateYesterday);
		} catch (ParseException e1)
		{
			e1.printStackTrace();
		}

		// Peeks at the previous row, then moves back, because the adapter expects the cursor to
		// stay on the row being bound. The raw date tokens are compared as strings.
		if (cursor.getPosition() > 0 && cursor.moveToPrevious())
		{
			previousDateTime = cursor.getString(cursor.getColumnIndex("DATETIME_SENT"));
			StringTokenizer token = new StringTokenizer(previousDateTime);
			previousDate = token.nextToken();
			cursor.moveToNext();
		}

			// Check if curDate equals lastDate
			if (previousDate != null && previousDate.equals(datetime_sent))
			{
				TvDateBox.setVisibility(View.GONE);

			} else
			{

				// Both sides are parsed through the same yyyy/MM/dd formatter, so they are
				// midnight dates. Yesterday is now minus 24 hours.
				if (Today.equals(MessageDate))
				{
					TvDateBox.setText("Today");
				} else if (Yesterday.equals(MessageDate))
				{
					TvDateBox.setText("Yesterday");
				} else
				{
					dateFormatter = new SimpleDateFormat("dd MMM, yyyy");
					String DateTodisplay = dateFormatter.format(MessageDate);
					TvDateBox.setText(DateTodisplay);
				}
				TvDateBox.setVisibility(View.VISIBLE);
			}

		
		// The unread banner goes above the first row whose READ_FLAG is 1 after a row with 0. Row
		// 0 counts as following a 0, so flags 0,0,1 put it on row 2, with the total unread count.
		int currentReadFlag = cursor.getInt(cursor
				.getColumnIndex("READ_FLAG"));
		int previousReadFlag=0;
		if(cursor.getPosition()>0&& cursor.moveToPrevious())
		{
			previousReadFlag = cursor.getInt(cursor
					.getColumnIndex("READ_FLAG"));
			cursor.moveToNext();
		}
		try
		{
			// Any exception from the unread query is ignored, keeping the last total.
			TotalUNreadMsg = DBUtility.QueryDBGetNoOfUnreadMsg(context);
			NoOfUnreadMesg = String.valueOf(TotalUNreadMsg);
		} catch (Exception e)
		{
		}
		if ((TotalUNreadMsg > 0) && (currentReadFlag == 1) && (previousReadFlag==0))
		{
			UnReadMsgBox.setText(" " + NoOfUnreadMesg + " unread messages ");
			UnReadMsgBox.setVisibility(View.VISIBLE);

		}
		else
		{
			UnReadMsgBox.setVisibility(view.GONE);
		}
		Description = cursor.getString(cursor
				.getColumnIndex("DESCRIPTION"));

		TvDisc.setText(Html.fromHtml(Description));
		// LinkMovementMethod makes links in the HTML description clickable.
		TvDisc.setMovementMethod (LinkMovementMethod.getInstance());
	}

	public void remove(int position)
	{
		// Use the adapter's current cursor; the static one may have been closed by changeCursor
		Cursor current = getCursor();
		current.moveToPosition(position);
		// The row's ID column, not the list position, is passed to the delete. The displayed
		// cursor is unchanged until the caller requeries.
		int pos = current.getInt(current.getColumnIndex("ID"));

		DBUtility.QueryDBDeleteMessage(context, pos);
	}

	public int getNoOfRecordsinMsg()
	{
		return DBUtility.CountnoOfRecordsinMsg(context);
	}

	public void toggleSelection(int position)
	{
		// Flips the position's entry. selectView stores only true values and deletes false ones,
		// so the array's size equals the number selected.
		selectView(position, !mSelectedItemsIds.get(position));
	}

	public String copy(int position)
	{
		Cursor current = getCursor();
		current.moveToPosition(position);
		// Returns the raw HTML, and callers convert it with Html.fromHtml.
		return current.getString(current
				.getColumnIndex("DESCRIPTION"));
	}

	// Remove selection after unchecked
	public void removeSelection()
	{
		// A new array is made rather than clearing the old one, so references obtained earlier
		// from getSelectedIds keep their entries.
		mSelectedItemsIds = new SparseBooleanArray(1);
	}

	// Item checked on selection
	public void selectView(int position, boolean value)
	{
		if (value)
			mSelectedItemsIds.put(position, value);
		else
			mSelectedItemsIds.delete(position);
	}

	public boolean isPositionChecked(int position){
		return mSelectedItemsIds.get(position);
	}

	// Get number of selected item
	public int getSelectedCount()
	{
		return mSelectedItemsIds.size();
	}

	// Return all selected ids
	public SparseBooleanArray getSelectedIds()
	{
		// Returns the live array, so a caller's changes, such as clear(), affect this adapter's
		// selection.
		return mSelectedItemsIds;
	}

}
