package com.valbetia.lifeblog.database;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.activity.CategoryData;
import com.valbetia.lifeblog.database.wordpressDBUtil.WordPressTableUtility;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DBHelper extends SQLiteOpenHelper {
    // variable declaration
    public String DBPath;
    public static Context currentContext; //to hold the current context from activity
    public static final int version=1; // version for upgrade the database
    private static String Dbname="IndianWeb2BlogDB";//Data-Base Name
    private static final String TAG = "DBHelper";
    private static DBHelper sInstance;// Database instance


    /**
     * DBhelper-Constructor called to create database instance
     *
     * @param context Current Application context
     */
    public DBHelper(Context context) {
        //to get incoming current context and store in static variable
        super(context,Dbname, null, version);
        currentContext=context;

        //testing msg for check dbhelper open
        Log.d(TAG, "check dbhelper");
    }

    /**
     * Returns the shared database helper, creating it on first use
     *
     * @param context Current Application context
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * After Creation of Database, createDatabase() method will call and create the table
     *
     * @param db SQLiteDatabase instance
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createDatabase(db); //call method to create database
        Log.d(TAG, "db create successful");
    }

    /**
     * During Upgrading versions of its database, onUpgrade() will call
     *
     * @param db SQLiteDatabase instance
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // During Upgrading versions of its database, onUpgrade() will call
        Log.d(TAG, "db upgrade successful");
        Log.d(TAG, "version old: "+oldVersion);
        Log.d(TAG, "version new: "+newVersion);
        UpdateDb(oldVersion, db);
    }

    /**
     * During Upgrading versions of database,onUpdate()-->UpdateDb-->version-wise
     * Altertion is done
     *
     * @param oldVersion to get old database version
     * @param db SQLiteDatabase instance
     */
    public void UpdateDb(int oldVersion, SQLiteDatabase db) {
        switch(oldVersion)
        {
            case 1: UpgradeDBVersion0To1(db);
            default: break;
        }
    }

    /**
     * Records in the default shared preferences that the database has been created
     */
    private void checkDatabase(){
            PreferenceManager.getDefaultSharedPreferences(currentContext).edit().putBoolean("databaseCreated", true).apply();
    }


    /**
     * Notification status table creation
     *
     * @param db SQLiteDatabase instance
     */
    private void Create_Notification_Status_Table(SQLiteDatabase db) {
        try {
            String creatTable="CREATE TABLE IF NOT EXISTS NOTIFICATION_STATUS" +
                    "(" +
                    "CAT_ID INT(3)," +
                    " MSG_ID INT(3)," +
                    "NOTIFICATION_TEXT VARCHAR," +
                    "DETAIL_NOTIFICATION VARCHAR," +
                    " DATETIME_RECVD DATETIME" +
                    ");";
                db.execSQL(creatTable);
            Log.d(TAG, "createNotificationStatusTable created");
        } catch (Exception e) {
            Log.e(TAG, "createNotificationStatusTable not created" + e);
        }
    }

    public void Create_Message_Table(SQLiteDatabase db) {
        try {
            //Use date format
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            //Use date format-get current date
            String date=df.format(Calendar.getInstance().getTime());

            //These variable is used for get App name from xml file
            Resources resource = currentContext.getResources();
            //Get App name from values(xml)
            String appName = resource.getString(R.string.app_name);
            String creatTable="CREATE TABLE IF NOT EXISTS MESSAGES " +
                    "(ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "MSG_SYSTEM_ID INT," +
                    " READ_FLAG INT(1) DEFAULT 1," +
                    " DESCRIPTION VARCHAR," +
                    " DATETIME_SENT DATETIME," +
                    " SERVER_READ_FLAG INT(1) DEFAULT 1" +
                    ");";
            db.execSQL(creatTable);

            //Insert values in Message table
            db.execSQL("INSERT INTO MESSAGES(MSG_SYSTEM_ID, DESCRIPTION, DATETIME_SENT) " +
                    "VALUES(11, 'Welcome to "+appName+" app.', '"+date+"')");
            Log.d(TAG, "createMessageTable created");
        } catch (Exception e) {
            Log.e(TAG, "createMessageTable not created" + e);
        }
    }

    public void Create_Registration_Table(SQLiteDatabase db) {
        try {
            String creatTable="CREATE TABLE IF NOT EXISTS REGISTERED_USER_INFORMATION" +
                    "(" +
                    "FULL_NAME TEXT," +
                    " PHONE_NUMBER TEXT PRIMARY KEY," +
                    " OTP INTEGER," +
                    " TOKEN TEXT" +
                    ")";
            db.execSQL(creatTable);
            Log.d(TAG, "Registration table created");
        } catch (Exception e) {
            Log.e(TAG, "Registration table not created " + e);
        }
    }

    /**
     * WordPress Posts table creation
     *
     * @param db SQLiteDatabase instance
     */
    public void Create_WordPress_Posts_Table(SQLiteDatabase db) {
        try {
            String creatTable="CREATE TABLE IF NOT EXISTS WORDPRESS_POSTS_TABLE (" +
                    "ID INTEGER PRIMARY KEY AUTOINCREMENT," +
                    " AUTHOR VARCHAR," +
                    " POSTED_DATE DATETIME,"+
                    "TITLE VARCHAR," +
                    " DESCRIPTION VARCHAR,"+
                    "BOOKMARK_IND VARCHAR DEFAULT 'N'," +

                    " MSG_ID INTEGER," +
                    " IMG_PID INTEGER," +
                    " IMG_URL VARCHAR," +
                    " POST_URL VARCHAR," +
                    " CATEGORY_ID INT"+
                    ");";
            db.execSQL(creatTable);
            Log.d(TAG, "USER_WORDPRESS table successfully created ");
        }catch (Exception e){
            Log.e(TAG, "USER_WORDPRESS table not successfully created "+e);
        }
    }

    public void Create_Category_Table(SQLiteDatabase db) {
        try {
            String creatTable="CREATE TABLE IF NOT EXISTS WORDPRESS_CATEGORY_TABLE (" +
                    "ID INTEGER," +
                    " CATEGORY_ID INTEGER PRIMARY KEY," +
                    " CATEGORY_NAME VARCHAR" +
                    ");";
            db.execSQL(creatTable);
            Log.d(TAG, "CATEGORY_TABLE table successfully created ");
        }catch (Exception e){
            Log.e(TAG, "CATEGORY_TABLE table not successfully created "+e);
        }
    }

    /**
     * Table Creation,Called from onCreate
     *
     * @param db SQLiteDatabase instance
     */
    protected void createDatabase(SQLiteDatabase db) {
        Create_WordPress_Posts_Table(db);//create WORDPRESS_POSTS_TABLE
        Create_Category_Table(db);
        Create_Registration_Table(db);//create REGISTERED_USER_INFORMATION
        Create_Message_Table(db);//create and insert in MESSAGES
        Create_Notification_Status_Table(db);// create NOTIFICATION_STATUS
        checkDatabase();
    }

    private void UpgradeDBVersion0To1(SQLiteDatabase db){
    }


    public List<CategoryData> getdata(){
        List<CategoryData> categoryDataList=new ArrayList<>();

        Cursor category_cursor=WordPressTableUtility.getCategoryIds( currentContext );
        while (category_cursor.moveToNext()){
            CategoryData categoryData=new CategoryData();
            List<Integer> mlist =new ArrayList<>();
            String category_name=category_cursor.getString(category_cursor.getColumnIndex("CATEGORY_NAME"));
            String category_id=category_cursor.getString(category_cursor.getColumnIndex("CATEGORY_ID"));
            int category_ID=Integer.parseInt(category_id);
            mlist.add(category_ID);
        String title;
        String date;
        String author;
        String url;

        categoryData.setCategoryname(category_name);

            Cursor postCursor=WordPressTableUtility.getPostdetails(currentContext,category_ID);
            while (postCursor.moveToNext()) {

            author = postCursor.getString(postCursor.getColumnIndex("AUTHOR"));
            date = postCursor.getString(postCursor.getColumnIndex("POSTED_DATE"));

            title = postCursor.getString(postCursor.getColumnIndex("TITLE"));
            url=postCursor.getString(postCursor.getColumnIndex("IMG_URL"));

            categoryData.setTitle(title);
            categoryData.setAuthor(author);
            categoryData.setDate(date);
            categoryData.setUrl(url);
            categoryDataList.add(categoryData);
            postCursor.moveToNext();
        }
            postCursor.close();
    }
        category_cursor.close();

        return categoryDataList;
    }
}
