/*
 * Static helpers for a blogging app: network checks, notification building, image caching, device
 * identity and relative time labels. sendNotification records each incoming message through
 * DBUtility and then reads NOTIFICATION_STATUS back to build a grouped inbox-style notification.
 * callFresco downloads an image with Fresco and hands the bitmap to saveFile. deleteImageUrl later
 * removes that image by the same url-derived file name, which isfileExist also uses to look the
 * file up. getMacId caches its identifier in default shared preferences, so only the first
 * successful call reaches WifiManager or the database.
 */
package com.valbetia.lifeblog.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.valbetia.lifeblog.DetailActivity;
import com.valbetia.lifeblog.MainActivity;
import com.valbetia.lifeblog.R;
import com.valbetia.lifeblog.database.DBHelper;
import com.valbetia.lifeblog.database.DBUtility;
import com.valbetia.lifeblog.pushmessages.MessageList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Every method is static and works from the Context passed to it rather than from this Activity
 * instance.
 */
public class Utility extends Activity {

    private static final String TAG = "Utility";
    /**
     * Database handle that sendNotification reassigns on every call before it runs its queries.
     */
    private static SQLiteDatabase newDB;

    public static boolean isfileExist(Context context, String filename) {
        // getFileStreamPath resolves the name inside the app's private files directory, the same
        // place openFileOutput writes, so this matches files saved by saveFile.
        File file = context.getFileStreamPath(filename);
        Log.d("Utility", "file = " + file);
        Log.d("Utility", "isfileExist = " + filename + " file" + file.exists());
        return file.exists();
    }

    public static void NonetworkToastMessage(Context context) {
        Toast.makeText(
                context,
                "Connect to internet and try again", Toast.LENGTH_LONG).show();
    }

    public static boolean isConnectingToInternet(Context context) {
        // A null context yields a null manager, and the method then returns false instead of
        // throwing.
        ConnectivityManager connectivity = context != null ? (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE) : null;

        NetworkInfo activeNetwork = connectivity != null ? connectivity.getActiveNetworkInfo() : null;
        // This only checks that an active network exists; it does not test whether that network
        // can actually reach a server.
        return activeNetwork != null;
    }

