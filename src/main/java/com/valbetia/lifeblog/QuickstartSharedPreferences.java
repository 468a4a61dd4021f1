package com.valbetia.lifeblog;

/**
 * Constants for storing preferences.
 */
public class QuickstartSharedPreferences {

    //Displaying registration progress
    public static final String REGISTRATION_COMPLETE = "registrationComplete";

    //Whether the GCM token sent to server or not
    //If the token is sent to server, we store the value as true
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";

    //Whether json data fetched from wordpress url or not
    public static final String GET_JSON_DATA_FROM_URL = "getJsonDataFromUrl";

    //Whether message notification is turned on or off
    public static final String MSG_NOTIFICATION = "msgNotification";

    //Whether message notification sound is turned on or off
    public static final String MSG_NOTIFICATION_SOUND = "msgNotificationSound";

    //Whether message delete notification is turned on or off
    public static final String DeleteMessageNoOfMsgs = "DeleteMessageNoOfMsgs";

    //Whether blog message notification is turned on or off
    public static final String BLOG_MSG_NOTIFICATION = "blogMsgNotification";

    //Whether blog message notification sound is turned on or off
    public static final String BLOG_MSG_NOTIFICATION_SOUND = "blogMsgNotificationSound";

    //Whether alarm manager is turned on or off
    public static final String ALARM_MANAGER = "alarmManager";

    //Last saved date in sharedpreference for alarm manager date match
    public static final String DATE_CHECK_FOR_ALARM = "dateCheckForAlarm";

    //App open counter
    public static final String APP_OPEN_COUNTER = "appOpenCounter";

    public static final String MAC_ID = "macId";

    public static final String FEEDBACK_SENT = "feedbackSent";

    //Database Created
    public static final String DATABASE_CREATED = "databaseCreated";
}
