/*
 * Stores WordPress posts in WORDPRESS_POSTS_TABLE and reads them back for lists, counts and
 * bookmarks, using DBHelper's shared database. insertArticle adds a post and then trims that
 * category's older unbookmarked rows to about 25. QueryDBClearBlogPosts trims across the whole
 * table in the same way, deleting the cached image files of the doomed rows first.
 * Cursor-returning methods hand back open cursors the caller must close, and the "ME" variants
 * stop at 4 rows. The bookmark, message-lookup and clearing methods let SQLiteException reach the
 * caller, while the others log it, toast and return null, 0 or false.
 */
package com.valbetia.lifeblog.database.wordpressDBUtil;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.widget.Toast;

import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.utils.Utility;

import java.io.File;

public class WordPressTableUtility {

	static String TAG = "WordPressTableUtility";
	static String[] columns = { "AUTHOR", "POSTED_DATE", "TITLE", "IMG_URL",
			"POST_URL", "DESCRIPTION", "CATEGORY_ID", "MSG_ID", "BOOKMARK_IND","IMG_PID" };

	public static boolean insertArticle(Context context, String AUTHOR,
			String POSTEDDATE, String TITLE, String IMAGEURL, String POSTURL,
			String DESC, String BOOKMARKIND, int CAT_ID, int MSG_ID, int IMG_PID) {
		ContentValues values = new ContentValues();
		values.put("AUTHOR", AUTHOR);
		values.put("POSTED_DATE", POSTEDDATE);
		values.put("TITLE", TITLE);
		values.put("IMG_URL", IMAGEURL);
		values.put("POST_URL", POSTURL);
		values.put("DESCRIPTION", DESC);
		values.put("BOOKMARK_IND", BOOKMARKIND);
		values.put("CATEGORY_ID", CAT_ID);
		values.put("MSG_ID", MSG_ID);
		values.put("IMG_PID", IMG_PID);

		Boolean status = false;
		int count;
		try {
			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();
			// The count is taken before the insert, so the trim runs only when the category
			// already holds 25 or more rows.
			count = getNumberOfArticlesCatWise(context, CAT_ID);

			// Both branches insert. They differ only in whether the trim follows.
			if (count < 25) {
				db.insert("WORDPRESS_POSTS_TABLE", null, values);
				Log.d(TAG, "insertArticle posts count less than 25");

			}

			else if (count >= 25) {
				db.insert("WORDPRESS_POSTS_TABLE", null, values);
				// Example: with 25 rows stored, the insert makes 26, and this removes that
				// category's unbookmarked rows whose POSTED_DATE is not among the category's 25
				// newest dates, normally the oldest one. Bookmarked rows are never deleted but
				// still take places in the newest 25, so a category can hold more than 25 rows.
				db.execSQL("DELETE FROM WORDPRESS_POSTS_TABLE WHERE BOOKMARK_IND = 'N' AND CATEGORY_ID = "
						+ CAT_ID
						+ " AND POSTED_DATE NOT IN (SELECT POSTED_DATE FROM WORDPRESS_POSTS_TABLE WHERE CATEGORY_ID = "
						+ CAT_ID + " ORDER BY POSTED_DATE DESC LIMIT 25)");
				Log.d(TAG, "insertArticle posts count greater than 25");
			}

			// True means only that no SQLiteException was thrown, because insert's -1 result is
			// not checked.
			status = true;

		} catch (SQLiteException exception) {

			Log.e(TAG, "insertArticle" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}
		return status;
	}

	public static Cursor getArticlesForAllPosts(Context context) {
		Cursor cursorse = null;
		try {

			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();
			// Every row gets a constant _id of 0, the column name Android's CursorAdapter expects.
			// CATEGORY_ID is replaced by 0 so that DISTINCT merges copies of one post stored under
			// several categories into a single row.
			final String MY_QUERY = "SELECT DISTINCT 0 AS _id, AUTHOR, TITLE, POSTED_DATE, MSG_ID, IMG_URL, DESCRIPTION, 0 as CATEGORY_ID, POST_URL, BOOKMARK_IND, IMG_PID FROM WORDPRESS_POSTS_TABLE  ORDER BY POSTED_DATE DESC";

			cursorse = db.rawQuery(MY_QUERY, null);

		} catch (SQLiteException exception) {

			Log.e(TAG, "getArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}

		return cursorse;
	}

	public static Cursor getArticlesForAllPostsME(Context context) {
		Cursor cursorse = null;
		try {

			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();
			// Same as getArticlesForAllPosts but limited to the 4 newest rows.
			final String MY_QUERY = "SELECT DISTINCT 0 AS _id, AUTHOR, TITLE, POSTED_DATE, MSG_ID, IMG_URL, DESCRIPTION, 0 as CATEGORY_ID, POST_URL, BOOKMARK_IND, IMG_PID FROM WORDPRESS_POSTS_TABLE  ORDER BY POSTED_DATE DESC LIMIT 4";

			cursorse = db.rawQuery(MY_QUERY, null);

		} catch (SQLiteException exception) {

			Log.e(TAG, "getArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}

		return cursorse;
	}

	/**
	 * Counts the posts stored under one category. insertArticle uses this count to decide whether
	 * to trim.
	 */
	public static int getNumberOfArticlesCatWise(Context context,
			int Category_id) {
		Cursor cursor = null;
		int count = 0;
		try {
			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();
			final String MY_QUERY = "SELECT * FROM WORDPRESS_POSTS_TABLE WHERE CATEGORY_ID = "
					+ Category_id;
			cursor = db.rawQuery(MY_QUERY, null);
			count = cursor.getCount();

			cursor.close();

		} catch (SQLiteException exception) {

			Log.e(TAG, "getNumberOfArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}
		return count;
	}

	public static int getNumberOfArticles(Context context) {
		Cursor cursor = null;
		int count = 0;
		try {
			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();
			final String MY_QUERY = "SELECT * FROM WORDPRESS_POSTS_TABLE";
			cursor = db.rawQuery(MY_QUERY, null);
			count = cursor.getCount();

			cursor.close();

		} catch (SQLiteException exception) {

			Log.e(TAG, "getNumberOfArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}
		return count;
	}

	/**
	 * Reads the whole category table, not posts, and returns the open cursor or null.
	 */
	public static Cursor getCategoryIds(Context context) {
		Cursor cursor = null;

		try {
			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();
			final String MY_QUERY = "SELECT * FROM WORDPRESS_CATEGORY_TABLE";

			cursor = db.rawQuery(MY_QUERY, null);

		} catch (SQLiteException exception) {

			Log.e(TAG, "getNumberOfArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}

		return cursor;
	}

	public static Cursor getPostdetails(Context context, int categoryId) {
		Cursor cursor = null;
		
		try {
			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();
			// Picks at most one post of the category. With no ORDER BY, which row SQLite returns
			// is not fixed.
			final String MY_QUERY = "SELECT * FROM WORDPRESS_POSTS_TABLE "
					+ " WHERE  CATEGORY_ID =" + categoryId + " LIMIT 1";
			cursor = db.rawQuery(MY_QUERY, null);

		} catch (SQLiteException exception) {

			Log.e(TAG, "getNumberOfArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}

		return cursor;
	}

	public static Cursor getArticles(Context context, int Category_id) {
		Cursor cursorse = null;
		try {

			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();
			// Unlike the all-posts query, this keeps the real CATEGORY_ID and uses no DISTINCT.
			final String MY_QUERY = "SELECT 0 AS _id, AUTHOR, POSTED_DATE, TITLE, IMG_URL, POST_URL, DESCRIPTION, CATEGORY_ID, MSG_ID, BOOKMARK_IND, IMG_PID FROM WORDPRESS_POSTS_TABLE WHERE CATEGORY_ID = "
					+ Category_id + " ORDER BY POSTED_DATE DESC";

			cursorse = db.rawQuery(MY_QUERY, null);

		} catch (SQLiteException exception) {

			Log.e(TAG, "getArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}

		return cursorse;
	}

	public static Cursor getArticlesME(Context context, int Category_id) {
		Cursor cursorse = null;
		try {

			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();
			// Same as getArticles but limited to the category's 4 newest rows.
			final String MY_QUERY = "SELECT 0 AS _id, AUTHOR, POSTED_DATE, TITLE, IMG_URL, POST_URL, DESCRIPTION, CATEGORY_ID, MSG_ID, BOOKMARK_IND, IMG_PID FROM WORDPRESS_POSTS_TABLE WHERE CATEGORY_ID = "
					+ Category_id + " ORDER BY POSTED_DATE DESC LIMIT 4";

			cursorse = db.rawQuery(MY_QUERY, null);

		} catch (SQLiteException exception) {

			Log.e(TAG, "getArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}

		return cursorse;
	}

	public static Cursor getBookmarkedArticles(Context context) {
		Cursor cursorse = null;
		try {

			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();

			// As in the all-posts query, zeroing CATEGORY_ID lets DISTINCT show a bookmarked post
			// once. Update_Bookmark_Ind marks every category copy of that post, so several rows
			// would otherwise match.
			final String MY_QUERY = "SELECT DISTINCT 0 AS _id, AUTHOR, POSTED_DATE, TITLE, IMG_URL, POST_URL, DESCRIPTION, 0 as CATEGORY_ID, MSG_ID, BOOKMARK_IND, IMG_PID FROM WORDPRESS_POSTS_TABLE WHERE BOOKMARK_IND = 'Y' ORDER BY POSTED_DATE DESC";

			cursorse = db.rawQuery(MY_QUERY, null);

		} catch (SQLiteException exception) {

			Log.e(TAG, "getArticles" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}

		return cursorse;
	}

	/**
	 * A result above 0 means the post is already stored under that category.
	 */
	public static int getTitleCount(Context context, int msgId, int catId) {
		Cursor cursor = null;
		int count = 0;
		try {

			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();

			final String MY_QUERY = "select * from WORDPRESS_POSTS_TABLE WHERE CATEGORY_ID = "
					+ catId + " AND MSG_ID = " + msgId;

			cursor = db.rawQuery(MY_QUERY, null);

			count = cursor.getCount();
			cursor.close();

		} catch (SQLiteException exception) {

			Log.e(TAG, "getTitleCount" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}
		return count;
	}

	/**
	 * Counts one post's rows across all categories.
	 */
	public static int getTitleCountBookMark(Context context, int msg_id) {
		Cursor cursor = null;
		int count = 0;
		try {

			SQLiteDatabase db = DBHelper.getInstance(context)
					.getWritableDatabase();

			final String MY_QUERY = "select * from WORDPRESS_POSTS_TABLE WHERE MSG_ID = "
					+ msg_id;

			cursor = db.rawQuery(MY_QUERY, null);

			count = cursor.getCount();
			cursor.close();

		} catch (SQLiteException exception) {

			Log.e(TAG, "getTitleCount" + " SQLiteException " + exception);
			Toast.makeText(context, "Error encountered.", Toast.LENGTH_SHORT)
					.show();

		}
		return count;
	}

	/**
	 * Updates every row with this MSG_ID in any category, so all copies of a post share one
	 * bookmark state. The indicator is bound as a parameter, and the stored value is read back
	 * through getBookMarkInd and returned.
	 */
	public static String Update_Bookmark_Ind(Context context,
			String Bookmark_ind, int msg_id, int catId) {
		String bookmarkValue = "";
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		db.execSQL("UPDATE WORDPRESS_POSTS_TABLE SET BOOKMARK_IND = ?"
				+ " WHERE MSG_ID = " + msg_id, new Object[] { Bookmark_ind });

		bookmarkValue = getBookMarkInd(context, msg_id);

		Log.d(TAG, "bookmarkValue" + bookmarkValue);

		return bookmarkValue;
	}
	
	/**
	 * Reads the first row with this MSG_ID and falls back to "N" when there is none.
	 */
	public static String getBookMarkInd(Context context, int msg_id) {
		Cursor cursor = null;
		String bookmark_ind = "N";
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		cursor = db
				.rawQuery(
						"select BOOKMARK_IND from WORDPRESS_POSTS_TABLE where MSG_ID = "
								+ msg_id, null);
		
		if (cursor.moveToFirst())
			bookmark_ind = cursor.getString(cursor
					.getColumnIndex("BOOKMARK_IND"));
		cursor.close();

		return bookmark_ind;
	}

	/**
	 * The returned cursor has already been moved to its first row. When nothing matches it is
	 * empty, and the caller must still close it.
	 */
	public static Cursor getMessageValues(Context context, int msg_id, int catId) {
		Cursor cursorse = null;
		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		cursorse = db.rawQuery(
				"select * from WORDPRESS_POSTS_TABLE where CATEGORY_ID = "
						+ catId + " AND MSG_ID = " + msg_id, null);
		cursorse.moveToFirst();

		return cursorse;
	}

	/**
	 * A defualtMsgCt of 0 removes every unbookmarked post. A positive value keeps unbookmarked
	 * posts whose POSTED_DATE ranks among the newest defualtMsgCt dates of the whole table, with
	 * bookmarked rows counted in that ranking. For example, with 10, an unbookmarked post ranked
	 * 11th by date loses its image file and then its row.
	 */
	public static void QueryDBClearBlogPosts(Context context, int defualtMsgCt) {

		SQLiteDatabase db = DBHelper.getInstance(context).getWritableDatabase();
		String query = null;

		Log.d(TAG, "no of message" + defualtMsgCt + "deleted");

		/* get image urls of the posts that are going to be deleted */
		if (defualtMsgCt != 0)
			query = "select IMG_URL from WORDPRESS_POSTS_TABLE where "
					+ "BOOKMARK_IND = 'N' and POSTED_DATE not in "
					+ "(select POSTED_DATE from WORDPRESS_POSTS_TABLE "
					+ "order by POSTED_DATE desc limit " + defualtMsgCt + ")";

		else
			query = "select IMG_URL from WORDPRESS_POSTS_TABLE where "
					+ "BOOKMARK_IND = 'N'";

		// This SELECT uses the same condition as the DELETE below, so the image files removed
		// belong to the rows removed.
		Cursor cursor = db.rawQuery(query, null);
		Log.d(TAG, "deleteImage count = " + cursor.getCount());

		/* delete the stored image files of those posts */
		String fName;

		if (cursor.getCount() > 0) {
			if (cursor.moveToFirst()) {
				do {
					String urlIn = cursor.getString(cursor
							.getColumnIndex("IMG_URL"));
					Log.d(TAG, "Url_insideMessage " + urlIn);
					if (urlIn != null) {
						// Cached images are looked up in the app's files directory as "img" plus
						// the URL with each '/' turned into 'a', so "x/y.jpg" becomes
						// "imgxay.jpg".
						fName = "img" + urlIn.replace('/', 'a');

						if (Utility.isfileExist(context, fName)) {
							try {

								File file = new File(context.getFilesDir()
										.getAbsolutePath()
										+ "/"
										+ fName);

								if (file.exists()) {
									Log.d(TAG,
											"File_path "
													+ file.getAbsolutePath());
								}

								Log.d(TAG, "File_Location "
										+ context.getFilesDir()
												.getAbsolutePath()
										+ "");
								Log.d(TAG, "File_Location1 "
										+ context.getPackageCodePath() + "");

								Log.d("File size", file.length() + "");
								// An exception while deleting one file is logged, and the loop
								// moves on to the next row.
								file.delete();

							} catch (Exception e) {
								Log.e(TAG, "Exception " + e);
							}

							Log.d(TAG, "fetching from storage fileExist");
						}
					}
				}

				while (cursor.moveToNext());
			}
			cursor.close();
			Log.d(TAG, "After image deletion");
			/* delete all unbookmarked posts except the newest defualtMsgCt ones */
			try {

				// Rows are deleted only after the file loop and only when the SELECT found rows. A
				// failed DELETE is logged, not thrown.
				if (defualtMsgCt != 0)
					db.execSQL("delete from WORDPRESS_POSTS_TABLE where BOOKMARK_IND = 'N' and "
							+ "POSTED_DATE not in (select POSTED_DATE from WORDPRESS_POSTS_TABLE order by POSTED_DATE desc limit "
							+ defualtMsgCt + ")");
				else
					db.execSQL("delete from WORDPRESS_POSTS_TABLE where BOOKMARK_IND = 'N'");

			} catch (Exception e) {
				Log.e(TAG, "deletion failed for messages " + e);
			}

		} else {
			// Nothing matched, so only the cursor needs closing.
			cursor.close();
		}
	}
}