    public static boolean isFastInternet(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork == null) {
            return false;
        }
        Log.d("Network Type", "" + activeNetwork.getType());
        Log.d("Network Sub Type", "" + activeNetwork.getSubtype());
        // Wi-Fi always counts as fast; mobile connections are judged by their radio subtype, and
        // any other network type returns false.
        if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
            switch (activeNetwork.getSubtype()) {
                // Of the subtypes listed, 1xRTT, CDMA, EDGE, GPRS and IDEN count as slow; unlisted
                // and unknown subtypes fall through to the default and also count as slow.
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return false;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    return false;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    return true;
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return false;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    return true;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return true;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    return true;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return true;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return false;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return true;
                // Unknown
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return false;
            }
        } else {
            return false;
        }
    }

    public static void sendNotification(String msg, String body, Context context, int msgType, int msgId, int blogCatId) {
        // These defaults apply to any msgType other than 99 or 9999: the notification is shown,
        // without sound.
        boolean notification = true;
        boolean soundNotification = false;
        NotificationCompat.InboxStyle blog_style = new NotificationCompat.InboxStyle();
        NotificationCompat.InboxStyle comm_style = new NotificationCompat.InboxStyle();
        Bitmap large_icon = null;
        PendingIntent pendingIntent = null;
        Intent intent = null;
        newDB = DBHelper.getInstance(context).getWritableDatabase();

        Log.d(TAG, "blogCatId=" + blogCatId);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Type 99 is governed by the blogMsg preferences and type 9999 by the msg preferences;
        // each is shown by default and silent by default.
        if (msgType == 99) {
            notification = prefs.getBoolean("blogMsgNotification", true);
            soundNotification = prefs.getBoolean("blogMsgNotificationSound", false);
        }
        if (msgType == 9999) {
            notification = prefs.getBoolean("msgNotification", true);
            soundNotification = prefs.getBoolean("msgNotificationSound", false);
        }

        if (notification) {
            // The message is recorded before the queries below, so the new text is already among
            // the rows that are read back and displayed.
            DBUtility.UpdateNotification_status(msgType, msgId, context, msg, body + " : " + msg);
            int count = 0;
            int messageCount = 0;

            // The number of distinct CAT_ID values decides the layout: 1 groups messages of that
            // single category, and more than 1 lists messages across all categories.
            Cursor c = newDB.rawQuery("SELECT DISTINCT CAT_ID FROM NOTIFICATION_STATUS", null);

            if (c != null) {
                count = c.getCount();
            }

            Log.d(TAG, "count_notif_if" + count);

            // This branch shows only the chosen category's messages, newest first; messageCount is
            // that category's total even though at most seven lines are added.
            if (count == 1) {
                int catId = 0;
                String notification_text = "";
                c.moveToFirst();
                catId = c.getInt(c.getColumnIndex("CAT_ID"));
                c.close();

                Cursor messageCursor = newDB.rawQuery("SELECT NOTIFICATION_TEXT FROM NOTIFICATION_STATUS WHERE CAT_ID = "
                        + catId + " ORDER BY DATETIME_RECVD DESC ", null);

                messageCount = messageCursor.getCount();
                if (messageCursor.moveToFirst()) {
                    int x = 0;
                    do {
                        notification_text = messageCursor.getString(messageCursor.getColumnIndex("NOTIFICATION_TEXT"));
                        Log.d(TAG, "count_notif_count" + messageCount);
                        Log.d(TAG, "count_notif_title" + body);
                        blog_style.addLine(notification_text);
                        x++;
                        // Inbox style shows a limited number of lines, so the loop stops after
                        // seven texts; with 10 stored messages the summary still reads "10 new
                        // messages".
                        if (x >= 7) {
                            break;
                        }
                    } while (messageCursor.moveToNext());
                }
                messageCursor.close();

                String remaining = messageCount + " new messages";
                blog_style.setBigContentTitle(body);
                blog_style.setSummaryText(remaining);
                large_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationlogo);
                large_icon = ImageHelper.getRoundedCornerBitmap(large_icon, 100);

                if (msgType == 9999) {
                    Log.d(TAG, "community");
                    intent = new Intent(context, MessageList.class);
                    intent.putExtra("FromClass", "Notification");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                } else if (msgType == 99) {
                    // A single stored message for type 99 opens DetailActivity directly with its
                    // category and message ids; several messages open MainActivity instead.
                    if (messageCount == 1) {
                        intent = new Intent(context, DetailActivity.class);
                        intent.putExtra("Class", "Notification");
                        intent.putExtra("catId", blogCatId);
                        intent.putExtra("msgId", msgId);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    } else {
                        Log.d(TAG, "blog");
                        intent = new Intent(context, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    }
                }
            } else if (count > 1) {
                // With several categories, this query reads rows from all of them, and tapping
                // always opens MainActivity.
                c.close();
                //to retrieve comm message blog message content
                Cursor messageCursor = newDB.rawQuery("SELECT NOTIFICATION_TEXT FROM NOTIFICATION_STATUS ORDER BY DATETIME_RECVD DESC", null);
                String title_notif = "";
                messageCount = messageCursor.getCount();
                if (messageCursor.moveToFirst()) {
                    int x = 0;
                    do {
                        Log.d(TAG, "countcomm" + messageCount);
                        title_notif = messageCursor.getString(messageCursor.getColumnIndex("NOTIFICATION_TEXT"));
                        comm_style.addLine(title_notif);
                        x++;
                        if (x >= 7) {
                            break;
                        }
                    } while (messageCursor.moveToNext());
                }
                messageCursor.close();
                String full_notification = messageCount + " messages";
                comm_style.setBigContentTitle(body);
                comm_style.setSummaryText(full_notification);
                large_icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.notificationlogo);
                large_icon = ImageHelper.getRoundedCornerBitmap(large_icon, 100);

                intent = new Intent(context, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            // The request code mixes msgId and msgType, so for example msgId 5 with type 99 gives
            // 5099. FLAG_ONE_SHOT lets the intent fire only once.
            pendingIntent = PendingIntent.getActivity(context,
                    (msgId * 1000) + msgType, intent, PendingIntent.FLAG_ONE_SHOT);

            try {
                NotificationCompat.Builder mBuilder;
                // The two builder branches differ only in sound: the default notification tone
                // here, versus an empty sound Uri and an all-zero vibration pattern below.
                if (soundNotification) {

                    mBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.notifwhite)
                            .setLargeIcon(large_icon)
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentIntent(pendingIntent);

                    if (count == 1) {
                        mBuilder.setContentTitle(body);
                        // When the category holds exactly one message, its full text is shown with
                        // BigTextStyle instead of the inbox list.
                        if (messageCount == 1) {
                            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg));
                        } else {
                            mBuilder.setStyle(blog_style);
                            mBuilder.setContentText(messageCount + " new messages");
                        }
                    } else if (count > 1) {
                        mBuilder.setContentTitle(body);
                        mBuilder.setContentText(messageCount + " messages");
                        mBuilder.setStyle(comm_style);
                    }

                } else {
                    mBuilder = new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.notifwhite)
                            .setLargeIcon(large_icon)
                            .setContentText(msg)
                            .setAutoCancel(true)
                            .setSound(Uri.EMPTY)
                            .setVibrate(new long[]{0, 0, 0, 0})
                            .setContentIntent(pendingIntent);

                    if (count == 1) {
                        mBuilder.setContentTitle(body);
                        if (messageCount == 1) {
                            mBuilder.setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText(msg));
                        } else {
                            mBuilder.setStyle(blog_style);
                            mBuilder.setContentText(messageCount + " new messages");
                        }
                    } else if (count > 1) {
                        mBuilder.setContentTitle(body);
                        mBuilder.setContentText(messageCount + " messages");
                        mBuilder.setStyle(comm_style);
                    }
                }

                NotificationManager mNotificationManager = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                // The fixed id 111 makes every call replace the previously posted notification
                // rather than add another one.
                mNotificationManager.notify(111, mBuilder.build());
                Log.d(TAG, " successfully built the notification on top ");
            } catch (Exception e) {
                // Any failure while building or posting is only logged, so the caller never sees
                // it.
                Log.e(TAG, " error in building notification " + e);
            }
        }
    }

    public static void callFresco(Uri uri, final Context context, final String url) {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        // FULL_FETCH allows the request to go to the network when the image is not already cached,
        // and HIGH priority moves it ahead of other pipeline requests.
        ImageRequest imageRequest =
                ImageRequestBuilder.newBuilderWithSource(uri)
                        .setRequestPriority(Priority.HIGH)
                        .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                        .build();

        DataSource<CloseableReference<CloseableImage>>
                dataSource = imagePipeline.fetchDecodedImage(imageRequest, context);

        try {
            // CallerThreadExecutor delivers the callback on whatever thread completes the fetch,
            // so saveFile may run off the main thread.
            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                @Override
                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                    if (bitmap == null) {
                        Log.d("inside fresco", "Bitmap data source returned success, but bitmap null.");
                        return;
                    }
                    String fileName = "img" + url.replace('/', 'a');
                    Utility.saveFile(context, bitmap, fileName);
                }

                @Override
                public void onFailureImpl(DataSource dataSource) {
                }
            }, CallerThreadExecutor.getInstance());
        } finally {
            //a fetch still running is closed by the subscriber once it has its result
            if (dataSource != null && dataSource.isFinished()) {
                dataSource.close();
            }
        }
    }

    public static boolean saveFile(Context context, Bitmap b, String fileName) {
        try {
            Log.d("inside_fresco", "saving_File" + fileName);
            // An existing file is never overwritten, so a changed image at the same url keeps its
            // old cached copy until deleteImageUrl removes it.
            if (!Utility.isfileExist(context, fileName)) {
                FileOutputStream out;
                out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
                // PNG is lossless, so the quality value of 100 has no effect on the output.
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("inside_fresco", "saving_File" + e);
            return false;
        }
        // True also covers the case where the file already existed and nothing was written.
        return true;
    }

    public static void deleteImageUrl(Context context, String url) {
        // A null url does nothing, and a url with no saved file does nothing either.
        if (url != null) {
            String fileName = "img" + url.replace('/', 'a');
            if (Utility.isfileExist(context, fileName)) // deleting the thumbnail from file storage
            {
                try {
                    // This path is built by hand from getFilesDir and the derived name, which
                    // points at the same file that isfileExist checked.
                    File file = new File(context.getFilesDir().getAbsolutePath() + "/" + fileName);
                    if(file.exists()){
                        Log.d("Utility", "File_path " + file.getAbsolutePath());
                    }
                    Log.d("Utility", "File_Location " + context.getFilesDir().getAbsolutePath());
                    Log.d("Utility", "File_Location1 " + context.getPackageCodePath());
                    Log.d("File_size", "" + file.length());
                    // The boolean result of delete is discarded, so a failed delete goes
                    // unnoticed.
                    file.delete();
                }
                catch(Exception e){
                    Log.e("Utility", "Exception " + e);
                }

                Log.d("Utility", "fetching from storage fileExist");
            }
        }
    }

    public static String getMacId(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // A cached value returns immediately; on the first run the value is derived below and then
        // stored.
        String macId = pref.getString("macId", null);
        if (macId == null) {
            WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = manager.getConnectionInfo();
            macId = info.getMacAddress();

            // A null address or the fixed placeholder value is replaced by the registered
            // FULL_NAME joined to the stored token, both trimmed.
            if (macId == null || macId.trim().equals("02:00:00:00:00:00")) {      //If MacId == null or it is "02:00:00:00:00:00"
                Cursor c = DBUtility.QueryDBGetRegistrationValues(context);
                // With no registration rows, macId keeps whatever the Wi-Fi manager returned.
                if (c.getCount() > 0) {
                    c.moveToFirst();
                    String fullName = c.getString(c.getColumnIndex("FULL_NAME"));
                    String token = DBUtility.QueryDBGetTokenValue(context);
                    macId = fullName.trim() + token.trim();
                }
                c.close();
            }
            // Storing null through putString removes the key, so a call that found no usable value
            // will try again next time.
            pref.edit().putString("macId", macId).apply();
        }
        return macId;
    }

    public static String setSpace(String text, int space) {
        // Each loop pads one space on both sides; setSpace("ab", 2) returns "  ab  ", and a zero
        // or negative count returns the text unchanged.
        int i = space;
        while (i > 0) {
            text = " " + text + " ";
            i--;
        }
        return text;
    }

    public static String setDateString(Date date_to_convert) {
        String dateString;

        if (date_to_convert != null) {
            Date today = new Date();
            Log.d("today = ", " " + today);
            Calendar startDate = new GregorianCalendar();
            startDate.setTime(date_to_convert);
            Calendar endDate = new GregorianCalendar();
            endDate.setTime(today);

            long diffYears = endDate.get(Calendar.YEAR) - startDate.get(Calendar.YEAR);
            // Months count calendar-month boundaries rather than elapsed time, and years are then
            // re-derived from them. From December to January two calendar years later, the year
            // difference of 2 gives -11 + 24 = 13 months, so diffYears becomes 1.
            long diffMonths = endDate.get(Calendar.MONTH) - startDate.get(Calendar.MONTH) + 12 * diffYears;
            diffYears = diffMonths / 12;
            // The minute, hour, day and week figures all truncate downward from elapsed
            // milliseconds; 10 days gives 14400 minutes, 240 hours, 10 days and 1 week.
            long diffMillis = today.getTime() - date_to_convert.getTime();
            Log.d("diffMillis = ", " " + diffMillis);
            long diffMinutes = diffMillis / (60 * 1000);
            long diffHours = diffMinutes / 60;
            long diffDays = diffHours / 24;
            long diffWeeks = diffDays / 7;

            // A date in the future, meaning a negative difference, is shown as an absolute
            // dd/MM/yy date instead of a relative label.
            if (diffMinutes < 0) {
                java.text.DateFormat formatter = new java.text.SimpleDateFormat("dd/MM/yy", Locale.ENGLISH);
                dateString = formatter.format(date_to_convert);
            } else if (diffYears > 1)
                dateString = diffYears + " years ago";
            else if (diffYears == 1 && diffMonths >= 12)
                dateString = "1 year ago";
            else if (diffMonths > 1)
                dateString = diffMonths + " months ago";
            else if (diffMonths == 1 && diffWeeks != 1 && diffDays > 30)
                dateString = "1 month ago";
            else if (diffWeeks > 1) {
                dateString = diffWeeks + " weeks ago";
            } else if (diffWeeks == 1 && diffDays >= 7)
                dateString = "1 week ago";
            else if (diffDays > 1)
                dateString = diffDays + " days ago";
            else if (diffDays == 1 && diffHours >= 24)
                dateString = "1 day ago";
            else if (diffHours > 1) {
                dateString = diffHours + " hours ago";
            } else if (diffHours == 1 && diffMinutes >= 60) {
                dateString = "1 hour ago";
            } else if (diffMinutes > 1) {
                dateString = diffMinutes + " mins ago";
            } else {
                // Anything up to 1 minute, including differences under a minute, reads as "1
                // minute ago".
                dateString = "1 minute ago";
            }
        } else {
            // A null date is labelled "Today" rather than treated as an error.
            dateString = "Today";
        }

        return dateString;
    }
}
