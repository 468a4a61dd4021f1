/*
 * Keeps WordPress categories in WORDPRESS_CATEGORY_TABLE, one row per category with CATEGORY_ID,
 * CATEGORY_NAME and a local ID, in the database shared through DBHelper. insertCat adds rows, and
 * QueryCategoryTableForIdPostFetch reads every stored CATEGORY_ID back and, when online, starts
 * one post request per category. The other methods count rows, fetch a row by ID, and read its
 * name or CATEGORY_ID. Every method that opens the database catches SQLiteException, logs it,
 * shows a short toast and returns its starting value (false, 0 or null).
 */
package com.valbetia.lifeblog.database.wordpressDBUtil;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.utils.DataFetchFromJson;
import com.valbetia.lifeblog.utils.Utility;

public class CategoryTableUtitlity {
	static String TAG = "CategoryTableUtility";
	/**
	 * Projection used by getNumberOfCategories, which reads only the row count from it.
	 */
	static String[] columns = { "CATEGORY_ID", "CATEGORY_NAME", "ID" };

	/**
	 * Returns true once insert runs without an SQLiteException. SQLiteDatabase.insert reports most
	 * failures by returning -1, and that result is not checked, so true does not guarantee a
	 * stored row.
	 */
	public static boolean insertCat(Context context, int CATID, String CATNAME,
			int ID) {
		ContentValues values = new ContentValues();
		values.put("ID", ID);
		values.put("CATEGORY_ID", CATID);
		values.put("CATEGORY_NAME", CATNAME);

		Boolean status = false;
		try {
			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();
			db.insert("WORDPRESS_CATEGORY_TABLE", null, values);

			status = true;

		} catch (SQLiteException exception) {

			Log.e(TAG, "insertCat" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}
		return status;
	}

	/**
	 * Connectivity is checked again for each stored row before its request is sent. An empty table
	 * sends nothing.
	 */
	public static void QueryCategoryTableForIdPostFetch(Context context) {

		try {
			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();

			Cursor cursor = db.rawQuery(
					"SELECT CATEGORY_ID FROM WORDPRESS_CATEGORY_TABLE", null);
			if (cursor.moveToFirst()) {

				do {
					int catId = cursor.getInt(cursor.getColumnIndex("CATEGORY_ID"));
					if (Utility.isConnectingToInternet(context)) {
						// A CATEGORY_ID of 0 goes to getRecentPostRequest, and any other value
						// goes to the category-wise request.
						if(catId!=0) DataFetchFromJson.getRecentPostCategoriesWiseRequest(context, catId);
						else DataFetchFromJson.getRecentPostRequest(context, catId);
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

		} catch (SQLiteException exception) {

			Log.e(TAG, "insertCat" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}

	}

	public static int getNumberOfCategories(Context context) {
		Cursor cursor = null;
		int count = 0;
		try {
			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();

			cursor = db.query("WORDPRESS_CATEGORY_TABLE", columns, null, null,
					null, null, null);

			if (cursor != null) {

				count = cursor.getCount();
				cursor.close();
			}

			Log.d(TAG, "count = " + count);

		} catch (SQLiteException exception) {

			Log.e(TAG, "getNumberOfCategories" + " SQLiteException "
					+ exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}
		return count;
	}

	/**
	 * Returns the open cursor positioned before its first row, or null after an SQLiteException,
	 * and the caller must close it. getCategoryId reads CATEGORY_ID from such a cursor.
	 */
	public static Cursor getCategoryValues(Context context, int id) {
		Cursor cursorse = null;
		try {

			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();

			cursorse = db.rawQuery(
					"select * from WORDPRESS_CATEGORY_TABLE where id = " + id,
					null);

			Log.d(TAG, "count tab = " + cursorse.getCount());

		} catch (SQLiteException exception) {

			Log.e(TAG, "getArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}

		return cursorse;
	}
	
	/**
	 * Returns CATEGORY_NAME of the first row whose ID matches, or null when nothing matches or the
	 * query fails. The cursor is closed here.
	 */
	public static String getCategoryValuesName(Context context, int id) {
		Cursor cursorse = null;
		String  catName = null ;
		try {

			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();

			cursorse = db.rawQuery(
					"select * from WORDPRESS_CATEGORY_TABLE where id = " + id,
					null);

			if ((cursorse != null) && (cursorse.getCount() > 0)) {
				cursorse.moveToFirst();
				catName = cursorse.getString(cursorse.getColumnIndex("CATEGORY_NAME"));
	
				Log.d(TAG, "count tab = " + cursorse.getCount());
			}
			if (cursorse != null) cursorse.close();

		} catch (SQLiteException exception) {

			Log.e(TAG, "getArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}

		return catName;
	}
	
	
	/**
	 * Moves the cursor to its first row and returns CATEGORY_ID, or -1 for a null or empty cursor.
	 * The cursor stays open for the caller.
	 */
	public static int getCategoryId(Cursor cursor){
		int id=-1;
		
		if ((cursor != null) && (cursor.getCount() > 0)){
			cursor.moveToFirst();
			
			id = (cursor.getInt(cursor.getColumnIndex("CATEGORY_ID")));
		}
		return id;
	}
	
	/**
	 * Returns the character count of all category names joined, not the number of categories: the
	 * names "News" and "Tech" give 8. On an empty table isAfterLast is true at once, so the result
	 * is 0.
	 */
	public static int getNameOfCategories(Activity context) {
		int length = 0;
		try {
			SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
			String categoryName ="";
			
			Cursor pCursor = db.rawQuery("select * from WORDPRESS_CATEGORY_TABLE", null);
			pCursor.moveToFirst();

			while (pCursor.isAfterLast() == false) {
				categoryName += (pCursor.getString(pCursor.getColumnIndex("CATEGORY_NAME")));
				pCursor.moveToNext();
			}
			
			pCursor.close();
			length = categoryName.length();

			Log.d(TAG, "Length of Cat = " + length);
			

		} catch (SQLiteException exception) {

			Log.e(TAG, "getArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}
		return length;
	}
	
	
}
