/*
 * Static helpers that run SQL against the tables DBHelper creates. Each method gets the shared
 * DBHelper through getInstance, opens the writable database, and then reads or writes MESSAGES,
 * REGISTERED_USER_INFORMATION or NOTIFICATION_STATUS. Methods that return a Cursor leave closing
 * it to the caller, while the counting and token methods close their own cursors. Error handling
 * differs by method: some catch and log, and others let SQLite exceptions reach the caller.
 */
package com.valbetia.lifeblog.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DBUtility{
    // variable declaration
    private static final String TAG = "DBUtility";


    /**
     * The token comes from the first row only. The result is null when the table has no rows or
     * when that row's TOKEN is NULL.
     */
    public static String QueryDBGetTokenValue(Context context){
    String token = null;
            DBHelper dbOpenHelper = DBHelper.getInstance(context);
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            String selectQuery = "SELECT TOKEN FROM REGISTERED_USER_INFORMATION";
            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {//if the query returned a row
                token = cursor.getString(cursor.getColumnIndex("TOKEN"));
                Log.d(TAG,"tokenKey" +token);
            }
            cursor.close();
    return token;
    }



    /**
     * The caller owns the returned cursor and must close it.
     */
    public static Cursor QueryDBGetRegistrationValues(Context context){
        DBHelper dbOpenHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        return db.rawQuery("SELECT FULL_NAME, PHONE_NUMBER FROM REGISTERED_USER_INFORMATION", null);
    }
    public static void QueryDBDeleteMessage(Context context, int id){

        try{
            DBHelper dbOpenHelper = DBHelper.getInstance(context);
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            //Delete the message with the given ID
            String where = "ID=" + id;
            // When no row has this ID, nothing is removed. Any exception is logged and swallowed,
            // so callers cannot tell that a delete failed.
            db.delete("MESSAGES", where, null);
            Log.d(TAG, "QueryDBDeleteMessage msgId = " + id);
        } catch (Exception e) {
            Log.e(TAG, "QueryDBDeleteMessage while deleting " + e);
        }
    }

    //to get the latest messages from database, oldest first
    public static Cursor QueryDBMessage(Context context, int limit){
        Cursor messageCursor = null;
        try {
            DBHelper dbOpenHelper = DBHelper.getInstance(context);
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();

            // The inner query keeps the `limit` newest rows and the outer query sorts them oldest
            // first. For example, limit 3 over rows sent at 10:00, 11:00, 12:00 and 13:00 yields
            // 11:00, 12:00, 13:00. The constant `0 AS _id` column supplies the _id column that
            // Android's CursorAdapter requires.
            String getMessages = "SELECT * FROM"+
                    " (SELECT 0 AS _id, ID, MSG_SYSTEM_ID, SERVER_READ_FLAG, READ_FLAG, DESCRIPTION, DATETIME_SENT"+
                    " FROM MESSAGES ORDER BY DATETIME_SENT DESC LIMIT "+limit+") MESSAGE"+
                    " ORDER BY DATETIME_SENT ASC";

            messageCursor = db.rawQuery(getMessages, null);
            Log.d("QueryDBMessageCommunity","Success");
        } catch (SQLiteException e) {
            Log.e(TAG, "QueryDBMessageCommunityList SQLiteException " + e);
        }
        // On an SQLiteException this returns null instead of a cursor.
        return messageCursor;
    }


    public static int CountnoOfRecordsinMsg(Context context){

        // If the query fails, the count stays at -1.
        int cnt = -1;
        Cursor msgCountCursor = null;
        try {
            DBHelper dbOpenHelper = DBHelper.getInstance(context);
            SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
            msgCountCursor =  db.rawQuery("SELECT 0 AS _id, READ_FLAG FROM MESSAGES", null);
            // Get the raw number of Rows returned.
            cnt = msgCountCursor.getCount();
        } catch (SQLiteException e) {
            Log.e(TAG, "CountnoOfRecordsinHealthMsg SQLiteException " + e);
        }
        finally{
            if(msgCountCursor != null)
                msgCountCursor.close();
        }
        return cnt;
    }


    public static void UpdateNotification_status( int catId ,int MsgId, Context context,String Notification_text,String detailed_notification) {
        DBHelper dbOpenHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        try {
            //Use date format
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            //Use date format-get current date
            String date=df.format(Calendar.getInstance().getTime());
            //Insert into notification status table
            Notification_text=Notification_text.replace("'","''");
            detailed_notification=detailed_notification.replace("'","''");
            db.execSQL("INSERT INTO NOTIFICATION_STATUS(CAT_ID, MSG_ID, NOTIFICATION_TEXT, DETAIL_NOTIFICATION, DATETIME_RECVD)" +
                    " VALUES("+catId + "," +MsgId+ ",'"+Notification_text+"','"+detailed_notification+ "','" + date +"')");

        }catch (Exception e){
            Log.e(TAG,"NOTIFICATION_STATUS" +e);
        }
    }

    public static Cursor QueryDBGetMsgSysId (Context context){

        DBHelper dbOpenHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // Selects messages whose SERVER_READ_FLAG is still 1 and whose READ_FLAG is 0. The caller
        // must close the cursor.
        return db.rawQuery("SELECT MSG_SYSTEM_ID FROM MESSAGES"+
                " WHERE SERVER_READ_FLAG = 1 AND READ_FLAG = 0", null);
    }

    public static void UpdateServerReadFlag (Context context, String msgSystemId) {
        DBHelper dbOpenHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // The input is a comma-separated list, and each piece is trimmed and bound to its own "?"
        // placeholder. For example, "5, 7" gives ids ["5","7"] and the clause IN (?,?). Exceptions
        // are not caught here.
        String[] ids = msgSystemId.split(",");
        StringBuilder placeholders = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ids[i].trim();
            placeholders.append(i == 0 ? "?" : ",?");
        }
        String updateServerReadFlag = "UPDATE MESSAGES SET SERVER_READ_FLAG = 0"+
                " WHERE SERVER_READ_FLAG = 1 AND MSG_SYSTEM_ID IN ("+placeholders+")";
        Log.d(TAG, "ServerReadFlag = "+updateServerReadFlag);
        // Only rows still flagged 1 are changed, so repeating a call for the same ids changes
        // nothing more.
        db.execSQL(updateServerReadFlag, ids);
    }
    public static int QueryDBGetNoOfUnreadMsg(Context context) {

        int n = 0;
        DBHelper dbOpenHelper = DBHelper.getInstance(context);
        SQLiteDatabase db = dbOpenHelper.getWritableDatabase();
        // READ_FLAG defaults to 1, so rows inserted without setting that column, such as the
        // welcome message, are counted here.
        String getUnreadMsgCount = "SELECT * FROM MESSAGES WHERE READ_FLAG = 1";
        Cursor unreadMsgCount = db.rawQuery(getUnreadMsgCount, null);
        // Get the raw number of Rows returned.
        n = unreadMsgCount.getCount();
        unreadMsgCount.close();
        return n;

    }
}
